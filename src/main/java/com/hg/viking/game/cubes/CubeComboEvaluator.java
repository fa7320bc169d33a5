/*
 * Reports whether any cube type appears at least the minimum combo count among the objects. It
 * counts per type by enum ordinal and stops at the first type to reach it. Objects that are not
 * cubes are ignored.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.game.ComboEvaluator;
import com.hg.viking.game.GameObject;

import java.util.List;

public class CubeComboEvaluator extends ComboEvaluator<Cube> {

	public CubeComboEvaluator() {
		super(Cube.class);
	}

	@Override
	public boolean checkIfAnyCombosPossible(final List<GameObject> objects) {
		final int[] typeCount = new int[Cube.Type.values().length];
		
		int i = objects.size();
		boolean combinable = false;
		while (--i >= 0) {
			GameObject obj = objects.get(i);
			if (obj instanceof Cube) {
				if (++typeCount[((Cube)obj).getType().ordinal()] >= getMinimumObjectCountForCombo()) {
					combinable = true;
					break;
				}
			}
		}
		return combinable;
	}

}
