/*
 * Simulates one grid-based playfield object: its state machine, tile-locked position, falling and
 * jumping physics, and a two-way link to an object it carries. setState runs leaveState, which can
 * veto a change, and then enterState, which sets per-state timeouts, speeds and sprite animation;
 * update counts those timeouts down and drives movement each frame. Every position change goes
 * through setPosition, which frees the old cells, locks the new ones in the Playfield, moves a
 * carried object with its carrier and asks objects resting on top to check whether they should
 * fall. The y axis points up: getBottom is y and getTop is y plus height.
 */
package com.hg.viking.game;

import android.graphics.Rect;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.viking.Globals;
import com.hg.viking.sprites.GameObjectSprite;

import java.util.ArrayList;

public class GameObject {
	/**
	 * GRAVITY is the default gravity given to setFallingSpeed and also caps the downward vy while
	 * falling; the multipliers scale vy into tiles per second.
	 */
	public static final float GRAVITY					= 4f;
	public static final float GRAVITY_MULTIPLIER		= 7f;
	public static final float GRAVITY_MULTIPLIER_FALLING= 7f;

	/**
	 * Life-cycle states; leaveState enforces PreComboSolving to ComboSolving to Dead,
	 * PreDestroying to Destroyed to Dead, and treats Dead and LevelOutroPose as final.
	 */
	public static enum State {
		None,
		IntroFalling,
		LevelOutroPose,
		Idle,
		IdleDeep,
		Balancing,
		Walking,
		WantPush,
		CannotPush,
		Pushing,
		Pushed,
		KickBoxing,
		GrabUp,
		GrabUpWhileCowering,
		GrabDown,
		GrabSide,
		Drop,
		DropWhileCowering,
		Grabbed,
		Cower,
		Cowering,
		Jumping,
		DoubleJump,
		Falling,
		PreComboSolving,
		PreDestroying,
		ComboSolving,
		Destroyed,
		Dead,

		Transforming,
		Wobble,
	};


	private Playfield playfield;
	private State state = State.None;
	private int z_index;
	/**
	 * Base falling speed and gravity set through setFallingSpeed; they are copied into the current
	 * pair below whenever the object enters Falling, Jumping or DoubleJump.
	 */
	private float fallingSpd = 0f;
	private float gravity = GRAVITY;
	private float currentFallingSpeed;
	private float currentGravity;
	/**
	 * Cells covered, inclusive. Because y grows upward, bounds.top is the lowest row and
	 * bounds.bottom the highest.
	 */
	private Rect bounds = new Rect();
	protected float width;
	protected float height;
	private boolean isNewObject = false;
	/**
	 * One countdown shared by the Idle, IdleDeep, Grab, Drop, Pre and solving states; its meaning
	 * depends on the current state.
	 */
	protected float timeout;
	protected float vx, vy;
	/**
	 * Two sides of the carry link: grabbed is what this object holds, grabbedBy is who holds this
	 * object.
	 */
	private GameObject grabbed;
	private GameObject grabbedBy;
	private float grabbedOffsetX, grabbedOffsetY;
	private float grabbedOffsetMaxX, grabbedOffsetMaxY;
	private float x, y;
	private Direction direction		= Direction.Left;
	private Direction displayDir	= Direction.Left;
	/**
	 * Horizontal extent within the tile span relative to x, computed in setWidth.
	 */
	protected float paddingLeft, paddingRight;
	protected GameObjectSprite<? extends GameObject> sprite;


	public GameObject() {
		setWidth(1);
		setHeight(1);
	}


	public void init() {
		// Passes gravity 0, so until setFallingSpeed is called again a falling object keeps its vy
		// and moves mostly through the configured constant falling speed.
		setFallingSpeed(getPlayfield().getRules().getConfig().fallingSpeed, 0);
	}


	public final GameObjectSprite<? extends GameObject> getSprite() {
		// Created lazily; the new sprite is synced to the current state and placed at the
		// horizontal centre of the tile span, e.g. x 3 and tile width 2 give map x 4.0.
		if (sprite == null) {
			sprite = createSprite();
			sprite.onStateChanged(getState());
			sprite.setPosition(
					getPlayfield().map2screenX(x + 0.5f + (getTileWidth() - 1) / 2f),
					getPlayfield().map2screenY(y));
		}
		return sprite;
	}


	protected GameObjectSprite<? extends GameObject> createSprite() {
		return new GameObjectSprite<GameObject>(this);
	}


	public boolean isCarrying() {
		return getGrabbedObject() != null;
	}


