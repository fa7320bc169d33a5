/*
 * Keeps achievement progress in an in-memory map and forwards posted scores to the level's
 * campaign; friend scores and savegame storage are accepted but do nothing here.
 */
package com.hg.viking.highscores;

import android.content.Context;

import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Statistics;

import java.util.HashMap;
import java.util.Map;

public class LocalStorageClient implements HighscoreHandler.Client {

	private Map<Integer, Float> achievements = new HashMap<Integer, Float>();
	
	@Override
	public void fetchFriendsScores(LevelConfiguration conf, Map<String,Integer> friendsIDs) {
		// this client does not know any friends...
	}
	
	@Override
	public float getAchievementProgress(int achievementID) {
		Float progress = achievements.get(achievementID);			
		return (progress != null) ? progress : 0f;
	}

	@Override
	public void init(Context context) {
	}

	@Override
	public void postScore(LevelConfiguration conf, Statistics stats) {
		// Score and stars go to the campaign that owns the level, at the level's index.
		conf.campaign.updateLevelScore(conf.index, stats.score,stats.stars);
	}
	
	@Override
	public void storeSavegameFile(String filename, byte[] buffer) {
	}	
	
	@Override
	public void unlockAchievement(int achievementID) {
		updateAchievementProgress(achievementID, 1f);
	}

	@Override
	public void updateAchievementProgress(int achievementID, float progress) {
		Float oldProgress = achievements.get(achievementID);
		// Keeps the highest value seen, so the 1 set by unlockAchievement is never replaced by
		// lower progress.
		if (oldProgress == null || oldProgress < progress) {
			achievements.put(achievementID, progress);
		}
	}

}
