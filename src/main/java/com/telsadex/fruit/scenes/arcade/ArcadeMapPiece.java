/*
 * One 480×376 background tile of the arcade map, stacked vertically by its index. It holds a 69×76
 * map level button for each button entry in its MapPiece data. Its texture is fetched lazily on
 * first draw. Drawing a piece that is last in its group of four asks the stage to load the next
 * area.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.telsadex.fruit.assets.Assets;

public class ArcadeMapPiece extends Group {
	public static final int MAP_PIECE_WIDTH = 480;
	public static final int MAP_PIECE_HEIGHT = 376;
	private int index;
	private Texture background;
	private ArcadeMapStage stage;
	private Texture star;
	private Texture buttonBg;
	private ArcadeMapStage.MapPiece mapPiece;

	public ArcadeMapPiece(ArcadeMapStage.MapPiece mapPiece) {
		this.mapPiece = mapPiece;
		this.index = mapPiece.index;
		// Pieces stack upward from y 0: index 2 sits at y 752.
		setPosition(0, index * MAP_PIECE_HEIGHT);

		setSize(MAP_PIECE_WIDTH, MAP_PIECE_HEIGHT);

		setupButtons();
	}

	private void setupButtons() {
		
		int length = mapPiece.buttons.length;
		for(int k = 0 ; k < length; k ++) {
			int packLevel = mapPiece.buttons[k].packLevel;
			int pack = mapPiece.buttons[k].pack;
			ArcadeLevelButton button = new ArcadeMapLevelButton(pack, packLevel);
			button.setBounds(mapPiece.buttons[k].x, mapPiece.buttons[k].y, 69, 76);
			addActor(button);
		}
		
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (stage == null) {
			// The stage is only known once the piece has been added, so it is looked up on the
			// first draw.
			this.stage = (ArcadeMapStage) getStage();
		}
		// the last piece of each area triggers loading of the next area
		int r = (index +1) % 4;
		if (r == 0) {
			stage.loadNextMapArea(index);
		}
	
		if (background == null) {
			background = Assets.getTexture(mapPiece.background);
		}
		batch.draw(background, 0, getY(), MAP_PIECE_WIDTH, MAP_PIECE_HEIGHT);
		super.draw(batch, parentAlpha);
	}

}