	public boolean isIdle() {
		boolean isIdle;
		switch (getState()) {
		case Idle:
		case IdleDeep:
		case Balancing:
			isIdle = true;
			break;

		default:
			isIdle = false;
		}

		return isIdle;
	}


	/**
	 * Moves each axis separately, clipping against blocked cells, and returns a bit mask. 0x800,
	 * 0x200, 0x400 and 0x100 mean left, right, down and up were limited, and 8, 2, 4 and 1 are
	 * added when that axis could not move at all. A fall of -0.3 fully blocked below returns
	 * 0x404.
	 */
	public int moveBy(float x, float y) {
		int ret = 0;
		float oldX = getX();
		float oldY = getY();
		float newX = oldX + x;
		float newY = oldY + y;

		if (x < 0) {
			if (!canAccessPosition(newX, oldY)) {
				newX = limitMovement(Direction.Left, oldX, newX);
				ret |= (0x800 | (newX-oldX==0 ? 8 : 0)); // limit left
			}
			// Facing is updated even when the move is blocked.
			setDirection(Direction.Left);
		} else if (x > 0) {
			if (!canAccessPosition(newX, oldY)) {
				newX = limitMovement(Direction.Right, oldX, newX);
				ret |= (0x200 | (newX-oldX==0 ? 2 : 0)); // limit right
			}
			setDirection(Direction.Right);
		}

		if (y < 0) {
			// The vertical test uses the old x, so horizontal and vertical blocking are judged
			// independently.
			if (!canAccessPosition(oldX, newY)) {
				newY = limitMovement(Direction.Down, oldY, newY);
				ret |= 0x400 | (newY-oldY==0 ? 4 : 0); // limit down
			}
		} else if (y > 0) {
			if (!canAccessPosition(oldX, newY)) {
				newY = limitMovement(Direction.Up, oldY, newY);
				ret |= 0x100 | (newY-oldY==0 ? 1 : 0); // limit up
			}
		}

		setPosition(newX, newY);

		return ret;
	}


	protected boolean canAccessPosition(float x, float y) {
		// Positions outside the playfield, including negative ones, are never accessible.
		if (x < 0 || y < 0 ||
				x > getPlayfield().getWidth() || y > getPlayfield().getHeight()) {
			return false;
		}

		int left = (int) (x + paddingLeft);
		// The tiny offset keeps an edge lying exactly on a tile border out of the next cell; with
		// x 2, padding 0 to 1, right becomes cell 2, not 3.
		int right = (int) (x + paddingRight - 0.000001f);
		int top = (int) y;
		int bottom = (int) (y + getHeight() - 0.000001f);
		for (int i = left; i <= right; i++) {
			for (int j = top; j <= bottom; j++) {
				if (!getPlayfield().isFieldAccessible(this, i, j)) {
					return false;
				}
			}
		}

		return true;
	}


	public float getLeft() {
		return getX() + paddingLeft;
	}


	public float getRight() {
		return getX() + paddingRight;
	}


	/**
	 * Despite the parameter names, x is the old coordinate and y the wanted one along the axis of
	 * dir. The result is clipped by objects in the object's own cells and one cell beyond, and is
	 * never past the old position in the opposite direction.
	 */
	protected float limitMovement(Direction dir, float x, float y) {
		Rect r = getBounds();
		float newPos = y;
		GameObject obj;
		int i, j;

		switch (dir) {
		case Left:
			for (i = r.left; i >= r.left - 1; i--) {
				for (j = r.top; j <= r.bottom; j++) {
					obj = getPlayfield().getObjectAt(i, j);
					if (obj != null && obj != this) {
						// Only objects that overlap vertically can block sideways movement;
						// objects wholly below or above are skipped.
						if (obj.getTop() <= getBottom() || obj.getBottom() >= getTop()) {
							continue;
						}
						float max2 = obj.getRight() - paddingLeft;
						if (newPos < max2) newPos = max2;
					}
				}
			}
			// The left edge stops at the playfield border: the position is at least -paddingLeft.
			if (newPos < 0 - paddingLeft) newPos = 0 - paddingLeft;
			if (newPos > x) newPos = x;
			break;

		case Right:
			for (i = r.right; i <= r.right + 1; i++) {
				for (j = r.top; j <= r.bottom; j++) {
					obj = getPlayfield().getObjectAt(i, j);
					if (obj != null && obj != this) {
						if (obj.getTop() <= getBottom() || obj.getBottom() >= getTop()) {
							continue;
						}
						float max2 = obj.getLeft() - paddingRight;
						if (newPos > max2) newPos = max2;
					}
				}
			}
			if (newPos > this.getPlayfield().getWidth() - paddingRight) {
				newPos = this.getPlayfield().getWidth() - paddingRight;
			}
			if (newPos < x) newPos = x;
			break;

		case Up:
			// Scans the top row and the row above it, which is bounds.bottom and bounds.bottom
			// plus 1 because y grows upward.
			for (j = r.bottom; j <= r.bottom + 1; j++) {
				for (i = r.left; i <= r.right; i++) {
					obj = getPlayfield().getObjectAt(i, j);
					if (obj != null && obj != this) {
						// The object can rise only until its top meets the blocker's bottom.
						float max2 = obj.getBottom() - getHeight();
						if (newPos > max2) newPos = max2;
					}
				}
			}

			if (newPos < x) newPos = x;
			break;

		case Down:
			for (j = r.top; j >= r.top - 1; j--) {
				for (i = r.left; i <= r.right; i++) {
					obj = getPlayfield().getObjectAt(i, j);
					if (obj != null && obj != this) {
						// Landing places the object's bottom on the blocker's top; the floor at 0
						// is applied afterwards.
						float max2 = obj.getTop();
						if (newPos < max2) newPos = max2;
					}
				}
			}
			if (newPos > x) newPos = x;
			if (newPos < 0) newPos = 0;
			break;
		}

		return newPos;
	}


