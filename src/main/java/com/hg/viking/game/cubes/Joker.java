/*
 * A wildcard combo piece whose theme resource and theme type are set in the constructor. It can
 * take part in combos, but canInitCombos returns false, so it never starts one.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.R;
import com.hg.viking.game.ComboObject;

public class Joker extends ComboObject {
	
	private final int themeResource;
	private final String themeType;
	
	public Joker(int themeResource, String themeType) {
        this.themeResource = themeResource;
        this.themeType = themeType;
	}
	
	/**
	 * Factory for a joker with a fixed raw resource and theme type string.
	 */
	public static Joker createOpenFeintBox() {
		return new Joker(R.raw.ofbox_data, "OpenFeintBox");
	}
	
	@Override
	public boolean canComboWith(ComboObject other) {
		return super.canComboWith(other);
	}
	
	@Override
	public boolean canInitCombos() {
		return false;
	}
	
	@Override
	public int getThemeResource() {
        return this.themeResource;
	}

    @Override
    public String getThemeType() {
        return this.themeType;
    }

}
