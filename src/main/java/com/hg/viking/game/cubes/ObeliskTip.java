/*
 * Obelisk top piece that combines only with Obelisk or ObeliskTip and uses its own theme resource.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.R;
import com.hg.viking.game.ComboObject;

public class ObeliskTip extends ComboObject {
	
	@Override
	public boolean canComboWith(ComboObject other) {
		return (other instanceof Obelisk || other instanceof ObeliskTip);
	}

	@Override
	public int getThemeResource() {
		return R.raw.obelisk_tip_data;
	}
	
	@Override
	public String getThemeType() {
		return super.getThemeType();
	}

}
