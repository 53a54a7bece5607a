/*
 * Flags gems that belong to a forming match while some of its gems are still moving. Each straight
 * run of three or more same-coloured pendable gems that contains a pending or falling gem has all
 * its gems marked pending. Marks spread through connected runs by repeating column and row scans
 * until a pass adds none. Match.match releases a group with no swapped gem while any of its gems
 * is pending.
 */
package com.telsadex.fruit.rules;

import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;

public class Pending
{
    private final boolean pendable[][] = new boolean[8][8];
    private final Cells cells;

    public Pending(Cells cells)
    {
        this.cells = cells;
    }

    public void update()
    {
        // All flags are cleared first so the result depends only on the current board; cells
        // without a gem are skipped.
        for(int x = 0; x < 8; x++)
        {
            for(int y = 0; y < 8; y++)
            {
                Gem gem = cells.cell(x, y).gem();
                if (gem != null)
                    gem.setPending(false);
            }

        }

        for(int x = 0; x < 8; x++)
        {
            for(int y = 0; y < 8; y++)
            {
                pendable[x][y] = Board.pendable(cells.cell(x, y));
            }

        }

        // Repeats until stable, since a run marked in one pass can make a crossing run qualify in
        // the next. Flags only go from false to true, and each repeated pass marks at least one of
        // the 64 gems, so the loop ends.
        do
        {
            boolean pending = false;
            for(int x = 0; x < 8; x++)
            {
                int y = 0;
                do
                {
                    // As in Matches, a run cannot start at y 6 or 7.
                    if (y > 5)
                    {
                        break;
                    }
                    if (pendable[x][y])
                    {
                        int color = cells.cell(x, y).gem().color();
                        // A run qualifies if any of its gems is pending or falling; the first
                        // gem's state seeds the flag.
                        boolean adjacent = cells.cell(x, y).gem().isPending() || cells.cell(x, y).gem().isFalling();
                        int matchLen = 1;
                        do
                        {
                            // Stops at the first non-pendable or different-colour cell, which then
                            // becomes the next start.
                            if (++y >= 8 || !pendable[x][y])
                            {
                                break;
                            }
                            Gem gem = cells.cell(x, y).gem();
                            if (gem.color() != color)
                            {
                                break;
                            }
                            if (gem.isPending() || gem.isFalling())
                            {
                                adjacent = true;
                            }
                            matchLen++;
                        } while (true);
                        if (matchLen >= 3 && adjacent)
                        {
                            // Marks cells y - matchLen to y - 1. pending is set only for newly
                            // flagged gems, so a pass that changes nothing ends the loop.
                            for(int m = matchLen; m > 0; m--)
                            {
                                Gem gem = cells.cell(x, y - m).gem();
                                if (!gem.isPending())
                                {
                                    gem.setPending(true);
                                    pending = true;
                                }
                            }

                        }
                    } else
                    {
                        y++;
                    }
                } while (true);
            }

            // Same scan along rows; marks made by the column pass above already count here in the
            // same pass.
            for(int y = 0; y < 8; y++)
            {
                int x = 0;
                do
                {
                    if (x > 5)
                    {
                        break;
                    }
                    if (pendable[x][y])
                    {
                        int color = cells.cell(x, y).gem().color();
                        boolean adjacent = cells.cell(x, y).gem().isPending() || cells.cell(x, y).gem().isFalling();
                        int matchLen = 1;
                        do
                        {
                            if (++x >= 8 || !pendable[x][y])
                            {
                                break;
                            }
                            Gem gem = cells.cell(x, y).gem();
                            if (gem.color() != color)
                            {
                                break;
                            }
                            if (gem.isPending() || gem.isFalling())
                            {
                                adjacent = true;
                            }
                            matchLen++;
                        } while (true);
                        if (matchLen >= 3 && adjacent)
                        {
                            for(int m = matchLen; m > 0; m--)
                            {
                                Gem gem = cells.cell(x - m, y).gem();
                                if (!gem.isPending())
                                {
                                    gem.setPending(true);
                                    pending = true;
                                }
                            }

                        }
                    } else
                    {
                        x++;
                    }
                } while (true);
            }

            if (pending)
            {
                continue;
            }
            break;
        } while (true);
    }
}
