/*
 * Defines a campaign: an ordered list of level keys, per-level progress kept in Android shared
 * preferences, and the building of playable levels. createLevel finds a public no-argument method
 * named "create" plus the level key by reflection, then fills in any player, rules, playfield,
 * achievement watcher or leaderboard id that method left unset. Progress (locked flag, best stars,
 * best score) lives under keys "<levelKey>.locked/.stars/.score" in a preferences file named after
 * the campaign. save and load move that progress through a versioned binary stream, and load
 * merges it by keeping the better values. Changes to progress ask HighscoreHandler for a cloud
 * sync.
 */
package com.hg.viking.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.hg.viking.Main;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.highscores.HighscoreHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Campaign {

	protected String name;
	/**
	 * Level keys in play order; a level's index is its position here. The constructor drops null
	 * entries, so indexes count only non-null keys.
	 */
	protected String[] levels;

	public String soundKey_levelselect_loop;
	public String soundKey_ingame_intro;
	public String soundKey_ingame_loop;

	protected int openfeint_campaign_LeaderboardId;
	/**
	 * Two-way leaderboard lookup kept in step by setOpenFeintLeaderBoard; the reverse map is keyed
	 * by the id's decimal string.
	 */
	protected Map<String, Integer> openfeint_leaderboardByLevel = new HashMap<String, Integer>();
	protected Map<String, String> openfeint_levelByLeaderboard = new HashMap<String, String>();

	/**
	 * Version byte written first by save; load only reads a stream that starts with this value.
	 */
	public static final int SAVEGAME_VERSION_1_0 = 16;

	public Campaign(String string, String... levels) {
		soundKey_ingame_intro = null;
		soundKey_ingame_loop = null;
		soundKey_levelselect_loop = null;

		List<String> tmp = new ArrayList<String>(levels.length);
		for (String level : levels) {
			if (level != null) {
				tmp.add(level);
			}
		}
		this.levels = tmp.toArray(new String[tmp.size()]);
		this.name = string;
	}

	public AchievementWatcher createAchievementWatcher(LevelConfiguration level) {
		return new AchievementWatcher();
	}

	/**
	 * Returns null if the reflected method is missing, throws, or returns something other than a
	 * LevelConfiguration; the exception is logged, not rethrown.
	 */
	public LevelConfiguration createLevel(int levelIndex) {
		try {
			String levelKey = getLevelKey(levelIndex);
			Class<? extends Campaign> campaignClass = getClass();
			Method method = campaignClass.getMethod("create" + levelKey);
			Object result = method.invoke(this, new Object[0]);
			if (result instanceof LevelConfiguration) {
				LevelConfiguration levelConfiguration = (LevelConfiguration) result;
				levelConfiguration.campaign = this;
				levelConfiguration.index = levelIndex;
				levelConfiguration.name = levelKey;

				if (levelConfiguration.player == null) {
					levelConfiguration.player = new Player();
				}

				if (levelConfiguration.allowedCubeTypes == null) {
					levelConfiguration.allowedCubeTypes = getAllowedCubeTypes();
				}

				// Rules are made before the playfield because createPlayfieldFromBitmap hands
				// levelConfiguration.rules to the Playfield constructor.
				if (levelConfiguration.rules == null) {
					levelConfiguration.rules = createRules(levelConfiguration);
				}

				if (levelConfiguration.playfield == null) {
					levelConfiguration.playfield = createPlayfield(levelConfiguration);
				}

				if (levelConfiguration.achievementWatcher == null) {
					levelConfiguration.achievementWatcher = createAchievementWatcher(levelConfiguration);
				}

				if (levelConfiguration.openfeint_LeaderBoardId == 0) {
					levelConfiguration.openfeint_LeaderBoardId = getLeaderBoardIdForLevel(levelKey);
				}

				// Placement must follow playfield creation, which is where the bitmap sets
				// playerSpawnX. The player starts 30 tiles above the row over the highest object
				// in its spawn column, in the IntroFalling state; for example, a highest Y of 4
				// places it at 35.
				if (!levelConfiguration.playfield.contains(levelConfiguration.player)) {
					levelConfiguration.player.setState(GameObject.State.IntroFalling);
					levelConfiguration.playfield.add(levelConfiguration.playerSpawnX, levelConfiguration.playfield.findHighestY(levelConfiguration.playerSpawnX) + 1
							+ 30.0f, levelConfiguration.player);
				}

				// The watcher is passed on even when the level supplied its own rules, and
				// initLevel runs last so rules.init sees a complete configuration.
				levelConfiguration.rules.setAchievementWatcher(levelConfiguration.achievementWatcher);

				initLevel(levelConfiguration);

				return levelConfiguration;
			}
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "createLevel(" + levelIndex + ")", ex);
		}
		return null;
	}

	public Playfield createPlayfield(LevelConfiguration levelConfiguration) {
		Playfield playfield = null;
		// A map value of -1 means no bitmap, and the method then returns null.
		if (levelConfiguration.map != -1) {
			playfield = createPlayfieldFromBitmap(levelConfiguration, levelConfiguration.map);
		}
		return playfield;
	}

	public Playfield createPlayfieldFromBitmap(LevelConfiguration levelConfiguration, int mapResourceId) {
		Playfield playfield;
		BitmapDrawable bmpDrawable = (BitmapDrawable) Main.instance.getResources().getDrawable(levelConfiguration.map);
		Bitmap bitmap = bmpDrawable.getBitmap();

		List<Cube.Type> allowedCubeTypes = levelConfiguration.allowedCubeTypes != null ? levelConfiguration.allowedCubeTypes : getAllowedCubeTypes();

		Map<Integer, Cube.Type> colorCubeMapping = new HashMap<Integer, Cube.Type>();
		// Each color stands for two cube types, and only the types allowed in this level are
		// mapped; if both types of a pair are allowed, the one later in the list wins.
		for (Cube.Type type : allowedCubeTypes) {
			switch (type) {
			case Scarab:
			case Fish:
				colorCubeMapping.put(0xFF, type);
				break;
			case Statue:
			case Chest:
				colorCubeMapping.put(0xFFFF00, type);
				break;
			case Ham:
			case Diamond:
				colorCubeMapping.put(0xFF0000, type);
				break;
			case Hippo:
			case Sheep:
				colorCubeMapping.put(0xFFFFFF, type);
				break;
			case Mummy:
			case Barrel:
				colorCubeMapping.put(0xAA6000, type);
				break;
			}
		}

		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			playfield = new Playfield(width, height, levelConfiguration.rules);
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {

					int color = bitmap.getPixel(x, y);
					// skip fully transparent pixels
					if ((color & 0xFF000000) == 0) {
						continue;
					}

					// bitmap rows run top-down, playfield rows bottom-up
					int tileY = height - y - 1;
					color = color & 0xFFFFFF;
					switch (color) {
					case 0x000000: // black => Player Spawn Point
						levelConfiguration.playerSpawnX = x;
						levelConfiguration.playerSpawnY = tileY;
						break;
					// Rock pixels become rocks whatever the allowed types are; any other color
					// missing from the mapping leaves its tile empty.
					case 0xA8A8A8:
						// rock
						playfield.add(x, tileY, new Rock());
						break;
					default:
						Cube.Type type = colorCubeMapping.get(color);
						if (type != null) {
							playfield.add(x, tileY, new Cube(type));
						}
					}
				}
			}
		} else {
			playfield = null;
		}
		return playfield;
	}

	public abstract Rules createRules(LevelConfiguration levelConfiguration);

	public int getAllLevelScores() {
		int sum = 0;
		for (int i = 0; i < getLevelCount(); i++) {
			sum += getLevelScore(i);
		}
		return sum;
	}

	public int getAllLevelStars() {
		int sum = 0;
		for (int i = 0; i < getLevelCount(); i++) {
			sum += getLevelStars(i);
		}
		return sum;
	}

	/**
	 * Returning null here makes createPlayfieldFromBitmap map no colors to cubes unless a subclass
	 * overrides it.
	 */
	public List<Cube.Type> getAllowedCubeTypes() {
		return null;
	}

	/**
	 * Matches by identity against the Campaigns registry and returns -1 for an instance not held
	 * there.
	 */
	public int getCampaignIndex() {
		Campaign[] campaigns = Campaigns.getCampaigns();
		for (int i = campaigns.length; --i >= 0;) {
			if (campaigns[i] == this) {
				return i;
			}
		}
		return -1;
	}

	public int getLeaderBoardIdForLevel(String levelKey) {
		// Looks the key up twice so an unmapped level yields 0 instead of unboxing null.
		return openfeint_leaderboardByLevel.get(levelKey) == null ? 0 : openfeint_leaderboardByLevel.get(levelKey);
	}

	public int getLevelByKey(String levelKey) {
		for (int i = levels.length; --i >= 0;) {
			if (levels[i].equals(levelKey)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An unknown leaderboard gives a null key, which equals no level key, so the result is -1.
	 */
	public int getLevelByLeaderBoard(String leaderBoard) {
		return getLevelByKey(openfeint_levelByLeaderboard.get(leaderBoard));
	}

	public int getLevelCount() {
		return levels.length;
	}

	public String getLevelKey(int levelIndex) {
		return levels[levelIndex];
	}

	public int getLevelScore(int levelIndex) {
		return getPreferences().getInt(getLevelKey(levelIndex) + PREF_SCORE, 0);
	}

	public int getLevelStars(int levelIndex) {
		return getPreferences().getInt(getLevelKey(levelIndex) + PREF_STARS, 0);
	}

	public String getName() {
		return name;
	}

	public int getOpenfeintLeaderbordID() {
		return openfeint_campaign_LeaderboardId;
	}

	protected SharedPreferences preferences;

	/**
	 * Opened lazily on first use and cached; needs Main.instance to exist by then.
	 */
	public SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = Main.instance.getSharedPreferences("campaign_" + getName(), Context.MODE_PRIVATE);
		}
		return preferences;
	}

	public int getUnlockedLevelCount() {
		int count = 0;
		for (int i = 0; i < getLevelCount(); i++) {
			if (!isLevelLocked(i)) {
				count++;
			}
		}
		return count;
	}

	public void initLevel(LevelConfiguration levelConfiguration) {
		levelConfiguration.rules.init();
	}

	/**
	 * The first level is always open; every other level counts as locked until its ".locked" key
	 * is written false.
	 */
	public boolean isLevelLocked(int levelIndex) {
		if (levelIndex == 0) {
			return false;
		}
		return getPreferences().getBoolean(getLevelKey(levelIndex) + PREF_LOCKED, true);
	}

	public void load(DataInputStream in) throws IOException {
		// Any other version byte is ignored, leaving the rest of the stream unread.
		switch (in.readByte()) {
		case SAVEGAME_VERSION_1_0:
			int numLevels = in.readShort();
			// Only as many records as this campaign has levels are read; records past that count
			// stay in the stream.
			numLevels = Math.min(numLevels, getLevelCount());

			SharedPreferences prefs = getPreferences();
			Editor edit = prefs.edit();
			boolean changed = false;
			for (int i = 0; i < numLevels; i++) {
				String key = getLevelKey(i);
				boolean unlocked = in.readByte() == 1;
				byte stars = in.readByte();
				int score = in.readInt();
				// The -1 default marks a level never played, so a loaded 0 stars still counts as
				// better.
				int oldStars = prefs.getInt(key + PREF_STARS, -1);
				int oldScore = prefs.getInt(key + PREF_SCORE, 0);
				if (unlocked) {
					edit.putBoolean(getLevelKey(i) + PREF_LOCKED, false);
				}
				if (stars > oldStars) {
					edit.putInt(key + PREF_STARS, stars);
				}
				if (score > oldScore) {
					edit.putInt(key + PREF_SCORE, score);
				}
				// Sync is asked for only when stored stars or score beat the loaded ones, that is,
				// when local progress is ahead of the stream.
				changed |= oldStars > stars;
				changed |= oldScore > score;
			}
			edit.commit();
			if (changed) {
				HighscoreHandler.requestCloudSync("campaign_" + getName());
			}
			break;
		}
	}

	/**
	 * Record layout per level: unlocked byte (1 or 0), stars byte, score int. A never-played level
	 * stores -1 stars, which writeByte keeps as 0xFF and readByte in load turns back into -1.
	 */
	public void save(DataOutputStream out) throws IOException {
		SharedPreferences prefs = getPreferences();
		final int levelCount = getLevelCount();
		out.writeByte(SAVEGAME_VERSION_1_0);
		out.writeShort(levelCount);
		for (int i = 0; i < levelCount; i++) {
			String key = getLevelKey(i);
			out.writeByte(isLevelLocked(i) ? 0 : 1);
			out.writeByte(prefs.getInt(key + PREF_STARS, -1));
			out.writeInt(prefs.getInt(key + PREF_SCORE, 0));
		}
	}

	public void setOpenFeintLeaderBoard(String levelKey, int leaderboardId) {
		openfeint_leaderboardByLevel.put(levelKey, leaderboardId);
		openfeint_levelByLeaderboard.put(Integer.toString(leaderboardId), levelKey);
	}

	/**
	 * The editor is created on the first locked level, so nothing is written or synced when all
	 * levels are already open.
	 */
	public void unlockAllLevels() {
		Editor edit = null;
		for (int i = 0; i < getLevelCount(); i++) {
			if (isLevelLocked(i)) {
				if (edit == null) {
					edit = getPreferences().edit();
				}
				edit.putBoolean(getLevelKey(i) + PREF_LOCKED, false);
			}
		}
		if (edit != null) {
			edit.commit();
			HighscoreHandler.requestCloudSync("campaign_" + getName());
		}
	}

	public void unlockLevel(int levelIndex) {
		// An index past the last level is ignored, so finishing the final level unlocks nothing.
		if (levelIndex < getLevelCount() && isLevelLocked(levelIndex)) {
			Editor edit = getPreferences().edit();
			edit.putBoolean(getLevelKey(levelIndex) + PREF_LOCKED, false);
			edit.commit();
			HighscoreHandler.requestCloudSync("campaign_" + getName());
		}
	}

	public void updateLevelScore(int levelIndex, int thisTryScore, int thisTryStars) {
		SharedPreferences prefs = getPreferences();
		Editor edit = prefs.edit();
		String key = getLevelKey(levelIndex);

		int oldScore = getLevelScore(levelIndex);
		// Read with the -1 default rather than through getLevelStars, so a first finish with 0
		// stars is still stored and wasLevelPlayed then returns true.
		int oldStars = prefs.getInt(key + PREF_STARS, -1);

		// Playing a level marks it unlocked even if it was reached another way; best score and
		// stars only ever rise.
		edit.putBoolean(key + PREF_LOCKED, false);
		if (thisTryScore > oldScore) {
			edit.putInt(key + PREF_SCORE, thisTryScore);
			HighscoreHandler.requestCloudSync("campaign_" + getName());
		}
		if (thisTryStars > oldStars) {
			edit.putInt(key + PREF_STARS, thisTryStars);
			HighscoreHandler.requestCloudSync("campaign_" + getName());
		}
		edit.commit();

		// Runs after commit so the next level's lock state is read from saved preferences.
		unlockLevel(levelIndex + 1);
	}

	public boolean wasLevelPlayed(int levelIndex) {
		final int stars = getPreferences().getInt(getLevelKey(levelIndex) + PREF_STARS, -1);
		return stars >= 0;
	}

	public static final String PREF_LOCKED = ".locked";
	public static final String PREF_SCORE = ".score";
	public static final String PREF_STARS = ".stars";
}