	/**
	 * From Jumping a second call becomes DoubleJump, and in DoubleJump the state stays the same;
	 * vy is assigned in every case.
	 */
	public void jump(float vy) {
		switch (getState()) {
		case Jumping:
			setState(State.DoubleJump);
			break;

		case DoubleJump:
			// Only allow one double jump
			break;

		default:
			setState(State.Jumping);
			break;
		}
		this.vy = vy;
	}


	protected void lockPosition() {
		// Both lock helpers skip the call while no playfield is assigned.
		if (playfield != null) playfield.lockFields(this, getBounds());
	}


	protected void unlockPosition() {
		if (playfield != null) playfield.unlockFields(this, getBounds());
	}


	protected void setPlayfield(Playfield playfield) {
		this.playfield = playfield;
	}


	public Playfield getPlayfield() {
		return playfield;
	}


	/**
	 * By the time this runs setState has already stored newState, so getState() here equals
	 * newState.
	 */
	protected void enterState(State newState, State oldState) {
		switch (getState()) {
		case Idle:
			// Idle lasts a random 5 to 10 seconds before update may switch to deep idle.
			this.timeout = Globals.rand.nextFloat() * 5 + 5;
			break;

		case IdleDeep:
			this.timeout = 5;
			break;

		case Falling:
		case Jumping:
		case DoubleJump:
			// Activates the base falling speed and gravity for the airborne states.
			setCurrentFallingSpeed(fallingSpd, gravity);
			break;

		case GrabDown:
		case GrabSide:
		case GrabUp:
		case GrabUpWhileCowering:
		case Drop:
		case DropWhileCowering:
			// Grabbing and dropping change how objects stack, so the playfield's order and z order
			// are marked stale.
			getPlayfield().invalidateObjectOrder();
			getPlayfield().invalidateObjectZOrder();
			break;

		case PreComboSolving:
		case PreDestroying:
			timeout = 0;
			break;

		case ComboSolving:
			timeout = 0.05f;
			break;

		case Destroyed:
			timeout = 0.05f;
			break;

		case Dead:
			getPlayfield().scheduleRemove(this);
			break;

		default:
			break;
		}

		if (sprite != null) {
			sprite.onStateChanged(newState);

			switch (newState) {
			case ComboSolving:
			case Destroyed:
				float animTime = sprite.getCurrentAnimationTime();
				// When the sprite has an animation, the removal delay is its length; otherwise the
				// 0.05 seconds set above stays.
				if (animTime != 0) {
					this.timeout = animTime;
				}
				break;

			default:
				break;
			}
		}
	}


