/*
 * Intrusive doubly linked list: each node carries its own next and previous links, and the list
 * holds only the inherited first reference and its own last reference. Every insert or removal
 * rewires the neighbours, and updates first or last when it touches an end. Node-relative calls
 * start with checkRemoved, which rejects a node that its neighbours or the list ends no longer
 * point back to.
 */
package com.telsadex.fruit.utils;

import java.util.NoSuchElementException;

public class DoubleLinkedList extends SingleLinkedList {

	public static interface Node extends SingleLinkedList.Node {
		
		Node previous();

		void setPrevious(Node node);
	}

	/**
	 * reset clears both links, so a node freed to a libGDX Pool comes back unlinked.
	 */
	public static abstract class AbstractNode extends
		SingleLinkedList.AbstractNode implements Node {
		private Node prev;

		@Override
		public Node previous() {
			return prev;
		}

		@Override
		public void reset() {
			super.reset();
			this.prev = null;
		}

		@Override
		public void setPrevious(Node prev) {
			this.prev = prev;
		}
	}

	protected Node last;

	/**
	 * Inserts newNode between node and its old successor; when node was last, newNode becomes
	 * last. newNode's own links are overwritten without unlinking it from anywhere.
	 */
	public void addAfter(Node node, Node newNode)
		throws NoSuchElementException {
		checkRemoved(node);
		final Node next = (Node) node.next();
		newNode.setNext(next);
		newNode.setPrevious(node);
		node.setNext(newNode);
		if (next == null) {
			this.last = newNode;
		} else {
			next.setPrevious(newNode);
		}
	}

	public void addBefore(Node node, Node newNode)
		throws NoSuchElementException {
		checkRemoved(node);
		final Node prev = node.previous();
		newNode.setNext(node);
		newNode.setPrevious(prev);
		node.setPrevious(newNode);
		if (prev == null) {
			this.first = newNode;
		} else {
			prev.setNext(newNode);
		}
	}

	/**
	 * On an empty list the new node becomes both first and last.
	 */
	public void addFirst(Node newNode) {
		final Node oldFirst = (Node) this.first;
		newNode.setNext(oldFirst);
		newNode.setPrevious(null);
		this.first = newNode;
		if (oldFirst == null) {
			this.last = newNode;
		} else {
			oldFirst.setPrevious(newNode);
		}
	}

	public void addLast(Node newNode) {
		final Node oldLast = this.last;
		newNode.setNext(null);
		newNode.setPrevious(oldLast);
		this.last = newNode;
		if (oldLast == null) {
			this.first = newNode;
		} else {
			oldLast.setNext(newNode);
		}
	}

	protected void checkRemoved(Node node)
		throws NoSuchElementException {
		if (isRemoved(node)) {
			throw new NoSuchElementException("Node has been removed");
		}
	}

	@Override
	public void clear() {
		this.first = null;
		this.last = null;
	}

	/**
	 * Removal leaves the removed node's own links intact, so this back-check is what detects it.
	 * For example, after B is removed from A-B-C, B.previous() is A but A.next() is C, so B is
	 * reported removed.
	 */
	protected boolean isRemoved(Node node) {
		Node prev = node.previous();
		if (prev != null ? prev.next() != node : first != node) {
			return true;
		}
		Node next = (Node) node.next();
		if (next != null ? next.previous() != node : last != node) {
			return true;
		}
		return false;
	}

	public Node last() {
		return this.last;
	}

	/**
	 * Joins node's neighbours and moves first or last at either end; node keeps its stale links.
	 */
	public Node remove(Node node)
		throws NoSuchElementException {
		checkRemoved(node);
		final Node next = (Node) node.next();
		final Node prev = node.previous();
		if (prev == null) {
			first = next;
		} else {
			prev.setNext(next);
		}

		if (next == null) {
			last = prev;
		} else {
			next.setPrevious(prev);
		}
		return node;
	}

	/**
	 * Removes the element after the specified node.
	 * @param node the previous node
	 * @return the element after the specified node
	 * @throws NoSuchElementException if the node has been removed from the list
	 */
	public Node removeAfter(Node node)
		throws NoSuchElementException {
		checkRemoved(node);
		final Node removed = (Node) node.next();
		// When node is last, nothing is removed and null is returned.
		if (removed != null) {
			remove(removed);
		}
		return removed;
	}

	/**
	 * Removes the element before the specified node.
	 * @param node the next node
	 * @return the element before the specified node
	 * @throws NoSuchElementException if the node has been removed from the list
	 */
	public Node removeBefore(Node node)
		throws NoSuchElementException {
		checkRemoved(node);
		final Node removed = node.previous();
		if (removed != null) {
			remove(removed);
		}
		return removed;
	}

	@Override
	public Node removeFirst() {
		final Node node = (Node) first;
		if (node != null) {
			// The new first node's previous link is cleared because addBefore and remove update
			// first only when previous is null.
			first = node.next();
			if (first != null) {
				((Node) first).setPrevious(null);
			} else {
				last = null;
			}
		}
		return node;
	}

	public Node removeLast() {
		final Node node = this.last;
		if (node != null) {
			// This mirrors removeFirst: the new last node's next link is cleared so that addAfter
			// and remove treat it as the tail.
			this.last = node.previous();
			if (this.last != null) {
				last.setNext(null);
			} else {
				this.first = null;
			}
		}
		return node;
	}
}
