package com.hg.viking.game;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.viking.sprites.GameObjectSprite;
import com.hg.viking.sprites.PlayerSprite;

import java.util.ArrayList;

/** <p>Player object.</p> */
public class Player extends GameObject {

	// ----------------------------------------------------------------------------------------------------
	// Constants
	// ----------------------------------------------------------------------------------------------------
	/** Buff type for speed multipliers, see {@link #addSpeedMultiplier(Object, float, float)}. */
	public static final String BUFF_TYPE_PLAYER_SPEED = "Player.Speed";
	/** Buff type for strength multipliers. */
	public static final String BUFF_TYPE_PLAYER_STRENGTH = "Player.Strength";
	
	public static final float WALKING_SPEED = 5.f;		//Units per second
	public static final float INTRO_FALLING_SPEED = 10;	//Units per second
	
	public static final float SPEED_MULTIPLIER_PUSHING = 0.75f;
	public static final float SPEED_MULTIPLIER_KICKING = 1.5f;
	
	public static final int MAX_BOXES_TO_PUSH = 2;
	public static final int MAX_BOXES_TO_PUSH_WHEN_CARRY = 0;
	public static final int MAX_BOXES_TO_KICK = 1;
	public static final int MAX_BOXES_TO_KICK_WHEN_CARRY = 1;
	public static final int MAX_BOXES_TO_PUSH_ON_JUMP = 1;
	
	public static final float JUMP_SINGLE_POWER = 1.2f;
	public static final float JUMP_DOUBLE_POWER = 0.9f;
	/** Time to wait before nudging a box. */
	public static final float TIMEOUT_BEFORE_PUSHING = 0.3f;
	
	// ----------------------------------------------------------------------------------------------------
	// Members
	// ----------------------------------------------------------------------------------------------------
	/** The current speed multiplier. Set from {@link #onBuffsChanged(Iterable)}. */
	private float speed = 1.f;
	
	private boolean keyDownJump;
	private boolean keyDownGrab;
	private boolean doubleJumpAvailable;
	/** The direction in which {@link #pushObjects} are to be pushed in {@link #update(float)}. */
	private com.hg.viking.game.Direction pushDirection;
	/** The remaining distance in map units to push {@link #pushObjects} in their {@link #pushDirection}. */
	private float pushDistance;
	/** A list of objects which are being <i>pushed</i> from {@link State#Pushing} or <i>tossed</i> from {@link State#KickBoxing}. */
	private ArrayList<GameObject> pushObjects;
	/** Accumulated horizontal movement while jumping against objects. */
	private float pushForce;
	/** Height of the player while standing. */
	private float original_height = 2.f;
	/** Height of the player while cowering. */
	private float squeezed_height = 1.f;
	
	public Player() {
		setWidth(0.5f);
		setHeight(2.f);
	}
	
	@Override
	public void init() {
		setFallingSpeed(0.f, 4.f);
	}
	
	// ----------------------------------------------------------------------------------------------------
	// Implementation
	// ----------------------------------------------------------------------------------------------------
	/** Applies the horizontal movement in states that allow it; the vertical component is ignored. */
	public void setMovement(float xSpeed, float ySpeed) {
		switch (getState()) {
		case Walking:
		case WantPush:
		case CannotPush:
		case Pushing:
		case KickBoxing:
		case Idle:
		case IdleDeep:
		case Balancing:
		case Jumping:
		case DoubleJump:
		case Falling:
			setVx(xSpeed);
			break;
		default:
			break;
		}
	}
	
	public void addSpeedMultiplier(Object source, float multiplier, float duration) {
		Buff buff = new Buff(source, BUFF_TYPE_PLAYER_SPEED, multiplier, duration);
		getPlayfield().getRules().addBuff(buff);
	}
	
	/** Tells whether the player can grab the specified object at the moment.
	  * @return {@code true} if the player does not carry any object. */
	@Override
	public boolean canGrab(GameObject object) {
		return getGrabbedObject() == null;
	}
	
