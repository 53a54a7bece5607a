/*
 * Runs the game: create sets up the shared sprite batch, shape renderer, camera, assets and saved
 * state, shows the splash screen, then credits lives regenerated while the program was closed. The
 * main menu, arcade, game and help screens are built on first request by their getters. Each show
 * method pushes the current screen onto a history stack before switching, and back and
 * hideLoadingScreen pop it. pause stores timing into the shared state and saves it, while render
 * advances Life every frame and nudges the music once a second.
 */
package com.telsadex.fruit;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.Backgrounds;
import com.telsadex.fruit.debug.JewelsDebug;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.screens.ArcadeScreen;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.screens.HelpScreen;
import com.telsadex.fruit.screens.LoadingScreen;
import com.telsadex.fruit.screens.MainMenuScreen;
import com.telsadex.fruit.screens.SplashScreen;
import com.telsadex.fruit.states.JewelsState;

/** {@link com.badlogic.gdx.ApplicationListener} implementation shared by all platforms. */
public class Jewels extends Game {
    
    /**
     * Static reference to the running instance, assigned in both create and resume.
     */
    public static Jewels game;
    /**
     * create reads lastPlayTime and lastElapsedTime from this right after JewelsState.load, so it
     * must be set by then.
     */
    public static JewelsState state;
    public static final boolean DEBUG = false;
    
    public SpriteBatch spriteBatch;
    public ShapeRenderer shapeRenderer;
    public OrthographicCamera camera;
    public JewelsDebug debug;
	
    /**
     * Stack of previously shown screens, held untyped, so popped entries are cast back to Screen.
     */
    private Array history;
    private SplashScreen splashScreen;
    private MainMenuScreen mainMenuScreen;
    private ArcadeScreen arcadeScreen;
    private GameScreen gameScreen;
    private HelpScreen helpScreen;
    private LoadingScreen loadingScreen;
        
	@Override
	public void create() {
	    game = this;
	    TimeUtils.nanoTime();
	    
	    // Catching the back key keeps the platform from closing the app when it is pressed.
	    Gdx.input.setCatchBackKey(true);
	    
	    spriteBatch = new SpriteBatch();
	    shapeRenderer = new ShapeRenderer();
	    camera = new OrthographicCamera();
	    // Passing false keeps y pointing up, with the viewport sized to Assets.width by
	    // Assets.height.
	    camera.setToOrtho(false, Assets.width, Assets.height);
	    
	    Assets.dispose();
		Assets.init();
        
		// State must be loaded before the life credit below. For example, closing 120 500 ms ago
		// with 15 s stored credits 120500 / 1000 + 15 = 135 s, because the integer division drops
		// the leftover 500 ms.
		JewelsState.load();
        
		history = new Array();
        
		splashScreen = new SplashScreen();
		setScreen(splashScreen);
		
		Assets.loadAll();
		
		// Restore lives regenerated while the game was not running
		Life.elapse((System.currentTimeMillis() - state.lastPlayTime) / 1000L + state.lastElapsedTime);
		Audios.resume();
	}
	
	/**
	 * Indices of the layers by their position in the map's layer list.
	 */
	private static final int BACKGROUND_LAYER = 0;
	private static final int PLIES_LAYER = 1;
	private static final int ABOVE_WALL_LAYER = 2;
	private static final int RIGHT_WALL_LAYER = 3;
    private static final int PROP_LAYER = 4;
	
	/**
	 * Cell bit layout: bits 0 and 1 hold plies, bit 2 the above wall, bit 3 the right wall, and
	 * the prop sits from bit 4 up.
	 */
	private static final byte PLIES_MASK = (byte) 0x03;
	private static final byte ABOVE_WALL_MASK = (byte) 0x04;
	private static final byte RIGHT_WALL_MASK = (byte) 0x08;
	
