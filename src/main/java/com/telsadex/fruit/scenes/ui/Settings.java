/*
 * A collapsible settings menu: clicking the main settings button fans out the music toggle, the
 * sound toggle and an optional custom-button layer, and the next click slides them back behind it.
 * The group registers itself as the listener for its own clicks, then acts on whichever child the
 * click targeted. Whether the menu is open is kept in the main button's rotation: 0 means closed
 * and -0.0001 means open. Every frame, act copies the global sound and music flags from
 * Jewels.state into the toggles, so changes made elsewhere show up too.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.Buttons;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.actions.OnceAction;

public class Settings extends Group implements EventListener {
	private static final int SETTINGS = 1;
	private static final int MUSIC = 10;
	private static final int SOUND = 11;

	/**
	 * Hidden resting spot for every child, tucked behind the main button; children start here and
	 * return here when the menu closes.
	 */
	private float beforeX = -10, beforeY = -10;
	private SimpleButton settings;
	private SettingsToggle music;
	private SettingsToggle sound;

	private Group customButtonLayer;
	private SimpleButton customButton;
	private Listener listener;

	public Settings() {
		// music
		music = new SettingsToggle("music");
		music.setPosition(beforeX, beforeY);
		addActor(music);
		// sound
		sound = new SettingsToggle("sound");
		sound.setPosition(beforeX, beforeY);
		addActor(sound);
		// custom layer
		customButtonLayer = new Group();
		addActor(customButtonLayer);
		// main
		settings = Buttons.settings(SETTINGS);
		// The origin is the pivot for the rotateTo actions in handle.
		settings.setOrigin(121, 0);
		settings.setPosition(-121, 0);
		settings.setScale(1);
		// The button is added last so it draws above the collapsed children and hides them.
		addActor(settings);

		// Clicks on any child bubble up to this group, so one handler serves all buttons.
		addListener(this);
	}

	@Override
	public void act(float delta) {
		// The toggles keep no state of their own; it is refreshed from global state each frame
		// before the children act.
		sound.setSelected(Jewels.state.sound);
		music.setSelected(Jewels.state.music);
		super.act(delta);
	}

	public void setCustomButton(SimpleButton btn) {
		customButton = btn;
		customButton.setPosition(beforeX, beforeY);
		// The button goes into the layer, not this group, so it moves with the layer's open and
		// close animation.
		customButtonLayer.addActor(customButton);
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			Actor actor = event.getTarget();
			if (actor == settings) {
				Audios.playSound(Audios.Button);
				// Clicks are ignored while a rotate action still runs. The 0.72 s rotation
				// outlasts the slowest child move (0.2 s delay plus 0.5 s), so open and close
				// never overlap.
				if (settings.getActions().size == 0) {
					if (settings.getRotation() != 0) {
						// Raising the main button first makes the returning children slide
						// underneath it.
						settings.toFront();
						music.addAction(Actions.moveTo(beforeX, beforeY, 0.5f, Interpolation.swingIn));
						sound.addAction(Actions.moveTo(beforeX, beforeY, 0.5f, Interpolation.swingIn));
						customButtonLayer.addAction(Actions.moveTo(beforeX, beforeY, 0.5f, Interpolation.swingIn));
						settings.addAction(Actions.rotateTo(0, 0.72f, Interpolation.linear));
					} else {
						// Moves are staggered by 0, 0.1 and 0.2 s. After each child arrives,
						// ToFrontAction lifts it above the main button so it draws on top.
						music.addAction(Actions.sequence(Actions.moveTo(-10, 95, 0.5f, Interpolation.swingOut), new ToFrontAction()));
						sound.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveTo(55, 60, 0.5f, Interpolation.swingOut),
								new ToFrontAction()));
						customButtonLayer.addAction(Actions.sequence(Actions.delay(0.2f),
								Actions.moveTo(100, 5, 0.5f, Interpolation.swingOut), new ToFrontAction()));
						// A rotation too small to see but not zero; it marks the menu as open for
						// the check above.
						settings.addAction(Actions.rotateTo(-0.0001f, 0.72f, Interpolation.linear));
					}
				}
				// Stopping the event keeps ancestors from handling this click too.
				event.stop();
				return true;
			} else if (actor == sound) {
				// Only the flag flips here; the next act call updates the toggle's image.
				Jewels.state.sound = !Jewels.state.sound;
				Audios.playSound(Audios.Button);
				return true;
			} else if (actor == music) {
				Jewels.state.music = !Jewels.state.music;
				Audios.playSound(Audios.Button);
				// Music, unlike sound, also needs its playback state updated right away.
				Audios.updateMusicState();
				return true;
			} else if (actor == customButton) {
				Audios.playSound(Audios.Button);
				// setListener must have been called before the custom button can be clicked.
				listener.onCustomButtonClicked();
				event.stop();
				return true;
			}
		}
		return false;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onCustomButtonClicked();
	}

	private static class VisibilityAction extends OnceAction {
		@Override
		public void act() {
			Actor actor = getActor();
			if (actor.isVisible()) {
				actor.setVisible(false);
			} else {
				actor.setVisible(true);
			}
		}
	}

	/**
	 * One-shot action that raises its actor to the top of its parent's draw order.
	 */
	private static class ToFrontAction extends OnceAction {
		@Override
		public void act() {
			getActor().toFront();
		}
	}

	/**
	 * Two-state image picked from the fruit UI atlas as "<region>_on" or "_off" and drawn 4 px
	 * right of its x. Scale and rotation are ignored.
	 */
	private static class SettingsToggle extends AbstractButton {

		private TextureRegion on;
		private TextureRegion off;
		private boolean selected;

		public SettingsToggle(String region) {
			TextureAtlas atlas = Assets.fruitUI();
			on = atlas.findRegion(region + "_on");
			off = atlas.findRegion(region + "_off");
			setSize(89, 94);
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			float x = getX();
			float y = getY();

			// The packed batch color is saved and restored, so this actor's tint and parent alpha
			// don't carry over to later draws.
			float colorBit = batch.getColor().toFloatBits();
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			if (isSelected()) {
				batch.draw(on, x + 4, y);
			} else {
				batch.draw(off, x + 4, y);
			}
			batch.setColor(colorBit);
		}
	}
}
