/*
 * Turns gameplay events into achievement unlocks and progress calls on HighscoreHandler. initLevel
 * resets the per-level jump state and attaches two listeners: one on the rules that reacts to each
 * combo, and one on the playfield that counts crates when the level reaches Ending. The player
 * enter and leave callbacks and onUpdate share the jump flag, the peak height and the flight time,
 * so the fall and flight checks depend on those callbacks bracketing each player state.
 * onGameFinished then checks the star, score, combo-shape, campaign-completion and star-collection
 * achievements for the finished game.
 */
package com.hg.viking.game.viking;

import com.hg.viking.game.AchievementWatcher;
import com.hg.viking.game.Buff;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Player;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.highscores.HighscoreHandler;

import java.util.EnumMap;
import java.util.Map;

/**
 * Contains the achievements of the game.
 */
public class VikingAchievementWatcher extends AchievementWatcher
{
    /**
     * Numeric achievement ids are passed straight to HighscoreHandler; each float constant named
     * *_COUNT, *_HEIGHT or *_TIME is the threshold its sibling id is scaled or compared against.
     */
    public static final int ACH_STARS_1 = 939992;
    public static final int ACH_STARS_2 = 940002;
    public static final int ACH_STARS_3 = 940012;
    public static final int ACH_CAMPAIGN_1 = 940032;
    public static final int ACH_COMBO_1 = 938872;
    public static final int ACH_COMBO_2 = 940042;
    public static final int ACH_COMBO_3 = 940052;
    public static final int ACH_COMBO_100 = 957472;
    public static final float ACH_COMBO_100_COUNT = 100;
    public static final int ACH_COMBO_500 = 957482;
    public static final float ACH_COMBO_500_COUNT = 500;
    public static final int ACH_CHAIN_ONLY = 957492;
    public static final int ACH_CHAIN_50 = 957502;
    public static final float ACH_CHAIN_50_COUNT = 50;
    public static final int ACH_CHAIN_100 = 957512;
    public static final float ACH_CHAIN_100_COUNT = 100 ;
    public static final int ACH_NO_SCORE = 957532;
    public static final int ACH_RAID_500 = 957522;
    public static final float ACH_RAID_500_COUNT = 500 ;
    public static final int ACH_3_CHAIN_ROW = 957622;

    public static final int ACH_PICKUP_CRATES_100 = 940022;
    public static final float ACH_PICKUP_CRATES_100_COUNT = 100;
    public static final int ACH_VIKINGS_CANT_FLY = 961122;
    public static final float ACH_VIKINGS_CANT_FLY_HEIGHT = 30;
    public static final int ACH_ARK_ERIK = 961142;
    public static final int ACH_HEAVY_WEIGHT = 958602;
    public static final int ACH_VALHALLAS_DOORS = 961212;
    public static final float ACH_VALHALLAS_DOORS_HEIGHT = 25;
    public static final int ACH_RUNE_FREYA = 958012;
    public static final int ACH_RUNE_LOKI = 958022;
    public static final int ACH_RUNE_THOR = 958032;
    public static final int ACH_RUNE_DROID = 958042;
    public static final int ACH_RUNE_ODIN = 958592;
    public static final int ACH_STARS_COLLECTION_1 = 961092;
    public static final float ACH_STARS_COLLECTION_1_COUNT = 25;
    public static final int ACH_STARS_COLLECTION_2 = 961102;
    public static final float ACH_STARS_COLLECTION_2_COUNT = 100;
    public static final int ACH_STARS_COLLECTION_3 = 961112;
    public static final float ACH_STARS_COLLECTION_3_COUNT = 150;
    public static final int ACH_STARS_COLLECTION_4 = 1068762;
    public static final float ACH_STARS_COLLECTION_4_COUNT = 240;
    public static final int ACH_WORLD_IS_FLAT = 961182;
    public static final int ACH_VIKINGS_CAN_FLY = 961132;
    public static final float ACH_VIKINGS_CAN_FLY_TIME = 20;
    public static final int ACH_CAMPAIGN_2 = 1068752;

    /** Keeps track of the player's jump behavior. */
    public boolean playerIsJumped = false;
    /**
     * Highest player Y recorded since the player last left Falling into Idle; onPlayerLeaveState
     * subtracts the current Y from it to get the fall distance.
     */
    public float playerFallFromHeight = 0;
    /**
     * Seconds spent in airborne or grab states, added up in onUpdate and cleared on entering Idle,
     * on reaching the flight threshold, or when a fall starts from a state other than a jump,
     * fall, drop or grab.
     */
    public float playerFlyTime = 0;
    /**
     * Both flags are OR-accumulated in onCombo and read by onGameFinished for the flat-world
     * achievement.
     */
    public boolean didVerticalCombos = false;
    public boolean didHorizontalCombos = false;

