/*
 * Moves a screen-space view point after the player sprite. Each update builds a goal from the
 * sprite position, a velocity-based lead and accelerometer offsets. It then pulls current toward
 * that goal through an exponential filter. checkPosition separately clamps a point to the map
 * edges.
 */
package com.hg.viking.game;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.viking.Globals;

public class Camera{

	public static final float CAMERA_FILTER = 0.97f;
	CGGeometry.CGPoint current, start, goal;
	eCameraState state;
	float duration;
	float time;
	float lead;
	float accelCameraHorizontalOffset;
	float accelCameraVerticalOffset; 
	Playfield playfield;
	float prevX, prevY, zeroAcclValueZ, curAcclValueZ, targetAcclValueZ;
	final float TIME_CHANGE_ACCEL = 10.0f;
	float timeChangeAccel = TIME_CHANGE_ACCEL;
	
	public Camera(Playfield playfield) {
		this.playfield = playfield;
		prevX = 0f;
		prevY = 0f;
		setCurrent(CGPointExtension.ccp(playfield.map2screenX(playfield.getWidth())/2f - Globals.getScreenW2(), 0));
		setGoal(CGGeometry.CGPointZero);
		setState(eCameraState.csFollowPlayer);	
		curAcclValueZ = zeroAcclValueZ = targetAcclValueZ = 0f;
		// compute an initial goal and start the camera right there
		update(0.1f);
		// The filter moves current only 3% of the way per step, so without this snap the view
		// would creep in from its starting point.
		this.current.x = this.goal.x;		
		this.current.y = this.goal.y;
	}
	
	/**
	 * checks if the given point is out of bounds
	 * 
	 * @param point
	 *            The point to check
	 */
	public CGGeometry.CGPoint checkPosition(CGGeometry.CGPoint point) {
		float mapWidth = playfield.map2screenX(playfield.getWidth());
		// Example with a screen 800 wide, a map 2000 wide and zero offset: x is held within
		// -1200..0. A 600-wide map instead centres at x = 100.
		if (Globals.getScreenW() < mapWidth) {
			if (point.x > -this.accelCameraHorizontalOffset) {
				point.x = -this.accelCameraHorizontalOffset;
			} else if (point.x < -mapWidth + Globals.getScreenW() + -this.accelCameraHorizontalOffset) {
				point.x = -mapWidth + Globals.getScreenW() + -this.accelCameraHorizontalOffset;
			}
		} else {
			point.x = (Globals.getScreenW() - mapWidth) / 2f;
		}
		// y is limited only from above; there is no lower bound.
		if (point.y > -this.accelCameraVerticalOffset) {
			point.y = -this.accelCameraVerticalOffset;
		}
		
		return point;
	}
	
	public CGGeometry.CGPoint current(){
		return this.current;
	}
	
	public CGGeometry.CGPoint goal(){
		return this.goal;
	}
	
	public float lead(){
		return this.lead;
	}

	public void setAccelerometerAttributes(double x, double y) {
	this.accelCameraHorizontalOffset = (float)x;
	this.accelCameraVerticalOffset = (float)y;
	}
	
	public void setCurrent(CGGeometry.CGPoint current){
		this.current = current;
	}
	
	public void setGoal(CGGeometry.CGPoint goal){
		this.goal = goal;
	}
	
	/**
	 * Only csFollowPlayer is stored, and any other value leaves the state unchanged.
	 */
	public void setState(eCameraState cameraMode){
		switch(cameraMode){
		case csFollowPlayer:
			this.state = cameraMode;
			break;
		default:
			break;
		
		}
	}
	
	public eCameraState state(){
		return this.state;
	}
	
	/**
	 * The camera state enum
	 */
	public enum eCameraState {
		/** Camera state follows the player */
		csFollowPlayer,
	}
	
	public void update(float dt){
		// The follow step runs twice per call, so current covers about 5.9% of the gap each call
		// (1 - 0.97²).
		for(int i= 0; i < 2; i++){
			switch(this.state){
			case csFollowPlayer:
				Player player = playfield.getPlayer();
				CCNode playerMapSprite = player.getSprite();
				float stateX = 0;
				float stateY = 0;
				switch (playfield.getPlayer().getState()) {
					// Grounded, grabbing and double-jump states drop the lead to zero. Every other
					// state builds the lead from the player's velocity.
					case Idle:
					case IdleDeep:
					case Walking:
					case Balancing:
					case GrabDown:
					case GrabSide:
					case GrabUp:
					case DoubleJump:
						this.prevX = 0f;
						this.prevY = 0f;
						break;
						
					default:
						stateX = playfield.map2screenX(player.getVx());
						// The lead is replaced only by a larger magnitude, so it holds its peak
						// until a reset state clears it.
						if (Math.abs(this.prevX) < Math.abs(stateX)) {
							this.prevX = stateX;
						}
						stateY = playfield.map2screenY(player.getVy());
						if (playfield.getPlayer().getState() == GameObject.State.Falling){
							// Falling speed is scaled by 3.5 so the view leads further downward.
							stateY *=3.5f;
						}

						float accel = 1.0f;
						
						if (Math.abs(this.prevY) < Math.abs(stateY * accel)) {
							this.prevY = stateY * accel;
						}
						break;
				}
				//constraints if player is too fast
				float mX = Globals.getScreenW()*0.6f;
				float mY = Globals.getScreenH()*0.6f;
				// Caps the lead at 60% of the screen size, for example ±480 on an 800-wide screen.
				if (this.prevX > mX) this.prevX = mX;
				if (this.prevX < -mX) this.prevX = -mX;
				if (this.prevY > mY) this.prevY = mY;
				if (this.prevY < -mY) this.prevY = -mY;
				
				float tmpX = playerMapSprite.position.x
							- playerMapSprite.contentSize().width * 0.5f
							+ this.prevX
							- this.accelCameraHorizontalOffset;
				float tmpY = playerMapSprite.position.y
							+ playerMapSprite.contentSize().height
							+ this.prevY 
							- this.accelCameraVerticalOffset;
				this.goal = CGGeometry.CGPointMake(tmpX, tmpY);
				// Example: with current.x at 0 and goal.x at 100, one pass gives 3 and the second
				// pass gives 5.91.
				this.current = CGGeometry.CGPointMake(this.current.x * CAMERA_FILTER + this.goal.x * (1-CAMERA_FILTER), this.current.y * CAMERA_FILTER + this.goal.y * (1-CAMERA_FILTER));
				break;

			default:
				break;
			}
		}
	}

	
	public float x(){
		return this.current.x;
	}
	
	public float y(){
		return this.current.y;
	}
    

}