	/**
	 * Returning false vetoes the transition, and setState then keeps the old state without calling
	 * enterState.
	 */
	protected boolean leaveState(State oldState, State newState) {
		GameObject exGrabbed;

		switch (oldState) {
		case Falling:
			// Leaving Falling removes the object from the spawn tracking in the rules.
			getPlayfield().getRules().untrackSpawnedObject(this);
			break;

		case Drop:
		case DropWhileCowering:
			if (grabbed != null) {
				// Releases the carried object, frees both footprints, snaps the released object to
				// the carrier's rounded cell and the carrier one row higher, then lets the
				// released object fall if nothing holds it.
				exGrabbed = grabbed;
				looseGrabbedObject();
				exGrabbed.unlockPosition();
				unlockPosition();
				exGrabbed.setPosition((int)(getX() + 0.5f), (int)(getY() + 0.5f));
				setPosition((int)(getX() + 0.5f), (int)(getY() + 1.5f));
				exGrabbed.setState(State.Idle);
				exGrabbed.fallIfPossible();
				getPlayfield().invalidateObjectOrder();
				getPlayfield().invalidateObjectZOrder();
			}
			break;

		case GrabUp:
		case GrabUpWhileCowering:
		case GrabDown:
		case GrabSide:
			getPlayfield().invalidateObjectOrder();
			getPlayfield().invalidateObjectZOrder();
			break;

		case Grabbed:
			// When a held object changes state, the holder drops its reference; looseGrabbedObject
			// clears grabbedBy before calling setState, so this does not run twice.
			if (grabbedBy != null) {
				grabbedBy.looseGrabbedObject();
			}
			break;

		case PreComboSolving:
			if (newState != State.ComboSolving) {
				return false;
			}
			break;

		case PreDestroying:
			if (newState != State.Destroyed) {
				return false;
			}
			break;

		case ComboSolving:
		case Destroyed:
			if (newState != State.Dead) {
				return false;
			}
			break;

		case Dead:
		case LevelOutroPose:
			return false;

		default:
			break;
		}

		if (sprite != null) {
			sprite.onLeaveState(oldState, newState);
		}

		return true;
	}


	/**
	 * Advances the per-state timers and physics, then the sprite.
	 */
	public void update(float dt) {
		switch (getState()) {
		case Idle:
			timeout -= dt;
			if (timeout <= 0) {
				timeout = Globals.rand.nextFloat() * 5 + 5;
				// nextInt(100) > 50 is true for 51 to 99, a 49 in 100 chance of deep idle each
				// time the timer ends; never once the playfield is Finished.
				if (Globals.rand.nextInt(100) > 50 &&
						playfield.getState() != Playfield.State.Finished) {
					// Go to deep idle state
					setState(State.IdleDeep);
				}
			}
			break;

		case IdleDeep:
			timeout -= dt;
			if (timeout <= 0) {
				setState(State.Idle);
			}
			break;

		case Falling:
			vy -= currentGravity * dt;
			// Caps the downward vy at -4. With vy -4 and a current falling speed of 2, _vy = -4 *
			// 7 - 2 = -30, so a 0.02 s frame moves -0.6.
			vy = Math.max(vy, -GRAVITY);
			float _vy = vy * GRAVITY_MULTIPLIER - currentFallingSpeed;
			float distance = _vy * dt;

			int res = moveBy(0, distance);
			getPlayfield().invalidateObjectOrder();

			// Bit 4 means no downward movement was possible at all, so the object has landed. It
			// may then be grabbed by an object below, which the achievement watcher reports.
			if ((res & 4) != 0) {
				// hit ground
				vy = 0;

				boolean grabbed = false;
				for (GameObject neighbour : getNeighbours(Direction.Down)) {
					if (neighbour.grabObject(this)) {
						grabbed = true;
						break;
					}
				}

				getPlayfield().getRules().getAchievementWatcher().onObjectDropped(this, grabbed);

				if (!grabbed) {
					for (GameObject neighbour : getNeighbours(Direction.Down)) {
						// Without a grab, the objects below are told about the landing and pass it
						// on in their own getNeighbours(Down) chain.
						neighbour.notifyTouched(this, Direction.Down, 0);
					}

					setState(State.Idle);
				}

				isNewObject = false;
			} else if (((res & 0x400) != 0) && (vy != 0)) {
				// Hit some object
				for (GameObject neighbour : getNeighbours(Direction.Down)) {
					if (neighbour.getTop() < getBottom()) {
						continue;
					}
					float neighbourSpd = neighbour.vy;
					if (neighbour.getState() == State.Falling) {
						// Converts a falling neighbour's constant speed into vy units, since _vy /
						// 7 = vy - fs / 7; vy 0 and fs 2.1 give -0.3.
						neighbourSpd -= neighbour.currentFallingSpeed / GRAVITY_MULTIPLIER_FALLING;
					}
					vy = Math.max(vy, neighbourSpd);
				}

				// Objects must never propagate upwards of what they dropped onto
				if (vy > 0) {
					vy = 0;
				}
			}
			break;

		case Jumping:
		case DoubleJump:
			vy -= currentGravity * dt;
			// Unlike falling, the jump's upward vy is not capped.
			_vy = vy * GRAVITY_MULTIPLIER - currentFallingSpeed;
			distance = _vy * dt;

			res = moveBy(0, distance);
			getPlayfield().invalidateObjectOrder();

			// Bit 1 means no upward movement happened; the object tries to grab the first
			// neighbour above that canGrab allows.
			if ((res & 1) != 0) {
				// hit ceiling

				// Let it grab the ceiling object directly, in case it hit the ceiling
				for (GameObject neighbour : getNeighbours(Direction.Up)) {
					if (grabObject(neighbour)) {
						break;
					}
				}

				vy = 0;
			}

			// Once upward speed is used up, the jump turns into a fall.
			if (vy <= 0) {
				setState(State.Falling);
			}

			break;

		case PreComboSolving:
			timeout -= dt;

			if (timeout <= 0) {
				setState(State.ComboSolving);
			}
			break;

		case PreDestroying:
			timeout -= dt;
			if (timeout <= 0) {
				setState(State.Destroyed);
			}
			break;

		case ComboSolving:
		case Destroyed:
			timeout -= dt;
			if (timeout <= 0) {
				setState(State.Dead);
			}
			break;

		case GrabDown:
		case GrabSide:
			timeout -= dt;
			if (timeout <= 0) {
				// When the grab animation ends, the object and everything stacked on it fall if
				// there is room; otherwise it idles and checks again.
				if (wouldFallDown()) {
					setState(State.Falling);
					recursiveFallDown();
				} else {
					setState(State.Idle);
					fallIfPossible();
				}
			}
			break;

		case DropWhileCowering:
		case Drop:
			timeout -= dt;
			if (timeout <= 0) {
				GameObject grabbed = getGrabbedObject();
				// Priority: follow a carried object that is already falling, keep cowering under
				// anything above, fall if unsupported, otherwise idle.
				if (grabbed != null &&
						grabbed.getState() == State.Falling) {
					setState(State.Falling);
				} else if (state == State.DropWhileCowering &&
						countAllNeighbours(Direction.Up, true) > 0) {
					setState(State.Cowering);
				} else if (wouldFallDown()) {
					setState(State.Falling);
					recursiveFallDown();
				} else {
					setState(State.Idle);
				}

				// Afterwards the object grabs the first idle neighbour above that it can hold.
				for (GameObject neighbour : getNeighbours(Direction.Up)) {
					if (neighbour.isIdle()) {
						if (grabObject(neighbour))
							break;
					}
				}
			}
			break;
		}

		if (sprite != null) {
			sprite.update(dt);
		}
	}


