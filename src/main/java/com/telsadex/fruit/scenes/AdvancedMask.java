/*
 * Masks a 480 by 800 area except for a set of visible rectangles. setVisibleRects turns those
 * holes into a list of rectangles covering everything else. It starts from the full area and cuts
 * each hole out of every rectangle the hole overlaps. draw then passes each listed rectangle to
 * mask between begin and end. The list is kept until the next setVisibleRects call.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class AdvancedMask extends Mask {

    /**
     * An unordered array, so removing an element moves the last one into its slot.
     */
    private Array maskRects = new Array(false, 16);

    public AdvancedMask() {
        super();
    }

    public AdvancedMask(float opacity) {
        super(opacity);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        begin(batch, parentAlpha);

        for (Iterator i = maskRects.iterator(); i.hasNext(); ) {
            Rectangle rect = (Rectangle) i.next();
            mask(rect.x, rect.y, rect.width, rect.height);
        }

        end(batch);
    }

    public void setVisibleRects(Rectangle[] rects) {
        maskRects.clear();
        // The full 480 by 800 area is the starting cover, so an empty input leaves it whole.
        maskRects.add(new Rectangle(0, 0, 480, 800));
        Array cutRects = new Array();
        int len = rects.length;
        for (int i = 0; i < len; i++) {
            Rectangle binRect = rects[i];

            // m is fixed before the loop so pieces cut for this hole are not tested against it
            // again; they join the list only after every existing rectangle has been processed.
            for (int j = 0, m = maskRects.size; j < m; j++) {
                Rectangle rect = (Rectangle) maskRects.get(j);
                float rx = rect.x;
                float ry = rect.y;
                float rwidth = rect.width;
                float rheight = rect.height;
                float rwidth2 = rx + rwidth;
                float rheight2 = ry + rheight;
                float bx = binRect.x;
                float by = binRect.y;
                float bwidth = binRect.width;
                float bheight = binRect.height;
                float bwidth2 = bx + bwidth;
                float bheight2 = by + bheight;
                // The comparisons are strict, so rectangles that only touch along an edge are not
                // split.
                if (!(rx < bwidth2 && bx < rwidth2 && ry < bheight2 && by < rheight2)) {
                    continue;
                } else {
                    // Decrementing j re-examines the slot that now holds the moved last element,
                    // and decrementing m keeps the loop end in step.
                    maskRects.removeIndex(j--);
                    m--;

                    // The hole is first clipped to this rectangle so that every piece stays inside
                    // it.
                    if (bx < rx) {
                        bx = rx;
                        bwidth = bwidth2 - rx;
                    }
                    if (bwidth2 > rwidth2) {
                        bwidth2 = rwidth2;
                        bwidth = rwidth2 - bx;
                    }
                    if (by < ry) {
                        by = ry;
                        bheight = bheight2 - ry;
                    }
                    if (bheight2 > rheight2) {
                        bheight2 = rheight2;
                        bheight = rheight2 - by;
                    }

                    // top
                    if (by > ry) {
                        // For a full-area rectangle and a hole at (100, 200, 50, 60), the pieces
                        // are (0, 0, 480, 200), (0, 260, 480, 540), (0, 200, 100, 60) and (150,
                        // 200, 330, 60); the first two span the full width, and the side pieces
                        // span only the hole's height.
                        float height = by - ry;
                        Rectangle cutRect = new Rectangle(rx, ry, rwidth, height);
                        cutRects.add(cutRect);
                    }

                    // bottom
                    if (bheight2 < rheight2) {
                        float height = rheight2 - bheight2;
                        Rectangle cutRect = new Rectangle(rx, bheight2, rwidth, height);
                        cutRects.add(cutRect);
                    }

                    // left
                    if (bx > rx) {
                        float width = bx - rx;
                        Rectangle cutRect = new Rectangle(rx, by, width, bheight);
                        cutRects.add(cutRect);
                    }

                    // right
                    if (bwidth2 < rwidth2) {
                        float width = rwidth2 - bwidth2;
                        Rectangle cutRect = new Rectangle(bwidth2, by, width, bheight);
                        cutRects.add(cutRect);
                    }

                }
            }
            maskRects.addAll(cutRects);
            cutRects.clear();
        }
    }
}
