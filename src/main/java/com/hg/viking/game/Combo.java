/*
 * Represents one matched group of combo objects together with the subset (initiators) that set it
 * off, plus scoring fields that evaluators and rules fill in later. Building a Combo points every
 * member's combo field back at it; the rest is geometry over the members.
 */
package com.hg.viking.game;

import android.graphics.Rect;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Combo {
	public ArrayList<ComboObject> cubes;
	public ArrayList<ComboObject> initiators;

	public int score;
	/**
	 * Member count taken at construction; getCenter divides by it, so it goes stale if cubes
	 * changes later.
	 */
	public int count;
	public int chainLevel;
	public int timeBonus;
	public float gold;
	public boolean isHorizontal;
	public boolean isVertical;

	public boolean canGainBonusScore = true;

	public Object[] specials;

	public Combo(ArrayList<? extends ComboObject> cubes) {
		this(cubes, cubes);
	}

	public Combo(ArrayList<? extends ComboObject> cubes, ArrayList<? extends ComboObject> initiators) {
		super();

		// Keeps the caller's lists themselves, not copies, so filterInitiators edits the list
		// passed in.
		this.cubes = (ArrayList<ComboObject>) cubes;
		this.count = cubes.size();

		// With no initiators given, every member counts as an initiator.
		if (initiators != null && !initiators.isEmpty()) {
			this.initiators = (ArrayList<ComboObject>) initiators;
			filterInitiators();
		} else {
			this.initiators = this.cubes;
		}

		for (final ComboObject cube : cubes) {
			cube.combo = this;
		}
	}

	public boolean containsType(Class<? extends ComboObject> cubeType) {
		for (final ComboObject cube : cubes) {
			if (cubeType.isInstance(cube)) {
				return true;
			}
		}
		return false;
	}

	public void filterInitiators() {
		// Walks backwards so removing an entry does not shift the indexes still to visit.
		for (int i=initiators.size(); --i>=0;) {
			if (!cubes.contains(initiators.get(i))) {
				initiators.remove(i);
			}
		}
	}

	public Rect getBounds() {
		GameObject cube = cubes.get(0);
		int x = (int) cube.getX();
		int y = (int) cube.getY();
		Rect bounds = new Rect(x, y, x, y);

		for (final ComboObject object2 : cubes) {
			int x2 = (int) object2.getX();
			int y2 = (int) object2.getY();
			if (x2 < bounds.left) {
				bounds.left = x2;
			}
			if (x2 > bounds.right) {
				bounds.right = x2;
			}

			if (y2 > bounds.top) {
				bounds.top = y2;
			}
			if (y2 < bounds.bottom) {
				bounds.bottom = y2;
			}
		}
		return bounds;
	}

	public CGGeometry.CGPoint getCenter() {
		float x = 0;
		float y = 0;
		for (final ComboObject cube : cubes) {
			// Averages the midpoints of the members' edges; an empty cubes list would divide by
			// zero count.
			x += (cube.getLeft() + cube.getRight()) / 2f;
			y += (cube.getTop() + cube.getBottom()) / 2f;
		}
		return CGPointExtension.ccp(x / count, y / count);
	}

	public int getHeight() {
		if (cubes.isEmpty()) {
			return 0;
		}
		// Positions are rounded by adding 0.5 and truncating; for example, members at Y 1.0, 2.6
		// and 3.0 round to 1, 3 and 3, giving a height of 3.
		int minY = (int) (cubes.get(0).getY() + 0.5f);
		int maxY = (int) (cubes.get(0).getY() + 0.5f);
		for (int i = cubes.size(); --i >= 1;) {
			int y = (int) (cubes.get(i).getY() + 0.5f);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		return maxY - minY + 1;
	}

	public CGGeometry.CGPoint getInitiatorCenter() {
		float x = 0;
		float y = 0;
		for (final ComboObject cube : initiators) {
			x += (cube.getLeft() + cube.getRight()) / 2f;
			y += (cube.getTop() + cube.getBottom()) / 2f;
		}
		return CGPointExtension.ccp(x / initiators.size(), y / initiators.size());
	}

	public int getWidth() {
		if (cubes.isEmpty()) {
			return 0;
		}
		int minX = (int) (cubes.get(0).getX() + 0.5f);
		int maxX = (int) (cubes.get(0).getX() + 0.5f);
		for (int i = cubes.size(); --i >= 1;) {
			int x = (int) (cubes.get(i).getX() + 0.5f);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
		}
		return maxX - minX + 1;
	}

	/**
	 * True when every member shares the first member's X or every member shares its Y.
	 */
	public boolean isLine() {
		boolean isVertical = true;
		boolean isHorizontal = true;

		int x = (int) cubes.get(0).getX();
		int y = (int) cubes.get(0).getY();

		for (final ComboObject cube : cubes) {
			if (cube.getX() != x) {
				isHorizontal = false;
			}
			if (cube.getY() != y) {
				isVertical = false;
			}
		}

		return isVertical | isHorizontal;
	}

	public boolean matchType(Class<? extends ComboObject> type) {
		for (final ComboObject cube : cubes) {
			if (!type.isInstance(cube)) {
				return false;
			}
		}
		return true;
	}

	public void sortByLocation() {
		Collections.sort(cubes, new Comparator<ComboObject>() {
			@Override
			public int compare(ComboObject o1, ComboObject o2) {
				// Orders by Y descending, then X ascending within a row; for example, (0,2),
				// (1,2), (0,1) come out in that order.
				boolean less = o1.getY() < o2.getY() || (o1.getY() == o2.getY() && (o1.getX() > o2.getX()));
				boolean more = o1.getY() > o2.getY() || (o1.getY() == o2.getY() && (o1.getX() < o2.getX()));
				return less ? 1 : more ? -1 : 0;
			}
		});
	}

	@Override
	public String toString() {
		return "Combo: " + count + " cubes, time x" + timeBonus + ", chains x" + chainLevel + " -> " + score;
	}

}
