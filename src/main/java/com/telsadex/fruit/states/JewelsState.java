/*
 * Keeps the player's settings, power-up counts, gold, arcade stars, scores and unlock flags for
 * each level, the unfinished classic and time runs, and the leaderboards. It stores them in libGDX
 * preferences as hex text of DES-encrypted JSON. load decodes the saved text or falls back to a
 * fresh state, then checkArcade sizes the arrays to 200 levels in 4 packs of 50 and recounts each
 * pack. setMode chooses the run that getScore, isLose, levelUp and lose act on. win and lose
 * record results, and save writes everything back.
 */
package com.telsadex.fruit.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.OutputType;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.rules.Rules.Mode;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.utils.Codecs;
import com.telsadex.fruit.utils.IntDate;
import com.telsadex.fruit.utils.LogUtils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// The game state is saved as encrypted JSON text, all non-transient fields in this class are included.
public class JewelsState {
	public boolean hints = true;
	public int hyperCountBought = 0;
	public boolean music = true;
	public boolean sound = true;
	public boolean isTheFirstTime = true;
	public boolean rated;
	public boolean rate1;
	public boolean rate2;
	public boolean rate3;

	public int shuffleCount = 3;
	public int basketCount =3;
	public int doubleCount = 3;
	public int hvCount = 3;
	public int tlCount =3;
	public int hyperCount = 3;
	public int moreMovesCount = 3;
	public int slasherCount =3;
	public int lifeCount = 5;
	
	public long lastPlayTime = 0;
	public float lastElapsedTime = 0;

	public boolean adFree;
	public long gold = 10000;
	public int[] unlocked;	// 0-locked, 1-unlocked, 200
	public int[] stars;		// 0-0star, 1-1star, 2-2star, 3-3star, 200
	public int[] scores;	// 200
	public int[] pack_finished; // how many levels finished in the pack, 4
	public int[] pack_perfect; // how many level has 3-star in the pack, 4
	/**
	 * Rebuilt by checkArcade from stars each load, so it is never saved.
	 */
	public transient int[] pack_stars;
	public int[] achieved;  // 0 - not achieved, 1 - achieved, 200
	
	public Classic classic;
	public Time time;
	public Record[] classic_leaderboard;
	public Record[] time_leaderboard;
	public static final int leaderboardSize = 10;

	/**
	 * current points at classic or time, and is null in arcade mode or when no mode is set;
	 * getScore and isLose dereference it outside arcade mode.
	 */
	private transient Mode mode;
	private transient Classic current;	
	
	/**
	 * With prototypes off, fields equal to their defaults are still written; ignoring unknown
	 * fields lets saved text with extra fields still load.
	 */
	private static Json json;
	
	static {
		json = new Json();
		json.setOutputType(OutputType.json);
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);
	}
		
	/**
	 * One key, built once, serves both encrypt and decrypt.
	 */
	private static Key key;
	static {
		String tag =  "4cb04fa74c7c07e9";
		byte[] k = Codecs.fromHex(tag);
		key = new SecretKeySpec(k, "DES");
	}

	/**
	 * Any bad hex, padding or key error surfaces as an exception, which load catches.
	 */
	private static String decrypt(String src) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key);

		byte[] bytes = Codecs.fromHex(src);
		return Codecs.newString(cipher.doFinal(bytes));		
	}

	// encrypt data with a key
	private static String encrypt(String source) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, key);

		return Codecs.toHex(cipher.doFinal(Codecs.getBytes(source)));	
	}
	
	public static JewelsState fromJson(String json) {
		return JewelsState.json.fromJson(JewelsState.class, json);
	}
	
	/**
	 * Keeps the board in descending order: a score fills the first empty slot, or goes before the
	 * first lower score. For example, 600 into [900, 500, 300, ...] lands at index 1. Equal scores
	 * go after existing ones, and zero or negative scores are ignored.
	 */
	private void addLeaderboard(Mode mode, int score) {
		if(score <= 0) return;
		
		Record[] leaderboard = getLeaderboard(mode);
		if(leaderboard == null) return;
		
		for(int i = 0, l = leaderboard.length; i < l; ++ i) {
			if(leaderboard[i] == null) {	
				leaderboard[i] = new Record(score, IntDate.now());
				return;
			}
			if(score > leaderboard[i].score) {
				if(i != l - 1) {
					// Shifts the lower entries one place down, dropping the last one.
					System.arraycopy(leaderboard, i, leaderboard, i + 1, l - (i + 1));
				}
				leaderboard[i] = new Record(score, IntDate.now());				
				save();
				return;
			}
		}
	}
	
