/*
 * Inventory button for the TL item and base class for the other item buttons. It draws an item
 * texture with its remaining count and an optional glow. Subclasses change the texture through
 * getTextureString and the count through getItemCount and count. use(tx, ty) spends one charge
 * from Jewels.state.tlCount, sets the gem type at once and starts a Spine effect that receives
 * this button as its Transformable. transform then sets the type again and reports the use on
 * Android.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.NumbersWin;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.effects.SpineTransform;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class TLButton extends SimpleButton implements Item, Highlight, Transformable {

	private boolean isHighlighted = false;
	private GlowHighlighter highlighter = new GlowHighlighter();

	private int itemCountDeltaX, itemCountDeltaY;
	
	public TLButton(int item, boolean enableGrid) {
		super(item);
		setTexture(Assets.fruitUI(), getTextureString());
		setSize(92, 86);
		setTouchableEdge(10.0f);
		// Offset of the count label from the button's lower-left corner; setDeltaPosition can
		// change it.
		itemCountDeltaX = 15;
		itemCountDeltaY = 7;
	}

	public void setDeltaPosition(int x, int y) {
		itemCountDeltaX = x;
		itemCountDeltaY = y;
	}

	String getTextureString() {
		return "inventory_tl";
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
	    batch.draw(getNormalTexture(), getX(), getY(), getWidth(), getHeight());
		drawNumber(batch, parentAlpha);
	    // While highlighted, the parent and then the button are brought to the front, so the glow
	    // is drawn above sibling actors.
	    if (isHighlighted) {
			getParent().toFront();
			toFront();
			highlighter.highlight(batch, (int)getX(), (int)getY());
		}
	}

	public int getItemCount() {
		return Jewels.state.tlCount;
	}
	
	public void drawNumber(SpriteBatch batch, float alpha) {
		NumbersWin.draw(batch, String.valueOf(getItemCount()), getX() + itemCountDeltaX, getY() + itemCountDeltaY, 36, 15, NumbersWin.Align.Center);

	}

	public boolean use(int tx, int ty) {
		GameStage stage = (GameStage)getStage();
		Board board = stage.getBoard();
		Cell cell = board.cell(tx, ty);
		Gem gem = cell.gem();
		if (gem == null) return false;
		// Only normal gems can take the item; special gems are left unchanged and no charge is
		// spent.
		if (gem.type() != Gem.TYPE_NORMAL) return false;
		if (Jewels.state.tlCount <=0) return false;
		
		SpineTransform.create(SpineUtils.getItemTransformFx(), gem, SpineUtils.itemTransSkeleton, SpineUtils.getItemTransformFx().getDuration(), gem.cell().getX() + 25, gem.cell().getY()-70 , this);
		Audios.playSound(50);
		Jewels.state.tlCount--;
		// The type changes here, before the effect finishes, so the gem is already TL while the
		// animation plays.
		gem.setType(Gem.TYPE_TL);


		return true;
	}
	
	public void highlight() {
		isHighlighted = true;
	}

	public void unHighlight() {
		isHighlighted = false;
	}

	public int count() {
		return Jewels.state.tlCount;
	}


	@Override
	public void transform(Gem gem) {
		gem.setType(Gem.TYPE_TL);
		if (Gdx.app.getType()== Application.ApplicationType.Android){
			((Doodle)Gdx.app).track("item","use","TL Gem",-1);
		}

	}
}
