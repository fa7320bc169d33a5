/*
 * Four grid directions, with bit flags that can be combined into masks and with unit offsets where
 * Right is +x and Up is +y.
 */
package com.hg.viking.game;

public enum Direction {
	Up,Right,Down,Left;
	/**
	 * Flags follow ordinal order: Up=1, Right=2, Down=4, Left=8. For example, isIn(MASK_VERTICAL)
	 * is true only for Up and Down.
	 */
	public static final int FLAG_UP = 1<<Up.ordinal();
	public static final int FLAG_RIGHT = 1<<Right.ordinal();
	public static final int FLAG_DOWN = 1<<Down.ordinal();
	public static final int FLAG_LEFT = 1<<Left.ordinal();
	public static final int MASK_HORIZONTAL = FLAG_RIGHT|FLAG_LEFT;
	public static final int MASK_VERTICAL= FLAG_UP|FLAG_DOWN;
	
	public int flag() {
		return 1<<ordinal();
	}
	
	public Direction getOpposite() {
		switch(this) {
		case Up:
			return Down;
		case Down:
			return Up;
		case Left:
			return Right;
		case Right:
			return Left;
		}
		return null;
	}
	
	public int getX() {
		switch(this) {
		case Right:
			return 1;
		case Left:
			return -1;
		}
		return 0;
	}
	
	public int getY() {
		switch(this) {
		case Up:
			return 1;
		case Down:
			return -1;
		}
		return 0;
	}
	
	public boolean isIn(int directions) {
		return (flag()&directions) != 0;
	}
}