	/**
	 * Puts this object into Falling, unless it is already airborne, in a grab or drop state, held
	 * or pushed, and then does the same up the stack through every neighbour above. vy is reset
	 * only when the state is forced here.
	 */
	private void recursiveFallDown() {
		switch (getState()) {
		case Falling:
		case Drop:
		case DropWhileCowering:
		case GrabUpWhileCowering:
		case GrabUp:
		case GrabSide:
		case GrabDown:
		case Grabbed:
		case Jumping:
		case DoubleJump:
		case Pushed:
			break;

		default:
			setState(State.Falling);
			vy = 0;
		}

		for (GameObject neighbour : getNeighbours(Direction.Up)) {
			neighbour.recursiveFallDown();
		}
	}


	public void setPosition(float x, float y) {
		int left, right, bottom;

		float height = getHeight();

		// The old footprint, and that of a carried object, must be freed before the new one is
		// locked, or the object would block itself.
		unlockPosition();

		left = bounds.left;
		right = bounds.right;
		bottom = bounds.bottom;

		if (getGrabbedObject() != null) {
			getGrabbedObject().unlockPosition();
		}

		this.x = x;
		this.y = y;

		bounds.left = (int) getLeft();
		// Same offset as in canAccessPosition: y 2 with height 1 gives top row 2, not 3.
		bounds.right = (int) (getRight() - 0.0001f);
		bounds.top = (int) y;
		bounds.bottom = (int) (y + height - 0.0001f);

		lockPosition();

		if (getGrabbedObject() != null) {
			// The carried object follows at the anchor offset, and its cells are then unlocked
			// again, so only the carrier's bounds hold cells. The carrier's height already
			// includes the load.
			getGrabbedObject().setPosition(
					getX() + grabbedOffsetX,
					getY() + grabbedOffsetY);
			getGrabbedObject().unlockPosition();
		}

		if (sprite != null) {
			sprite.setPosition(
					getPlayfield().map2screenX(x + 0.5f + (getTileWidth() - 1) / 2f),
					getPlayfield().map2screenY(y));
		}

		// Objects in the row just above the old footprint may have lost their support, so the
		// playfield is asked to check each for falling.
		for (int i = left; i <= right; i++) {
			GameObject neighbour = getPlayfield().getObjectAt(i, bottom + 1);

			if (neighbour == null || neighbour == this) continue;

			getPlayfield().queryForFalling(neighbour);
		}
	}


