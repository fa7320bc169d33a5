/*
 * Holds the single fixed registry of campaign instances; a campaign's index is its slot in the
 * array, and Campaign.getCampaignIndex finds it by identity.
 */
package com.hg.viking.game;

import com.hg.viking.game.viking.SpecialsCampaign;
import com.hg.viking.game.viking.egypt.EgyptCampaign;
import com.hg.viking.game.viking.homelands.HomelandsCampaign;

public class Campaigns {
	
	public static final int VALHALLA = 0;
	public static final int HOMELANDS = 1;
	public static final int EGYPT = 2;
	
	private static final Campaign[] campaigns = 
	{
		new SpecialsCampaign(),
		new HomelandsCampaign(),
		new EgyptCampaign()
	};
	
	public static Campaign getCampaign(int campaignIndex) {
		return campaigns[campaignIndex];
	}

	/**
	 * Returns the first campaign whose name equals the argument, or null when none does.
	 */
	public static Campaign getCampaignByName(String string) {
		for (Campaign campaign : campaigns) {
			if (campaign.getName().equals(string)) {
				return campaign;
			}
		}
		return null;
	}

	public static Campaign[] getCampaigns() {
		return campaigns;
	}
}
