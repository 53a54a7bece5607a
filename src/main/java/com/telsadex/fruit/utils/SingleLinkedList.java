/*
 * Intrusive singly linked list: each node stores its own next link, and the list keeps only the
 * first reference. Inserts and removals rewire links in place without allocating. A removed node
 * keeps its stale next link until AbstractNode.reset clears it when a libGDX Pool frees the node.
 */
package com.telsadex.fruit.utils;

import com.badlogic.gdx.utils.Pool;

public class SingleLinkedList {

	public static interface Node {
		
		Node next();

		void setNext(Node node);
	}

	public static abstract class AbstractNode implements Node, Pool.Poolable {
		
		private Node next;

		@Override
		public Node next() {
			return this.next;
		}

		@Override
		public void reset() {
			this.next = null;
		}

		@Override
		public void setNext(Node next) {
			this.next = next;
		}

	}

	protected Node first;

	public void addAfter(Node node, Node newNode) {
		newNode.setNext(node.next());
		node.setNext(newNode);
	}
        
	public void addFirst(Node newNode) {
		newNode.setNext(first);
		this.first = newNode;
	}

	public void clear() {
		this.first = null;
	}

	public Node first() {
		return this.first;
	}

	/**
	 * Removes the element after the specified node.
	 *
	 * @param node
	 * the previous node
	 * @return the element after the specified node
	 */
	public Node removeAfter(Node node) {
		final Node removed = node.next();
		if (removed != null) {
			node.setNext(removed.next());
		}
		return removed;
	}

	/**
	 * Returns null on an empty list.
	 */
	public Node removeFirst() {
		final Node node = first;
		if (node != null) {
			first = node.next();
		}
		return node;
	}
}
