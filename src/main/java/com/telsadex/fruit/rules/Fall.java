/*
 * Animates gems dropping into emptied cells in eight independent columns of eight rows. Each frame
 * a column matches pooled nodes to its fallable gems, pulls gems down into empty cells or spawns
 * new ones above the screen, rebuilds a bottom-to-top list and updates nodes from the bottom up,
 * so each node sees the one below already moved. Nodes fall under a constant 1920 units per second
 * squared, are pushed up when they overlap the gem below, and land at their cell's y; explosions
 * kick nearby gems upward and the same motion brings them back.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.physics.Physics;
import com.telsadex.fruit.utils.DoubleLinkedList;

public class Fall {

	public static class Node extends DoubleLinkedList.AbstractNode {
		/**
		 * Stagger between gems settling onto a resting stack: 1/20 s per gem.
		 */
		private static final float delayUnit = 1f / 20f;
		public Gem gem;
		private float velocity;
		/**
		 * Seconds this node must still hold before moving; consumed from delta in updateWait.
		 */
		private float wait;

		/**
		 * Snaps onto the top of the gem below and takes its velocity, so an overlapping stack
		 * moves as one; returns whether that push happened.
		 */
		private boolean collision() {
			final Node below = below();
			boolean pushed = false;
			if (below != null && gem.getY() < below.gem.getTop()) {
				gem.setY(below.gem.getTop());
				velocity = below.velocity;
				pushed = true;
			}
			return pushed;
		}

		private void fell() {
			gem.setY(gem.cell().getY());
			gem.setFalling(false);
			velocity = 0;
			wait = 0;
		}

		/**
		 * Returns the part of delta left for movement. Waiting applies only to a gem at rest or
		 * rising whose next step would meet a gem below that is resting or falling. Example: wait
		 * 0.01 with delta 0.016 returns 0.006; wait 0.05 becomes 0.034 and returns 0.
		 */
		private float updateWait(float delta) {
			if (velocity < 0) {
				wait = 0;
			} else {
				final float predictedVelocity = Physics.v(velocity, -1920f, delta);
				if (predictedVelocity > 0) {
					wait = 0;
				} else {
					final Node below = below();
					if (below == null || below.velocity > 0) {
						wait = 0;
					} else {
						final float predictedY = gem.getY() + Physics.s(velocity, -1920f, delta);
						if (predictedVelocity <= below.velocity && predictedY <= below.gem.getTop()) {
							// A resting gem below means waiting one unit longer than it; a falling
							// one has been falling for below.velocity / -1920 seconds, which is
							// taken off one unit.
							if (below.velocity == 0f) {
								wait = below.wait + delayUnit;
							} else {
								wait = Math.max(0f, delayUnit - Physics.t(0, below.velocity, -1920f));
							}
							// A rising gem is first moved to the top of its arc, v²/3840 higher,
							// and that flight time v/1920 is taken from delta.
							if (velocity > 0) {
								final float t = Physics.t(velocity, 0, -1920f);
								gem.translate(0, Physics.s(velocity, -1920f, t));
								velocity = 0f;
								delta -= t;
							}
						}
						if (wait > 0) {
							wait -= delta;
							delta = 0;
							if (wait < 0) {
								delta = -wait;
								wait = 0;
							}
						}
					}
				}
			}
			return delta;
		}

		public Node above() {
			return (Node) next();
		}

		public Node below() {
			return (Node) previous();
		}

		@Override
		public void reset() {
			gem = null;
			velocity = 0;
			wait = 0;
			setPrevious(null);
			setNext(null);
		}

		/**
		 * A resting gem starts falling only when the gem below overlaps it; a falling gem waits,
		 * moves, resolves overlap, then lands once at or under its cell's y.
		 */
		public void update(float delta) {
			if (!gem.isFalling()) {
				if (collision()) {
					gem.setFalling(true);
				}
			} else {
				final float predicted = updateWait(delta);
				if (predicted > 0f) {
					gem.translate(0, Physics.s(velocity, -1920f, predicted));
					velocity = Physics.v(velocity, -1920f, predicted);
				}
				collision();
				if (gem.getY() <= gem.cell().getY()) {
					fell();
				}
			}
		}
	}

	private static class Column {
		/**
		 * Nodes indexed by row; they persist across frames so velocity and wait carry over.
		 */
		private final Node[] array = new Node[8];
		private final Board board;
		private final DoubleLinkedList list = new DoubleLinkedList();
		private final int columnIndex;

		public Column(Board board, int columnIndex) {
			this.board = board;
			this.columnIndex = columnIndex;
		}

		private float aboveScreenTopEdge(final int row) {
			assert (row >= 8);
			// Row 8 sits at 800 minus the board's y, each further row 60 higher; row 10 is 920 -
			// board.getY().
			return 800f - board.getY() + (row - 8) * 60;
		}

		private Cell cell(final int row) {
			return board.cell(columnIndex, row);
		}

		// fills each empty cell with the next fallable gem above it, or a new gem once the column is used up
		private void fall() {
			// r only grows while scanning upward for the next gem to pull down; an empty
			// non-fallable cell or a non-fallable gem stops the search and resumes the outer loop
			// above it.
			int r = 0;
			for (int i = 0; i < 8; i++) {
				final Cell cell = cell(i);
				if (cell.gem() == null && cell.enabled() && cell.putable()) {
					r = Math.max(r, i + 1);
					boolean blocked = false;
					while (r < 8) {
						final Cell c = cell(r);
						if (c.gem() == null) {
							if (!c.fallable()) {
								i = r - 1;
								blocked = true;
								break;
							}
							r++;
						} else {
							if (!Board.fallable(c)) {
								i = r;
								blocked = true;
							}
							break;
						}
					}
					if (blocked) {
						continue;
					}
					if (r < 8) {
						final Gem gem = cell(r).gem();
						gem.setFalling(true);
						cell.put(gem);
						array[i] = array[r];
						array[r] = null;
						r++;
					} else {
						// r keeps counting past 8 so new gems stack 60 apart: empty rows 5 to 7
						// with nothing above spawn at the heights of rows 8, 9 and 10.
						final Gem gem = board.create(columnIndex, i);
						gem.setFalling(true);
						gem.setX(cell.getX());
						gem.setY(aboveScreenTopEdge(r));
						array[i] = Pools.obtain(Node.class);
						array[i].gem = gem;
						r++;
					}
				}
			}
		}

		private void link() {
			list.clear();
			for (int i = 0; i < 8; i++) {
				if (array[i] != null) {
					list.addLast(array[i]);
				}
			}
		}

		/**
		 * One node per row holding a fallable gem; existing nodes are reused so their motion
		 * survives, others go back to the pool.
		 */
		private void sync() {
			for (int i = 0; i < 8; i++) {
				final Gem gem = cell(i).gem();
				if (gem != null && gem.fallable()) {
					if (array[i] == null) {
						array[i] = Pools.obtain(Node.class);
					}
					array[i].gem = gem;
				} else {
					if (array[i] != null) {
						Pools.free(array[i]);
						array[i] = null;
					}
				}
			}
		}

		public void clear() {
			list.clear();
			for (int i = 0; i < 8; i++) {
				if (array[i] != null) {
					Pools.free(array[i]);
					array[i] = null;
				}
			}
		}

		public void explode(float x, float y) {
			// Only columns within one of |Cells.u(x) - columnIndex| react, with r as that
			// distance.
			final int r = Math.abs(Cells.u(x) - columnIndex);
			if (r <= 1) {
				sync();
				link();
				final Node lowest = (Node) list.first();
				final float top = y - 30f;
				// Only the lowest gem above y - 30 is kicked; gems above follow through collision.
				// Speed sqrt(3840·h) makes it rise h to bottom: r = 0, y = 300 gives bottom 450,
				// and a gem at 390 gets 480.
				for (Node node = lowest; node != null; node = node.above()) {
					if (node.gem.getY() > top) {
						final float bottom = top + 180f - r * 30;
						if (node.gem.getY() < bottom) {
							final float velocity = (float) Math.sqrt(3840f * (bottom - node.gem.getY()));
							if (node.velocity < velocity) {
								node.gem.setFalling(true);
								node.velocity = velocity;
							}
						}
						break;
					}
				}
			}
		}

		public void shuffle() {
			// Freeing all nodes first restarts every gem with zero velocity and no wait before it
			// is stacked above the screen from row 8 upward.
			clear();
			sync();
			link();
			Node node = (Node) list.first();
			int i = 8;
			while (node != null) {
				final Gem gem = node.gem;
				gem.setFalling(true);
				gem.setX(gem.cell().getX());
				gem.setY(aboveScreenTopEdge(i++));
				node = node.above();
			}
		}

		public void update(float delta) {
			sync();
			fall();
			link();
			for (Node n = (Node) list.first(); n != null; n = n.above()) {
				n.update(delta);
			}
		}
	}

	private final Column[] columns = new Column[8];

	public Fall(Board board) {
		for (int i = 0; i < 8; i++) {
			columns[i] = new Column(board, i);
		}
	}

	public void clear() {
		for (int i = 0; i < 8; i++) {
			columns[i].clear();
		}
	}

	public void explode(float x, float y) {
		for (int i = 0; i < 8; i++) {
			columns[i].explode(x, y);
		}
	}

	@Deprecated
	public void shuffle() {
		for (int i = 0; i < 8; i++) {
			columns[i].shuffle();
		}
	}

	public void update(float delta) {
		for (int i = 0; i < 8; i++) {
			columns[i].update(delta);
		}
	}
}