	public float getX() {
		return x;
	}


	public float getY() {
		return y;
	}


	public Rect getBounds() {
		return bounds;
	}


	public boolean canMove(Direction dir) {
		return canMove(dir, 1);
	}


	/**
	 * The base implementation reports that no move is possible in any direction or distance.
	 */
	public boolean canMove(Direction dir, int distance) {
		return false;
	}


	/**
	 * Scans the object's own edge row or column first, where overlapping objects show up, and one
	 * cell further out only if that finds nothing. Objects it holds or is held by are excluded,
	 * and duplicates are skipped.
	 */
	public Iterable<GameObject> getNeighbours(Direction dir) {
		int i, steps;
		Rect r = getBounds();
		ArrayList<GameObject> ret = new ArrayList<GameObject>();

		// Look at the adjacent row/column first, then one further out if nothing was found
		switch (dir) {
		case Left:
			for (steps = 0; steps <= 1; steps++) {
				for (i = r.top; i <= r.bottom; i++) {
					GameObject obj = getPlayfield().getObjectAt(r.left - steps, i);
					if (obj != null && obj != this && !isAttachedObject(obj) && !ret.contains(obj)) {
						ret.add(obj);
					}
				}
				if (!ret.isEmpty()) {
					break;
				}
			}
			break;

		case Right:
			for (steps = 0; steps <= 1; steps++) {
				for (i = r.top; i <= r.bottom; i++) {
					GameObject obj = getPlayfield().getObjectAt(r.right + steps, i);
					if (obj != null && obj != this && !isAttachedObject(obj) && !ret.contains(obj)) {
						ret.add(obj);
					}
				}
				if (!ret.isEmpty()) {
					break;
				}
			}
			break;

		case Up:
			for (steps = 0; steps <= 1; steps++) {
				for (i = r.left; i <= r.right; i++) {
					GameObject obj = getPlayfield().getObjectAt(i, r.bottom + steps);
					if (obj != null && obj != this && !isAttachedObject(obj) && !ret.contains(obj)) {
						ret.add(obj);
					}
				}
				if (!ret.isEmpty()) {
					break;
				}
			}
			break;

		case Down:
			for (steps = 0; steps <= 1; steps++) {
				for (i = r.left; i <= r.right; i++) {
					GameObject obj = getPlayfield().getObjectAt(i, r.top - steps);
					if (obj != null && obj != this && !isAttachedObject(obj) && !ret.contains(obj)) {
						ret.add(obj);
					}
				}
				if (!ret.isEmpty()) {
					break;
				}
			}
			break;

		default:
			break;
		}

		return ret;
	}


	/**
	 * dist is the gap along dir. It counts as touching within 0.0001; a negative gap is an
	 * overlap, accepted only when tolerateOverlapping is set.
	 */
	public boolean isTouching(GameObject neighbour, Direction dir, boolean tolerateOverlapping) {
		final float epsilon = 0.0001f;
		float dist = 0;
		boolean ret = false;

		switch (dir) {
		case Left:
			dist = getLeft() - neighbour.getRight();
			break;

		case Right:
			dist = neighbour.getLeft() - getRight();
			break;

		case Up:
			dist = neighbour.getBottom() - getTop();
			break;

		case Down:
			dist = getBottom() - neighbour.getTop();
			break;

		default:
			return false;
		}

		if (dist > epsilon ||
				(!tolerateOverlapping && dist < -epsilon)) {
			ret = false;
		} else {
			ret = true;
		}

		return ret;
	}


	/**
	 * Breadth-first walk along dir: each touching neighbour is queued once, then taken from the
	 * front, added to the result and searched from in turn. The result is the whole chain, e.g. a
	 * stack above, without this object itself.
	 */
	public Iterable<GameObject> getAllNeighbours(Direction dir, boolean tolerateOverlapping) {
		ArrayList<GameObject> ret = new ArrayList<GameObject>();
		ArrayList<GameObject> toBeChecked = new ArrayList<GameObject>();
		GameObject active = this;

		while (active != null) {
			for (GameObject neighbour : active.getNeighbours(dir)) {
				if (ret.contains(neighbour) ||
						toBeChecked.contains(neighbour)) {
					continue;
				}

				if (active.isTouching(neighbour, dir, tolerateOverlapping)) {
					toBeChecked.add(neighbour);
				}
			}

			if (toBeChecked.isEmpty()) {
				active = null;
			} else {
				active = toBeChecked.get(0);
				ret.add(active);
				toBeChecked.remove(0);
			}
		}

		return ret;
	}


