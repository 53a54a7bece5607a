/*
 * Builds the scrolling arcade map from map/mapinfo.json. loadAll parses the piece list with Gson
 * into a static field and queues the first four backgrounds; it has to run before the constructor,
 * which adds those four pieces. More pieces are appended four at a time when the last piece of an
 * area draws and calls loadNextMapArea. Clicking an unlocked level marker opens the confirm stage,
 * or a no-more-lives dialog when no life is playable. The back button and back key both call
 * screen.back, and the life bar's add button shows an instant-life dialog.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.google.gson.Gson;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.scenes.Buttons;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.Dialog;
import com.telsadex.fruit.scenes.FontActor;
import com.telsadex.fruit.scenes.JewelsStage;
import com.telsadex.fruit.scenes.game.InstantLifeDialog;
import com.telsadex.fruit.scenes.ui.ScrollList;
import com.telsadex.fruit.scenes.ui.Settings;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.screens.ArcadeScreen;
import com.telsadex.fruit.utils.InputUtils;

import java.util.Scanner;

public class ArcadeMapStage extends JewelsStage implements EventListener, Dialog.Listener {
	private Group map;
	public static Texture[] mapTextures;
	private ScrollList list;
	private static final int MAP_PIECE_PER_AREA = 4;
	private static MapPieces mapPieces;
	private LifeBar bar;
	private ArcadeScreen screen;
	private SimpleButton btn_back;
	private Dialog noMoreLifeDialog;
	private InstantLifeDialog instantLifeDialog;

	@Override
	public void dispose() {
		super.dispose();
		mapTextures = null;
	}

	public static void loadAll() {
		Scanner scanner = new Scanner(Gdx.files.internal("map/mapinfo.json")
				.read());
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole file
		// as one token.
		String mapInfo = scanner.useDelimiter("\\A").next();
		scanner.close();

		mapPieces = new Gson().fromJson(mapInfo, MapPieces.class);
		mapTextures = new Texture[mapPieces.mapPieces.length];
		// Only the first area's four textures are queued here; the file must list at least four
		// pieces.
		for (int i = 0; i < MAP_PIECE_PER_AREA; i++) {
			
			Assets.loadTexture(mapPieces.mapPieces[i].background);
		}

	}

	/**
	 * Example with 10 pieces and a current index of 3: pieces 4 to 7 are queued, so to = 8. Once
	 * the manager reports all loads done, the list grows to 376 * 8 = 3008 and pieces 4 to 7 are
	 * added. From index 7, the loop queues 8 and 9 and stops at 10, so to = 10. If loading hasn't
	 * finished, nothing is added, and the next draw of the same piece tries again.
	 */
	public void loadNextMapArea(int currentMapPieceIndex) {
		int length = mapPieces.mapPieces.length;
		int from = 1, to = 0;
		for (int i = from; i <= MAP_PIECE_PER_AREA; i++) {
			if (i + currentMapPieceIndex >= length) {
				break;
			}
			Assets.loadTexture(mapPieces.mapPieces[i + currentMapPieceIndex].background);
			to = i + currentMapPieceIndex + 1;
		}

		if (Assets.manager.update()) {
			final float listHeight = ArcadeMapPiece.MAP_PIECE_HEIGHT * to;
			// The height check is what stops pieces from being added again on later frames.
			if (list.getList().getHeight() < listHeight) {
				
				list.stopAnimator();
				list.getList().setHeight(listHeight);

				for (int i = currentMapPieceIndex+1; i < currentMapPieceIndex+MAP_PIECE_PER_AREA+1 && i < length; i++) {
					list.addActor(new ArcadeMapPiece(mapPieces.mapPieces[i]));
				}
			}

		}

	}

	public ScrollList getList() {
		return list;
	}

	public ArcadeMapStage(ArcadeScreen screen) {
		this.screen = screen;

		// The list height is set and the list is pinned at y 0, so the map grows upward while each
		// piece keeps its index * 376 position.
		list = new ScrollList() {
			@Override
			public void setListHeight(float height) {
				Actor list = getList();
				list.setHeight(height);
				list.setY(0);
			}
		};
		list.setBounds(0, 0, 480, 800);

		// The first area is 4 * 376 = 1504 high.
		list.setListHeight(MAP_PIECE_PER_AREA * ArcadeMapPiece.MAP_PIECE_HEIGHT);
		ArcadeMapPiece[] mapPiece = new ArcadeMapPiece[mapPieces.mapPieces.length];
		for (int i = 0; i < MAP_PIECE_PER_AREA; i++) {
			mapPiece[i] = new ArcadeMapPiece(mapPieces.mapPieces[i]);
			list.addActor(mapPiece[i]);
		}

		addActor(list);
		
		bar = new LifeBar();
		addActor(bar);
		bar.setPosition(251, 620);	

		btn_back = Buttons.fruitBack(0, 30, 28);
		// The stage listens to its own events, so every click and key passes through handle below.
		addListener(this);
		Settings settings = new Settings();
		addActor(settings);
		settings.setCustomButton(btn_back);
		
		settings.setListener(new Settings.Listener() {	
			@Override
			public void onCustomButtonClicked() {
				ArcadeMapStage.this.screen.back();
			}
		});
		
		if (noMoreLifeDialog == null) {
			noMoreLifeDialog = new Dialog();
			noMoreLifeDialog.setOrigin(240, 400);
			addActor(noMoreLifeDialog);
			noMoreLifeDialog.setMask(Assets.maskOpacity2); 
			noMoreLifeDialog.addContent(FontActor.create("No more lives!", 18, 80, 50));
			noMoreLifeDialog.addContent(FontActor.create("Buy full pack", 20, 80, 10));
			noMoreLifeDialog.addContent(FontActor.create("Or Share", 20, 120, -30));
			noMoreLifeDialog.addContent(FontActor.create("For more lives", 18, 80, -70));
			noMoreLifeDialog.addBuyMore("").setPosition(330, 100);
			noMoreLifeDialog.addCancelLive("").setPosition(20, 100);
			noMoreLifeDialog.addShare("").setPosition(172, 80);
			noMoreLifeDialog.setListener(this);
		}
		
		if (instantLifeDialog == null) {
			instantLifeDialog = new InstantLifeDialog(null);
			instantLifeDialog.setOrigin(240, 400);
			addActor(instantLifeDialog);
			instantLifeDialog.setMask(Assets.maskOpacity2);	    
		}
	}

	@Override
	public boolean handle(Event e) {
		
		if (e instanceof ClickEvent) {

			// Only map markers are handled here. Windmill and pinwheel clicks return false at
			// once, which also skips the back and add-life checks.
			if ((e.getTarget() instanceof ArcadeMapLevelButton) && !list.isDragging()) {
				
				ArcadeLevelButton button = (ArcadeLevelButton) e.getTarget();
			
				if (button.isWindMill() || button.isPinWheel()) {
					return false;
				}
				
				if (button.isUnlocked()) {
					if (!Life.playable()) {
						noMoreLifeDialog.show();
						Audios.playSound(Audios.ArcadeButton);
						return true;
					}
					Audios.playSound(Audios.ArcadeButton);
					screen.showConfirmStage(button.getLevel());
				} else {
					Audios.playSound(Audios.Locked);
					
				}
			}

			// The Settings listener also calls screen.back for this button, so both paths lead to
			// the same screen change.
			if (e.getTarget() == btn_back) {
				Audios.playSound(Audios.Button);
				screen.back();
			}
			
			if (e.getTarget() == bar.add) {
				Audios.playSound(Audios.Button);
				instantLifeDialog.show();
			}
		} else if (InputUtils.isBackKey(e)) {
			
			Audios.playSound(Audios.Button);
			screen.back();
		}
		// Events are not consumed, apart from the no-lives case, so other listeners still receive
		// them.
		return false;
	}

	public void onBack() {
		list.setProgress(1);
	}

	@Override
	public void select(int pos) {
		switch (pos) {
		case 0:
			// Shows the instant-life dialog after 0.6 s. Returning true from act ends the action
			// after its first run.
			addAction(Actions.sequence(Actions.delay(0.6f), new Action() {
				
				@Override
				public boolean act(float delta) {
					ArcadeMapStage.this.instantLifeDialog.show();
					return true;
				}
			}));
			break;

		case 1:
			
			break;
		case 2:
			// Login is only attempted on Android, where the application object is cast to Doodle.
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				Doodle doodle = (Doodle) Gdx.app;
				doodle.loginFacebook();
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void cancel() {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
	
	/**
	 * Gson fills these data classes by matching field names to the keys in mapinfo.json.
	 */
	static class MapPiece {
		String background;
		int index;
		Button[] buttons;
	}
	
	static class Button {
		int pack;
		int packLevel;
		int x;
		int y;
	}
	
	private class MapPieces {
		MapPiece[] mapPieces;
	}
	
}