	/** Builds an 8x8 cell table from the tiled map layers and formats it as an array literal. */
	private void readMap() {
		int rowCount = 8;
	    int colCount = 8;
	    // Indexed [row][column], so data[y][x]. Every cell starts at 0.
	    int[][] data = new int[rowCount][colCount];

        TiledMap map = new TmxMapLoader().load("demo3.tmx");

        TiledMapTileLayer backgroundLayer = (TiledMapTileLayer) map.getLayers().get(BACKGROUND_LAYER);
        TiledMapTileLayer pliesLayer = (TiledMapTileLayer) map.getLayers().get(PLIES_LAYER);
        TiledMapTileLayer aboveWallLayer = (TiledMapTileLayer) map.getLayers().get(ABOVE_WALL_LAYER);
        TiledMapTileLayer rightWallLayer = (TiledMapTileLayer) map.getLayers().get(RIGHT_WALL_LAYER);
        TiledMapTileLayer propLayer = (TiledMapTileLayer) map.getLayers().get(PROP_LAYER);
        
        StringBuilder builder = new StringBuilder();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                String val = value(backgroundLayer, x, y);
                int value = 0;
                // A background tile takes priority: the cell becomes -1 when Rules.Arcade rejects
                // its value and stays 0 otherwise, and the other layers are not read.
                if (val != null) {
                    value = Integer.parseInt(val);
                    boolean enabled = Rules.Arcade.enabled((byte)value);
                    if (!enabled) {
                        data[y][x] = -1;
                    }
                } else {
                    data[y][x] = 0;
                    // bits only ever gains set bits, so the cell ends up as the OR of every layer
                    // present. For example, plies 2, above wall 4 and prop 3 give 2 | 4 | (3 << 4)
                    // = 54.
                    int bits = 0;
                    val = value(pliesLayer, x, y);
                    if (val != null) {
                        value = Integer.parseInt(val);
                        bits |= value;
                        data[y][x] |= bits;
                    }
                    
                    val = value(aboveWallLayer, x, y);
                    if (val != null) {
                        value = Integer.parseInt(val);
                        bits |= value;
                        data[y][x] |= bits;
                    }
                    
                    val = value(rightWallLayer, x, y);
                    if (val != null) {
                        value = Integer.parseInt(val);
                        bits |= value;
                        data[y][x] |= bits;
                    }
                    
                    // Prop value is stored in the upper nibble
                    val = value(propLayer, x, y);
                    if (val != null) {
                        value = Integer.parseInt(val);
                        value = value << 4;
                        bits |= value;
                        data[y][x] |= bits;
                    }
                }
            }
        }
        // transposed[x][y] holds data[y][x].
        int[][] transposed = new int[rowCount][colCount];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                transposed[x][y] = data[y][x];
            }
        }
        
        builder.append("{");
        // Output line i is map column i, listed from row 7 (the bottom) up to row 0. The loop
        // variables are swapped relative to transposed's indices.
        for (int y = 0; y < 8; y++) {
            builder.append("{");
            for (int x = 7; x >= 0; x--) {
                builder.append(transposed[y][x]);
                if (x > 0) {
                    builder.append(",");
                }
            }
            builder.append("}");
            if (y < 7) {
                builder.append(",");
            }
            builder.append("\n");
        }
        builder.append("}");
	}

	/** The "value" property of the tile at column x, row y counted from the top, or null where there is none. */
	private static String value(TiledMapTileLayer layer, int x, int y) {
		// TMX cells count rows from the bottom, so y is flipped. With height 8, y = 0 reads row 7.
		// A cell whose tile lacks the property also yields null.
		TiledMapTileLayer.Cell cell = layer.getCell(x, layer.getHeight() - 1 - y);
		return cell == null ? null : cell.getTile().getProperties().get("value", String.class);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (mainMenuScreen != null) mainMenuScreen.dispose();
		if (arcadeScreen != null) arcadeScreen.dispose();
		if (gameScreen != null) gameScreen.dispose();
		if (helpScreen != null) helpScreen.dispose();
		Assets.dispose();
		spriteBatch.dispose();
		shapeRenderer.dispose();
	}
	
	public ArcadeScreen getArcadeScreen() {
		if (arcadeScreen == null) arcadeScreen = new ArcadeScreen();
		return arcadeScreen;
	}
	
	public GameScreen getGameScreen() {
		if (gameScreen == null) gameScreen = new GameScreen();
		return gameScreen;
	}
	

	public HelpScreen getHelpScreen() {
		if (helpScreen == null) helpScreen = new HelpScreen();
		return helpScreen;
	}
	
	public LoadingScreen getLoadingScreen() {
		return loadingScreen;
	}
	
	public MainMenuScreen getMainMenuScreen() {
		if (mainMenuScreen == null) mainMenuScreen = new MainMenuScreen();
		return mainMenuScreen;
	}
	
	public void hideLoadingScreen() {
		// Returns to the screen that showLoadingScreen pushed. With nothing recorded it falls back
		// to the main menu.
		if (history.size > 0) {
			setScreen((Screen) history.pop());
		} else {
			showMainMenuScreen();
		}
	}
	
	@Override
	public void pause() {
		// Saves the wall-clock time and Life's partial elapsed time, so create can credit lives
		// regenerated while the program was closed. Life's clock keeps running: the desktop goes
		// on rendering while the window is out of focus.
		super.pause();
		Audios.pause();
		state.lastPlayTime = System.currentTimeMillis();
		state.lastElapsedTime = Life.getElapsedTime();
		// Runs after getElapsedTime, so the partial time is captured before restoring stops.
		Life.stopPeriodicRestore();
		JewelsState.save();
		Backgrounds.disposeOldResources();
		Gdx.gl.glClearColor(0, 0, 0, 0);
	    Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	public void render() {
	    updateBilling();
		super.render();
		Audios.refresh();
		checkPlayMusic();
		// Advances life regeneration by the frame's delta in seconds, the same unit create credits
		// on startup.
		Life.elapse(Gdx.graphics.getDeltaTime());
	}
	
    private float time = 0f;
    private void checkPlayMusic() {
        // Any time beyond 1 s is discarded on reset. For example, frames of 0.6 s and 0.5 s
        // trigger at 1.1 s and restart from 0, not from 0.1.
        time += Gdx.graphics.getDeltaTime();
        if (time >= 1f) {
            Audios.continuePlayMusic();
            time = 0f;
        }
    }
	
	@Override
	public void resume() {
		game = this;
		// Assets are reloaded on resume, and the loading screen stays up until hideLoadingScreen
		// pops back. Before the splash has made the loading screen, the splash goes on to it.
		Assets.reload();
		if (loadingScreen != null) showLoadingScreen();
		super.resume();
		Audios.resume();
	}
	
	public void showArcadeScreen() {
		// Does nothing when the screen is already current, so repeated calls push no duplicate
		// history entries. The getter returns the same cached instance both times.
		if (getScreen() != getArcadeScreen()) {
			history.add(getScreen());
			setScreen(getArcadeScreen());
		}
	}
	
	public void showGameScreen() {
		if (getScreen() != getGameScreen()) {
			history.add(getScreen());
			setScreen(getGameScreen());
		}
	}
	
	public void showHelpScreen() {
		if (getScreen() != getHelpScreen()) {
			history.add(getScreen());
			setScreen(getHelpScreen());
		}
	}
	
	public void showLeaderboardScreen() {
	}
	
	/**
	 * Unlike the other show methods, this uses the field directly, which stays null until
	 * setLoadingScreen is called.
	 */
	public void showLoadingScreen() {
		if (getScreen() != loadingScreen) {
			history.add(getScreen());
			setScreen(loadingScreen);
		}
	}
	
	public void showMainMenuScreen() {
	    ((Doodle)Gdx.app).showAd(0);
		setScreen(getMainMenuScreen());
		// Clearing after the switch makes the main menu the root, so back from it exits the app.
		history.clear();
	}
	
   public void back() {
        // Pops to the last recorded screen. With an empty history, back quits the application.
        if (history.size > 0) {
            setScreen((Screen) history.pop());
        } else {
            Gdx.app.exit();
        }
    }
	
	/**
	 * Until this is called, resume skips showing the loading screen.
	 */
	public void setLoadingScreen(LoadingScreen loadingScreen) {
		this.loadingScreen = loadingScreen;
	}
	
    public void showSettingsScreen() {
    }
    
	private static class Data {
	    
	    public int enable;
	    public int plies;
	    public int aboveWall;
	    public int rightWall;
	    public int prop;
	}
	
	private void updateBilling() {
	}

}
