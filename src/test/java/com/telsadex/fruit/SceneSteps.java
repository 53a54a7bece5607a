package com.telsadex.fruit;

import java.util.concurrent.Callable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.telsadex.fruit.scenes.FontActor;
import com.telsadex.fruit.scenes.arcade.ArcadeConfirmStage;
import com.telsadex.fruit.scenes.arcade.ArcadeMapStage;
import com.telsadex.fruit.scenes.ui.SimpleButton;

/**
 * What the menu, map and dialog tests share on top of Harness: finding the actors a user sees,
 * tapping them where they are drawn, dragging, and waiting out the pop-in/pop-out animations.
 * tap, drag, waitFor and toConfirmStage are called from the test; the lookups read the actor tree, from the
 * render thread or, for the parts of it built once and never changed, from the test.
 */
public class SceneSteps {

	/** From the main menu through the map to level 1's confirm stage, once its pop-in is over. */
	public static ArcadeConfirmStage toConfirmStage() throws Exception {
		// This is the main menu tap that opens the map.
		Harness.tap(240, 338);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A confirm stage that shows up on the map is closed with BACK on each poll, until
				// the map itself takes input.
				if (stage() instanceof ArcadeConfirmStage) stage().keyUp(Keys.BACK);
				return stage() instanceof ArcadeMapStage;
			}
		});
		// This is level 1's button on the map after a first start.
		Harness.tap(214, 42);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait also covers the confirm stage's pop-in, so later taps land where its
				// buttons come to rest.
				return stage() instanceof ArcadeConfirmStage && !busy(((ArcadeConfirmStage) stage()).confirm);
			}
		});
		return Harness.run(new Callable<ArcadeConfirmStage>() {
			@Override
			public ArcadeConfirmStage call() {
				return (ArcadeConfirmStage) stage();
			}
		});
	}

	/** The stage that takes input, i.e. the one the user is looking at. */
	public static Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	/** The first actor of exactly this class under the root, depth first. */
	public static <T extends Actor> T find(Actor root, Class<T> type) {
		// The class must match exactly: instances of subclasses of type are not returned.
		if (root.getClass() == type) return type.cast(root);
		if (root instanceof Group) {
			for (Actor child : ((Group) root).getChildren()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The first button with this id under the root. */
	public static SimpleButton button(Actor root, int id) {
		if (root instanceof SimpleButton
				&& ((SimpleButton) root).id == id)
			return (SimpleButton) root;
		if (root instanceof Group) {
			for (Actor child : ((Group) root).getChildren()) {
				SimpleButton found = button(child, id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The texts of the FontActors under the root that are shown (they and their parents visible). */
	public static String texts(Actor root) {
		// A hidden group hides all its texts, as it does on screen. Each text ends in a newline.
		if (!root.isVisible()) return "";
		if (root instanceof FontActor) return ((FontActor) root).getText() + "\n";
		StringBuilder texts = new StringBuilder();
		if (root instanceof Group) {
			for (Actor child : ((Group) root).getChildren())
				texts.append(texts(child));
		}
		return texts.toString();
	}

	/** True while the actor or one of its parents is still animating (pop-in, pop-out, fan-out). */
	public static boolean busy(Actor actor) {
		// Any action on the actor or an ancestor counts, even one that does not move it.
		for (Actor a = actor; a != null; a = a.getParent())
			if (a.getActions().size > 0) return true;
		return false;
	}

	/** The centre of the actor in game coordinates (y up). */
	public static Vector2 centre(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** A tap on the centre of the actor, once it and its parents stand still. */
	public static void tap(final Actor actor) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A tap during the pop-in would land where the actor is only passing through, so
				// the tap waits first.
				return !busy(actor);
			}
		}, 120);
		// The centre is read on the render thread after the wait, so it is where the actor rests.
		Vector2 centre = Harness.run(new Callable<Vector2>() {
			@Override
			public Vector2 call() {
				return centre(actor);
			}
		});
		Harness.tap(centre.x, centre.y);
	}

	/** A vertical drag at x from y1 to y2 (game coordinates, y up), in small steps over frames. */
	public static void drag(final float x, final float y1, final float y2) throws Exception {
		final int steps = 8;
		// Step 0 touches down at y1, steps 1 to 8 drag toward y2, and step 9 lifts at y2.
		for (int i = 0; i <= steps + 1; i++) {
			final int step = i;
			// Each step waits for its own run, so each move comes in a separate frame and
			// ScrollList's per-frame speed sees real motion.
			Harness.run(new Callable<Void>() {
				@Override
				public Void call() {
					InputProcessor input = Gdx.input.getInputProcessor();
					// Example: with y1 700 and y2 300, step 2 is at 700 - 400*2/8 = 600, sent as
					// 800 - 600 = 200 from the top.
					int y = (int) (800 - (y1 + (y2 - y1) * Math.min(step, steps) / steps));
					if (step == 0) input.touchDown((int) x, y, 0, Buttons.LEFT);
					else if (step <= steps) input.touchDragged((int) x, y, 0);
					else input.touchUp((int) x, y, 0, Buttons.LEFT);
					return null;
				}
			});
		}
	}

	/** Waits up to two minutes (the emulated program may draw only a few frames a second). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		Harness.waitFor(condition, 120);
	}
}
