/*
 * Marks the selected cell with four corner sprites that pulse in and out. The selection is the
 * pair (u, v), and u == -1 means nothing is selected. act clears the selection once the board
 * reports that cell as no longer movable.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;

public class Selector extends Actor {

    private static final float cycleTime = 0.6f;

    private static final float maxOffset = 1.5f;

    private float time;

    /**
     * Both are -1 when nothing is selected; isSelected checks only u.
     */
    private int u;
    private int v;

    private final Board board;

    private TextureRegion region;

    public Selector(Board board) {
        this.board = board;

        region = Assets.fruitGame().findRegion("selector");

        unselect();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // hasCell guards the cell lookup before movable is tested.
        if (isSelected() && board.hasCell(u, v) && !Board.movable(board.cell(u, v))) {
            unselect();
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        time += Gdx.graphics.getDeltaTime();

        // Thirty minus up to 1.5: 30 at time 0, 28.5 at 0.15s, 30 at 0.3s and 31.5 at 0.45s.
        float offset = 30.0f - maxOffset * MathUtils.sinDeg(360.0f * (time / cycleTime));

        float x = getX();
        float y = getY();

        // One copy per diagonal corner, each rotated by a further 90 degrees.
        GraphicsUtils.drawCentered(batch, region, x - offset, y + offset, 0f);
        GraphicsUtils.drawCentered(batch, region, x - offset, y - offset, 90f);
        GraphicsUtils.drawCentered(batch, region, x + offset, y - offset, 180f);
        GraphicsUtils.drawCentered(batch, region, x + offset, y + offset, 270f);
    }

    /**
     * Also true for (-1, -1) when nothing is selected.
     */
    public boolean equals(int u, int v) {
        return this.u == u && this.v == v;
    }

    public boolean isSelected() {
        return u != -1;
    }

    /**
     * Centers on the cell and restarts the pulse from its starting phase.
     */
    public void select(int u, int v) {
        this.u = u;
        this.v = v;

        setX(Cells.centerX(u));
        setY(Cells.centerY(v));

        setVisible(true);

        time = 0.0f;
    }

    public int u() {
        return u;
    }

    public void unselect() {
        this.u = -1;
        this.v = -1;

        setVisible(false);
    }

    public int v() {
        return v;
    }
}