	/**
	 * Collects the distinct objects in the cells just outside the bounds on all four sides,
	 * including objects this one is attached to.
	 */
	public Iterable<GameObject> getNeighbours() {
		ArrayList<GameObject> ret = new ArrayList<GameObject>();
		ArrayList<GameObject> toBeChecked = new ArrayList<GameObject>();
		int i;
		Rect r = getBounds();

		for (i = r.left; i <= r.right; i++) {
			toBeChecked.add(getPlayfield().getObjectAt(i, r.top-1));
			toBeChecked.add(getPlayfield().getObjectAt(i, r.bottom+1));
		}

		for (i = r.top; i <= r.bottom; i++) {
			toBeChecked.add(getPlayfield().getObjectAt(r.left-1, i));
			toBeChecked.add(getPlayfield().getObjectAt(r.right+1, i));
		}

		for (GameObject neighbour : toBeChecked) {
			if (neighbour == null) {
				continue;
			}

			if (!ret.contains(neighbour)) {
				ret.add(neighbour);
			}
		}

		return ret;
	}


	public int countAllNeighbours(Direction dir, boolean tolerateOverlapping) {
		int ret = 0;

		for (@SuppressWarnings("unused") GameObject neighbour : getAllNeighbours(dir, tolerateOverlapping)) {
			ret++;
		}

		return ret;
	}


	/**
	 * On success the carrier repositions itself so that the new load snaps to the anchor.
	 */
	public boolean grabObject(GameObject object) {
		if (canGrab(object)) {
			setGrabbedObject(object);
			setPosition(x, y);
			return true;
		} else {
			return false;
		}
	}


	/**
	 * The base implementation grabs nothing.
	 */
	public boolean canGrab(GameObject object) {
		return false;
	}


	protected void setGrabbedObject(GameObject object) {
		// The back-reference is set and the new-object flag cleared on the held object; the
		// Grabbed state change happens first.
		this.grabbed = object;
		this.grabbed.setState(State.Grabbed);
		this.grabbed.grabbedBy = this;
		this.grabbed.isNewObject = false;
	}


	public GameObject getGrabbedObject() {
		return grabbed;
	}


	public float getGrabbedObjectAnchorX() {
		return grabbedOffsetX;
	}


	public float getGrabbedObjectAnchorY() {
		return grabbedOffsetY;
	}


	public void setGrabbedObjectAnchor(float x, float y) {
		this.grabbedOffsetX = x;
		this.grabbedOffsetY = y;

		if (grabbed != null) {
			setPosition(getX(), getY());
		}
	}


	public void setGrabbedObjectMaxAnchor(float x, float y) {
		this.grabbedOffsetMaxX = x;
		this.grabbedOffsetMaxY = y;
	}


	public void looseGrabbedObject() {
		if (grabbed != null) {
			// The released object is queued for a combo check. grabbedBy is cleared before
			// setState, so leaving Grabbed does not call back into this method.
			getPlayfield().queryForFindCombos(grabbed);
			grabbed.grabbedBy = null;
			grabbed.setState(GameObject.State.Idle);
			grabbed = null;
			if (getSprite() != null) {
				getSprite().startAnimationForState(getState());
			}
		}
	}


	public boolean fallIfPossible() {
		boolean fell = false;

		// Objects busy grabbing, dropping, being destroyed, pushed, kickboxing or in the intro
		// fall are left alone; any other state falls together with its stack when there is room
		// below.
		switch (getState()) {
		case Drop:
		case DropWhileCowering:
		case GrabUpWhileCowering:
		case GrabUp:
		case GrabSide:
		case GrabDown:
		case PreComboSolving:
		case PreDestroying:
		case ComboSolving:
		case Destroyed:
		case Dead:
		case IntroFalling:
		case Pushing:
		case Pushed:
		case KickBoxing:
			fell = false;
			break;

		default:
			if (wouldFallDown()) {
				recursiveFallDown();
				fell = true;
			}
			break;
		}

		return fell;
	}


	public boolean wouldFallDown() {
		// Tests a 0.1 downward step: at y 3 with a blocker whose top is at 3, limitMovement
		// returns 3 and the object stays. Objects at the floor, bottom 0, never fall.
		return getBottom() > 0 &&
				limitMovement(Direction.Down, getY(), getY() - 0.1f) != getY();
	}