    @Override
    public void initLevel(LevelConfiguration config, Rules rules) {
        super.initLevel(config, rules);
        
       // Reset so that a jump or airtime from an earlier level cannot count toward this one.
       playerIsJumped = false;
       playerFlyTime = 0;
        
        // Only onCombo does any work; the other callbacks are required by the Rules.Listener
        // interface and are left empty.
        rules.addListener(new Rules.Listener() {
            
            @Override
            public void onSpecialEffect(Combo combo, Object special, Object target) {
            }
            
            @Override
            public void onScoreChanged(int newScore) {
            }
            
            @Override
            public void onScoreAdded(int newBonusScore) {
            }
            
            @Override
            public void onProgressUpdate(int progress) {
            }
            
            @Override
            public void onGroundHeightChanged(float newHeight, float newGroundHeight) {
            }
            
            @Override
            public void onGameFinished(Playfield.State state, Statistics statistics) {
            }
            
            @Override
            public void onCubeSpawned(GameObject cube) {
            }
            
            @Override
            public void onCombo(Combo combo) {
                
                // The non-short-circuit | keeps a flag true once it is set; for example, a combo 3
                // wide and 1 high sets only the horizontal flag.
                didVerticalCombos = didVerticalCombos|(combo.getHeight() > 1);
                didHorizontalCombos = didHorizontalCombos|(combo.getWidth() > 1);

                // 100 combos (1% per combo)
                HighscoreHandler.addAchievementProgress(ACH_COMBO_100, 0.01f, ACH_COMBO_100_COUNT, true);
                // 500 combos (0.2% per combo)
                HighscoreHandler.addAchievementProgress(ACH_COMBO_500, 0.002f, ACH_COMBO_500_COUNT, true);
                // Any combo with a positive chain level counts, and each per-combo increment is
                // the reciprocal of its target count (0.02 = 1/50, 0.01 = 1/100).
                if (combo.chainLevel > 0) {
                    HighscoreHandler.unlockAchievement(ACH_CHAIN_ONLY);
                    HighscoreHandler.addAchievementProgress(ACH_CHAIN_50, 0.02f, ACH_CHAIN_50_COUNT, true);
                    HighscoreHandler.addAchievementProgress(ACH_CHAIN_100, 0.01f, ACH_CHAIN_100_COUNT, true);
                }
                // Needs a count of at least 2 together with a chain level of at least 3.
                if (combo.count >= 2 && combo.chainLevel >= 3) {
                    HighscoreHandler.unlockAchievement(ACH_3_CHAIN_ROW);
                }
                // These thresholds are independent ifs, so one combo can unlock several: count 12
                // with timeBonus 2 unlocks ACH_COMBO_1, ACH_COMBO_2 and ACH_COMBO_3 at once, while
                // count 9 with timeBonus 1 unlocks only ACH_COMBO_1.
                if (combo.count >= 9) {
                    HighscoreHandler.unlockAchievement(ACH_COMBO_1);
                }
                if (combo.count >= 1 && combo.timeBonus >= 2) {
                    HighscoreHandler.unlockAchievement(ACH_COMBO_2);
                }
                if (combo.count >= 12 && combo.timeBonus >= 2) {
                    HighscoreHandler.unlockAchievement(ACH_COMBO_3);
                }                
            }
            
            @Override
            public void onBuffsChanged(Iterable<Buff> collection) {
            }
        });
        
        // Only the Ending state triggers a check; every other state falls to default.
        rules.getPlayfield().addPlayfieldListener(new Playfield.Listener() {
            
            @Override
            public void onStateChanged(Playfield.State newState) {
                
                switch (newState) {
                case Ending:
                    
                    // Ark of Erik
                    // Check for exactly two crates of each allowed type
                    Map<Cube.Type, Integer> cubeTypes = new EnumMap<Cube.Type, Integer>(Cube.Type.class);
                    // Counts every Cube on the playfield by type; a type with no entry in the
                    // EnumMap means zero cubes of that type.
                    for (GameObject obj : rules.getPlayfield().getObjects()) {
                        if (obj instanceof Cube) {
                            Cube.Type type = ((Cube) obj).getType();
                            Integer count = cubeTypes.get(type);
                            cubeTypes.put(type, count == null ? 1 : count + 1);
                        }
                    }
                    boolean found = true;
                    // Only allowed types are checked, so cubes of types outside allowedCubeTypes
                    // never block the unlock; with two allowed types counted at 2 and 3, the loop
                    // fails and stops at the second one.
                    for (Cube.Type t : rules.getConfig().allowedCubeTypes) {
                        Integer count = cubeTypes.get(t);
                        if (count == null || count != 2) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        HighscoreHandler.unlockAchievement(ACH_ARK_ERIK);
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    @Override
    public void onGameFinished(Playfield.State winState, Statistics stats) {
        // Star achievements apply only to levels with stars, and each star count unlocks only its
        // own achievement; ACH_HEAVY_WEIGHT also needs three stars and no Jumping or DoubleJump
        // entered since initLevel.
        if (getConfig().hasStars) {
            switch (stats.stars) {
            case 1:
                HighscoreHandler.unlockAchievement(ACH_STARS_1); // 1 star
                break;
            case 2:
                HighscoreHandler.unlockAchievement(ACH_STARS_2); // 2 stars
                break;
            case 3: 
                HighscoreHandler.unlockAchievement(ACH_STARS_3); // 3 stars
                if (!playerIsJumped) {
                    HighscoreHandler.unlockAchievement(ACH_HEAVY_WEIGHT); // Only ground movement per level
                }
                break;
            default:
                break;
            }
        }
        // Checked whatever the win state and whether or not the level has stars.
        if (stats.score == 0) {
            HighscoreHandler.unlockAchievement(ACH_NO_SCORE); // No score per level
        }
        // Needs at least one combo wider than one column and no combo taller than one row.
        if (didHorizontalCombos && !didVerticalCombos) {
            HighscoreHandler.unlockAchievement(ACH_WORLD_IS_FLAT); // horizontal combos, but no vertical
        }
        // Each finished game adds 0.002 = 1/500; the last argument is false here, while the combo
        // and crate progress calls pass true.
        HighscoreHandler.addAchievementProgress(ACH_RAID_500, 0.002f, ACH_RAID_500_COUNT, false); // 500 plunders
        
        // Campaigns only
        switch (getConfig().campaign.getCampaignIndex()) {
            // Only campaign indices 1 and 2 track completion; any other index falls to default.
            case 1:             
                // Players win: Campaign1 
                // Played all levels
                Campaign c = getConfig().campaign;
                // Counts played levels by walking indices from getLevelCount()-1 down to 0, and
                // the progress is the played fraction: 12 of 20 levels gives 0.6.
                int levels = 0;
                int i = c.getLevelCount();
                while (--i >= 0) {
                    if (c.wasLevelPlayed(i)) {
                        levels++;
                    }
                }
                HighscoreHandler.updateAchievementProgress(ACH_CAMPAIGN_1, levels * 1f / c.getLevelCount());
                break;
            case 2: 
                // Players win: Campaign2 
                // Played all levels
                Campaign c2 = getConfig().campaign;
                // The same count for campaign index 2, feeding ACH_CAMPAIGN_2.
                int levels2 = 0;
                int i2 = c2.getLevelCount();
                while (--i2 >= 0) {
                    if (c2.wasLevelPlayed(i2)) {
                        levels2++;
                    }
                }
                HighscoreHandler.updateAchievementProgress(ACH_CAMPAIGN_2, levels2 * 1f / c2.getLevelCount());
                break;
            default:
                break;
        }
        
        // Stars collected in both campaigns
        Campaign c1 = Campaigns.getCampaign(1);
        Campaign c2 = Campaigns.getCampaign(2);
        // Stars are summed over campaigns 1 and 2 after every finished game, whichever campaign
        // was played, and each target gets the ratio stars/target; 60 stars give 2.4, 0.6, 0.4 and
        // 0.25 for the targets 25, 100, 150 and 240.
        int stars = c1.getAllLevelStars() + c2.getAllLevelStars();
        // 25 stars
        HighscoreHandler.updateAchievementProgress(ACH_STARS_COLLECTION_1, stars * 1f / ACH_STARS_COLLECTION_1_COUNT);
        // 100 stars
        HighscoreHandler.updateAchievementProgress(ACH_STARS_COLLECTION_2, stars * 1f / ACH_STARS_COLLECTION_2_COUNT);
        // 150 stars
        HighscoreHandler.updateAchievementProgress(ACH_STARS_COLLECTION_3, stars * 1f / ACH_STARS_COLLECTION_3_COUNT);
        // 240 stars
        HighscoreHandler.updateAchievementProgress(ACH_STARS_COLLECTION_4, stars * 1f / ACH_STARS_COLLECTION_4_COUNT);
    }
    
    @Override
    public void onPlayerEnterState(Player player, GameObject.State newState, GameObject.State oldState) {
        // Entering a jump marks the level as not ground-only and then falls through to the falling
        // case, so the peak height is recorded there too.
        switch (newState) {
        case DoubleJump:
        case Jumping:
            playerIsJumped = true;
            //$FALL-THROUGH$
        case Falling:
            // Coming from a jump or a fall, the player is already airborne, so only the peak is
            // raised and the flight time keeps running.
            switch (oldState) {
            case Falling:
            case Jumping:
            case DoubleJump:
                // Remember the maximum height of each falling segment
                playerFallFromHeight = Math.max(playerFallFromHeight, player.getY());
                break;
            // Coming from a drop or a grab, both the peak and the flight time are kept untouched.
            case Drop:
            case GrabUp:
            case GrabDown:
            case GrabSide:
                break;
            default:
                // From any other state a new airborne stretch begins, so the current Y joins the
                // peak and the flight time restarts.
                playerFallFromHeight = Math.max(playerFallFromHeight, player.getY());
                playerFlyTime = 0;
            }
            break;
        case Idle:
            // Reaching Idle ends the airborne stretch that onUpdate adds up.
            playerFlyTime = 0;
            // The Player is grabbing the chest
            // Doors of Valhalla
            if (player.getY() >= ACH_VALHALLAS_DOORS_HEIGHT) {
                if (player.getGrabbedObject() instanceof Cube) {
                    if (((Cube) player.getGrabbedObject()).getType() == Cube.Type.Chest) {
                        HighscoreHandler.unlockAchievement(ACH_VALHALLAS_DOORS);
                    }
                }
            }
            break;
        default:
            break;
        }
        super.onPlayerEnterState(player, newState, oldState);
    }
    
    @Override
    public void onPlayerGrabbedObject(GameObject obj) {
        super.onPlayerGrabbedObject(obj);
        // Only Cube grabs count, at 0.01 = 1/100 per crate.
        if (obj instanceof Cube) {
            // Pick up 100 crates
            HighscoreHandler.addAchievementProgress(ACH_PICKUP_CRATES_100, 0.01f, ACH_PICKUP_CRATES_100_COUNT, true);
        }        
    }

    @Override
    public void onPlayerLeaveState(Player player, GameObject.State oldState, GameObject.State newState) {
        switch (oldState) {
        case Falling:
            // fallY is the drop from the recorded peak to the Y at the moment Falling ends: a peak
            // of 40 and a current Y of 8 give 32, which passes the threshold of 30.
            float pickupY = player.getY();
            float fallY = playerFallFromHeight - pickupY;
            // The peak is cleared only when the player lands in Idle; leaving Falling for a grab
            // or a jump keeps it, so the drop is measured across the whole airborne stretch.
            if (newState == GameObject.State.Idle) {
                // Landed, so reset the fall start height
                playerFallFromHeight = 0;               
            }
            // Fall height achievement
            if (fallY >= ACH_VIKINGS_CANT_FLY_HEIGHT) {
                HighscoreHandler.unlockAchievement(ACH_VIKINGS_CANT_FLY);
            }
            
            break;
        default:
            break;
        }
        super.onPlayerLeaveState(player, oldState, newState);
    }
    
    @Override
    public void onRuneActionStarts(Runewords.RuneWord rune) {
        // Each listed rune word unlocks its own achievement as its action starts; any other value
        // falls to default.
        switch (rune) {
        case FREYA: 
            HighscoreHandler.unlockAchievement(ACH_RUNE_FREYA); 
            break; // Used Rune Freya
        case LOKI: 
            HighscoreHandler.unlockAchievement(ACH_RUNE_LOKI);
            break; // Used Rune Loki
        case THOR: 
            HighscoreHandler.unlockAchievement(ACH_RUNE_THOR); 
            break; // Used Rune Thor
        case DROID: 
            HighscoreHandler.unlockAchievement(ACH_RUNE_DROID); // Used Rune Droid
            break; 
        case ODIN: 
            HighscoreHandler.unlockAchievement(ACH_RUNE_ODIN); // Used Rune Odin
            break; 
        default:
            break;
        }
        super.onRuneActionStarts(rune);
    }
    
    @Override
    public void onUpdate(float time) {
        // The player state is polled on each update, and drop, grab, fall and jump states all
        // count as time in the air.
        switch (getRules().getPlayfield().getPlayer().getState()) {
        case Drop:
        case GrabUp:
        case GrabDown:
        case GrabSide:
        case Falling:
        case Jumping:
        case DoubleJump:
            playerFlyTime += time;
            // Reaching 20 seconds unlocks the achievement and restarts the counter; at 0.05 s per
            // update, that takes 400 updates without entering Idle.
            if (playerFlyTime >= ACH_VIKINGS_CAN_FLY_TIME) {
                // The player stays in the air without getting into idle state
                HighscoreHandler.unlockAchievement(ACH_VIKINGS_CAN_FLY);
                playerFlyTime = 0;
            }
            break;
        default:
            break;
        }
        
        super.onUpdate(time);
    }
}