// new or resize the array, padding the tail with zeros
	private int[] checkArray(int[] array, int size) {
		// For example, a saved array of 150 grows to 200 with its 150 values kept and zeros after
		// them; a longer array is cut short.
		if(array == null) return new int[size];
		if(array.length != size) {
			int[] newArray = new int[size];
			System.arraycopy(array, 0, newArray, 0, Math.min(size, array.length));
			return newArray;
		}
		return array;
	}
	
	private void checkArcade() {
		stars = checkArray(stars, 200);
		scores = checkArray(scores, 200);	
		unlocked = checkArray(unlocked, 200);
		pack_finished = checkArray(pack_finished, 4);
		pack_perfect = checkArray(pack_perfect, 4);
		pack_stars = new int[4];
		achieved = checkArray(achieved, 200);

		// recount each pack and compare with the saved counts
		for(int p = 0; p < 4; ++ p) {
			int total = 0;
			int finished = 0;
			int perfect = 0;
			// Pack p covers level indices p*50 to p*50+49, so pack 2 is 100 to 149.
			int base = p * 50;
			for(int i = 0; i < 50; ++ i) {
				int stars = this.stars[base + i];
				total += stars;
				if(stars != 0) finished ++;
				if(stars == 3) perfect ++;
			}
			pack_stars[p] = total;
			// The log hooks fire only when the recount passes a threshold that the saved counts
			// had not reached.
			if(finished >= 25 && pack_finished[p] < 25) logHalfFinished(p + 1);
			if(finished == 50 && pack_finished[p] < finished) logFinished(p + 1);
			if(perfect == 50 && pack_perfect[p] < perfect) logPerfect(p + 1);
			pack_finished[p] = finished;
			pack_perfect[p] = perfect;
		}
		
		checkUnlocked();		
	}

	private void checkUnlocked() {		
		// Unlocks levels from index 0 through the first one not achieved, inclusive. If 0 to 4 are
		// achieved, indices 0 to 5 become unlocked. Nothing is ever relocked.
		for(int i = 0, fails = 0; i < 200 && fails < 1; ++ i) {			
			unlocked[i] = 1;
			if(achieved[i] == 0) fails ++;
		}
	}
	
	public static void load() {
		Preferences pref = Gdx.app.getPreferences("save");
		String saved = pref.getString("state");
		// A missing or empty "state" entry means a first run.
		if(saved != null && saved.length() > 0)	{		
			try {
				saved = decrypt(saved);
				LogUtils.debug(JewelsState.class, "Loaded: " + saved);
				Jewels.state = fromJson(saved);
				if(Jewels.state == null) {
					LogUtils.error(JewelsState.class, "Loaded nothing but null");
					Jewels.state = new JewelsState();								
				}
			} catch(Exception ex) {
				LogUtils.error(JewelsState.class, "Load state failed, create a new one instead", ex);
				Jewels.state = new JewelsState();				
			}

		}
		else {
			LogUtils.debug(JewelsState.class, "No saved state");
			Jewels.state = new JewelsState();			
		}
		// Runs on every path, so the arcade arrays exist and have the right size before use.
		Jewels.state.checkArcade();
	}	
	
	private void logHalfFinished(int pack) {
	}
	private void logFinished(int pack) {
	}
	private void logPerfect(int pack) {
	}
	
	/**
	 * Pads with nulls or truncates to leaderboardSize entries.
	 */
	private Record[] normalize(Record[] records) {
		if(records == null) records = new Record[leaderboardSize];
		else if(records.length != leaderboardSize) {
			Record[] tmp = new Record[leaderboardSize];
			System.arraycopy(records, 0, tmp, 0, Math.min(leaderboardSize, records.length));
			records = tmp;
		}
		return records;
	}
	
	public static void save() {
		// update first copies the live board into the current run.
		Jewels.state.update();
			
    	Classic classic = Jewels.state.classic;
    	// A lost run is left out of the saved text only: it is nulled for serialization and
    	// restored just after, so the game keeps its references.
    	if(classic != null && classic.lose) Jewels.state.classic = null;
    	Time time = Jewels.state.time; 
    	if(time != null && time.lose) Jewels.state.time = null;   	
        String string = toJson(Jewels.state);  
        
        // assign back the old value, happen during the game.
        Jewels.state.classic = classic;
        Jewels.state.time = time;
        
        LogUtils.debug(JewelsState.class, "Save: " + string);
        try {
    		String saved = encrypt(string);    		    		
    		Preferences pref = Gdx.app.getPreferences("save");
    		pref.putString("state", saved);
    		pref.flush();
        } catch(Exception ex) {
    		LogUtils.error(JewelsState.class, "Save state failed", ex);        	
        }
	}
	
	public static String toJson(JewelsState state) {
		return json.toJson(state);
	}
	
	/**
	 * Normalizes lazily on each call and returns null for Arcade, which has no leaderboard.
	 */
	public Record[] getLeaderboard(Mode mode) {
		switch(mode) {
		case Classic: 
			classic_leaderboard = normalize(classic_leaderboard);
			return classic_leaderboard;
		case Time:
			time_leaderboard = normalize(time_leaderboard);
			return time_leaderboard;
		}
		return null;
	}

	// in progress score
	public int getScore() {
		return isArcadeMode() ? ArcadeState.score : current.score;
	}

	public int getLevel() {
		return isArcadeMode() ? ArcadeState.level : (current != null ? current.level : 0);
	}
	
	public Mode getMode() {
		return mode;
	}

	public boolean isArcadeMode() {
		return mode == Mode.Arcade;
	}

	public boolean isClassicMode() {
		return mode == Mode.Classic;
	}
	
	public boolean isLose() {
		return isArcadeMode() ? ArcadeState.lose : current.lose;
	}

	public boolean isTimeMode() {
		return mode == Mode.Time;
	}
		
	public void levelUp() {
		if(!isArcadeMode()) {				
			current.levelUp();
		}
	}
	
	public void lose() {
		if(!isArcadeMode()) {
			// The guard records the run's score on the leaderboard only once per run.
			if(current.lose == false) {
				current.lose = true;
				addLeaderboard(mode, current.score);
			}						
		}
		else {
			ArcadeState.lose = true;
			Life.lose();
		}
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
		if(mode == null) {
			this.mode = null;
			this.current = null;
			return;
		}
		// Reuses a saved run if there is one, otherwise starts a new one.
		switch(mode) {
		case Classic: 
			if(classic == null) classic = new Classic();
			this.current = classic;
			break;
		case Time:
			if(time == null) time = new Time();
			this.current = time;
			break;
		case Arcade:
			this.current = null;
			break;
		}
	}
	
	public void update() {
		// A lost run is not updated, so its board is not copied again.
		if(current!=null && current.lose == false) current.update();
	}
		
	/**
	 * level is 1-based. Level 73 gives index 72 and pack 1. Stars and score keep their best
	 * values, and the state is saved only if either improved.
	 */
	public void win(int level, int new_stars, int new_score) {
		int i = level - 1;
		int p = i / 50;
		int current_stars = this.stars[i];
		
		boolean save = false;	// need to save now, changed score/stars
		
		// update for best stars
		if(new_stars > current_stars) {
			this.stars[i] = new_stars;
			pack_stars[p] += new_stars - current_stars;
			save = true;
		}
		
		// first time achieve it, even 0 stars
		achieved[i] = 1;
		
		if(new_score > this.scores[i]) {
			this.scores[i] = new_score;
			save = true;
		}
		
		// The first star on a level counts it as finished for its pack.
		if(current_stars == 0 && new_stars > 0) { 
			pack_finished[p] ++;
			
			if(pack_finished[p] == 25) logHalfFinished(p + 1);
			else if(pack_finished[p] == 50) logFinished(p + 1);			
		}
		
		if(current_stars != 3 && new_stars == 3) {
			pack_perfect[p] ++;
			if(pack_perfect[p] == 50) logPerfect(p + 1);
		}

		// unlock levels up to the first one not yet achieved
		if(current_stars == 0) checkUnlocked();
		
		if(save) save();
	}
	
	/**
	 * One classic-mode run. gems holds an 8 by 8 snapshot of the board, and lose is not saved.
	 */
	public static class Classic {
		public int level = 1;
		public int score;
		public int levelProgress;
		public int[][] gems;
		public transient boolean lose;
		
		void levelUp() {
			++ level;
			
			this.levelProgress = 0;
		}
		
		public void reset() {
			level = 1;
			score = 0;
			gems = null;
			this.levelProgress = 0;
			
			lose = false;
		}
		
		void update() {
			if(gems == null) gems = new int[8][8];
			GameStage.get().getBoard().serialize(gems);
		}
	}
	
	public static class Time extends Classic {
		// the remaining for time mode
		public float restElapse;
		public float totalTime;
		
		public Time() {
			setProgress();
		}
		
		private void setProgress() {
			// Each level starts with progress at half of its score from the time rules.
			this.levelProgress = (Rules.Time.levelScore(level) / 2);		
			this.restElapse = 0;
		}

		public void elapse(float elapsedTime) {
			// Progress drains in whole multiples of 16. With restElapse at 37.3, the mask keeps
			// 32, so progress drops by 32 and 5.3 carries over.
			restElapse += Rules.Time.levelElapse(level) * elapsedTime;
			if(restElapse > 16) {
				int times = ((int)restElapse) & 0xfffffff0;
				levelProgress -= times;
				restElapse -= times;
			}
			totalTime += elapsedTime;
		}
		
		public int getProgress() {
			// The leftover is rounded to the nearest whole number, so 5.3 takes off 5.
			return levelProgress - (int)(0.5f + restElapse);
		}
		
		@Override
		void levelUp() {
			super.levelUp();
			
			setProgress();
		}

		@Override
		public void reset() {
			super.reset();
			setProgress();
			totalTime = 0;
		}
	}
	
	public static class Record {
		public int score;
		public int date;

		/**
		 * The JSON reader needs the no-argument constructor to build records when loading.
		 */
		public Record() { }

		public Record(int score, int date) {
			super();
			this.score = score;
			this.date = date;
		}
	}
}
