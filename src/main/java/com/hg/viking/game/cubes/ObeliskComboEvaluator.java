/*
 * Combo search started from an ObeliskTip that looks only downward, needs two pieces and scores by
 * the square of the count above two.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.game.Combo;
import com.hg.viking.game.ComboEvaluator;
import com.hg.viking.game.ComboObject;
import com.hg.viking.game.Direction;

public class ObeliskComboEvaluator extends ComboEvaluator<ObeliskTip> {

	public ObeliskComboEvaluator() {
		super(ObeliskTip.class);
	}

	@Override
	public boolean accept(ComboObject target, ComboObject neighbour) {
		if (super.accept(target, neighbour)) {
			if (target instanceof Obelisk) {
				// only collect regular obelisk parts in the initiator's column below it
				return (target.getX() == getSourceObject().getX() && !(target.getY() >= getSourceObject().getY()));
			}
		}
		return false;
	}

	@Override
	public int getComboBaseScore(Combo combo) {
		// For example, a count of 2 gives 100, 3 gives 200 and 4 gives 500.
		return (combo.count-2) * (combo.count-2) * 100 + 100;
	}

	@Override
	protected Direction[] getSearchDirections() {
		return new Direction[] { Direction.Down };
	}

	@Override
	protected int getMinimumObjectCountForCombo() {
		return 2;
	}
	
}
