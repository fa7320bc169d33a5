package com.hg.android.cocos2d;

import android.opengl.GLU;

import com.hg.android.CoreTypes.NSObject;

/**
 * A CCCamera is used in every CCNode.
 * <p/>
 * Usually to modify:
 * - eye using: setEye
 * - center using: setCenter
 * - up using: setUp
 * <p/>
 * eye, center and up can be modified at any time. However, the camera will be "dirty" (it will be recalculated) once in the "locate (ccDrawInit)" method of the CCNode object.
 */
public final class CCCamera extends NSObject {
	public CCCamera() {}
	
	/// copies the center vector into the given array
	public void center(float[] gg) {
		// Values are stored in pixels and returned here in points, e.g. 20 stored at a scale of 2
		// reads back as 10.
		gg[0] = (float) (centerX_ / CCMacros.CC_CONTENT_SCALE_FACTOR());
		gg[1] = (float) (centerY_ / CCMacros.CC_CONTENT_SCALE_FACTOR());
		gg[2] = (float) (centerZ_ / CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	
	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("deallocating: " + this);
		super.dealloc();
	}

	/**
	 * returns it's dirty value
	 * @return bool true if camera is dirty
	 */
	public boolean dirty() {
		return dirty_;
	}
	
	/// copies the eye vector into the given array
	public void eye(float[] gg) {		
		// The eye is converted back from pixels to points in the same way.
		gg[0] = (float) (eyeX_ / CCMacros.CC_CONTENT_SCALE_FACTOR());
		gg[1] = (float) (eyeY_ / CCMacros.CC_CONTENT_SCALE_FACTOR());
		gg[2] = (float) (eyeZ_ / CCMacros.CC_CONTENT_SCALE_FACTOR());
	}

	/**
	 * Sets the camera in the default position.
	 */
	@Override
	public void init() {
		super.init();
		restore();
	}

	/** sets the camera using gluLookAt using its eye, center and up_vector
	 * The camera is by default initialized with the defaults values.
	 * You will only need to call this function if you have changed any of the values, like the 'eye' field.
	 * Usually this function is called automatically by CCNode and you don't have to call it manually
	 */
	public void locate() {
		// Nothing here clears dirty_, so once set the view is applied again on every call until
		// setDirty(false) or restore().
		if( dirty_ )
			GLU.gluLookAt(CCDirector.sharedDirector().openGLView().gl(), eyeX_, eyeY_, eyeZ_, centerX_, centerY_, centerZ_,
					     upX_, upY_, upZ_);
	}
	
	/** restore camera to the main camera */
	public void restore() {
		eyeX_ = eyeY_ = 0.0f;
		// The eye sits a tiny distance off the z=0 plane, not on it, which keeps the eye and the
		// origin center apart so the look-at direction is defined.
		eyeZ_ = getZEye();
		
		centerX_ = centerY_ = centerZ_ = 0.0f;
		
		upX_ = 0.0f;
		upY_ = 1.0f;
		upZ_ = 0.0f;
		
		// The default pose is treated as already applied, so locate() does nothing until a setter
		// marks the camera dirty.
		dirty_ = false;
}
		
	/**
	 * sets the Center vector of the camera.
	 * @param centerX float
	 * @param centerY float
	 * @param centerZ float
	 */
	public void setCenter(float centerX, float centerY, float centerZ) {
		// Center and eye are stored in pixels; the up vector is a direction and is not scaled.
		centerX_ = (float) (CCMacros.CC_CONTENT_SCALE_FACTOR() * centerX);
		centerY_ = (float) (CCMacros.CC_CONTENT_SCALE_FACTOR() * centerY);
		centerZ_ = (float) (CCMacros.CC_CONTENT_SCALE_FACTOR() * centerZ);
		dirty_ = true;
	}

	/**
	 * If true when you modify a value of the camera, at the next draw, it will "locate" itself
	 * @param t dirty value
	 */ 
	public void setDirty(boolean t) {
		dirty_ = t;
	}

	/**
	 * sets the Eye vector of the camera.
	 * @param x float
	 * @param y float
	 * @param z float
	 */
	public void setEye(float x, float y, float z) {
		eyeX_ = (float) (CCMacros.CC_CONTENT_SCALE_FACTOR() * x);
		eyeY_ = (float) (CCMacros.CC_CONTENT_SCALE_FACTOR() * y);
		eyeZ_ = (float) (CCMacros.CC_CONTENT_SCALE_FACTOR() * z);
		dirty_ = true;
	}

	/**
	 * sets the Up vector of the camera.
	 * @param upX float
	 * @param upY float
	 * @param upZ float
	 */
	public void setUp(float upX, float upY, float upZ) {
		upX_ = upX;
		upY_ = upY;
		upZ_ = upZ;
		dirty_ = true;
	}

	/**
	 * Returns the z eye
	 * @return current z
	 */
	public static float getZEye() {
		return 0.0000001192092895507812500f;
	}
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("<").append(getClass()).append(" = ").append(hashCode()).append(" | center = (").append(centerX_).append(",").append(centerY_).append(",").append(centerZ_).
			append(")>");
		return s.toString();
	}
	
	/** 
	 * Copies the vector which the Eye points 'up' into the given array
	 */
	public void up(float[] gg) {
		gg[0] = upX_;
		gg[1] = upY_;
		gg[2] = upZ_;
	}

	protected boolean dirty_;
	
	protected float eyeX_, eyeY_, eyeZ_;
	protected float centerX_, centerY_, centerZ_;
	protected float upX_, upY_, upZ_;
}
