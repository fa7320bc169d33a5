/*
 * Sends achievement progress, scores, friend score requests and savegame uploads to every
 * registered Client; init registers a LocalStorageClient. Progress reported offline is held in a
 * local cache unless it completes the achievement. publishCache later pushes that cache and the
 * queued cloud-sync files to the clients. Reads combine the cache and all clients by taking the
 * highest value, and no client receives anything until init has run.
 */
package com.hg.viking.highscores;

import android.content.Context;
import android.util.Log;

import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Statistics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HighscoreHandler {

	public static final String SAVEGAME_PREFIX_CAMPAIGN = "campaign_";
	
	/**
	 * Backend that receives each call HighscoreHandler forwards; achievement progress is a
	 * fraction where 1 means unlocked.
	 */
	public interface Client {
		public void init(Context context);

		public void postScore(LevelConfiguration conf, Statistics stats);
		
		public void unlockAchievement(int achivementID);
		public float getAchievementProgress(int achivementID);
		public void updateAchievementProgress(int achivementID, float progress);
		
		public void fetchFriendsScores(LevelConfiguration conf, Map<String,Integer> friendsIDs); 
	
		public void storeSavegameFile(String filename, byte[] buffer);
	}

	/**
	 * Offline progress below completion, keyed by achievement id, kept until publishCache sends it
	 * and clears the map.
	 */
	static HashMap<Integer,Float> offlineAchievementCache = new HashMap<Integer, Float>();
	static ArrayList<Client> clients = new ArrayList<Client>();
	/**
	 * FIFO queue of savegame names waiting for publishCache; requestCloudSync keeps each name at
	 * most once.
	 */
	static ArrayList<String> requestCloudSync = new ArrayList<String>();
	
	/**
	 * Adds progress to the achievement.
	 * @param achivementIdentifier achievement to adjust
	 * @param progress progress steps to add
	 * @param totalSteps maximum achievement steps
	 * @param offline store locally the new achievement value
	 */
	public static void addAchievementProgress(int achivementIdentifier,
			float progress, float totalSteps, boolean offline) {
		
		float progress100 = getAchievementProgress(achivementIdentifier) + progress;
		// Rounds to the nearest step: with 10 steps, 0.9 + 0.1 becomes (int)(10.0 + 0.5) / 10 =
		// 1.0 exactly, which isAchievementUnlocked needs. A NaN step count skips rounding.
		if (!Float.isNaN(totalSteps)) 
			progress100 = (int)((progress100 * totalSteps) + 0.5f ) / totalSteps;
		
		updateAchievementProgressInternal(achivementIdentifier, progress100, offline);
	}
	
	public static float getAchievementProgress(int achivementIdentifier) {
		
		float existingResult = 0;
		// Cached values below zero count as 0, and the client maximum starts from that, so the
		// result is never below 0.
		if (offlineAchievementCache != null) {
			Float existing = offlineAchievementCache.get(achivementIdentifier);
			if (existing != null) {
				existingResult = Math.max(0, existing);
			}
		}

		for (Client client : clients) {
			existingResult = Math.max(existingResult, client.getAchievementProgress(achivementIdentifier));
		}
		
		return existingResult;
	}

	public static void init(Context context) {
		Client localStorage = new LocalStorageClient();
		localStorage.init(context);
		clients.add(localStorage);
	}

	public static boolean isAchievementUnlocked(int achivementIdentifier) {
		return getAchievementProgress(achivementIdentifier) == 1f; 
	}
	
	public static void loadSaveGame(String filename, byte[] buffer) {
		try {
			// Only names with the campaign prefix are loaded, e.g. "campaign_x" feeds campaign
			// "x"; other names and unknown campaigns are ignored, and read errors are logged.
			if (filename.startsWith(SAVEGAME_PREFIX_CAMPAIGN)) {
				String name = filename.substring(SAVEGAME_PREFIX_CAMPAIGN.length());
				Campaign camp = Campaigns.getCampaignByName(name);
				if (camp != null) {
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
					camp.load(dis);
					dis.close();
				}
			}
		} catch (IOException ex) {
			Log.e("Save", "Error saving data for "+filename, ex);
		}
	}

	public static void postScore(LevelConfiguration conf, Statistics stats) {
		for (Client client : clients) {
			client.postScore(conf,stats);
		}
	}
	
	/**
	 * Push offline caches back to online services. 
	 */
	public static void publishCache() {
		
		for (Map.Entry<Integer, Float> entry : offlineAchievementCache.entrySet()) {
			// Passing offline false sends each entry straight to the clients, so the loop never
			// writes into the map it is iterating.
			updateAchievementProgressInternal(entry.getKey(), entry.getValue(), false);
		}
		offlineAchievementCache.clear();
		
		// sync all files
		while (!requestCloudSync.isEmpty()) {
			
			String fileName = requestCloudSync.get(0);
			// The name is dequeued before saving, so a file whose save throws is logged and not
			// retried.
			requestCloudSync.remove(0);
			
			try {
				// saving is done manually
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				if (fileName.startsWith(SAVEGAME_PREFIX_CAMPAIGN)) {
					String name = fileName.substring(SAVEGAME_PREFIX_CAMPAIGN.length());
					Campaign camp = Campaigns.getCampaignByName(name);
					if (camp != null) {
						camp.save(dos);
					}
				}
				// For names without the prefix or with an unknown campaign, the stream stays empty
				// and clients still receive an empty array.
				dos.close();
				byte[] data = baos.toByteArray();
				StringBuffer hex = new StringBuffer();
				for (byte b : data) {
					if (hex.length()>0) {
						hex.append(" ");
					}
					hex.append(String.format("%02X", b));
				}
				
				for (Client client : clients) {
					client.storeSavegameFile(fileName, data);
				}
				
			} catch (IOException ex) {
				Log.e("Save", "Error saving data for "+fileName, ex);
			}			
		}
	}
	
	public static void requestCloudSync(String filename) {
		if (!requestCloudSync.contains(filename)) {
			requestCloudSync.add(filename);			
		}
	}

	public static void requestFriendScore(LevelConfiguration conf, Map<String, Integer> friendsIDs) {
		for (Client client : clients) {
			client.fetchFriendsScores(conf, friendsIDs);
		}
	}
	
	public static void unlockAchievement(int achivementIdentifier) {
		for (Client client : clients) {
			client.unlockAchievement(achivementIdentifier);
		}
	}
	
	public static void updateAchievementProgress(int achivementIdentifier, float progress) {
		// Never lowers progress: the value sent is the maximum of the current reading and the new
		// one, and it always goes online.
		updateAchievementProgressInternal(achivementIdentifier, Math.max(getAchievementProgress(achivementIdentifier), progress), false);
	}	
	
	private static void updateAchievementProgressInternal(int achivementIdentifier, float progress, boolean offline) {

		// Completed achievements skip the cache and reach the clients at once, even when offline
		// is set.
		if (progress != 1f && offline) {
			// cache offline results
			offlineAchievementCache.put(achivementIdentifier, progress);
		} else {
			for (Client client : clients) {
				client.updateAchievementProgress(achivementIdentifier, progress);
			}
		}
	}

}
