/*
 * A button actor that draws one of three texture regions by state. Disabled wins over pressed, and
 * pressed wins over normal. A state with no texture falls back to the normal one. The hit area can
 * grow by touchableEdge on every side. Textures come from the setTexture overloads; the atlas form
 * looks up the name plus "_pressed" and "_disabled" variants.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class SimpleButton extends AbstractButton {

    /**
     * Extra distance for touchable area of the button from each edge. By default 0, which mean that
     * button will have normal touchable area
     */
    private float touchableEdge;

    /**
     * An identifier the caller picks, fixed at construction.
     */
    public final int id;

    private TextureRegion normalTexture;
    private TextureRegion pressedTexture;
    private TextureRegion disabledTexture;

    public SimpleButton(int id) {
        this.id = id;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // A disabled button shows its disabled look even while pressed.
        if (!isEnabled()) {
            drawTexture(batch, parentAlpha, disabledTexture);
        } else if (isPressed()) {
            drawTexture(batch, parentAlpha, pressedTexture);
        } else {
            drawTexture(batch, parentAlpha, normalTexture);
        }
    }

    protected void drawTexture(SpriteBatch batch, float parentAlpha, TextureRegion texture) {
        // A pressed or disabled texture that was never set draws the normal texture instead.
        if (texture == null) {
            // try default texture
            texture = normalTexture;
        }

        // The current batch color is saved as packed float bits and restored after drawing, so
        // this button's tint is not applied to later draws.
        float color = batch.getColor().toFloatBits();
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        float scaleX = getScaleX();
        float scaleY = getScaleY();
        float rotation = getRotation();

        // With no scale or rotation, the plain draw is used. Otherwise the origin is the pivot,
        // for example the settings button rotating about (121, 0).
        if (scaleX == 1 && scaleY == 1 && rotation == 0) {
            batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        } else {
            batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY,
                    rotation);
        }

        batch.setColor(color);
    }

    public float getTouchableEdge() {
        return touchableEdge;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchableEdge == 0) {
            // With no extra edge, the normal Actor hit test is used.
            return super.hit(x, y, touchable);
        }

        // When touchability is requested, a button that is not Touchable.enabled never reports a
        // hit.
        if (touchable && getTouchable() != Touchable.enabled)
            return null;
        // Example: width 100 and edge 10 accept x from -10 up to, but not including, 110. A
        // negative edge shrinks the area.
        return x < -touchableEdge || x >= getWidth() + touchableEdge || y < -touchableEdge
                || y >= getHeight() + touchableEdge ? null : this;
    }

    public void setDisabledTexture(TextureRegion disabledTexture) {
        this.disabledTexture = disabledTexture;
    }

    public void setNormalTexture(TextureRegion normalTexture) {
        this.normalTexture = normalTexture;
    }

    public void setPressedTexture(TextureRegion pressedTexture) {
        this.pressedTexture = pressedTexture;
    }

    public TextureRegion getNormalTexture() {
        return normalTexture;
    }

    public void setTexture(TextureAtlas atlas, String regName) {
        // Atlas findRegion gives null for a missing name, so a missing pressed or disabled region
        // falls back to normal when drawn.
        setTexture(atlas.findRegion(regName), atlas.findRegion(regName + "_pressed"), atlas.findRegion(regName
                + "_disabled"));
    }

    public void setTexture(TextureRegion normalTexture) {
        // The shorter overloads set the textures they omit to null.
        setTexture(normalTexture, null);
    }

    public void setTexture(TextureRegion normalTexture, TextureRegion pressedTexture) {
        setTexture(normalTexture, pressedTexture, null);
    }

    public void setTexture(TextureRegion normalTexture, TextureRegion pressedTexture, TextureRegion disabledTexture) {
        this.normalTexture = normalTexture;
        this.pressedTexture = pressedTexture;
        this.disabledTexture = disabledTexture;
    }

    /**
     * Set extra distance around button to extend its touchable area. A value of 0 keeps the normal
     * touchable area.
     *
     * @param value
     *            value to extend button touchable area on each edge
     */
    public void setTouchableEdge(float value) {
        touchableEdge = value;
    }
}
