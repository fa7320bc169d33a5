/*
 * Obelisk body piece that combines only with Obelisk or ObeliskTip, never starts a combo and uses
 * a fixed theme resource.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.R;
import com.hg.viking.game.ComboObject;

public class Obelisk extends ComboObject {
	
	public Obelisk() {
	}
	
	@Override
	public boolean canComboWith(ComboObject other) {
		return (other instanceof Obelisk || other instanceof ObeliskTip);
	}

	@Override
	public boolean canInitCombos() {
		return false;
	}
	
	@Override
	public int getThemeResource() {
		return R.raw.obelisk_data;
	}
	
	@Override
	public String getThemeType() {
		return super.getThemeType();
	}

}