	public boolean canPush(ArrayList<GameObject> objects, com.hg.viking.game.Direction inDirection, State forAction) {
		for (GameObject currentObject : objects) {
			switch (currentObject.getState()) {
			case Idle:
			case IdleDeep:
			case Pushed:
				break;
			default:
				return false;
			}
			
			switch (inDirection) {
			case Left:
				// Boxes already in the edge column cannot move further that way. The cast
				// truncates, so x values between 0 and 1 count as column 0.
				if ((int) currentObject.getX() == 0) {
					return false;
				}
				break;
			case Right:
				if ((int) currentObject.getX() == getPlayfield().getWidth() - 1) {
					return false;
				}
				break;
			default:
				break;
			}
		}
		switch (forAction) {
		case Pushing:
			// Carrying forbids pushing outright; kicking allows one box whether carrying or not.
			if (objects.size() > (isCarrying() ? 0 : MAX_BOXES_TO_PUSH)) {
				return false;
			}
			break;
		case KickBoxing:
			if (objects.size() > (isCarrying() ? 1 : MAX_BOXES_TO_KICK)) {
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/** Collects objects to be moved when pushing. Includes the specified object and objects connected to it in the specified direction.
	  * @param inObject The object to start from.
	  * @param inDirection The direction in which the object is pushed.
	  * @param goDown If {@code true}, include the objects along the bottom edge, too.
	  * @param outObjects An output parameter. Objects found will be added to this list.
	  */
	public void collectObjects(GameObject inObject, com.hg.viking.game.Direction inDirection, boolean goDown, ArrayList<GameObject> outObjects) {
		if (inObject == null) {
			return;
		}
		// Stops the search on an object already found, which ends the recursion and keeps each
		// object in the list only once.
		if (outObjects.contains(inObject)) {
			return;
		}
		
		outObjects.add(inObject);
		
		if (goDown) {
			for (int x = inObject.getBounds().left; x <= inObject.getBounds().right; ++x) {
				collectObjects(getPlayfield().getObjectAt(x, inObject.getBounds().bottom + 1), inDirection, goDown, outObjects);
			}
		}
		
		int nextX = (inDirection == Direction.Left) ? inObject.getBounds().left - 1 : inObject.getBounds().right + 1;
		for (int y = inObject.getBounds().top; y <= inObject.getBounds().bottom; ++y) {
			// Objects beside the current one are always followed downward, so the boxes under them
			// are pushed along.
			collectObjects(getPlayfield().getObjectAt(nextX, y), inDirection, true, outObjects);
		}
	}
	
	@Override
	public GameObjectSprite<? extends GameObject> createSprite() {
		return new PlayerSprite(this);
	}
	
	/** Picks up the object below the player if he does not carry an object.<br/>
	  * Otherwise tries to grab the object below instead of the carried one. */
	public void digDown() {
		switch (getState()) {
		case Idle:
		case IdleDeep:
			break;
		case Balancing:
		case Drop:
		case DropWhileCowering:
		default:
			return;
		}
		
		if (getGrabbedObject() == null) {
			pickObject(Direction.Down, false);
		} else {
			// Adding 0.5 before truncating rounds to the nearest tile for non-negative x, e.g. 3.6
			// becomes 4.
			int posX = (int) (getX() + 0.5f); //Round the position to whole tiles.
			GameObject targetField = getPlayfield().getObjectAt(posX, (int) (getY() - 1));
			if (targetField != null) {
				unlockPosition();
				GameObject oldCarryObject = getGrabbedObject();
				// The carried object is let go before grabbing, because canGrab only allows a grab
				// when nothing is carried.
				looseGrabbedObject();
				setPosition(posX, targetField.getY());
				if (grabObject(targetField)) {
					oldCarryObject.setPosition(posX, oldCarryObject.getY());
				} else {
					//We could not carry the new object. Take the old one back.
					grabObject(oldCarryObject);
				}
			}
		}
	}
	
	public void dropGrabbedObject() {
		switch (getState()) {
		case Cowering:
			if (getGrabbedObject() != null) {
				int posX = (int) (getX() + 0.5f); //Round the position to whole tiles.
				int posY = (int) getY();
				GameObject target;
				// Skips tiles taken by the player or his carried object, moving up until the first
				// other tile. Dropping is only allowed when that tile is empty or idle.
				for (;;) {
					target = getPlayfield().getObjectAt(posX, posY);
					if (target == this || target == getGrabbedObject()) {
						++posY;
						continue;
					}
					break;
				}
				if (target == null || target.isIdle()) {
					setPosition(posX, (int) (getY() + 0.5f));
					setState(GameObject.State.DropWhileCowering);
				}
			}
			break;
		case Walking:
		case Idle:
		case IdleDeep:
		case Balancing:
		case Jumping:
		case DoubleJump:
		case Falling:
			if (getGrabbedObject() != null) {
				int posX = (int) (getX() + 0.5f); //Round the position to whole tiles.
				int posY = (int) getY();
				GameObject target;
				for (;;) {
					target = getPlayfield().getObjectAt(posX, posY);
					if (target == this || target == getGrabbedObject()) {
						++posY;
						continue;
					}
					break;
				}
				if (target == null || target.isIdle()) {
					setPosition((int) (getX() + 0.5f), (int) (getY() + 0.5f));
					setState(GameObject.State.Drop);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/** @see com.hg.viking.game.GameObject#enterState(com.hg.viking.game.GameObject.State, com.hg.viking.game.GameObject.State)
	  * @see #setGrabbedObjectMaxAnchor(float, float)
	  * @see #setGrabbedObjectAnchor(float, float)
	  * @see #setHeight(float)
	  */
	@Override
	protected void enterState(State state, State from) {
		super.enterState(state, from);
		switch (state) {
		case Walking:
			break;
		case Idle:
			// Falls through on purpose: Idle also restores the standing height, the same as
			// Falling.
			doubleJumpAvailable = false;
		case Falling:
			// The height is only reset when it changed, so the position is only re-applied then.
			if (height != original_height) {
				setHeight(original_height);
				
				setGrabbedObjectMaxAnchor(0, getPlayfield().screen2mapY(75.f));
				setGrabbedObjectAnchor(0, getPlayfield().screen2mapY(75.f));
				//Reapply the position for the new height.
				setPosition(getX(), getY());
			}
			break;
		case WantPush:
		case CannotPush:
			timeout = TIMEOUT_BEFORE_PUSHING;
			break;
		case Pushing:
		case KickBoxing:
			keyDownGrab = keyDownJump = false;
			break;
		case Jumping:
			keyDownJump = true;
			pushForce = 0.f;
			break;
		case DoubleJump:
			keyDownJump = true;
			break;
		case Cowering:
			setGrabbedObjectMaxAnchor(0, squeezed_height);
			setHeight(squeezed_height);
			setPosition(getX(), getY());
			break;
		case GrabUp:
			setGrabbedObjectAnchor(0, getPlayfield().screen2mapY(75.f));
			setGrabbedObjectMaxAnchor(0, getPlayfield().screen2mapY(75.f));
			setHeight(original_height);
			break;
		case GrabUpWhileCowering:
			setGrabbedObjectAnchor(0, squeezed_height);
			setGrabbedObjectMaxAnchor(0, squeezed_height);
			setHeight(original_height);
			break;
		case GrabDown:
			setGrabbedObjectAnchor(0, getPlayfield().screen2mapY(75.f));
			setGrabbedObjectMaxAnchor(0, getPlayfield().screen2mapY(75.f));
			setHeight(original_height);
			break;
		case GrabSide:
			setGrabbedObjectAnchor(0, getPlayfield().screen2mapY(75.f));
			setGrabbedObjectMaxAnchor(0, getPlayfield().screen2mapY(75.f));
			setHeight(original_height);
			break;
		}
		
		if (sprite != null) {
			sprite.onStateChanged(state);
		}
		
		if (getPlayfield() != null) {
			getPlayfield().getRules().getAchievementWatcher().onPlayerEnterState(this, state, from);
		}
		
		switch (state) {
		case Idle:
		case Falling:
			//Start balancing if the player stands on an edge.
			checkBalance();
			break;
		case GrabUpWhileCowering:
		case GrabDown:
		case GrabSide:
		case Drop:
		case DropWhileCowering:
			// The timeout runs 0.1 seconds past the animation, so the state only ends once the
			// animation has finished.
			timeout = 0.1f + getSprite().getCurrentAnimationTime(); //Wait slightly longer than the animation.
			getSprite().updateObjectAnchor(state, 0);
			break;
		default:
			break;
		}
	}
	
	public CGGeometry.CGPoint getPosition() {
		return sprite.position;
	}
	
	@Override
	public boolean grabObject(GameObject object) {
		boolean grabbing = false;
		if (canGrab(object)) {
			// A horizontal offset above 0.7 at about the same height is a side grab. Otherwise a
			// higher object is grabbed from below and an object at equal y from above; any other
			// position does not grab.
			if (Math.abs(object.getX() - getX()) > 0.7f && object.getY() < getY() + 1.f) {
				setState(GameObject.State.GrabSide);
				grabbing = true;
			} else if (object.getY() > getY()) {
				if (isCowering()) {
					setState(GameObject.State.GrabUpWhileCowering);
				} else {
					int upperNeighbours = 0;
					for (GameObject neighbour : getNeighbours(Direction.Up)) {
						upperNeighbours++;
					}
					// With more than one object above, the player moves under the grabbed object
					// first so it is lifted straight up.
					if (upperNeighbours > 1) {
						setPosition(object.getX(), getY());
					}
					setState(GameObject.State.GrabUp);
				}
				grabbing = true;
			} else if (object.getY() == getY()) {
				setState(GameObject.State.GrabDown);
				grabbing = true;
			}
			if (grabbing) {
				return super.grabObject(object);
			}
		}
		return false;
	}
	
	public boolean isCowering() {
		switch (getState()) {
		case Cowering:
		case GrabUpWhileCowering:
		case DropWhileCowering:
		case Cower:
			return true;
		default:
			return false;
		}
	}
	
	@Override
	protected boolean leaveState(State state, State to) {
		if (sprite != null) {
			sprite.onLeaveState(state, to);
		}
		
		if (getPlayfield() != null) {
			getPlayfield().getRules().getAchievementWatcher().onPlayerLeaveState(this, state, to);
		}
		
		switch (state) {
		case GrabSide:
		case GrabDown:
			//Let idle objects along the player's bottom edge fall.
			int atY = (int) (getBounds().bottom + 1);
			for (int atX = getBounds().left; atX <= getBounds().right; ++atX) {
				GameObject object = getPlayfield().getObjectAt(atX, atY);
				if (object != null && object != this && object.isIdle()) {
					object.setState(State.Falling);
				}
			}
			break;
		case Drop:
			setHeight(original_height);
			break;
		case DropWhileCowering:
			setHeight(squeezed_height);
			break;
		}
		
		return super.leaveState(state, to);
	}
	
	/** Jumps if the player is currently in one of the following states:<ul>
	  * <li>{@link State#Walking}</li>
	  * <li>{@link State#WantPush}</li>
	  * <li>{@link State#CannotPush}</li>
	  * <li>{@link State#Idle}</li>
	  * <li>{@link State#IdleDeep}</li>
	  * <li>{@link State#Balancing}</li>
	  * </ul>
	  * If he is already {@link State#Jumping} or {@link State#Falling} and did not double jump yet, he will do a second jump.<br/>
	  * If he is {@link State#Cowering} while carrying an object, he drops it.
	  */
	public void jump() {
		setJumpKeyDown(true);
		switch (getState()) {
		case Walking:
		case WantPush:
		case CannotPush:
		case Idle:
		case IdleDeep:
		case Balancing:
			jump(JUMP_SINGLE_POWER * speed);
			doubleJumpAvailable = true;
			break;
		case Jumping:
		case Falling:
			if (doubleJumpAvailable) {
				doubleJumpAvailable = false;
				setState(GameObject.State.DoubleJump);
				jump(JUMP_DOUBLE_POWER * speed);
			}
			break;
		case Cowering:
			if (isCarrying()) {
				dropGrabbedObject();
			}
			break;
		default:
			break;
		}
	}
	
	protected void notifyCubesDestroyed() {
		switch (getState()) {
		case Idle:
			checkBalance();
			break;
		case Cowering:
			if (countAllNeighbours(Direction.Up, false) < 1) {
				setState(GameObject.State.Idle);
			}
			break;
		default:
			break;
		}
	}
	
	public void pickObject(Direction direction) {
		pickObject(direction, true);
	}
	
	/** Picks up a box which is in lifting range or below the player; drops the currently carried object, if any. */
	public void pickObject(Direction direction, boolean pickDownIfUpFails) {
		if (getGrabbedObject() == null) {
			switch (getState()) {
			case Walking:
			case WantPush:
			case CannotPush:
			case Idle:
			case IdleDeep:
			case Balancing:
				switch (direction) {
				case Down:
					boolean pickEffective = false;
					GameObject candidate = getPlayfield().getObjectAt(getTileX(), getTileY() - 1);
					if (candidate != null && candidate != this && candidate.isIdle() && canGrab(candidate)) { //-----------Directly below the player?
						candidate.unlockPosition();
						setPosition(candidate.getTileX(), candidate.getTileY());
						grabObject(candidate);
						pickEffective = true;
					} else { //-----------Any other object below the player?
						GameObject slopeObject = null;
						for (GameObject neighbour : getNeighbours(Direction.Down)) {
							slopeObject = neighbour;
							if (slopeObject.isIdle() && canGrab(slopeObject)) {
								slopeObject.unlockPosition();
								setPosition(slopeObject.getTileX(), slopeObject.getTileY());
								grabObject(slopeObject);
								pickEffective = true;
								break;
							}
						}
					}
					if (!pickEffective && pickDownIfUpFails) { //-----------Nothing found? Try to pick something straight ahead then.
						pickObject(getDirection(), false);
					}
					break; // //End switch(direction) case Direction.Down
					
				case Left:
				case Right:
					boolean found = false;
					GameObject handableObject = null;
					for (GameObject neighbour : getNeighbours(direction)) {
						if (neighbour.getBottom() < getBottom()) { //Ignore objects below the player's feet.
							continue;
						}
						found = true;
						handableObject = neighbour;
						break;
					}
					
					switch (direction) {
					case Left:
						if (handableObject != null && (getLeft() - handableObject.getRight() > 0.25f)) {
							//The handable object is too far away to the left.
							handableObject = null;
						}
						break;
					case Right:
						if (handableObject != null && (getRight() - handableObject.getLeft() < -0.25f)) {
							//The handable object is too far away to the right.
							handableObject = null;
						}
						break;
					default:
						break;
					}
					
					if (handableObject != null) { //There is something in front of us!
						//It is still possible that there is no room above the player to lift it.
						int checkY = (int) (getTop() + handableObject.getHeight() + 0.99f);
						for (int checkX = getBounds().left; checkX <= getBounds().right; ++checkX) {
							if (getPlayfield().getObjectAt(checkX, checkY) != null) {
								handableObject = null;
								break;
							}
						}
					}
					
					if (found) {
						if (handableObject != null && (handableObject.isIdle() || handableObject.getState() == GameObject.State.Falling)) { //-----------Ahead of the player?
							grabObject(handableObject);
						}
					} else { //-----------Could not find anything straight ahead? Look below.
						switch (getState()) {
						case Idle:
						case IdleDeep:
							if (pickDownIfUpFails) {
								pickObject(Direction.Down, false);
							}
							break;
						default:
							break;
						}
					}
					break; // //End switch(direction) cases Direction.Left and Direction.Right
				} //End switch(direction)
				break; // //End switch(player state) cases Walking, WantPush, CannotPush, Idle, IdleDeep and Balancing
				
			case Jumping:
			case DoubleJump:
			case Falling:
				ArrayList<GameObject> candidates = new ArrayList<GameObject>();
				Direction neighbourDirection = getDirection();
				
				//--> Look for objects first in the direction the player is looking.
				if (neighbourDirection.isIn(10)) { //10: left or right
					for (GameObject neighbour : getNeighbours(neighbourDirection)) {
						if (canGrab(neighbour)
								&& (neighbour.getState() == GameObject.State.Falling || neighbour.isIdle())
								&& !(neighbour.getBottom() < getBottom() - 0.25)) {
							candidates.add(neighbour);
						}
					}
					//Still no candidates in horizontal direction? Try falling objects overlapping the player's feet.
					if (candidates.isEmpty()) {
						for (GameObject neighbour : getNeighbours(neighbourDirection)) {
							if (canGrab(neighbour) && neighbour.getState() == GameObject.State.Falling
									&& !(neighbour.getTop() <= getBottom())) {
								candidates.add(neighbour);
							}
						}
					}
				}
				//--> Look down when looking left or right failed.
				if (candidates.isEmpty() || neighbourDirection == Direction.Down) {
					neighbourDirection = Direction.Down;
					for (GameObject neighbour : getNeighbours(neighbourDirection)) {
						if (canGrab(neighbour)
								&& neighbour.getState() == GameObject.State.Falling) {
							neighbourDirection = Direction.Down;
							candidates.add(neighbour);
						}
					}
				}
				//Actually pick the object found.
				if (candidates.size() > 0) {
					GameObject candidate = candidates.get(0);
					if (canGrab(candidate)
							&& (neighbourDirection != Direction.Left || !(getLeft() - candidate.getRight() > 0.25f))
							&& (neighbourDirection != Direction.Right || !(getRight() - candidate.getLeft() < -0.25f))) {
						if (neighbourDirection == Direction.Down) {
							// Move the player onto the box's position.
							candidate.unlockPosition();
							setPosition(candidate.getX(), candidate.getY());
						}
						grabObject(candidate);
					}
				}
				break;
				
			default:
				//Remember the grab request for later.
				setGrabKeyDown(true);
				break;
			} //End switch(player state)
		} else { //-----------The player already carries something with him. Drop it.
			dropGrabbedObject();
		}
	}
	
	public void setGrabKeyDown(boolean keyDownGrab) {
		this.keyDownGrab = keyDownGrab;
	}
	
	@Override
	public void setDirection(com.hg.viking.game.Direction direction) {
		if (getDirection() != direction) {
			super.setDirection(direction);
			setDisplayDirection(direction);
			if (getGrabbedObject() != null) {
				// Flips the carried object's facing each time the player turns, so it stays facing
				// the same way relative to him.
				getGrabbedObject().setDisplayDirection(getGrabbedObject().getDisplayDirection().getOpposite());
			}
		}
	}
	
	@Override
	protected void setGrabbedObject(GameObject grab) {
		// The achievement watcher is told before the grabbed object changes.
		getPlayfield().getRules().getAchievementWatcher().onPlayerGrabbedObject(grab);
		super.setGrabbedObject(grab);
	}
	
	public void setJumpKeyDown(boolean keyDownJump) {
		this.keyDownJump = keyDownJump;
	}
	
	@Override
	protected void notifyTouched(GameObject fallenOnBy, com.hg.viking.game.Direction comingFrom, int countFallRisks) {
		switch (comingFrom) {
		default:
			break;
			
		case Down:
			if (!fallIfPossible()) {
				switch (getState()) {
				case Cowering:
				case GrabUp:
				case GrabUpWhileCowering:
				case GrabDown:
				case GrabSide:
				case Drop:
				case DropWhileCowering:
				case Cower:
					break;
				default:
					if (isCarrying()) {
						// Carrying counts as one more fall risk, so a hit from below makes a
						// carrying player cower even with no other risk.
						++countFallRisks;
					}
					if (countFallRisks >= 1) {
						if (getState() != GameObject.State.Cower && getState() != GameObject.State.Cowering) {
							setState(GameObject.State.Cower);
						}
					}
					break;
				}
			}
			break;
		}
	}
	
	private void checkBalance() {
		if (getState() == GameObject.State.Idle && !isCarrying()) {
			int found = 0;
			float left = getLeft();
			float right = getRight();
			float middle = (left + right) / 2;
			for (GameObject neighbour : getNeighbours(Direction.Down)) {
				// Bit 1 means support under the left half, bit 2 under the right half. Support
				// under only one half starts Balancing, facing the side that has support.
				if (neighbour.getRight() > left && neighbour.getLeft() < middle) {
					found |= 1;
				}
				if (neighbour.getRight() > middle && neighbour.getLeft() < right) {
					found |= 2;
				}
			}
			if (found == 1) {
				setDirection(Direction.Right);
				setState(GameObject.State.Balancing);
			}
			if (found == 2) {
				setDirection(Direction.Left);
				setState(GameObject.State.Balancing);
			}
		}
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		float vx = dt * WALKING_SPEED * speed * getVx();
		if (pushObjects != null) { //-----------------------Objects are being pushed or tossed.
			float v2 = dt * WALKING_SPEED * speed;
			float overlap = 0;
			float v = 0;
			switch (getState()) {
			case KickBoxing:
				v = v2 * SPEED_MULTIPLIER_KICKING;
				break;
			default:
			case Pushing:
				v = v2 * SPEED_MULTIPLIER_PUSHING;
				break;
			}
			// Clamps the last step so the push covers exactly one tile. overlap goes negative by
			// the excess, e.g. pushDistance 0.1 and v 0.25 give overlap -0.15.
			if (v > pushDistance) {
				overlap = (pushDistance - v);
				v = pushDistance;
			}
			pushDistance -= v;
			vx = v * pushDirection.getX();
			// Walks the list from the end, so no object is skipped if one changes the list while
			// being moved; only objects still in State.Pushed follow the push.
			for (int index = pushObjects.size(); --index>=0;) {
				GameObject object = pushObjects.get(index);
				if (object.getState() == State.Pushed) {
					object.moveBy(vx, 0);
				}
			}
			
			if (pushDistance <= 0) {
				//Pushing the objects is complete.
				boolean continuePushing = false;
				
				//Apply movement on the logical map.
				getPlayfield().unlockFields(this, getBounds());
				for (GameObject object : pushObjects) {
					if (object.getState() == GameObject.State.Pushed) {
						getPlayfield().unlockFields(object, object.getBounds());
					}
				}
				
				for (GameObject object : pushObjects) {
					if (object.getState() == GameObject.State.Pushed) {
						object.setPosition((int) (object.getX() + 0.5f), object.getY());
					}
				}
				// The two steps together leave the player 0.05 units ahead, in the push direction,
				// of where the push left him.
				setPosition(getX() + pushDirection.getX() * -0.05f, getY()); //Move back a little.
				moveBy(pushDirection.getX() * 0.1f, 0);
				
				getPlayfield().lockFields(this, getBounds());
				
				boolean fall = false;
				fall |= wouldFallDown();
				for (GameObject object : pushObjects) {
					fall |= object.wouldFallDown();
				}
				if (fall) {
					setState(State.Idle);
				} else if (keyDownJump || keyDownGrab) {
					setState(State.Idle);
				} else if (getState() == State.KickBoxing) {
					setState(State.Idle);
				} else if (getState() == State.Pushing) {
					// Pushing stops once the horizontal input no longer points in the push
					// direction, so letting go of the stick ends the push after the current tile.
					if ((pushDirection == Direction.Left && getVx() >= 0) || (pushDirection == Direction.Right && getVx() <= 0)) {
						setState(State.Idle);
					} else {
						GameObject nextBox = getPlayfield().getObjectAt(pushDirection == Direction.Left ? getBounds().left - 1 : getBounds().right + 1, getBounds().top);
						if (nextBox != null && nextBox.getState() == State.Pushed) {
							ArrayList<GameObject> empty = new ArrayList<GameObject>();
							collectObjects(nextBox, pushDirection, false, empty);
							// Keeps pushing only when the boxes ahead form exactly the same group;
							// any other group sends the player back to WantPush to try again.
							if (pushObjects.size() == empty.size() && pushObjects.containsAll(empty)) {
								if (canPush(pushObjects, pushDirection, Player.State.Pushing)) {
									continuePushing = true;
								} else {
									setState(State.CannotPush);
								}
							} else {
								setState(State.WantPush);
							}
						} else {
							setState(State.Idle);
						}
					}
				}
				
				if (continuePushing) {
					//Keep pushing.
					pushDistance = 1 - overlap;
					
					for (int index = pushObjects.size(); --index>=0;) {
						GameObject object = pushObjects.get(index);
						object.moveBy(pushDirection.getX() * overlap, 0);
					}
				} else {
					for (GameObject object : pushObjects) {
						getPlayfield().queryForFindCombos(object);
						if (object.getState() == State.Pushed) {
							object.setState(State.Idle);
						}
						object.fallIfPossible();
					}
					pushObjects = null;
					
					if (keyDownGrab) {
						pickObject(pushDirection);
					} else if (keyDownJump) {
						jump();
					}
					keyDownGrab = keyDownJump = false;
					
					fallIfPossible();
				}
			}
		}
		
		switch (getState()) {
		case Walking:
			((PlayerSprite) sprite).setNextWalkAnimationFrame();
			if (vx == 0) {
				setState(GameObject.State.Idle);
			} else {
				final int result = moveBy(vx, 0);
				// moveBy returns blocking flags: 8 is blocked on the left, 2 on the right, 4 is
				// landed on the ground.
				if ((result & 0xa) != 0) { //0xa: blocked left (8) or right (2)
					//Walking into an obstacle.
					if ((result & 8) != 0 && getTileX() == 0 || (result & 2) != 0 && getTileX() == getPlayfield().getWidth() - 1) {
						setState(State.Idle);
					} else {
						setState(State.WantPush);
					}
				}
				fallIfPossible();
			}
			break;
		case WantPush:
		case CannotPush:
			if (vx == 0) {
				setState(GameObject.State.Idle);
			} else {
				final int result = moveBy(vx, 0);
				if ((result & 0xa) == 0) {
					//The player no longer collides with anything; continue walking.
					setState(State.Walking);
				} else {
					//Should we try again?
					if ((timeout -= dt) <= 0 && pushObjects == null) {
						GameObject object;
						State toState = State.Pushing;
						Direction pushTo;
						int nextX;
						if (vx < 0) {
							pushTo = Direction.Left;
							nextX = getBounds().left - 1;
						} else {
							pushTo = Direction.Right;
							nextX = getBounds().right + 1;
						}
						object = getPlayfield().getObjectAt(nextX, getBounds().top);
						if (object == null) {
							//Nothing to push at this height.
							timeout = TIMEOUT_BEFORE_PUSHING;
							setState(State.CannotPush);
						} else {
							ArrayList<GameObject> pushme = new ArrayList<GameObject>();
							collectObjects(object, pushTo, false, pushme);
							// A different object one row above the first box means the stack is
							// taller than one object; that, or carrying, turns the push into a
							// kick.
							object = getPlayfield().getObjectAt(nextX, getBounds().top + 1);
							// pushme is never empty here, because collectObjects always adds the
							// non-null starting object first.
							if (object != null && object != pushme.get(0)) {
								toState = State.KickBoxing;
							}
							if (isCarrying()) {
								toState = State.KickBoxing;
							}
							if (!canPush(pushme, pushTo, toState)) {
								timeout = TIMEOUT_BEFORE_PUSHING;
								setState(State.CannotPush);
							} else {
								pushDirection = pushTo;
								pushDistance = 1;
								(pushObjects = pushme).size();
								for (GameObject current : pushme) {
									current.setState(State.Pushed);
								}
								setState(toState);
							}
						}
					}
				}
			}
			break;
		case Pushing:
			moveBy(vx, 0);
			((PlayerSprite) sprite).setNextWalkAnimationFrame();
			fallIfPossible();
			break;
		case Idle:
		case IdleDeep:
			if (vx != 0) {
				int result = moveBy(vx, 0);
				if (!((result & 8) != 0 && getTileX() == 0
						|| (result & 2) != 0 && getTileX() == getPlayfield().getWidth() - 1)) {
					setState(GameObject.State.Walking);
				}
			}
			break;
		case Balancing:
			if (vx != 0) {
				setState(GameObject.State.Walking);
			}
			break;
		case Jumping:
		case DoubleJump:
			int result = moveBy(vx, 0);
			if (keyDownJump) {
				// Holding jump adds to vy while rising, so a longer key press gives a higher jump.
				vy += 4.f * dt / 2.f;
			}
			if ((result & 0xa) == 0) {
				//The player does not collide with anything sideways.
				pushForce = 0;
			} else {
				// pushForce sums the sideways movement while blocked and is reset to zero whenever
				// the player moves freely; a push needs more than 0.2 units of it.
				pushForce += vx;
				int startY = (int) getY();
				// startY > endY must hold, so the player only pushes when the vertical movement
				// moves him down.
				int endY = (int) (getY() - getVy() * dt * 7.f);
				if (Math.abs(pushForce) > 0.2f && startY > endY) { //Only push if the player jumped against the box with some force.
					//Get objects.
					int nextX;
					Direction pushTo;
					if (vx < 0) {
						pushTo = Direction.Left;
						nextX = getBounds().left - 1;
					} else {
						pushTo = Direction.Right;
						nextX = getBounds().right + 1;
					}
					GameObject object = getPlayfield().getObjectAt(nextX, getBounds().top);
					if (object == null) {
						break;
					}
					ArrayList<GameObject> pushme = new ArrayList<GameObject>();
					collectObjects(object, pushTo, false, pushme);
					State toState = State.Pushing;
					//This is a simple push action, so get out if the boxes do not support this.
					if (!canPush(pushme, pushTo, toState) || pushme.size() > 1) {
						break;
					}
					object = getPlayfield().getObjectAt(nextX, getBounds().top + 1);
					if (object == null || object == pushme.get(0)) {
						pushDirection = pushTo;
						pushDistance = 1;
						pushObjects = pushme;
						
						// Snaps the player's height to a whole tile so the push starts level with
						// the box.
						setPosition(getX(), (int) getY());
						for (GameObject current : pushme) {
							current.setState(State.Pushed);
						}
						setState(State.Pushing);
					}
				}
			}
			break;
		case Falling:
			moveBy(vx, 0);
			break;
		case GrabUp:
		case GrabUpWhileCowering:
			if (getGrabbedObject() != null) {
				if (getGrabbedObject().countAllNeighbours(Direction.Up, false) > 0) {
					//Something lies on top of the grabbed object.
					setState(GameObject.State.Cower);
				} else {
					setGrabbedObjectAnchor(0, getPlayfield().screen2mapY(75.f));
					setGrabbedObjectMaxAnchor(0, getPlayfield().screen2mapY(75.f));
					setHeight(original_height);
					setState(GameObject.State.Idle);
				}
				setPosition(getX(), getY());
				fallIfPossible();
			}
			break;
		case Cower:
			if (getGrabbedObject() != null) {
				// The neighbours above are taken before the height shrinks, so they can all be
				// moved down by the height change, e.g. 1 - 2 = -1.
				ArrayList<GameObject> beenInfected = (ArrayList<GameObject>) getAllNeighbours(Direction.Up, false);
				float oldHeight = getHeight();
				
				setGrabbedObjectAnchor(0, squeezed_height);
				setGrabbedObjectMaxAnchor(0, squeezed_height);
				setHeight(squeezed_height);
				setPosition(getX(), getY());
				
				//Move the objects stacked above along with the changed height.
				float dy = getHeight() - oldHeight;
				for (GameObject inUpStack : beenInfected) {
					inUpStack.moveBy(0, dy);
					getPlayfield().queryForFindCombos(inUpStack);
				}
			}
			setState(GameObject.State.Cowering);
			
			break;
		case IntroFalling:
			result = moveBy(0, -INTRO_FALLING_SPEED * dt);
			getPlayfield().invalidateObjectOrder();
			if ((result & 4) != 0) { //4: landed on the ground
				setState(GameObject.State.Idle);
			}
			break;
		}
	}

	@Override
	public void onBuffsChanged(Iterable<Buff> buffs) {
		super.onBuffsChanged(buffs);
		
		// speed is rebuilt from scratch as the product of all speed buffs, e.g. 1.5 and 0.5 give
		// 0.75; it is 1 when there are none.
		speed = 1f;
		for (Buff buff : buffs) {
			if (BUFF_TYPE_PLAYER_SPEED.equals(buff.getType())) {
				speed *= buff.getValue();
			}
		}
	}
}
