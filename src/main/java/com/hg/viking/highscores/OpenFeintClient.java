/*
 * Connects the game's highscore handler to the OpenFeint service. init sets the SDK options and
 * installs a notification filter, then starts the SDK with this object as its delegate. It then
 * calls updateLists, which asynchronously fetches leaderboards, achievements and, for a logged-in
 * user, cloud savegames. Score posting, achievement progress and friend-score lookups all resolve
 * ids through maps that those fetch callbacks fill. Until a fetch succeeds, these calls do nothing
 * or return defaults. Logging in triggers the fetch again, because the score sync and cloud loads
 * only run for a logged-in user.
 */
package com.hg.viking.highscores;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;

import com.hg.viking.AudioBundle;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Statistics;
import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CloudStorage;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenFeintClient extends OpenFeintDelegate implements HighscoreHandler.Client
{
    private List<Achievement> achievements;
	private List<Leaderboard> leaderboards;
	
	/**
	 * Maps keyed by the service's resource id string. They stay null until the matching list
	 * callback first succeeds, and each refetch replaces them whole instead of merging, so every
	 * lookup below checks for null first.
	 */
	private Map<String,Achievement> achievementsById;
	private Map<String,Leaderboard> leaderboardsById;
	
	@Override
	public void init(Context context)
	{
	    Resources res = context.getResources();
        Map<String,Object> options = new HashMap<String,Object>();
        
        // One variable is reused for each option value; the map stores each value under its own
        // key, so reassigning it does not change earlier entries.
        Object defValue = null;
  
        defValue = "CloudStorageCompressionStrategyDefault";
        options.put("SettingCloudStorageCompressionStrategy", defValue);
        
        defValue = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        options.put("RequestedOrientation", defValue);
        
        defValue = Gravity.TOP;
        options.put("NotificationGravity", defValue);
        
        // The settings take the app name, key, secret and id from string resources, plus the
        // options map built above.
        OpenFeintSettings settings = new OpenFeintSettings(res.getString(R.string.T_APPNAME), 
                res.getString(R.string.openfeint_key), res.getString(R.string.openfeint_secret), 
                res.getString(R.string.openfeint_id), options);
        // The filter is installed before OpenFeint.initialize, so it is already in place when the
        // SDK starts.
        Notification.setDelegate(new Notification.Delegate()
        {
            @Override
            public boolean canShowNotification(Notification n)
            {
                boolean show = true;
                switch (n.getCategory())
                {
                    case Achievement:
                        // An achievement notification below 100 percent is suppressed, for example
                        // at 40 percent. If the achievement is missing or complete, there is no
                        // break, so control falls through to the default case and the base
                        // delegate decides.
                        Achievement a = (Achievement) n.getUserData().get("achievement");
                        if (a != null && a.percentComplete < 100)
                        { // do not show progress, just unlocks
                            show = false;
                            break;
                        }
                        // otherwise fall through to the default handling
                    default:
                        show = super.canShowNotification(n);
                        break;
                }
                return show;
            }
            
            @Override
            public void notificationWillShow(Notification n)
            {
                switch (n.getCategory())
                {
                    case Achievement:
                        Achievement a = (Achievement) n.getUserData().get("achievement");
                        // Only a completed achievement plays the unlock sound. The break below
                        // then skips super.notificationWillShow, while any other notification
                        // falls through to the base handling.
                        if (a != null && a.percentComplete >= 100)
                        { // play the unlock sound for completed achievements
                            AudioBundle.Sound snd = Globals.audiobundle.playSound(R.raw.achievement);
                            if (snd != null)
                            { // adjust the silence time if we've got this sound
                                // The music is only silenced when sound is enabled and a loop is
                                // playing.
                                if (Globals.audiobundle.sound())
                                {
                                    AudioBundle.Sound bgm = Globals.audiobundle.getCurrentLoop();
                                    // The duration comes in milliseconds and is turned into
                                    // seconds. For a 2000 ms sound the second argument is 2.0 -
                                    // 0.7 = 1.3, so 0.5 + 1.3 + 0.2 adds up to the full 2 seconds.
                                    if (bgm != null)
                                    {
                                        // starts after 0.5s,fade out 0.2s,stops after sound.duration
                                        bgm.setSilenceTime(0.5f, (snd.getDuration() / 1000.f) - 0.7f, 0.2f, 1.f);
                                    }
                                }
                            }
                            break;
                        }
                        // otherwise fall through to the default handling
                    default:
                        super.notificationWillShow(n);
                        break;
                }
            }
        });
        
	    // Passing this as the delegate routes the login, logout and dashboard callbacks to the
	    // overrides further down.
	    OpenFeint.initialize(context, settings, this);
	    
	    // The first fetch runs right after initialization. A later login runs it again through
	    // userLoggedIn.
	    updateLists();
	}
	
	/**
	 * Starts three independent asynchronous requests. Their callbacks can arrive in any order, so
	 * nothing here may assume the leaderboards are loaded before the achievements, or the reverse.
	 */
	public void updateLists()
	{
        Leaderboard.list(new Leaderboard.ListCB()
        {
            @Override
            public void onSuccess(final List<Leaderboard> lbs)
            {
                leaderboards = lbs;
                leaderboardsById = new HashMap<String, Leaderboard>();
                for (final Leaderboard lb : lbs)
                {
                    leaderboardsById.put(lb.resourceID(), lb);
                    // The login check runs for each leaderboard. When logged in, each campaign
                    // level bound to this board pulls the user's server score into the local
                    // campaign data.
                    if (OpenFeint.isUserLoggedIn())
                    {
                        // get local scores
                        for (final Campaign campaign : Campaigns.getCampaigns())
                        {
                            // A return of -1 means the campaign has no level for this board.
                            // Several campaigns can match the same board, and each one gets its
                            // own score request.
                            final int levelIndex = campaign.getLevelByLeaderBoard(lb.resourceID());
                            if (levelIndex != -1)
                            {
                                lb.getUserScore(OpenFeint.getCurrentUser(), new Leaderboard.GetUserScoreCB()
                                {
                                    @Override
                                    public void onSuccess(Score score)
                                    {
                                        // A null score means the user has no entry on this board,
                                        // so the local score is left as it is.
                                        if (score != null)
                                        {
                                            campaign.updateLevelScore(levelIndex, (int) score.score, 0);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(String exceptionMessage)
            {
                Log.w("OpenFeint", "couldn't get leaderboards: " + exceptionMessage);
                super.onFailure(exceptionMessage);
            }
        });

        
        Achievement.list(new Achievement.ListCB()
        {
            @Override
            public void onSuccess(final List<Achievement> achvs)
            {
                achievements = achvs;
                achievementsById = new HashMap<String, Achievement>();
                for (final Achievement ach : achvs)
                {
                    achievementsById.put(ach.resourceID(), ach);
                }                
            }
            
            @Override
            public void onFailure(String exceptionMessage)
            {
                Log.w("OpenFeint", "couldn't get achievements: " + exceptionMessage);
                super.onFailure(exceptionMessage);
            }
        });
        
        // Each cloud key is loaded with its own request, and its bytes go to
        // HighscoreHandler.loadSaveGame. A failure on one key does not stop the others.
        if (OpenFeint.isUserLoggedIn())
        {
            CloudStorage.list(new CloudStorage.ListCB()
            {
                @Override
                public void onSuccess(List<String> list)
                {
                    for (final String key : list)
                    {
                        CloudStorage.load(key,new CloudStorage.LoadCB()
                        {
                            @Override
                            public void onSuccess(byte[] data)
                            {
                                HighscoreHandler.loadSaveGame(key, data);
                            }
                            
                            @Override
                            public void onFailure(String exceptionMessage)
                            {
                                Log.w("OpenFeint", "couldn't get cloud storage " + key + ": " + exceptionMessage);
                                super.onFailure(exceptionMessage);
                            }
                        });
                    }
                }
                
                @Override
                public void onFailure(String exceptionMessage)
                {
                    Log.w("OpenFeint", "couldn't get CloudStorage list " + exceptionMessage);
                    super.onFailure(exceptionMessage);
                }
            });
        }
	}
		
	private CurrentUser getCurrentUser()
	{
	    return OpenFeint.getCurrentUser();
	}

    /**
     * The level's numeric board id becomes a string to match the resourceID keys, so id 12345
     * looks up "12345". The result is null before the leaderboards have loaded or when the id is
     * unknown.
     */
    private Leaderboard getLeaderBoard(LevelConfiguration level)
    {
        return leaderboardsById != null ? leaderboardsById.get(Integer.toString(level.openfeint_LeaderBoardId)) : null;
    }

	@Override
	public void postScore(LevelConfiguration level, final Statistics result)
	{
	    Leaderboard lb = getLeaderBoard(level);
	    // Scores of zero or less are never submitted, and neither is a score for a level with no
	    // known board.
	    if (result.score > 0 && lb != null)
	    {
	        // update the result highscore
	        if (lb.localUserScore != null && lb.localUserScore.score > result.highscore)
	        {
	            result.highscore = (int) lb.localUserScore.score;
	        }
	        Log.i("OpenFeint", "try to submit score to " + lb.name);
	        com.openfeint.api.resource.Score score = new com.openfeint.api.resource.Score(result.score);
	        // The score is attributed to the current user, taken at the moment it is submitted.
	        score.user = getCurrentUser();
	        score.submitTo(lb, new com.openfeint.api.resource.Score.SubmitToCB()
	        {
	            @Override
	            public void onSuccess(boolean newHighScore)
	            {
	                Log.i("OpenFeint", "score submitted, new highscore=" + newHighScore);
	            }
	            
	            @Override
	            public void onFailure(String exceptionMessage)
	            {
	                Log.w("OpenFeint", "couldn't submit score: " + exceptionMessage);
	                super.onFailure(exceptionMessage);
	            }
	        });
	    }
	}


	private Achievement getAchievement(int resource)
	{
	    // This uses the same string-keyed lookup as the leaderboards and returns null until the
	    // achievement list has arrived.
	    return achievementsById != null ? achievementsById.get(Integer.toString(resource)) : null;
	}
	
	@Override
	public float getAchievementProgress(int resource)
	{
	    Achievement ach = getAchievement(resource);
	    // The service stores progress as 0 to 100, and this turns it into a 0 to 1 fraction. An
	    // achievement at 75 returns 0.75, and an unknown one returns 0.
	    return ach != null ? ach.percentComplete/100.f : 0.f;
	}
	
    @Override
    public void unlockAchievement(int resource)
    {
        final Achievement ach = getAchievement(resource);
        // Achievements that are already unlocked are skipped. Any exception thrown synchronously
        // by unlock is caught and logged, so it does not reach the game code.
        if (ach != null && !ach.isUnlocked)
        {
            Log.i("OpenFeint", "try to unlock achievement " + ach.title);
            try
            {
                ach.unlock(new Achievement.UnlockCB()
                {
                    @Override
                    public void onSuccess(boolean newUnlock)
                    {
                        Log.i("OpenFeint", "Achievement \"" + ach.title + "\" unlocked (new=" + newUnlock + ")");
                    }
                    
                    @Override
                    public void onFailure(String exceptionMessage)
                    {
                        Log.w("OpenFeint", "couldn't update achievement: " + exceptionMessage);
                        super.onFailure(exceptionMessage);
                    }
                });
            }
            catch (Throwable t)
            {
                Log.e("OpenFeint", "Exception in OpenFeintClient#unlockAchievement(" + resource + ")", t);
            }
        }
    }

    @Override
    public void updateAchievementProgress(int resource, float percentComplete)
    {
        final Achievement ach = getAchievement(resource);
        // The caller gives a fraction from 0 to 1, and it is scaled to percent, so 0.5 becomes 50.
        float percent = 100f * percentComplete;
        // An update is only sent when the new value is strictly higher than the stored one. For
        // example, 50 is not sent for an achievement already at 60, and a repeat of the same value
        // is not sent either.
        if (ach != null && !ach.isUnlocked && ach.percentComplete < percent)
        {
            Log.i("OpenFeint", "try to update achievement " + ach.title);
            try
            {
                ach.updateProgression(percent, new Achievement.UpdateProgressionCB()
                {
                    @Override
                    public void onSuccess(boolean complete)
                    {
                        Log.i("OpenFeint", "updated achievement \"" + ach.title + "\", complete=" + complete);
                    }
                    
                    @Override
                    public void onFailure(String exceptionMessage)
                    {
                        Log.w("OpenFeint", "couldn't update achievement: " + exceptionMessage);
                        super.onFailure(exceptionMessage);
                    }
                });
            }
            catch (Throwable t)
            {
                Log.e("OpenFeint", "Exception in OpenFeintClient#updateAchievementProgress(" + resource + ", " + percentComplete + ")", t);
            }
        }
    }

    @Override
    public void storeSavegameFile(final String key, byte[] data)
    {
        // Savegames larger than CloudStorage.MAX_SIZE are dropped without any log or callback.
        if (data.length <= CloudStorage.MAX_SIZE)
        {
            CloudStorage.save(key, data, new CloudStorage.SaveCB()
            {
                @Override
                public void onSuccess()
                {
                    Log.i("OpenFeint", "Stored " + key);
                }
                
                @Override
                public void onFailure(String exceptionMessage)
                {
                    Log.w("OpenFeint", "couldn't store cloud savegame " + key + ": " + exceptionMessage);
                    super.onFailure(exceptionMessage);
                }
            });
        }
    }

    @Override
    public void onDashboardAppear()
    {
        // The cached highscore data is published before the base dashboard handling runs.
        HighscoreHandler.publishCache();
        super.onDashboardAppear();
    }

    @Override
    public void onDashboardDisappear()
    {
        super.onDashboardDisappear();
    }

    @Override
    public boolean showCustomApprovalFlow(Context ctx)
    {
        return super.showCustomApprovalFlow(ctx);
    }

    @Override
	public void userLoggedIn(CurrentUser user)
	{
	    super.userLoggedIn(user);
	    // Refetching after login lets the score sync and the cloud savegame loads run, since
	    // updateLists skips both when no user is logged in.
	    updateLists();
	}

	@Override
	public void userLoggedOut(User user)
	{
	    super.userLoggedOut(user);
	}

    @Override
    public void fetchFriendsScores(LevelConfiguration level, final Map<String,Integer> result)
    {
        // The method returns before any result arrives, because the caller's map is filled later
        // from the callback. Nothing is added when the user is logged out or the level has no
        // known board.
        if (OpenFeint.isUserLoggedIn())
        {
            Leaderboard lb = getLeaderBoard(level);
            if (lb != null)
            {
                lb.getFriendScores(new Leaderboard.GetScoresCB()
                {
                    @Override
                    public void onSuccess(List<Score> list)
                    {
                        for (Score score : list)
                        {
                            // Entries are keyed by display name, so two friends with the same name
                            // overwrite each other and the last one in the list wins.
                            result.put(score.user.name,(int) score.score);
                        }
                    }
                    
                    @Override
                    public void onFailure(String exceptionMessage)
                    {
                        Log.w("OpenFeint", "couldn't get friends score: " + exceptionMessage);
                        super.onFailure(exceptionMessage);
                    }
                });
            }
        }
    }

}
