package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGAffineTransform;
import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;

import java.util.ArrayList;

public class CCNode extends NSObject implements CCProtocols.CCUpdateProtocol {

	public static final int kCCNodeTagInvalid = -1;

	public CGPoint position = new CGPoint();

	boolean isRelativeAnchorPoint_; // whether or not the anchor
									// point is relative
	CGPoint anchorPoint_ = new CGPoint();
	protected CGPoint positionInPixels_ = new CGPoint(); // position
															// of the node
															// in
															// pixels
	CGPoint anchorPointInPixels_ = new CGPoint(); // anchor point in
													// pixels
	CGSize contentSize_; // content size of the node
	CGSize contentSizeInPixels_; // content size in pixels

	float scaleX_, scaleY_; // scaling factors
	float vertexZ_; // position in the Z axis
	float rotation_; // rotation angle
	protected boolean visible_; // is this node visible
	protected boolean isRunning_; // is the node running ( "onEnter" was
									// called )

	protected CCNode parent_; // a reference to the parent

	int tag_; // a tag. can be used to find a node

	Object userData; // A user assignable object (can be objects,
						// strings, etc)

	int zOrder_; // z-order value

	protected ArrayList<CCNode> children_; // array of children

	CCCamera camera_; // a camera

	protected CCGrid.CCGridBase grid_; // a grid

	CGAffineTransform transform_ = CGAffineTransform.CGAffineTransformMake(0, 0, 0, 0, 0, 0); // transform
	CGAffineTransform inverse_ = CGAffineTransform.CGAffineTransformMake(0, 0, 0, 0, 0, 0); // inverse transform
	float[] transformGL_ = new float[16];

	boolean isTransformDirty_ = true; // transform dirty flag
	boolean isInverseDirty_ = true; // inverse transform dirty flag

	boolean isTransformGLDirty_ = true;

	/**
	 * initializes the instance of CCNode
	 */
	public void init() {
		super.init();

		isRunning_ = false;

		vertexZ_ = 0;

		rotation_ = 0.0f;

		scaleX_ = scaleY_ = 1.0f;

		position = new CGPoint(CGGeometry.CGPointZero);

		positionInPixels_ = new CGPoint(CGGeometry.CGPointZero);
		anchorPointInPixels_ = new CGPoint(CGGeometry.CGPointZero);
		anchorPoint_ = new CGPoint(CGGeometry.CGPointZero);
		contentSize_ = CGGeometry.CGSizeMake(0, 0);
		contentSizeInPixels_ = CGGeometry.CGSizeMake(0, 0);

		// "isRelativeAnchorPoint_" is true by default
		isRelativeAnchorPoint_ = true;

		isTransformDirty_ = isInverseDirty_ = true;

		// The GL matrix flag is tracked only when transforms go through the affine matrix path.
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX) {
			isTransformGLDirty_ = true;
		}

		grid_ = null;

		visible_ = true;

		tag_ = CCNode.kCCNodeTagInvalid;

		zOrder_ = 0;

		// lazy alloc
		camera_ = null;

		// The children list always exists after init, so the loops over children_ do not check for
		// null.
		childrenAlloc();

		// userData is always inited as null
		userData = null;