	/**
	 * Tests if the other object is attached to this object, i.e. if it is
	 * held by us or if it is holding us.
	 */
	public boolean isAttachedObject(GameObject other) {
		// Both sides are compared by reference.
		return (getGrabbedObject() != null && getGrabbedObject() == other) ||
				(grabbedBy != null && grabbedBy == other);
	}


	public void setZIndex(int z_index) {
		this.z_index = z_index;
	}


	public int getZIndex() {
		return z_index;
	}


	public void setWidth(float width) {
		this.width = width;
		// Centres the width in its tile span: width 0.6 gives tile width 1, paddingLeft 0.2 and
		// paddingRight 0.8.
		this.paddingLeft = (getTileWidth() - getWidth()) / 2;
		this.paddingRight = (getTileWidth() - getWidth()) / 2 + getWidth();
	}


	public float getWidth() {
		return width;
	}


	public void setHeight(float height) {
		this.height = height;
	}


	public float getHeight() {
		// While carrying, the height grows to cover the load at its highest anchor: height 1, max
		// anchor y 1 and load height 1 give 2.
		return getGrabbedObject() != null ?
				Math.max(height, grabbedOffsetMaxY + getGrabbedObject().getHeight()) : height;
	}


	public float getBottom() {
		return getY();
	}


	public float getTop() {
		return getY() + getHeight();
	}


	public int getTileWidth() {
		// Rounds up for widths with a fractional part, e.g. 1.2 gives 2 and 1.0 gives 1.
		return (int) (getWidth() + 0.999999f);
	}


	public int getTileHeight() {
		return (int) (getHeight() + 0.999999f);
	}


	public int getTileX() {
		// Rounds x to the nearest tile, while getTileY truncates.
		return (int) (getX() + 0.5f);
	}


	public int getTileY() {
		return (int) getY();
	}


	public void setDirection(Direction direction) {
		this.direction = direction;
	}


	public Direction getDirection() {
		return direction;
	}


	public void setDisplayDirection(Direction dir) {
		// The sprite is flipped only while facing Right, and only when the direction actually
		// changes.
		if (this.displayDir != dir) {
			this.displayDir = dir;
			if (getSprite() != null) {
				getSprite().setFlipX(dir == Direction.Right);
			}
		}
	}


	public Direction getDisplayDirection() {
		return displayDir;
	}


	public void setFallingSpeed(float fs, float gravity) {
		this.fallingSpd = fs;
		this.gravity = gravity;
	}


	public void setCurrentFallingSpeed(float fs, float gravity) {
		this.currentFallingSpeed = fs;
		this.currentGravity = gravity;
	}


	public State getState() {
		return state;
	}


	public final void setState(State state) {
		// Setting the same state again does nothing, so enterState timers are not restarted.
		if (this.state != state) {
			if (leaveState(this.state, state)) {
				State oldState = this.state;
				this.state = state;
				enterState(this.state, oldState);
			}
		}
	}


	public void setVy(float vy) {
		this.vy = vy;
	}


	public float getVy() {
		return vy;
	}


	public void setVx(float vx) {
		this.vx = vx;
	}


	public float getVx() {
		return vx;
	}


	public String getThemeType() {
		return getClass().getSimpleName();
	}


	public int getThemeResource() {
		// Looks up a raw resource named after the lower-cased simple class name with the suffix
		// _data.
		return ResHandler.getResID(getThemeType().toLowerCase() + "_data", "raw");
	}


	public void destroy(float t) {
		// The timeout is assigned after setState because entering PreDestroying resets it to 0.
		setState(State.PreDestroying);
		timeout = t;
	}


	public boolean isNewObject() {
		return isNewObject;
	}


	public void setNewObject() {
		this.isNewObject = true;
	}


	/**
	 * The base implementation only passes the touch on along dir, raising depth by one at each
	 * step.
	 */
	protected void notifyTouched(GameObject object, Direction dir, int depth) {
		for (GameObject neighbour : getNeighbours(dir)) {
			neighbour.notifyTouched(this, dir, depth + 1);
		}
	}


	public String toString() {
		return getClass().getSimpleName() + " [" + getState() + "] @" + getX() + "/" + getY();
	}


	public void showShadow(boolean isSelected) {
	}


	public void onBuffsChanged(Iterable<Buff> buffs) {
		// getSprite() creates the sprite if it does not exist yet.
		getSprite().onBuffsChanged(buffs);
	}
}
