/*
 * Runs the endless mode. The board holds a budget of 50 live cubes, the game ends once that budget
 * is used up, and the spawn rate and background-music intensity rise over time. The playfield
 * object listener and onCombo recount the remaining slots through updateCubesRemaining, which
 * moves the playfield between Running, EndlessEnding and Ending. While the state is Running,
 * update() ticks two spawn-rate timers. onCombo shifts the spawn-rate level and sets the timer
 * interval from the score. updateSpawnRate reads bgm and soundmappings, so startBgm must have run
 * before the first combo or timer tick.
 */
package com.hg.viking.game.viking.endless;

import android.util.Log;

import com.hg.viking.AudioBundle;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.SpawnPool;
import com.hg.viking.game.cubes.Joker;
import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.game.viking.DefaultRules;
import com.hg.viking.highscores.HighscoreHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndlessRules extends DefaultRules {
   /**
    * Slot budget: cubesRemaining is this minus every live non-player object, so it can go negative
    * when the board overfills.
    */
   public static final int MAX_OBJECTS = 50;
   public static final float TIME_BEFORE_ENDING = 5f;
   public static final float TIME_ENDING_DESTRUCTION = 10f;
   public static final float SPAWNRATE_LINEAR_MAX = 2.5f;
   public static final float SPAWNRATE_INC_TIME = 30f;
   public static final float SPAWNRATE_MAX = 1f;
   public static final float SPAWNRATE_MIN = 4f;
   public static final int SPAWNRATE_LVL_PER_COMBO = 1;
   public static final int SPAWNRATE_LVL_PER_COMBOCUBE = -3;
   public static final int SPAWNRATE_LVL_PER_RUNEWORD = -150;
   public static final int SPAWNRATE_LVL_PER_CHAIN = -100;
   public static final int SPAWNRATE_LVL_PER_INTERVAL = 50;
   public static final int SPAWNRATE_LVL_MIN = -50;
   public static final int SPAWNRATE_LVL_INITIAL = 0;
   public static final float SPAWNRATE_LEVEL_INC = 0.002f;
   public static final float SPAWNRATE_LINEAR_LEVEL_INC = 0.0005f;

   private SpawnPool.Infinite infinitepool;
   /**
    * Holds the end-of-game destruction task so that it can be cancelled when the playfield returns
    * to Running.
    */
   private Playfield.Task endGameTask;
   private int cubesRemaining = MAX_OBJECTS;
   /**
    * Interval reloaded into both countdowns below; onCombo shortens it as the score rises.
    */
   private float nextSpawnRateIncTime = SPAWNRATE_INC_TIME;
   private float spawnRateLevelIncTime = SPAWNRATE_INC_TIME;
   private float spawnRateLinearLevelIncTime = SPAWNRATE_INC_TIME;
   /**
    * Each level point takes 0.002s off the spawn interval; combos lower it and timer ticks raise
    * it.
    */
   private int spawnRateLevel = SPAWNRATE_LVL_INITIAL;
   /**
    * Each linear point takes 0.0005s off the 4s base, but never below 2.5s.
    */
   private int spawnRateLinearLevel = 0;

   private AudioBundle.PlayList bgm;
   /**
    * Three clip-transition tables, one per music intensity, indexed by updateSpawnRate; the key -1
    * maps to a single starting clip.
    */
   private Map<Integer, int[]>[] soundmappings = null;

   public EndlessRules(LevelConfiguration config, SpawnPool.Infinite inf) {
      super(config);
      infinitepool = inf;
   }

   @Override
   public int getCubesRemaining() {
      // Hides an overfilled board's negative count from callers.
      return (cubesRemaining >= 0) ? cubesRemaining : 0;
   }

   private void updateCubesRemaining() {
      int oldcount = cubesRemaining;

      // Objects that are dying or being solved in a combo already count as freed, so a clearing
      // combo frees slots immediately.
      switch(getPlayfield().getState()) {
         case OutroPose:
         case Finished:
            cubesRemaining = 0;
            break;
         default:
            cubesRemaining = MAX_OBJECTS;
            for(GameObject obj : getPlayfield().getObjects()) {
               if(obj != getPlayfield().getPlayer()) {
                  switch(obj.getState()) {
                     case Dead:
                     case PreDestroying:
                     case Destroyed:
                     case PreComboSolving:
                     case ComboSolving:
                        continue;
                     default:
                        --cubesRemaining;
                  }
               }
            }
            break;
      }
      // In Running, a full board starts a 5s grace period in EndlessEnding; freeing any slot
      // during that grace returns the playfield to Running.
      switch(getPlayfield().getState()) {
         case Running:
            if(cubesRemaining <= 0) {
               getPlayfield().setState(Playfield.State.EndlessEnding);
               timeout = TIME_BEFORE_ENDING;
            }
            break;
         case EndlessEnding:
            if(cubesRemaining > 0) {
               getPlayfield().setState(Playfield.State.Running);
               if(endGameTask != null) endGameTask.cancel();
            }
            break;
         case Ending:
            cubesRemaining = 0;
            break;
      }

      // Listeners are notified only when the count actually changes.
      if(cubesRemaining != oldcount) {
         for(Rules.Listener l : listeners()) l.onProgressUpdate(cubesRemaining);
      }
   }

   private void updateSpawnRate() {
      // Example: both levels at 0 gives max(2.5, 4) - 0 = 4s. At the level floor of -50 this rises
      // to 4.1s. With the linear level at its 2999 cap and level 750, it gives 2.5005 - 1.5 ≈ 1s,
      // which the outer max keeps from going lower.
      float speed = Math.max(1f, Math.max(SPAWNRATE_LINEAR_MAX, SPAWNRATE_MIN - spawnRateLinearLevel * SPAWNRATE_LINEAR_LEVEL_INC) - spawnRateLevel * SPAWNRATE_LEVEL_INC);
      Log.i("EndlessMode", "SpawnRate level=" + spawnRateLevel + ", linear level=" + spawnRateLinearLevel + " -> " + speed + "s, next inc in " + nextSpawnRateIncTime + "s");
      infinitepool.setSpawnRate(speed);

      //adjust BGM
      int len = soundmappings.length;
      float f = (speed - SPAWNRATE_MAX) / (SPAWNRATE_MIN - SPAWNRATE_MAX);
      // Slower is calmer. Speed 4 gives f = 1 and 3 - 4 = -1, clamped to 0. Speed 2.5 gives f =
      // 0.5 and 3 - 2 = 1. Speed 1 gives f = 0 and 3, clamped to 2. Index 0 covers speeds of 3.25s
      // or more, index 1 covers [2.5, 3.25), and index 2 covers anything faster.
      int index = Math.min(Math.max(len - (int)((len + 1) * f), 0), len - 1);
      bgm.setSoundMap(soundmappings[index]);
   }

   @SuppressWarnings("incomplete-switch")
   @Override
   public void enterState(com.hg.viking.game.Playfield.State newstate) {
      switch(newstate) {
         case Running:
            break;
      }
      super.enterState(newstate);
   }

   @Override
   protected void init() {
      super.init();

      //set up highscore handler
      HighscoreHandler.requestFriendScore(getConfig(), getFriendScores());

      //listen to Playfield in order to adjust cubes remaining
      getPlayfield().addObjectListener(new Playfield.ObjectListener() {

         @Override
         public void onObjectAdded(GameObject obj) {
            // Any add or remove can free or fill a slot, so both events trigger a recount.
            updateCubesRemaining();
         }

         @Override
         public void onObjectRemoved(GameObject obj) {
            updateCubesRemaining();
         }

         @Override
         public void reorderObject(GameObject obj) {
         }
      });
   }

   @Override
   protected void onCombo(Combo combo) {
      super.onCombo(combo);
      // The combo has just moved cubes into solving states, which frees their slots.
      updateCubesRemaining();

      //check friends list
      for(Map.Entry<String, Integer> friend : getFriendScores().entrySet()) {
         // The half-open range (old score, new score] catches only friends passed by this combo.
         // Example: score 900 plus combo 200 gives 1100, so a friend at 1000 earns a box once.
         // Passing several friends at once spawns one box per friend.
         if(friend.getValue() > (getScore() - combo.score) && friend.getValue() <= getScore()) {
            //reward beating a friend's score with a bonus box
            Joker box = Joker.createOpenFeintBox();
            // Random column; the row comes from getPreferredSpawnY for that column.
            int col = Globals.rand.nextInt(getPlayfield().getWidth());
            spawnObjectAt(box, col, getPreferredSpawnY(col , 7));

            for(Rules.Listener l : listeners()) l.onSpecialEffect(null, "Endless.Special.Beaten", friend);
         }
      }

      //increase speed over time
      if(getScore() >= 250000)
         nextSpawnRateIncTime = SPAWNRATE_INC_TIME / 3f;
      else if(getScore() >= 100000)
         nextSpawnRateIncTime = 12.5f;
      else if(getScore() >= 50000)
         nextSpawnRateIncTime = SPAWNRATE_INC_TIME / 2f;
      else if(getScore() >= 25000)
         nextSpawnRateIncTime = SPAWNRATE_INC_TIME / 1.5f;
      else if(getScore() >= 10000)
         nextSpawnRateIncTime = 25f;
      else
         nextSpawnRateIncTime = SPAWNRATE_INC_TIME;

      //update spawn rate - "combo awareness"
      if(combo.specials != null) for(Object obj : combo.specials) {
         // Each rune word in the combo slows spawning by 150 level points.
         if(obj instanceof Runewords.RuneWord) spawnRateLevel += SPAWNRATE_LVL_PER_RUNEWORD;
      }
      // A chain resets the interval countdown and drops the level by 100. A plain combo nets +1
      // minus 3 per cube, so a three-cube combo gives -8.
      if(combo.chainLevel > 0) {
         spawnRateLevelIncTime = nextSpawnRateIncTime; //smooth adjustment
         spawnRateLevel += SPAWNRATE_LVL_PER_CHAIN;
      } else {
         spawnRateLevel += SPAWNRATE_LVL_PER_COMBO;
         spawnRateLevel += combo.count * SPAWNRATE_LVL_PER_COMBOCUBE;
      }
      // The floor of -50 caps how slow combos can make spawning, at 4.1s.
      if(spawnRateLevel < SPAWNRATE_LVL_MIN) spawnRateLevel = SPAWNRATE_LVL_MIN;
      updateSpawnRate();
   }

   @Override
   public void startBgm() {
      //set-up playlist
      soundmappings = new Map[]{new HashMap<Integer, int[]>(), new HashMap<Integer, int[]>(), new HashMap<Integer, int[]>()};
      soundmappings[0].put(-1, new int[]{R.raw.valhalla_endlessloop_part1a});
      soundmappings[0].put(R.raw.valhalla_endlessloop_part1a, new int[]{R.raw.valhalla_endlessloop_part1a, R.raw.valhalla_endlessloop_part1a, R.raw.valhalla_endlessloop_part1b, R.raw.valhalla_endlessloop_part1e});
      soundmappings[0].put(R.raw.valhalla_endlessloop_part1b, new int[]{R.raw.valhalla_endlessloop_part1b, R.raw.valhalla_endlessloop_part1b, R.raw.valhalla_endlessloop_part1c, R.raw.valhalla_endlessloop_part1d});
      soundmappings[0].put(R.raw.valhalla_endlessloop_part1c, new int[]{R.raw.valhalla_endlessloop_part1c, R.raw.valhalla_endlessloop_part1c, R.raw.valhalla_endlessloop_part1f, R.raw.valhalla_endlessloop_part1a});
      soundmappings[0].put(R.raw.valhalla_endlessloop_part1d, new int[]{R.raw.valhalla_endlessloop_part1d, R.raw.valhalla_endlessloop_part1d, R.raw.valhalla_endlessloop_part1e, R.raw.valhalla_endlessloop_part1f});
      soundmappings[0].put(R.raw.valhalla_endlessloop_part1e, new int[]{R.raw.valhalla_endlessloop_part1e, R.raw.valhalla_endlessloop_part1e, R.raw.valhalla_endlessloop_part1a, R.raw.valhalla_endlessloop_part1d});
      soundmappings[0].put(R.raw.valhalla_endlessloop_part1f, new int[]{R.raw.valhalla_endlessloop_part1f, R.raw.valhalla_endlessloop_part1f, R.raw.valhalla_endlessloop_part1b, R.raw.valhalla_endlessloop_part1c});
      soundmappings[1].put(-1, new int[]{R.raw.valhalla_endlessloop_part2a});
      soundmappings[1].put(R.raw.valhalla_endlessloop_part2a, new int[]{R.raw.valhalla_endlessloop_part2a, R.raw.valhalla_endlessloop_part2a, R.raw.valhalla_endlessloop_part2b, R.raw.valhalla_endlessloop_part2c});
      soundmappings[1].put(R.raw.valhalla_endlessloop_part2b, new int[]{R.raw.valhalla_endlessloop_part2b, R.raw.valhalla_endlessloop_part2b, R.raw.valhalla_endlessloop_part2d, R.raw.valhalla_endlessloop_part2f});
      soundmappings[1].put(R.raw.valhalla_endlessloop_part2c, new int[]{R.raw.valhalla_endlessloop_part2c, R.raw.valhalla_endlessloop_part2c, R.raw.valhalla_endlessloop_part2e, R.raw.valhalla_endlessloop_part2b});
      soundmappings[1].put(R.raw.valhalla_endlessloop_part2d, new int[]{R.raw.valhalla_endlessloop_part2d, R.raw.valhalla_endlessloop_part2d, R.raw.valhalla_endlessloop_part2a, R.raw.valhalla_endlessloop_part2e});
      soundmappings[1].put(R.raw.valhalla_endlessloop_part2e, new int[]{R.raw.valhalla_endlessloop_part2e, R.raw.valhalla_endlessloop_part2e, R.raw.valhalla_endlessloop_part2b, R.raw.valhalla_endlessloop_part2f});
      soundmappings[1].put(R.raw.valhalla_endlessloop_part2f, new int[]{R.raw.valhalla_endlessloop_part2f, R.raw.valhalla_endlessloop_part2f, R.raw.valhalla_endlessloop_part2a, R.raw.valhalla_endlessloop_part2d});
      soundmappings[2].put(-1, new int[]{R.raw.valhalla_endlessloop_part3a});
      soundmappings[2].put(R.raw.valhalla_endlessloop_part3a, new int[]{R.raw.valhalla_endlessloop_part3a, R.raw.valhalla_endlessloop_part3a, R.raw.valhalla_endlessloop_part3b, R.raw.valhalla_endlessloop_part3e});
      soundmappings[2].put(R.raw.valhalla_endlessloop_part3b, new int[]{R.raw.valhalla_endlessloop_part3b, R.raw.valhalla_endlessloop_part3b, R.raw.valhalla_endlessloop_part3c, R.raw.valhalla_endlessloop_part3d});
      soundmappings[2].put(R.raw.valhalla_endlessloop_part3c, new int[]{R.raw.valhalla_endlessloop_part3c, R.raw.valhalla_endlessloop_part3c, R.raw.valhalla_endlessloop_part3e, R.raw.valhalla_endlessloop_part3f});
      soundmappings[2].put(R.raw.valhalla_endlessloop_part3d, new int[]{R.raw.valhalla_endlessloop_part3d, R.raw.valhalla_endlessloop_part3d, R.raw.valhalla_endlessloop_part3a, R.raw.valhalla_endlessloop_part3b});
      soundmappings[2].put(R.raw.valhalla_endlessloop_part3e, new int[]{R.raw.valhalla_endlessloop_part3e, R.raw.valhalla_endlessloop_part3e, R.raw.valhalla_endlessloop_part3d, R.raw.valhalla_endlessloop_part3f});
      soundmappings[2].put(R.raw.valhalla_endlessloop_part3f, new int[]{R.raw.valhalla_endlessloop_part3f, R.raw.valhalla_endlessloop_part3f, R.raw.valhalla_endlessloop_part3d, R.raw.valhalla_endlessloop_part3e});

      // Starts on the intro clip and the calmest table; updateSpawnRate swaps tables later as
      // speed changes.
      bgm = new AudioBundle.PlayList("", R.raw.valhalla_endlessloop_intro, soundmappings[0]);
      Globals.audiobundle.playLoop(bgm, 1.0f, true);
   }

   @Override
   public void update(float dt) {
      switch(getPlayfield().getState()) {
         case Running:
            // Normal rule updates, including spawning, run only while the state is Running.
            super.update(dt);
            //increment regular spawnrate
            int maxlevel = (int)((Math.max(SPAWNRATE_LINEAR_MAX, SPAWNRATE_MIN - spawnRateLinearLevel * SPAWNRATE_LINEAR_LEVEL_INC) - 1f) / SPAWNRATE_LEVEL_INC);
            // Countdown that raises the level by 50 each interval; each reload uses the current
            // score-based interval.
            if((spawnRateLevelIncTime -= dt) <= 0f) {
               spawnRateLevelIncTime = nextSpawnRateIncTime;
               spawnRateLevel += SPAWNRATE_LVL_PER_INTERVAL;
               spawnRateLevel = Math.min(spawnRateLevel, maxlevel);
               updateSpawnRate();
            }
            //increment linear spawnrate
            if((spawnRateLinearLevelIncTime -= dt) <= 0f) {
               spawnRateLinearLevelIncTime = nextSpawnRateIncTime;
               spawnRateLinearLevel += SPAWNRATE_LVL_PER_INTERVAL;
               // The 2999 cap puts the linear term at 4 - 1.4995 = 2.5005s, just above
               // SPAWNRATE_LINEAR_MAX.
               spawnRateLinearLevel = Math.min(spawnRateLinearLevel, 2999);
               updateSpawnRate();
            }
            break;
         case EndlessEnding:
            // During the grace period only the timers advance, so nothing new spawns.
            updateTimers(dt);
            // timeout was set to 5s when EndlessEnding was entered.
            if((timeout -= dt) <= 0f) {
               //playfield nullification
               getPlayfield().setState(Playfield.State.Ending);
               final List<GameObject> destructables = new ArrayList<GameObject>();
               for(GameObject obj : getPlayfield().getObjects()) if(obj != getPlayfield().getPlayer()) {
                  // Every non-player object wobbles as a warning, including objects already dying.
                  obj.getSprite().onStateChanged(GameObject.State.Wobble);
                  destructables.add(obj);
               }
               // With no objects to destroy, no task is started and the state stays Ending.
               if(!destructables.isEmpty()) {
                  getPlayfield().runTask(endGameTask = new Playfield.Task() {
                     // This timeout belongs to the task and shadows the rules' grace-period
                     // timeout.
                     float timeout = TIME_ENDING_DESTRUCTION;

                     @Override
                     public void cancel() {
                        // Cancelling restores the sprites that were set wobbling before stopping
                        // the task.
                        for(GameObject obj : destructables) obj.getSprite().onLeaveState(GameObject.State.Wobble, GameObject.State.None);
                        super.cancel();
                     }

                     @Override
                     public boolean isDone() {
                        // Reports done once the destruction has happened, so the playfield can
                        // drop the task.
                        return timeout <= 0f;
                     }

                     @Override
                     public void update(float dt) {
                        if((timeout -= dt) <= 0f) {
                           //finish game
                           getPlayfield().setState(Playfield.State.OutroPose);
                           for(GameObject obj : destructables) {
                              switch(obj.getState()) {
                                 case Dead:
                                 case PreDestroying:
                                 case Destroyed:
                                 case PreComboSolving:
                                 case ComboSolving:
                                    continue;
                                 default:
                                    obj.setState(GameObject.State.Destroyed);
                                    // Each object that the level end destroys is reported to the
                                    // achievement watcher.
                                    getAchievementWatcher().onObjectDestroyedOnLevelEnd(obj);
                              }
                           }
                        }
                     }

                  });
               }
            }
            break;
         case Ending:
         // Ending states advance timers only; the destruction task runs on its own.
         case EndingSoon:
            updateTimers(dt);
            break;
         default:
            // Any other state gets the default rule update.
            super.update(dt);
            break;
      }
   }

}
