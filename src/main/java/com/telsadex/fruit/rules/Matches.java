/*
 * Scans an 8 by 8 board for straight runs of three or more matchable gems of one colour, first
 * column by column and then row by row. hasNewMatch only reports whether any such run exists.
 * match() turns runs into Match groups, merging groups where a row run shares gems with earlier
 * column runs, then plays and frees each group. Both methods rebuild the matchable table first, so
 * a cell counts only if Board.matchable accepts it at call time.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;

public class Matches
{
    /**
     * Unordered, so removing an element moves the last one into the gap; groups are played in
     * whatever order pop yields.
     */
    private final Array matches = new Array(false, 16);
    private final boolean matchable[][] = new boolean[8][8];
    private final Cells cells;

    public Matches(Cells cells)
    {
        this.cells = cells;
    }

    public boolean hasNewMatch()
    {
        // Rebuilt on every call so the scan reflects the board as it is now.
        for(int x = 0; x < 8; x++)
        {
            for(int y = 0; y < 8; y++)
            {
                matchable[x][y] = Board.matchable(cells.cell(x, y));
            }

        }

        for(int x = 0; x < 8; x++)
        {
            int y = 0;
            do
            {
                // A run starting at y 6 or 7 holds at most two cells, so the column is done.
                if (y > 5)
                {
                    break;
                }
                if (matchable[x][y])
                {
                    int color = cells.cell(x, y).gem().color();
                    int matchLen = 1;
                    // Advances y to the first cell that breaks the run and does not step past it,
                    // since that cell may start the next run. Example: colours A A A B B B at y
                    // 0..5 give a run at y 0..2, and scanning resumes at y 3.
                    do
                    {
                        if (++y >= 8 || !matchable[x][y] || cells.cell(x, y).gem().color() != color)
                        {
                            break;
                        }
                        matchLen++;
                    } while (true);

                    if (matchLen >= 3)
                    {
                        return true;
                    }
                } else
                {
                    // Only a non-matchable cell needs an explicit step; after a run, y already
                    // points past it.
                    y++;
                }
            } while (true);
        }

        for(int y = 0; y < 8; y++)
        {
            int x = 0;
            do
            {
                if (x > 5)
                {
                    break;
                }
                if (matchable[x][y])
                {
                    int color = cells.cell(x, y).gem().color();
                    int matchLen = 1;
                    do
                    {
                        if (++x >= 8 || !matchable[x][y] || cells.cell(x, y).gem().color() != color)
                        {
                            break;
                        }
                        matchLen++;
                    } while (true);
                    if (matchLen >= 3)
                    {
                        return true;
                    }
                } else
                {
                    x++;
                }
            } while (true);
        }

        return false;
    }

    /**
     * Builds every group for the current board, then plays each one; matches is empty again on
     * return.
     */
    public void match()
    {
        for(int x = 0; x < 8; x++)
        {
            for(int y = 0; y < 8; y++)
            {
                matchable[x][y] = Board.matchable(cells.cell(x, y));
            }

        }

        for(int x = 0; x < 8; x++)
        {
            int y = 0;
            do
            {
                if (y > 5)
                {
                    break;
                }
                if (matchable[x][y])
                {
                    int color = cells.cell(x, y).gem().color();
                    int matchLen = 1;
                    do
                    {
                        if (++y >= 8 || !matchable[x][y] || cells.cell(x, y).gem().color() != color)
                        {
                            break;
                        }
                        matchLen++;
                    } while (true);

                    if (matchLen >= 3)
                    {
                        // Every column run gets its own group, and column runs never overlap
                        // because each one starts after the previous one ends.
                        Match match = Match.create();
                        matches.add(match);
                        for (int m = matchLen; m > 0; m--)
                        {
                            match.add(cells.cell(x, y - m).gem());
                        }
                    }
                } else
                {
                    y++;
                }
            } while (true);
        }

        for(int y = 0; y < 8; y++)
        {
            int x = 0;
            do
            {
                if (x > 5)
                {
                    break;
                }
                if (matchable[x][y])
                {
                    int color = cells.cell(x, y).gem().color();
                    int matchLen = 1;
                    do
                    {
                        if (++x >= 8 || !matchable[x][y] || cells.cell(x, y).gem().color() != color)
                        {
                            break;
                        }
                        matchLen++;
                    } while (true);
                    if (matchLen >= 3)
                    {
                        // Collects the groups that already hold gems of this row run. The first
                        // one found keeps them, and any other is removed from the list and merged
                        // in, so a row crossing two column runs joins all three runs into one
                        // group.
                        Match match = null;
                        for(int m = matchLen; m > 0; m--)
                        {
                            Gem gem = cells.cell(x - m, y).gem();
                            if (gem.match != null)
                            {
                                if (match == null)
                                {
                                    match = gem.match;
                                } else
                                if (gem.match != match)
                                {
                                    matches.removeValue(gem.match, true);
                                    match.merge(gem.match);
                                }
                            }
                        }

                        if (match == null)
                        {
                            match = Match.create();
                            matches.add(match);
                        }
                        // Adding every gem is harmless because add() skips gems already in a
                        // group, such as the crossing gem.
                        for(int m = matchLen; m > 0; m--)
                        {
                            match.add(cells.cell(x - m, y).gem());
                        }

                    }
                } else
                {
                    x++;
                }
            } while (true);
        }

        // Each match() frees its own group, so popping drains the list.
        while (matches.size > 0)
        {
            Match match = (Match)matches.pop();
            match.match();
        }
    }
}
