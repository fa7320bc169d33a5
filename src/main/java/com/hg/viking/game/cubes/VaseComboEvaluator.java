/*
 * Scores vase combos like the base evaluator but at double the base score, so 300 becomes 600.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.game.Combo;
import com.hg.viking.game.ComboEvaluator;

public class VaseComboEvaluator extends ComboEvaluator<Vase> {
	
	public VaseComboEvaluator() {
		super(Vase.class);
	}

	@Override
	public int getComboBaseScore(Combo combo) {
		return super.getComboBaseScore(combo) * 2;
	}
	
}
