/*
 * Finds the combo that starts from one source object on the playfield. startFrom counts matching
 * objects in straight lines from the source, gives up unless the horizontal or vertical run
 * reaches the minimum count, then gathers every connected object that may join, by flood fill over
 * neighbours, into a Combo. init(Rules) must come first because the line counts read the playfield
 * through the rules. The source and initiator list are held between startFrom and finish, and
 * isAllowedForCombo reads them throughout.
 */
package com.hg.viking.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ComboEvaluator<TYPE extends ComboObject> {

	private final Set<Class<TYPE>> classes;
	protected List<? extends GameObject> initiators;
	private Rules rules;
	protected TYPE source;

	public ComboEvaluator(Class<TYPE> typeClass) {
		this.classes = Collections.singleton(typeClass);
	}

	private Iterable<ComboObject> collectComboCubes(ComboObject cube) {
		final ArrayList<ComboObject> cubes = new ArrayList<ComboObject>();
		recursiveCollectComboCubes(cube, cubes);
		return cubes;
	}

	/**
	 * The cube must combo with its neighbour and with the source, each test passing in either
	 * direction, so a chain cannot drift away from the source's kind.
	 */
	public boolean accept(ComboObject cube, ComboObject neighbour) {
		return (neighbour.canComboWith(cube) || cube.canComboWith(neighbour)) && (getSourceObject().canComboWith(cube) || cube.canComboWith(getSourceObject()));
	}

	/**
	 * Only counts objects of the evaluator's class, with no check of adjacency; true as soon as
	 * the minimum count (3 by default) is reached.
	 */
	public boolean checkIfAnyCombosPossible(List<GameObject> objects) {
		int count = 0;
		for (int i = objects.size(); --i >= 0;) {
			if (isAvailableFor(objects.get(i))) {
				if (++count >= getMinimumObjectCountForCombo()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Steps one tile at a time from the object's tile along dir and stops at an empty tile, a
	 * non-combo object, or one not allowed beside the last counted object.
	 */
	protected int countObjectsInDirection(ComboObject combinable, Direction dir) {
		int x;
		int y;
		int count = 0;
		int distance = 1;

		int startX = combinable.getTileX();
		int startY = combinable.getTileY();
		ComboObject neighbour2 = combinable;
		ComboObject neighbour1 = combinable;
		GameObject object = null;
		do {
			x = startX + dir.getX() * distance;
			y = startY + dir.getY() * distance;
			object = getRules().getPlayfield().getObjectAt(x, y);
			distance++;

			// an object covering several tiles is counted only once
			if (object != null && object instanceof ComboObject) {
				// distance has already advanced, so the walk moves past the rest of the same
				// object.
				if (neighbour2 == object) {
					continue;
				}
				neighbour2 = (ComboObject) object;
				if (isAllowedForCombo(neighbour2, neighbour1)) {
					neighbour1 = neighbour2;
					count++;
					continue;
				}
			}

			break;
		} while (true);

		return count;
	}

	public Combo createCombo(ArrayList<ComboObject> cubes, ArrayList<ComboObject> initiatorCubes) {
		return new Combo(cubes, initiatorCubes);
	}

	public void finish() {
		this.initiators = null;
		this.source = null;
	}

	public int getComboBaseScore(Combo combo) {
		return getRules().getDefaultComboBaseScore(combo);
	}

	public List<? extends GameObject> getInitiators() {
		return initiators;
	}

	protected int getMinimumObjectCountForCombo() {
		return 3;
	}

	public Rules getRules() {
		return rules;
	}

	protected Direction[] getSearchDirections() {
		return Direction.values();
	}

	public TYPE getSourceObject() {
		return source;
	}

	public void init(TYPE startingCombinable, List<? extends GameObject> list) {
		this.initiators = list;
		this.source = startingCombinable;
	}

	public void init(Rules rules) {
		this.rules = rules;
	}

	public void initializeCombo(Combo comboObj) {
		comboObj.score = getComboBaseScore(comboObj);
	}

	/**
	 * Objects between tiles are moving and are refused; idle objects may join, and pushed ones
	 * only if they are among the initiators.
	 */
	public final boolean isAllowedForCombo(ComboObject cube, ComboObject neighbour) {
		if ((int) cube.getX() != cube.getX() || (int) cube.getY() != cube.getY()) {
			// not on tile, can't react
			return false;
		}

		switch (cube.getState()) {
		case IdleDeep:
		case Idle:
			break;
		case Pushed:
			if (!getInitiators().contains(cube)) {
				return false;
			}
			break;
		default:
			// in any other state, cubes can't react to others / other object's combos
			return false;
		}

		return accept(cube, neighbour);
	}

	public boolean isAvailableFor(GameObject gameObject) {
		for (final Class<TYPE> type : classes) {
			if (type.isInstance(gameObject)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first; the contains check stops cycles between neighbours. The starting object is
	 * added without passing isAllowedForCombo.
	 */
	protected void recursiveCollectComboCubes(ComboObject cube, List<ComboObject> cubes) {
		if (!cubes.contains(cube)) {
			cubes.add(cube);

			for (final GameObject neighbour : cube.getNeighbours()) {
				if (!(neighbour instanceof ComboObject)) {
					continue;
				}

				final ComboObject neighbourCube = (ComboObject) neighbour;
				if (isAllowedForCombo(neighbourCube, cube)) {
					recursiveCollectComboCubes(neighbourCube, cubes);
				}
			}
		}
	}

	public Combo startFrom(TYPE combinable, List<? extends GameObject> initiators2) {
		init(combinable, initiators2);

		// Both spans start at 1 to count the source itself. For example, two matches to the left
		// and one to the right give width 4, which reaches 3, so a combo is built and isHorizontal
		// becomes true.
		int width = 1;
		int height = 1;

		for (final Direction dir : getSearchDirections()) {
			int count = countObjectsInDirection(combinable, dir);
			switch (dir) {
			case Left:
			case Right:
				width += count;
				break;
			case Up:
			case Down:
				height += count;
				break;
			}
		}

		final int min = getMinimumObjectCountForCombo();
		// Both spans must fall short for null; the flood fill below may still take in objects off
		// these lines.
		if (width < min && height < min) {
			return null;
		}

		final ArrayList<ComboObject> cubes = new ArrayList<ComboObject>();
		final ArrayList<ComboObject> comboInitiators = new ArrayList<ComboObject>();
		for (final ComboObject cube : collectComboCubes(combinable)) {
			if (initiators2.contains(cube)) {
				comboInitiators.add(cube);
			}
			cubes.add(cube);
		}
		final Combo comboObj = createCombo(cubes, comboInitiators);
		if (comboObj != null) {
			// Uses a fixed 3 here, not getMinimumObjectCountForCombo.
			comboObj.isHorizontal = width >= 3;
			comboObj.isVertical = height >= 3;
			initializeCombo(comboObj);
		}
		return comboObj;
	}
}