		parent_ = null;
	}

	private void childrenAlloc() {
		children_ = new ArrayList<CCNode>(4);
	}

	/**
	 * allocates and initializes a node. Returns null if the class can't be instantiated.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CCNode> T node(Class<T> aClass) {
		// Requires a public no-argument constructor. Any failure in construction or init is logged
		// and turns into null.
		T node = null;
		try {
			node = aClass.newInstance();
			node.init();
		} catch (Exception ex) {
			CCMacros.CCLOGERROR("node() Class " + aClass, ex);
			node = null;
		}
		return node;
	}

	// property setter/getters

	public void setRotation(float newRotation) {
		rotation_ = newRotation;
		isInverseDirty_ = isTransformDirty_ = true;
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
			isTransformGLDirty_ = true;
	}

	public float rotation() {
		return rotation_;
	}

	public void setScaleX(float newScaleX) {
		scaleX_ = newScaleX;
		isInverseDirty_ = isTransformDirty_ = true;
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
			isTransformGLDirty_ = true;
	}

	public float scaleX() {
		return scaleX_;
	}

	public void setScaleY(float newScaleY) {
		scaleY_ = newScaleY;
		isInverseDirty_ = isTransformDirty_ = true;
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
			isTransformGLDirty_ = true;
	}

	public float scaleY() {
		return scaleY_;
	}

	/**
	 * Sets the position in points; the position in pixels is derived from it.
	 */
	public void setPosition(float newX, float newY) {
		position.x = newX;
		position.y = newY;
		// Points are the stored value, and pixels are derived by the content scale factor. With
		// factor 2, position (10, 5) gives pixels (20, 10).
		positionInPixels_.x = position.x * CCMacros.CC_CONTENT_SCALE_FACTOR();
		positionInPixels_.y = position.y * CCMacros.CC_CONTENT_SCALE_FACTOR();
		isInverseDirty_ = isTransformDirty_ = true;
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
			isTransformGLDirty_ = true;
	}

	public void setPosition(CGPoint newPos) {
		this.setPosition(newPos.x, newPos.y);
	}

	/**
	 * returns the position in pixels
	 */
	public CGPoint positionInPixels() {
		return positionInPixels_;
	}

	/**
	 * sets the position in pixels
	 */
	public void setPositionInPixels(float x, float y) {
		positionInPixels_.x = x;
		positionInPixels_.y = y;

		// The inverse of setPosition: pixels are stored and points are derived. With factor 2,
		// pixels (20, 10) give points (10, 5).
		position.x = positionInPixels_.x * (1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR());
		position.y = positionInPixels_.y * (1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR());

		isInverseDirty_ = isTransformDirty_ = true;
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
			isTransformGLDirty_ = true;
	}

	/**
	 * sets the position in pixels
	 */
	public void setPositionInPixels(CGPoint newPos) {
		setPositionInPixels(newPos.x, newPos.y);
	}

	/**
	 * z-order value, relative to the parent. Children with a value lower than 0 are
	 * drawn before this node, the others after it.
	 */
	public int zOrder() {
		return zOrder_;
	}

	// used internally to alter the zOrder variable. DON'T call this method manually
	private void _setZOrder(int z) {
		zOrder_ = z;
	}

	/**
	 * returns the scale factor; scaleX and scaleY are expected to be equal
	 */
	public float scale() {
		// Only checked when assertions are enabled. Otherwise scaleX is returned even when the two
		// differ.
		assert scaleX_ == scaleY_ : "CCNode#scale. ScaleX != ScaleY. Don't know which one to return";
		return scaleX_;
	}

	/**
	 * A "scale" factor multiplier. The final scale of the sprite will be multiplied by
	 * this value. 1 is a 100% scale (not scaled); 0.5f is scaled half the size. A
	 * negative scale (e.g. -1.0f) will flip the sprite on that axis.
	 */
	public void setScale(float s) {
		scaleX_ = scaleY_ = s;
		isInverseDirty_ = isTransformDirty_ = true;
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
			isTransformGLDirty_ = true;
	}

	public void setVertexZ(float vertexZ) {
		// The value is stored in pixels, so vertexZ() returns the scaled value, not the one passed
		// in.
		vertexZ_ = vertexZ * CCMacros.CC_CONTENT_SCALE_FACTOR();
	}

	public float vertexZ() {
		return vertexZ_;
	}

	/**
	 * anchorPoint is the point around which all transformations and positioning
	 * manipulations take place.<br/>
	 * It's like a pin in the node where it is "attached" to its parent<br/>
	 * The anchorPoint is normalized, like a percentage.<br/>
	 * (0,0) means the bottom-left corner and (1,1) means the top-right corner.<br/>
	 * But you an use values higher than (1,1) and lower than (0,0) too.<br/>
	 */
	public void setAnchorPoint(float x, float y) {
		// pDummy is a shared scratch point, so the no-change check allocates nothing. An equal
		// anchor leaves the dirty flags untouched.
		pDummy.x = x;
		pDummy.y = y;
		if (!CGGeometry.CGPointEqualToPoint(pDummy, anchorPoint_)) {
			anchorPoint_.x = x;
			anchorPoint_.y = y;

			// truncated to whole pixels
			anchorPointInPixels_.x = (int) (contentSizeInPixels_.width * anchorPoint_.x);
			anchorPointInPixels_.y = (int) (contentSizeInPixels_.height * anchorPoint_.y);

			isInverseDirty_ = isTransformDirty_ = true;
			if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
				isTransformGLDirty_ = true;
		}
	}

	public void setAnchorPoint(CGPoint newAnchor) {
		this.setAnchorPoint(newAnchor.x, newAnchor.y);
	}

	public CGPoint anchorPoint() {
		return anchorPoint_;
	}

	public CGPoint anchorPointInPixels() {
		return anchorPointInPixels_;
	}

	/**
	 * The ContentSize of the node
	 */
	public void setContentSize(float width, float height) {
		// Setting the same size is a no-op and keeps the cached transforms.
		if (!CGGeometry.CGSizeEqualToSize(contentSize_, width, height)) {
			contentSize_.width = width;
			contentSize_.height = height;

			contentSizeInPixels_.width = width * CCMacros.CC_CONTENT_SCALE_FACTOR();
			contentSizeInPixels_.height = height * CCMacros.CC_CONTENT_SCALE_FACTOR();

			// Here the cast applies to the width alone before multiplying. Example: a width of
			// 101.6 px with anchor 0.5 gives 50.5.
			anchorPointInPixels_.x = (int) contentSizeInPixels_.width * anchorPoint_.x;
			anchorPointInPixels_.y = (int) contentSizeInPixels_.height * anchorPoint_.y;

			isInverseDirty_ = isTransformDirty_ = true;
			if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
				isTransformGLDirty_ = true;
		}
	}

	/**
	 * The ContentSize of the node
	 */
	public void setContentSize(CGSize size) {
		this.setContentSize(size.width, size.height);
	}

	public CGSize contentSize() {
		return contentSize_;
	}

	/**
	 * ContentSize in pixels
	 */
	public void setContentSizeInPixels(float width, float height) {
		if (!CGGeometry.CGSizeEqualToSize(contentSizeInPixels_, width, height)) {
			contentSizeInPixels_.width = width;
			contentSizeInPixels_.height = height;

			contentSize_.width = contentSizeInPixels_.width / CCMacros.CC_CONTENT_SCALE_FACTOR();
			contentSize_.height = contentSizeInPixels_.height / CCMacros.CC_CONTENT_SCALE_FACTOR();

			anchorPointInPixels_.x = (int) contentSizeInPixels_.width * anchorPoint_.x;
			anchorPointInPixels_.y = (int) contentSizeInPixels_.height * anchorPoint_.y;

			isInverseDirty_ = isTransformDirty_ = true;
			if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
				isTransformGLDirty_ = true;
		}
	}

	/**
	 * ContentSize in pixels
	 */
	public void setContentSizeInPixels(CGSize size) {
		this.setContentSizeInPixels(size.width, size.height);
	}

	/**
	 * ContentSize in pixels
	 */
	public CGSize contentSizeInPixels() {
		return contentSizeInPixels_;
	}

	/**
	 * whether or not the node is visible. Default is true
	 */
	public boolean visible() {
		return visible_;
	}

	public void setVisible(boolean bVisible) {
		visible_ = bVisible;
	}

	/**
	 * whether or not the anchor point is expressed in relative coordinates. Default
	 * value is true for any Node
	 */
	public boolean isRelativeAnchorPoint() {
		return isRelativeAnchorPoint_;
	}

	public void setIsRelativeAnchorPoint(boolean newValue) {
		isRelativeAnchorPoint_ = newValue;

		isInverseDirty_ = isTransformDirty_ = true;
		if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
			isTransformGLDirty_ = true;
	}

	/**
	 * a tag. can be any number you assigned just to identify this node
	 */
	public void setTag(int newTag) {
		tag_ = newTag;
	}

	public int tag() {
		return tag_;
	}

	public void setUserData(Object newUserData) {
		this.userData = newUserData;
	}

	public Object userData() {
		return this.userData;
	}

	/**
	 * returns the camera of the node, creating it on first use
	 */
	public CCCamera camera() {
		// The camera is created and initialized only on first access.
		if (camera_ == null) {
			camera_ = new CCCamera();
			camera_.init();
		}
		return camera_;
	}

	private CGRect __boundingBox = new CGRect();

	/** returns a "local" axis aligned bounding box of the node. */
	public CGRect boundingBox() {
		// The result is written into a shared field and returned. The same instance comes back on
		// every call.
		CGRect rect = new CGRect();
		rect.set(boundingBoxInPixels());
		CCMacros.CC_RECT_PIXELS_TO_POINTS(rect, __boundingBox);
		return __boundingBox;
	}

	/** returns a "local" axis aligned bounding box of the node in pixels. */
	public CGRect boundingBoxInPixels() {
		CGRect rect = CGGeometry.CGRectMake(0, 0, contentSizeInPixels_.width, contentSizeInPixels_.height);
		return CGAffineTransform.CGRectApplyAffineTransform(rect, nodeToParentTransform());
	}

	public CGRect contentRect() {
		return CGGeometry.CGRectMake(0, 0, contentSize_.width, contentSize_.height);
	}

	/** returns the content rect shifted by the anchor point */
	public CGRect contentRectAR() {
		return CGGeometry.CGRectMake(-contentSize_.width * anchorPoint_.x, -contentSize_.height * anchorPoint_.y,
				contentSize_.width, contentSize_.height);
	}

	// scene management

	/**
	 * Event that is called every time the CCNode enters the 'stage'. If the CCNode
	 * enters the 'stage' with a transition, this event is called when the transition
	 * starts. During onEnter you can't access a sibling node. If you override onEnter, you
	 * shall call super.onEnter().
	 */
	public void onEnter() {
		// Children enter first, then this node's scheduler and actions resume, and only then does
		// isRunning_ become true.
		for (int i = 0; i < children_.size(); i++)
			children_.get(i).onEnter();

		this.resumeSchedulerAndActions();

		isRunning_ = true;
	}

	/**
	 * Event that is called when the CCNode enters in the 'stage'. If the CCNode enters
	 * the 'stage' with a transition, this event is called when the transition finishes.
	 * If you override onEnterTransitionDidFinish, you shall call
	 * super.onEnterTransitionDidFinish().
	 */
	public void onEnterTransitionDidFinish() {
		for (int i = 0; i < children_.size(); i++)
			children_.get(i).onEnterTransitionDidFinish();
	}

	/**
	 * callback that is called every time the CCNode leaves the 'stage'. If the CCNode
	 * leaves the 'stage' with a transition, this callback is called when the transition
	 * finishes. During onExit you can't access a sibling node. If you override onExit,
	 * you shall call super.onExit().
	 */
	public void onExit() {
		// The reverse order of onEnter: this node pauses and stops running before its children
		// exit.
		this.pauseSchedulerAndActions();

		isRunning_ = false;

		for (int i = 0; i < children_.size(); i++)
			children_.get(i).onExit();
	}

	/**
	 * Stops all running actions and schedulers
	 */
	public void cleanup() {
		// actions
		this.stopAllActions();
		this.unscheduleAllSelectors();

		// children
		for (int i = 0; i < children_.size(); i++)
			children_.get(i).cleanup();
	}

	/**
	 * Override draw to render the node.
	 */
	public void draw() {

	}

	/**
	 * recursive method that visit its children and draw them.
	 */
	public void visit() {
		if (!visible_)
			return;

		GLES10.glPushMatrix();

		// With an active grid, the node is rendered into the grid's target. The ancestors'
		// transforms are applied again because that target starts without them.
		if (grid_ != null && grid_.active()) {
			grid_.beforeDraw();
			this.transformAncestors();
		}

		this.transform();

		// Children are kept sorted by zOrder, so those with negative z form a prefix. They are
		// drawn before this node, and the rest after it.
		if (children_ != null) {
			int i = 0;

			// draw children zOrder < 0
			int cnt = children_.size();
			for (; i < cnt; i++) {
				CCNode child = children_.get(i);

				// The first non-negative z ends the prefix. Index i is carried into the second
				// loop so no child is visited twice.
				if (child.zOrder() >= 0)
					break;
				child.visit();
			}

			// self draw
			this.draw();

			// draw children zOrder >= 0
			for (; i < cnt; i++) {
				CCNode child = children_.get(i);

				if (child.zOrder() >= 0)
					child.visit();
			}

		} else
			this.draw();

		if (grid_ != null && grid_.active())
			grid_.afterDraw(this);

		// Pairs with glPushMatrix above, so the transforms of this node and its children do not
		// leak to siblings.
		GLES10.glPopMatrix();
	}

	// composition: GET
	/**
	 * returns an array of children
	 */
	public ArrayList<CCNode> children() {
		return children_;
	}

	/**
	 * returns a child object that has a certain tag
	 */
	public CCNode getChildByTag(int aTag) {
		assert aTag != kCCNodeTagInvalid : "Invalid tag";

		int cnt = children_.size();
		for (int i = 0; i < cnt; i++) {
			CCNode child = children_.get(i);
			if (child.tag() == aTag)
				return child;
		}
		return null;
	}

	/**
	 * Returns a count of running actions
	 */
	public int numberOfRunningActions() {
		return CCActionManager.sharedManager().numberOfRunningActionsInTarget(this);
	}

	/**
	 * Returns whether or not the node is "running". If the node is running it will
	 * accept event callbacks like onEnter(), onExit(), update()
	 */
	public boolean isRunning() {
		return isRunning_;
	}

	// composition: ADD
	/**
	 * "add" logic MUST only be on this method If a class want's to extend the
	 * 'addChild' behavior it only needs to override this method
	 */
	public CCNode addChild(CCNode child, int z, int aTag) {
		// A node may have only one parent. Re-adding requires removing it first, because setParent
		// would otherwise overwrite the parent without detaching.
		assert child != null : "Argument must be non-nil";
		assert child.parent() == null : "child already added. It can't be added again";

		if (children_ == null) {
			this.childrenAlloc();
		}

		this.insertChild(child, z);

		child.setTag(aTag);

		child.setParent(this);

		// A child added to a node that is already running gets onEnter at once. Otherwise it gets
		// onEnter when this node enters.
		if (isRunning_) {
			child.onEnter();
		}

		return this;
	}

	public CCNode addChild(CCNode child, int z) {
		assert child != null : "Argument must be non-nil";
		return this.addChild(child, z, child.tag());
	}

	/**
	 * Adds a child to the container with its current z-order and tag. If the child is
	 * added to a 'running' node, then 'onEnter' will be called immediately.
	 */
	public CCNode addChild(CCNode child) {
		assert child != null : "Argument must be non-nil";
		return this.addChild(child, child.zOrder(), child.tag());
	}

	/**
	 * Reorders a child according to a new z value. The child MUST be already previously
	 * added.
	 */
	public void reorderChild(CCNode child, int zOrder) {
		assert child != null : "Child must be non-nil";

		// The retain/release pair keeps the child alive while it is out of the list between remove
		// and insertChild.
		child.retain();
		children_.remove(child);

		this.insertChild(child, zOrder);

		child.release();
	}

	public void insertChild(CCNode child, int z) {
		// binary search for the insert position inside the list ordered by z

		int iMin = 0;
		// Binary search on the list kept sorted by zOrder_ ascending. The fast path appends when
		// the list is empty or z is not below the last child's z, so equal z values keep insertion
		// order.
		int iMax = children_.size() - 1;
		// Only entered when z is smaller than the last child's z. That guarantees the scan below
		// stops before the end of the list.
		boolean insertBeforeLast = iMax >= 0 && z < children_.get(iMax).zOrder_;
		if (insertBeforeLast) {
			int iCur = (iMin + iMax) / 2;
			int i = 0;
			while (iMin <= iMax) {
				iCur = (iMin + iMax) / 2;
				int cur_z = children_.get(iCur).zOrder_;
				if (z < cur_z) {
					iMax = iCur - 1;
				} else if (z > cur_z) {
					iMin = iCur + 1;
				} else {
					break;
				}
				i++;
			}
			// move behind children with an equal or lower z
			while (z >= children_.get(iCur).zOrder_)
				iCur++;

			children_.add(iCur, child);
		} else {
			children_.add(child);
		}

		// The zOrder is stored only after insertion, so the search above compares against other
		// children, never the child itself.
		child._setZOrder(z);
	}

	// composition: REMOVE
	/**
	 * Removes a child from the container. It will also cleanup all running actions
	 * depending on the cleanup parameter.
	 */
	public void removeChild(CCNode child, boolean cleanup) {
		// explicit null handling
		if (child == null)
			return;

		if (children_.contains(child))
			this.detachChild(child, cleanup);
	}

	/**
	 * Removes a child from the container by tag value. It will also cleanup all running
	 * actions depending on the cleanup parameter.
	 */
	public void removeChildByTag(int aTag, boolean cleanup) {
		assert aTag != kCCNodeTagInvalid : "Invalid tag";

		CCNode child = this.getChildByTag(aTag);

		if (child == null) {
			CCMacros.CCLOG("removeChildByTag: child not found!");
		} else {
			this.removeChild(child, cleanup);
		}
	}

	/**
	 * Removes all children from the container and do a cleanup all running actions
	 * depending on the cleanup parameter.
	 */
	public void removeAllChildrenWithCleanup(boolean cleanup) {
		// The count is read once, and the list is cleared only after the loop. Callbacks run while
		// every child is still listed.
		int cnt = children_.size();
		for (int i = 0; i < cnt; i++) {
			CCNode c = children_.get(i);

			if (isRunning_) {
				c.onExit();
			}

			if (cleanup) {
				c.cleanup();
			}

			// set parent null at the end
			c.setParent(null);
		}

		children_.clear();
	}

	/**
	 * Removes itself from its parent node. If cleanup is true, then also removes all
	 * actions and callbacks. If the node has no parent, nothing happens.
	 */
	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null) {
			parent_.removeChild(this, cleanup);
		}
	}

	private CGAffineTransform nodeTowWorldCache = new CGAffineTransform();

	/**
	 * returns the "world" affine transform of the node. The returned instance is reused
	 * between calls.
	 */
	public CGAffineTransform nodeToWorldTransform() {
		// Returns the same cached instance on every call. Callers must copy it if they keep it
		// across another call, including a call on another node.
		CGAffineTransform t = nodeTowWorldCache;

		t.set(this.nodeToParentTransform());

		// Parent transforms are concatenated walking upward, so the result maps node pixels to
		// root pixels.
		for (CCNode p = parent_; p != null; p = p.parent_) {
			t.concat(p.nodeToParentTransform());
		}
		return t;
	}

	/**
	 * returns the inverse of the "world" affine transform
	 */
	public CGAffineTransform worldToNodeTransform() {
		// Inverts freshly on each call, with no caching, unlike parentToNodeTransform.
		return CGAffineTransform.CGAffineTransformInvert(this.nodeToWorldTransform());
	}

	protected CGPoint pDummy = new CGPoint();

	/**
	 * Converts a world Point to node space.
	 */
	public CGPoint convertToNodeSpace(CGPoint worldPoint) {
		// The transforms work in pixels. Points are scaled up by the content scale factor before
		// the transform and scaled back down afterwards. With factor 2, the world point (10, 10)
		// is transformed as (20, 20) and the result is halved.
		if (CCMacros.CC_CONTENT_SCALE_FACTOR() == 1.0f) {
			return CGAffineTransform.CGPointApplyAffineTransform(worldPoint, this.worldToNodeTransform());
		} else {
			return CGPointExtension.ccpMult(CGAffineTransform.CGPointApplyAffineTransform(
					CGPointExtension.ccpMult(worldPoint, CCMacros.CC_CONTENT_SCALE_FACTOR()),
					this.worldToNodeTransform()), 1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR());
		}
	}

	/**
	 * Converts a Point to Points relative to the anchorPoint.
	 */
	public CGPoint convertToNodeSpaceAR(CGPoint worldPoint) {
		return CGPointExtension.ccpSub(

		this.convertToNodeSpace(worldPoint), CCMacros.CC_CONTENT_SCALE_FACTOR() == 1.0f ? anchorPointInPixels_
				: CGPointExtension.ccpMult(anchorPointInPixels_, 1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR())

		);
	}

	/**
	 * convenience method which takes a touch event instead of CGPoint
	 */
	public CGPoint convertTouchToNodeSpace(MotionEvent touch) {
		CGPoint point = CGGeometry.CGPointMake(touch.getX(), touch.getY());
		// MotionEvent coordinates are in view space with y down. They are converted to GL space
		// before mapping into the node.
		point = CCDirector.sharedDirector().convertToGL(point);
		return this.convertToNodeSpace(point);
	}

	public CGPoint convertTouchToNodeSpaceAR(UITouch touch) {
		CGPoint point = touch.locationInView();
		point = CCDirector.sharedDirector().convertToGL(point);
		return this.convertToNodeSpaceAR(point);
	}

	/**
	 * Converts a local Point to world Points.
	 */
	public CGPoint convertToWorldSpace(CGPoint nodePoint) {
		return (CCMacros.CC_CONTENT_SCALE_FACTOR() == 1.0f) ? CGAffineTransform.CGPointApplyAffineTransform(nodePoint,
				nodeToWorldTransform())
				: CGPointExtension.ccpMult(CGAffineTransform.CGPointApplyAffineTransform(
						CGPointExtension.ccpMult(nodePoint, CCMacros.CC_CONTENT_SCALE_FACTOR()), nodeToWorldTransform()),
						1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR());

	}

	/**
	 * Converts a local Point to world Points. Reuses an already allocated CGPoint for
	 * output.
	 */
	public void convertToWorldSpace(CGPoint nodePoint, CGPoint reusedOutPoint) {
		if (CCMacros.CC_CONTENT_SCALE_FACTOR() == 1.0f) {
			CGAffineTransform.CGPointApplyAffineTransform(nodePoint, nodeToWorldTransform(), reusedOutPoint);
		} else {
			// The same buffer is reused as both input and output of each step, so no temporary
			// points are allocated.
			reusedOutPoint.set(nodePoint.x * CCMacros.CC_CONTENT_SCALE_FACTOR(), nodePoint.y
					* CCMacros.CC_CONTENT_SCALE_FACTOR());
			CGAffineTransform.CGPointApplyAffineTransform(reusedOutPoint, nodeToWorldTransform(), reusedOutPoint);
			reusedOutPoint.set(reusedOutPoint.x * (1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR()), reusedOutPoint.y
					* (1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR()));
		}
	}

	/**
	 * Converts a Point relative to the anchorPoint to world Points.
	 */
	public CGPoint convertToWorldSpaceAR(CGPoint nodePoint) {
		return convertToWorldSpace(CGPointExtension.ccpAdd(nodePoint,
				CCMacros.CC_CONTENT_SCALE_FACTOR() == 1.0f ? anchorPointInPixels_
						: CGPointExtension.ccpMult(anchorPointInPixels_, 1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR())));
	}

	/**
	 * Converts a local Point to window Points.
	 */
	public CGPoint convertToWindowSpace(CGPoint nsp) {

		CGPoint wp = convertToWorldSpace(nsp);
		return CCDirector.sharedDirector().convertToUI(wp);
	}

	/**
	 * Converts a Point to window Points.
	 */
	public void convertToWindowSpace(CGPoint nodePoint, CGPoint reusedOutPoint) {
		convertToWorldSpace(nodePoint, reusedOutPoint);
		CCDirector.sharedDirector().convertToUI(reusedOutPoint, reusedOutPoint);
	}

	/**
	 * converts the previous touch position of the dispatcher to node space
	 */
	public CGPoint convertPreviousTouchToNodeSpace(MotionEvent touch) {
		// The position comes from the dispatcher's stored previous touch, not from the event
		// passed in.
		CGPoint point = CGGeometry.CGPointMake(CCTouchDispatcher.sharedDispatcher().touchPrevX,
				CCTouchDispatcher.sharedDispatcher().touchPrevY);
		point = CCDirector.sharedDirector().convertToGL(point);
		return this.convertToNodeSpace(point);
	}

	// composition: PARENT
	/** returns the parent node */
	public CCNode parent() {
		return parent_;
	}

	/**
	 * sets the parent node
	 */
	public void setParent(CCNode newParent) {
		parent_ = newParent;
	}

	public void dropParent() {
		if (parent_ != null)
			parent_.removeChild(this, false);
	}

	public CCGrid.CCGridBase grid() {
		return grid_;
	}

	/**
	 * Sets an GridNode for the node
	 */
	public void setGrid(CCGrid.CCGridBase grid) {
		grid_ = grid;
	}

	/** reloads the textures of the children. */
	public void reloadTextures() {
		for (CCNode node : children_) {
			node.reloadTextures();
		}

	}

	/**
	 * performs OpenGL view-matrix transformation based on position, scale, rotation and
	 * other attributes.
	 */
	public void transform() {

		// Whether positions are rounded is decided by the global config, not per node.
		transform(ccConfig.CC_COCOSNODE_RENDER_SUBPIXEL);

	}

	private native void transform(boolean renderSubPixel);

	/**
	 * performs OpenGL view-matrix transformation of it's ancestors. Generally the ancestors
	 * are already transformed, but in certain cases (eg: attaching a FBO) it's necessary
	 * to transform the ancestors again.
	 */
	public void transformAncestors() {
		if (parent_ != null) {
			parent_.transformAncestors();
			parent_.transform();
		}
	}

	public void detachChild(CCNode node, boolean cleanUp) {
		// IMPORTANT:
		// -1st do onExit
		// -2nd cleanUp
		if (isRunning_) {
			// onExit must come before cleanup, so actions are paused before being removed. The
			// parent is cleared last so the callbacks can still reach it.
			node.onExit();
		}

		// Without cleanUp the child's actions and scheduled selectors stay registered
		if (cleanUp) {
			node.cleanup();
		}

		// set parent null at the end
		node.setParent(null);

		// Removal happens after the callbacks. A callback that changes this node's children
		// therefore runs while the node is still listed.
		children_.remove(node);
	}

	// composition: GET
	public CCAction getActionByTag(int tag) {
		assert tag != CCAction.kActionTagInvalid : "Invalid tag";

		CCActionManager pActionManager = CCActionManager.sharedManager();
		return pActionManager.getActionByTag(tag, this);
	}

	/**
	 * Stops and removes an action
	 */
	public void stopAction(CCAction action) {
		CCActionManager.sharedManager().removeAction(action);
	}

	/**
	 * Stops and removes an action by its tag
	 */
	public void stopActionByTag(int tag) {
		assert tag != CCAction.kActionTagInvalid : "Invalid tag";
		CCActionManager.sharedManager().removeActionByTag(tag, this);
	}

	/** Removes all actions from the running action list */
	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActionsFromTarget(this);
	}

	public void schedule(String selector) {
		this.schedule(selector, 0);
	}

	public void unschedule(String selector) {
		if (selector == null)
			return;

		CCScheduler.sharedScheduler().unscheduleSelector(selector, this);
	}

	/**
	 * schedules the "update" method. It will use the order number 0. This method will be
	 * called every frame. Scheduled methods with a lower order value will be called
	 * before the ones that have a higher order value. Only one "udpate" method could be
	 * scheduled per node.
	 */
	public void scheduleUpdate() {
		this.scheduleUpdateWithPriority(0);
	}

	/**
	 * schedules the "update" selector with a custom priority. This selector will be
	 * called every frame. Scheduled selectors with a lower priority will be called before
	 * the ones that have a higher value. Only on "update" selector could be scheduled per
	 * node (You can't have 2 'update' selectors).
	 */
	public void scheduleUpdateWithPriority(int priority) {
		// Scheduling while the node is not running registers the target as paused. onEnter resumes
		// it later.
		CCScheduler.sharedScheduler().scheduleUpdateForTarget(this, priority, !isRunning_);
	}

	/**
	 * unschedules the "update" method.
	 */
	public void unscheduleUpdate() {
		CCScheduler.sharedScheduler().unscheduleUpdateForTarget(this);
	}

	/**
	 * schedules a custom selector with an interval time in seconds. If time is 0 it will
	 * be ticked every frame. If time is 0, it is recommended to use 'scheduleUpdate'
	 * instead. If the selector is already scheduled, then the interval parameter will be
	 * updated without scheduling it again.
	 */
	public void schedule(String selector, float interval) {
		assert selector != null : "Argument must be non-nil";
		// Zero means the selector runs every frame.
		assert interval >= 0 : "Arguemnt must be positive";

		CCScheduler.sharedScheduler().scheduleSelector(selector, this, interval, !isRunning_);

	}

	/** unschedules all selectors for this particular target. */
	public void unscheduleAllSelectors() {
		CCScheduler.sharedScheduler().unscheduleAllSelectorsForTarget(this);
	}

	/** Pauses the running actions, schedulers and future actions */
	public void pauseSchedulerAndActions() {
		CCScheduler.sharedScheduler().pauseTarget(this);
		CCActionManager.sharedManager().pauseTarget(this);
	}

	/** Resumes the paused actions and schedulers */
	public void resumeSchedulerAndActions() {
		CCScheduler.sharedScheduler().resumeTarget(this);
		CCActionManager.sharedManager().resumeTarget(this);
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("dealllocing " + this);

		if (this.camera_ != null) {
			this.camera_.release();
		}

		if (this.grid_ != null) {
			this.grid_.release();
		}

		if (this.children_ != null) {
			// Children only lose their parent reference here. They are not cleaned up or removed
			// from the list.
			for (int i = 0, size = this.children_.size(); i < size; i++) {
				this.children_.get(i).setParent(null);
			}
		}

		super.dealloc();
	} // dealloc

	/**
	 * Stops all running actions and runs the given one.
	 */
	public CCAction doAction(CCAction action) {
		// All existing actions on this node are removed before the new one is added.
		this.stopAllActions();
		return this.runAction(action);
	}

	public CCAction runAction(CCAction action) {
		assert action != null : "Argument must be non-nil";

		// Actions added before onEnter start paused and begin only when the node enters.
		CCActionManager.sharedManager().addAction(action, this, !isRunning_);
		return action;
	}

	public CGAffineTransform nodeToParentTransform() {
		// This is rebuilt lazily. Every setter that changes position, rotation, scale, anchor or
		// relative-anchor mode must set isTransformDirty_ and isInverseDirty_, or stale matrices
		// are returned.
		if (isTransformDirty_) {

			transform_.setIdentity();

			// When the anchor is not relative, the node is shifted by the anchor first. This
			// cancels the final anchor translation, so position refers to the bottom-left corner.
			if (!isRelativeAnchorPoint_ && !CGGeometry.CGPointEqualToPoint(anchorPointInPixels_, CGGeometry.CGPointZero)) {
				transform_.translate(anchorPointInPixels_.x, anchorPointInPixels_.y);
			}

			if (!CGGeometry.CGPointEqualToPoint(positionInPixels_, CGGeometry.CGPointZero)) {
				transform_.translate(positionInPixels_.x, positionInPixels_.y);
			}

			if (rotation_ != 0) {
				// The angle is negated and converted from degrees, so a positive rotation turns
				// clockwise in the y-up GL space.
				transform_.rotate(-(float) Math.toRadians(rotation_));
			}

			// Scale
			if (scaleX_ != 1 || scaleY_ != 1) {
				transform_.scale(scaleX_, scaleY_);
			}

			// Translating by the negative anchor last makes rotation and scale pivot around the
			// anchor point. Example: content 100x50 px with anchor (0.5, 0.5) pivots around (50,
			// 25).
			if (!CGGeometry.CGPointEqualToPoint(anchorPointInPixels_, CGGeometry.CGPointZero)) {
				transform_.translate(-anchorPointInPixels_.x, -anchorPointInPixels_.y);
			}

			isTransformDirty_ = false;
		}

		return transform_;
	}

	public CGAffineTransform parentToNodeTransform() {
		// The inverse is cached separately and depends on nodeToParentTransform being current.
		// Both dirty flags are always raised together by the setters.
		if (isInverseDirty_) {
			inverse_ = CGAffineTransform.CGAffineTransformInvert(this.nodeToParentTransform());
			isInverseDirty_ = false;
		}

		return inverse_;
	}

	@Override
	public String toString() {
		return "<" + this.getClass() + " = " + this.hashCode() + " | Tag = " + tag_ + ">";
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// dealloc runs from the finalizer when the object is collected.
		this.dealloc();
	}

}
