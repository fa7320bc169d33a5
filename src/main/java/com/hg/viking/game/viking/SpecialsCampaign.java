/*
 * Defines the campaign that holds the endless mode. It is built with fixed strings for Campaign,
 * registers a leaderboard named EndlessMode, creates a fresh EndlessMode configuration on each
 * request, and runs its levels with DefaultRules.
 */
package com.hg.viking.game.viking;

import com.hg.viking.game.Campaign;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Rules;
import com.hg.viking.game.viking.endless.EndlessMode;

/**
 * Campaign holding the endless mode.
 */
public class SpecialsCampaign extends Campaign
{
    /** Index of the endless mode. */
    public static final int ENDLESS_MODE = 0;
    

    public SpecialsCampaign() {
        super("valhalla", "EndlessMode");
        
        setOpenFeintLeaderBoard("EndlessMode", 779186);
    }
    
    public LevelConfiguration createEndlessMode() {
        return new EndlessMode();
    }
    
    @Override
    public Rules createRules(LevelConfiguration config) {
        return new DefaultRules(config);
    }
    

}
