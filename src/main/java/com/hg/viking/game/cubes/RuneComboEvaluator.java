package com.hg.viking.game.cubes;

import com.hg.viking.game.Combo;
import com.hg.viking.game.ComboEvaluator;
import com.hg.viking.game.ComboObject;

import java.util.ArrayList;
import java.util.List;

public class RuneComboEvaluator extends ComboEvaluator {

	public RuneComboEvaluator() {
		super(Runestone.class);
	}

	@Override
	public boolean checkIfAnyCombosPossible(List objects) {

		return super.checkIfAnyCombosPossible(objects);
	}

	@Override
	public Combo createCombo(ArrayList cubes, ArrayList initiators) {
		
		Combo combo = super.createCombo(cubes, initiators);
		
		// verify if the combo contains a valid runeword
		ArrayList<Runewords.RuneWord> words = Runewords.filterRunewordCombo(getRules(), combo);
		// verify any results
		if (!words.isEmpty()) {
			// set runeword as special on combo
			combo.specials = words.toArray();
		}
		else {
			// this combo is not a valid runeword combo
			return null;
		}
		
		return combo;
		
	}

	@Override
	public int getComboBaseScore(Combo combo) {
		return Runewords.RUNECOMBO_SCORE;
	}

	@Override
	public void initializeCombo(Combo combo) {
		super.initializeCombo(combo);
		// Runeword combos score a fixed amount and get no bonus score.
		combo.canGainBonusScore = false;
	}

	@Override
	public Combo startFrom(ComboObject source, List startPoints) {
		// With special combos disabled, the stones are searched as an ordinary combo instead.
		if (!getRules().canDoSpecialCombos()) {
			// only do a normal combo search
			getRules().getPlayfield().queryForFindCombos(source);
			return null;
		}
		else {
			return super.startFrom(source, startPoints);
		}
	}
	
}
