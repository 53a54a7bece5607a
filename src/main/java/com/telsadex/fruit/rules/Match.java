/*
 * Resolves one group of matching gems. A pooled instance collects gems through add and merge, then
 * match() either drops the group or plays it out. A group with no swapped gem that holds any
 * pending gem is released untouched. A group of exactly three shrinks and fades. Larger groups are
 * laid onto an 8 by 8 grid and scanned for runs and crossings; some gems are reborn as special
 * types and the rest fly toward them. Score is summed along the way and reported once, and the
 * grid arrays are scratch space that the complex path empties again before returning.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.Animation;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.rules.effects.Split;
import com.telsadex.fruit.rules.score.Score;
import com.telsadex.fruit.scenes.actions.OnceAction;

import java.util.Arrays;
import java.util.Iterator;

public class Match implements Pool.Poolable
{
    /**
     * Set by swapped() at the start of match(): true when any gem in the group was moved by a
     * swap. It is passed into the base score calculation.
     */
    private boolean swapped;
    /**
     * Gems of this group in insertion order; through its match field a gem belongs to at most one
     * group at a time.
     */
    private final Array gems = new Array(true, 8);
    /**
     * Scratch grid indexed [x][y] that performComplexMatch fills with this group's gems only, so a
     * null cell means the cell is not in the group; it is cleared again before that method
     * returns.
     */
    private final Gem[][] matrix = new Gem[8][8];
    /**
     * Per-cell count of runs of three or more passing through the cell: 1 for a plain run, 2 where
     * a column run and a row run cross. It is zeroed in the same pass that reads it.
     */
    private final byte matchTimes[][] = new byte[8][8];
    /**
     * Per cell type to reborn as: TYPE_NORMAL means the gem flies off, TYPE_TL is a crossing,
     * TYPE_LIGHTNING_H a vertical run of four, TYPE_LIGHTNING_V a horizontal run of four,
     * TYPE_HYPER a run of five or more.
     */
    private final int newType[][] = new int[8][8];
    private Animation matchingFx = MatchAssets.getMatching();

    /**
     * Neighbour offsets paired with dy: -y, -x, +x, +y. At equal distance the fly-to search takes
     * the first direction in this order that reaches a special cell.
     */
    private static final int dx[] = {
        0, -1, 1, 0
    };
    private static final int dy[] = {
        -1, 0, 0, 1
    };

    /**
     * Takes an instance from the libGDX pool; its gem list is empty because reset() runs whenever
     * an instance is freed.
     */
    public static Match create()
    {
        return Pools.obtain(Match.class);
    }

    public static void free(Match match)
    {
        Pools.free(match);
    }

    private static void matchEffect(int x, int y, int w, int h)
    {
        // Takes a single row (h == 1) or column (w == 1) of at least three cells; runs longer than
        // five are halved, e.g. w = 7 splits into 3 and 4.
        assert w == 1 || h == 1;
        if (w != 1)
        {
            assert w >= 3;
            if (w > 5)
            {
                int hw = w / 2;
                matchEffect(x, y, hw, 1);
                matchEffect(x + hw, y, w - hw, 1);
            }
        } else
        {
            assert h >= 3;
            if (h > 5)
            {
                int hh = h / 2;
                matchEffect(x, y, 1, hh);
                matchEffect(x, y + hh, 1, h - hh);
            }
        }
    }

    /**
     * Returns true at the first gem flagged pending; an empty group gives false.
     */
    private boolean pending()
    {
        Gem gem;
        for(Iterator iterator = gems.iterator(); iterator.hasNext();)
        {
            gem = (Gem)iterator.next();
            if (gem.isPending())
                return true;
        }

        return false;
    }

    /**
     * Handles groups of four or more gems. It finds the bounding box, replays the column and row
     * runs on the grid, marks crossings, picks which gems turn special, animates every gem and
     * reports the summed score.
     */
    private void performComplexMatch()
    {
        // Bounds start outside 0..7 so the first gem sets all four; e.g. gems at x 2..4 and y 1..3
        // give left 2, right 4, bottom 1, top 3.
        int left = 8;
        int right = -1;
        int bottom = 8;
        int top = -1;
        Gem[][] cells;
        byte[][] times;
        int[][] type;
        Gem gem;
        for(Iterator gemit = gems.iterator(); gemit.hasNext();)
        {
            gem = (Gem)gemit.next();
            int x = gem.u();
            left = Math.min(x, left);
            right = Math.max(x, right);
            int y = gem.v();
            bottom = Math.min(y, bottom);
            top = Math.max(y, top);
        }

        cells = matrix;
        times = matchTimes;
        type = newType;
        // Places each gem at its own cell; the loop update stores the gem the body has just read.
        for(Iterator gemit = gems.iterator(); gemit.hasNext(); cells[gem.u()][gem.v()] = gem)
            gem = (Gem)gemit.next();

        // Last start index where a run of three still fits in the box; with bottom 1 and top 3,
        // top3 is 1, so y = 1 is the only column start tried.
        int right3 = right - 3 + 1;
        int top3 = top - 3 + 1;
        for(int x = left; x <= right; x++)
        {
            for(int y = bottom; y <= top3; y++)
            {
                if (cells[x][y] == null)
                {
                    continue;
                }
                int matchLen = 1;
                // Presence alone decides a run. y walks to the first empty cell or past top, and
                // the outer y++ then steps over that empty cell, which cannot start a run.
                while(++y <= top && cells[x][y] != null) 
                {
                    matchLen++; 
                }

                if (matchLen >= 3)
                {
                    for(int i = matchLen; i > 0; i--)
                    {
                        // y is now one past the run, so y - i covers the cells from y - matchLen
                        // to y - 1.
                        times[x][y - i]++;
                    }
                }
            }
        }
        
        for(int y = bottom; y <= top; y++)
        {
            for(int x = left; x <= right3; x++)
            {
                if (cells[x][y] == null)
                {
                    continue;
                }
                
                int matchLen = 1;
                while(++x <= right && cells[x][y] != null)
                {
                    matchLen++;
                }
                if (matchLen >= 3)
                {
                    for(int i = matchLen; i > 0; i--)
                    {
                        times[x - i][y]++;
                    }
                }
            }
        }

        // A gem that lies in both a row and a column match becomes TYPE_TL
        for(int x = left; x <= right; x++)
        {
            for(int y = bottom; y <= top; y++)
            {
                // Every cell in the box gets a type, empty ones included, so stale values from an
                // earlier group are never read by special() or the target search. Zeroing times
                // leaves matchTimes clean for the next group.
                if (times[x][y] == 2)
                {
                    type[x][y] = Gem.TYPE_TL;
                } else
                {
                    type[x][y] = Gem.TYPE_NORMAL;
                }
                times[x][y] = 0;
            }
        }

        // Base score comes from the group size and the swap flag; each run and each gem then add
        // to it.
        int score = Score.quickAddMatch(gems.size, swapped);
        for(int x = left; x <= right; x++)
        {
            for(int y = bottom; y <= top3; y++)
            {
                if (cells[x][y] == null)
                {
                    continue;
                }

                int matchLen = 1;
                while(++y <= top && cells[x][y] != null)
                {
                    matchLen++;
                }

                if (matchLen >= 3)
                {
                    matchEffect(x, y - matchLen, 1, matchLen);
                    if (matchLen > 3)
                    {
                        // Only runs longer than three create a special gem. special() skips cells
                        // that already have a type, so a crossing keeps TYPE_TL and a gem picked
                        // here is not picked again by the row pass.
                        Gem chosen = special(x, x, y - matchLen, y - 1);
                        // null when every cell of the run already has a non-normal type; the run
                        // then adds no further special gem.
                        if (chosen != null)
                        {
                            byte specialType;
                            if (matchLen == 4)
                            {
                                // A vertical run of four gives TYPE_LIGHTNING_H and a horizontal
                                // one gives TYPE_LIGHTNING_V, as set further down.
                                specialType = Gem.TYPE_LIGHTNING_H;
                            } else
                            {
                                specialType = Gem.TYPE_HYPER;
                            }
                            type[chosen.u()][chosen.v()] = specialType;
                        }
                    }
                    // Each run scores on its own, so a crossing of two runs of three adds
                    // ofMatch(3) twice.
                    score += Score.ofMatch(matchLen);
                }
            }

        }

        for(int y = bottom; y <= top; y++)
        {
            for(int x = left; x <= right3; x++)
            {
                if (cells[x][y] == null)
                {
                    continue;
                }

                int matchLen = 1;
                while(++x <= right && cells[x][y] != null)
                {
                    matchLen++;
                }

                if (matchLen >= 3)
                {
                    matchEffect(x - matchLen, y, matchLen, 1);
                    if (matchLen > 3)
                    {
                        Gem chosen = special(x - matchLen, x - 1, y, y);
                        if (chosen != null)
                        {
                            byte specialType;
                            if (matchLen == 4)
                            {
                                specialType = Gem.TYPE_LIGHTNING_V;
                            } else
                            {
                                specialType = Gem.TYPE_HYPER;
                            }
                            type[chosen.u()][chosen.v()] = specialType;
                        }
                    }
                    score += Score.ofMatch(matchLen);
                }
            }

        }

        for(int x = left; x <= right; x++)
        {
            for(int y = bottom; y <= top; y++)
            {
                if (cells[x][y] == null)
                {
                    continue;
                }
                gem = cells[x][y];
                gem.setMatched(true);
                gem.addAction(0.0F, SplitAction.class);
                int rebornType = type[x][y];
                // Plain gems fly into a reborn gem while reborn gems stay and change type; both
                // hold their cell for 0.5 s.
                if (rebornType == Gem.TYPE_NORMAL)
                {
                    Gem target = null;
                    // Searches outward by distance in the four straight directions for a cell
                    // whose type is not normal. Example: column (2,1)-(2,3) crossed by row
                    // (2,3)-(4,3) makes (2,3) TYPE_TL. From (2,1), distance 1 finds only normal or
                    // out-of-box cells, and distance 2 in +y reaches (2,3).
                    for(int i = 1; target == null; i++)
                    {
                        assert i < 8;
                        for(int m = 0; m < 4; m++)
                        {
                            int xx = x + dx[m] * i;
                            int yy = y + dy[m] * i;
                            if (xx < left || xx > right || yy < bottom || yy > top || type[xx][yy] == Gem.TYPE_NORMAL)
                            {
                                continue;
                            }
                            target = cells[xx][yy];
                            break;
                        }

                    }

                    // The 0.28 s delay plus the 0.22 s move end at 0.5 s, the same span passed to
                    // stay().
                    gem.addAction(Actions.delay(0.28F, Actions.moveTo(target.getX(), target.getY(), 0.22F, Interpolation.sine)));
                    gem.stay(0.5F);
                } else
                {
                    gem.reborn(rebornType);
                    gem.stay(0.5F);
                }
                gem.cell().match(0.5F);
                gem.cell().affect(0.5F);
                gem.trigger(0.2F, null);
                score += Score.ofGem(gem);
            }

        }

        // Every gem lay inside the box, so emptying the box leaves the whole matrix null for the
        // next group.
        for(int x = left; x <= right; x++)
        {
            for(int y = bottom; y <= top; y++)
            {
                cells[x][y] = null;
            }

        }

        // The label is coloured by the first gem. All gems of a group share one colour, because
        // runs are built from equal colours and groups merge only through a shared gem.
        Score.addScore(score, (left + 1 + right) * 30, (bottom + 1 + top) * 30, ((Gem)gems.get(0)).color());
    }

    /**
     * Plays a lone run of three. Each gem grows to 1.15 scale in 0.06 s, shrinks to 0.382 from
     * 0.06 s to 0.30 s, and fades from 0.24 s to 0.30 s, ending with stay() and the cell timings.
     */
    private void performMatch3()
    {
        // Base for three gems plus one run of three; each gem's own value is added in the loop
        // update.
        int score = Score.quickAddMatch(3, swapped) + Score.ofMatch(3);
        Gem gem;
        for(Iterator iterator = gems.iterator(); iterator.hasNext(); score += Score.ofGem(gem))
        {
            gem = (Gem)iterator.next();
            gem.setMatched(true);
            gem.addAction(Actions.parallel(Actions.scaleTo(1.15F, 1.15F, 0.06F, Interpolation.sineOut), Actions.delay(0.06F, Actions.scaleTo(0.382F, 0.382F, 0.24F, Interpolation.sineIn)), Actions.delay(0.24F, Actions.alpha(0.0F, 0.06F, Interpolation.sineOut))));
            gem.stay(0.3F);
            gem.cell().match(0.3F);
            gem.cell().affect(0.3F);
            gem.trigger(null);
        }

        // Index 1 is the middle gem: Matches adds a run's gems in ascending order, and a three-gem
        // group comes from a single run.
        Gem center = (Gem)gems.get(1);
        Score.addScore(score, center.getCenterX(), center.getCenterY(), center.color());
        Audios.playSound(Audios.Match3);
    }

    /**
     * Picks which gem of a run of four or more becomes special, looking only at cells still
     * TYPE_NORMAL in x1..x2, y1..y2. A gem that is the first of its swap wins at once; otherwise
     * the last swapped gem seen; otherwise the gem with the smallest fell time, the earlier one in
     * scan order on a tie. Returns null if no normal cell is left.
     */
    private Gem special(int x1, int x2, int y1, int y2)
    {
        Gem fell = null;
        // -1 means no candidate yet, so the first normal unswapped gem is always taken.
        float minTime = -1F;
        Gem swap = null;
        Gem cells[][];
        int types[][];
        cells = matrix;
        types = newType;
        Gem gem;
        for(int x = x1; x <= x2; x++)
        {
            for(int y = y1; y <= y2; y++)
            {
                if (types[x][y] == Gem.TYPE_NORMAL)
                {
                    gem = cells[x][y];
                    assert gem != null;
                    if (gem.swap != null)
                    {
                        if (gem.swap.first() == gem)
                        {
                            return gem;
                        }
                        swap = gem;
                        continue;
                    }
                    if (minTime == -1F || gem.getFellTime() < minTime)
                    {
                        fell = gem;
                        minTime = gem.getFellTime();
                    }
                }
            }

        }

        if (swap != null)
            gem = swap;
        else
            gem = fell;
        return gem;
    }

    /**
     * Refreshes the swapped field as a side effect so the later score calls in match() see it;
     * stops at the first swapped gem.
     */
    private boolean swapped()
    {
        swapped = false;
        Gem gem;
        for(Iterator iterator = gems.iterator(); iterator.hasNext();)
        {
            gem = (Gem)iterator.next();
            if (gem.isSwapped())
            {
                swapped = true;
                break;
            }
        }

        return swapped;
    }

    /**
     * Ignores a gem already in any group, this one included, so a gem shared by a column run and a
     * row run is stored once.
     */
    public void add(Gem gem)
    {
        if (gem.match == null)
        {
            gem.match = this;
            gems.add(gem);
        }
    }

    /**
     * Needs at least three gems. Whichever path runs, the instance is back in the pool when this
     * returns.
     */
    public void match()
    {
        assert gems.size >= 3;
        if (!swapped())
        {
            // A group with no swapped gem waits while any of its gems is pending: its gems are
            // released unplayed and a later scan can find them again.
            if (pending())
            {
                while (gems.size > 0)
                {
                    ((Gem)gems.pop()).match = null;
                }
                free(this);
                return;
            }
        }
        
        if (gems.size == 3)
        {
            performMatch3();
        } else
        {
            performComplexMatch();
        }
        
        // Every gem must be detached before freeing, because reset() only clears the list; a gem
        // still pointing here would be refused by add() of every later group.
        while (gems.size > 0)
        {
            ((Gem)gems.pop()).match = null;
        }
        free(this);
    }

    /**
     * Moves all of the other group's gems into this one and frees the other group. The caller must
     * first drop it from any list, as Matches does.
     */
    public void merge(Match match)
    {
        assert match != this;
        Gem gem;
        for(Iterator iterator = match.gems.iterator(); iterator.hasNext(); gems.add(gem))
        {
            gem = (Gem)iterator.next();
            gem.match = this;
        }

        free(match);
    }

    @Override
    public void reset()
    {
        gems.clear();
    }

    /**
     * One-shot action on each gem of a complex match: it swaps in the fusion renderer, then hands
     * the gem to Split.
     */
    private static class SplitAction extends OnceAction
    {
        @Override
        public void act()
        {
            Gem gem = (Gem)actor;
            gem.setRenderer(FusionRenderer.class);
            Split.split(gem);
        }
    }

    /**
     * Draws the gem's region with the matching Spine effect on top, advancing its own clock by the
     * frame delta on each draw.
     */
    private static class FusionRenderer extends Gem.DefaultRenderer
    {
        private Animation fx;
        float time;

        @Override
        public void updateAssets()
        {
            setRegion(Assets.fruitGem().findRegion("gem", gem.color()));
            // getMatching() rebuilds the cached animation if the asset cache was disposed.
            fx = Match.MatchAssets.getMatching();
        }

        @Override
        public void draw(SpriteBatch batch)
        {
            time += Gdx.graphics.getDeltaTime();
            super.draw(batch);
            SpineUtils.render(batch, fx, time, SpineUtils.matchingSkeleton, 25F + gem.getX(), gem.getY() - 30F, gem.getScaleX(), gem.getScaleY(), true);
        }

        @Override
        public void reset()
        {
            // Zeroing time makes a reused renderer start the effect from its beginning.
            super.reset();
            fx = null;
            time = 0.0F;
        }
    }

    /**
     * Static cache of match assets; the static block registers an instance with Assets so that
     * disposeAssets drops the cached references.
     */
    private static class MatchAssets implements AssetUsage
    {
        private static com.badlogic.gdx.graphics.g2d.Animation matchEffectAnimation[] = new com.badlogic.gdx.graphics.g2d.Animation[3];
        private static Animation matching;
        public static com.badlogic.gdx.graphics.g2d.Animation getMatchEffectAnimation(int i)
        {
            com.badlogic.gdx.graphics.g2d.Animation anim = matchEffectAnimation[i - 3];
            if (anim == null)
            {
                matchEffectAnimation[i - 3] = anim;
            }
            return anim;
        }

        public static Animation getMatching()
        {
            // Rebuilt when it was never loaded, after disposeAssets, or when the shared skeleton
            // is gone.
            if (matching == null || SpineUtils.matchingSkeleton == null)
            {
                System.out.println("Matching is recreated !");
                matching = SpineUtils.getMatchingFx();
            }
            return matching;
        }

        @Override
        public void disposeAssets()
        {
            Arrays.fill(matchEffectAnimation, null);
            matching = null;
        }

        static 
        {
            Assets.registerUsage(new MatchAssets());
        }

    }


}
