/*
 * Shows a settings screen with three toggles for sound, music and hints, each tied to a boolean
 * flag on Jewels.state. The toggles only display those flags: every act call copies the flags into
 * them. A click flips the matching flag and plays the button sound, and the toggle shows the
 * change on the next frame. Turning music on or off also calls Audios.updateMusicState so playback
 * follows the flag. Other events go to the frame stage.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.Backgrounds;
import com.telsadex.fruit.scenes.ui.AbstractButton;

public class SettingsStage extends AbstractFrameStage {

	private SettingsToggle	sound_toggle;
	private SettingsToggle	music_toggle;
	private SettingsToggle	hints_toggle;

	public SettingsStage() {
		setBackgroundImage(Backgrounds.Settings);

		sound_toggle = new SettingsToggle();
		sound_toggle.setPosition(220F, 368F);

		music_toggle = new SettingsToggle();
		music_toggle.setPosition(220F, 256F);

		hints_toggle = new SettingsToggle();
		hints_toggle.setPosition(220F, 144F);

		addContent(sound_toggle);
		addContent(music_toggle);
		addContent(hints_toggle);
	}

	/**
	 * Selection is copied from Jewels.state before super.act, so any selection set elsewhere is
	 * overwritten each frame.
	 */
	@Override
	public void act(float delta) {
		sound_toggle.setSelected(Jewels.state.sound);
		music_toggle.setSelected(Jewels.state.music);
		hints_toggle.setSelected(Jewels.state.hints);
		super.act(delta);
	}

	@Override
	protected String getName() {
		return "settings";
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			Actor target = event.getTarget();
			if (target == sound_toggle) {
				Jewels.state.sound = !Jewels.state.sound;
				Audios.playSound(Audios.Button);
				return true;
			}
			if (target == music_toggle) {
				Jewels.state.music = !Jewels.state.music;
				Audios.playSound(Audios.Button);
				// Called after the flag flips, so the music state it applies is the new one.
				Audios.updateMusicState();
				return true;
			}
			if (target == hints_toggle) {
				Jewels.state.hints = !Jewels.state.hints;
				Audios.playSound(Audios.Button);
				return true;
			}
		}
		return super.handle(event);
	}

	/**
	 * A 102x40 switch that draws a background and a knob, choosing the knob region and side from
	 * the selected and pressed states.
	 */
	private static class SettingsToggle extends AbstractButton {
		private TextureRegion bg;
		private TextureRegion on;
		private TextureRegion off;

		private boolean       selected;

		public SettingsToggle() {
			setSize(102F, 40F);
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			float x = getX();
			float y = getY();

			batch.draw(bg, x, y - 1);

			// the knob sits left when selected, right otherwise; pressing previews the other state
			if (isSelected()) {
				batch.draw(isPressed() ? off : on, x + 4, y + 3);
			} else {
				batch.draw(isPressed() ? on : off, x + 64, y + 3);
			}
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
