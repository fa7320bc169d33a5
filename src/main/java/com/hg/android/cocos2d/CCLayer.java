/*
 * Provides a full-window scene node that can receive touch and accelerometer input, plus three
 * variants: a solid-color rectangle, a two-color gradient rectangle, and a container that shows
 * one of several layers at a time. Input registration follows the node lifecycle. The enable flags
 * are stored, and the layer joins or leaves the shared touch dispatcher and accelerometer on
 * onEnter and onExit, or at once when a flag changes on a running layer. The color layers keep
 * vertex and color data in float arrays. These are copied into direct native-order buffers, which
 * draw hands to OpenGL ES 1.0 as a four-vertex triangle strip.
 */
package com.hg.android.cocos2d;

import static com.hg.android.CoreGraphics.CGGeometry.CGPointMake;
import static com.hg.android.CoreGraphics.CGGeometry.CGSizeMake;
import static com.hg.android.cocos2d.CCMacros.CC_BLEND_DST;
import static com.hg.android.cocos2d.CCMacros.CC_BLEND_SRC;
import static com.hg.android.cocos2d.CCMacros.CC_CONTENT_SCALE_FACTOR;

import android.hardware.Sensor;
import android.opengl.GLES10;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.UI.UIAcceleration;
import com.hg.android.UI.UIAccelerometer;
import com.hg.android.UI.UIAccelerometerDelegate;
import com.hg.android.cocos2d.CCProtocols.CCBlendProtocol;
import com.hg.android.cocos2d.CCProtocols.CCRGBAProtocol;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCStandardTouchDelegate;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.CCTypes.ccColor4B;
import com.hg.android.cocos2d.support.UITouch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Touch and accelerometer handlers are empty defaults for subclasses to override; the two flags
 * below decide whether onEnter hooks the layer into input at all.
 */
public class CCLayer extends CCNode implements CCStandardTouchDelegate, CCTargetedTouchDelegate, UIAccelerometerDelegate {

	/**
	 * Whether the layer is, or will become on entry, a touch delegate; change it through
	 * setIsTouchEnabled so registration stays in step while running.
	 */
	protected boolean isTouchEnabled;
	protected boolean isAccelerometerEnabled;
	
	// ------------------------------------------------------------------------
	// UIAccelerometerDelegate
	// ------------------------------------------------------------------------
	public void accelerometer(Sensor sensor, UIAcceleration ua)
	{
	}
	
	/**
	 * Standard-delegate hook for a new touch batch; returns false by default.
	 */
	public boolean ccTouchBegan(ArrayList<MotionEvent> event) {
		return false;
	}
	
	/**
	 * Targeted-delegate entry point; with assertions enabled it fails, so a layer registered as a
	 * targeted delegate must override it.
	 */
	public boolean ccTouchBegan(UITouch event) {
		assert false: "Layer#ccTouchBegan override me";
		return true;
	}
	
	public void ccTouchCancelled(UITouch event) {
		
	}
	
	public void ccTouchEnded(UITouch event) {
		
	}
	
	public void ccTouchCancelled(ArrayList<MotionEvent> events) {
		
	}
	
	public void ccTouchEnded(ArrayList<MotionEvent> events) {
		
	}
	
	public void ccTouchMoved(UITouch event) {
		
	}
	
	public void ccTouchMoved(ArrayList<MotionEvent> events) {
		
	}
	
	@Override
	public void init() {
		super.init();
		// Sizes the layer to the full window and centres the anchor point; input stays off until a
		// setter enables it. In CCLayerColor this setContentSize is the overridden one and runs
		// while its buffers are still null.
		CGSize s = CCDirector.sharedDirector().winSize();
		anchorPoint_ = CGPointMake(0.5f, 0.5f);
		setContentSize(s);

		setIsRelativeAnchorPoint(false);
		isTouchEnabled = false;
		isAccelerometerEnabled = false;
	}
	
	public boolean isAccelerometerEnabled() {
		return isAccelerometerEnabled;
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled;
	}

	@Override
	public void onEnter() {
		
		// Touch registration happens before super.onEnter, while the accelerometer delegate is set
		// after it; only flags already true cause registration.
		if (isTouchEnabled) {
			this.registerWithTouchDispatcher();
		}
		super.onEnter();
		
		if (isAccelerometerEnabled) {
			UIAccelerometer.sharedAccelerometer().setDelegate(this);
		}
	}
	
	@Override
	public void onExit() {

		// Mirror of onEnter: both input sources are detached before super.onExit runs.
		if (isTouchEnabled) {
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		}
		
		if (isAccelerometerEnabled) {
			UIAccelerometer.sharedAccelerometer().setDelegate(null);
		}

		super.onExit();
	}
	
	/**
	 * Registers as a standard delegate with priority 0; override to register differently, for
	 * example as a targeted delegate.
	 */
	public void registerWithTouchDispatcher(){
		
		CCTouchDispatcher.sharedDispatcher().addStandardDelegate(this, 0);
	}
	
	public void setIsAccelerometerEnabled(boolean enabled) {
		// Only a real change acts; when the layer is not running just the flag is stored, and
		// onEnter or onExit attaches or detaches the delegate later.
		if (enabled != isAccelerometerEnabled) {
			isAccelerometerEnabled = enabled;

			if (isRunning_) {
				if (enabled) {
					UIAccelerometer.sharedAccelerometer().setDelegate(this);
				} else {
					UIAccelerometer.sharedAccelerometer().setDelegate(null);
				}
			}
		}
	}
	
	public void setIsTouchEnabled(boolean enabled) {
		// Same pattern as the accelerometer setter: a stopped layer only records the flag for
		// onEnter to use.
		if (isTouchEnabled != enabled) {
			isTouchEnabled = enabled;

			if (isRunning_) {
				if (enabled) {
					registerWithTouchDispatcher();
					
				} else {
					CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
				}
			}
		}
	}
	
	/**
	 * Solid rectangle of color_ at opacity_; the same RGBA is written to all four vertices, so GL
	 * fills it flat.
	 */
	public static class CCLayerColor extends CCLayer implements CCRGBAProtocol, CCBlendProtocol {

		/**
		 * Alpha in 0 to 255; at 255 with the default blend pair, draw leaves the blend function
		 * untouched.
		 */
		protected int opacity_;
		protected ccColor3B	color_ = new ccColor3B();
		
		protected FloatBuffer vertices;
		/**
		 * Corners as x,y pairs in pixels, in triangle-strip order: (0,0), (w,0), (0,h), (w,h).
		 */
		protected float[] squareVertices = new float[8];
		protected FloatBuffer colors;
		/**
		 * RGBA for each of the four vertices, every component scaled to 0..1.
		 */
		protected float[] squareColors = new float[16];
		/**
		 * Source and destination GL blend factors; initWithColor starts them at CC_BLEND_SRC and
		 * CC_BLEND_DST.
		 */
		protected int[] blendFunc_ = new int[2];
		
		public static <T extends CCLayerColor> T layerWithColor(Class<T> type, ccColor4B color) {
			T layer = NSObject.alloc(type);
			layer.initWithColor(color);
			return layer;
		}
		
		public static <T extends CCLayerColor> T layerWithColor(Class<T> type, ccColor4B color, float width, float height) {
			T layer = NSObject.alloc(type);
			layer.initWithColor(color, width, height);
			return layer;
		}
		
		@Override
		public int[] blendFunc() {
			return blendFunc_;
		}
		
		public void changeHeight(float h)
		{
			setContentSize(contentSize().width, h);
		}
		
		public void changeWidth(float w)
		{
			setContentSize(w, contentSize().height);
		}
		
		public void changeWidth(float w,float h)
		{
			setContentSize(CGSizeMake(w, h));
		}
		
		@Override
		public ccColor3B color() {
			return color_;
		}
		
		@Override 
		public void draw()
		{
			// The layer is untextured, so texturing is switched off for this draw and switched
			// back on at the end, along with the current color reset to opaque white.
			GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
			GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			
			GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertices);
			GLES10.glColorPointer(4, GLES10.GL_FLOAT, 0, colors);
			
			// A non-default blend pair wins; otherwise a translucent layer uses standard alpha
			// blending. Example: default pair with opacity_ 128 picks GL_SRC_ALPHA and
			// GL_ONE_MINUS_SRC_ALPHA, while opacity_ 255 leaves the current function alone.
			// newBlend records whether the defaults must be restored afterwards.
			boolean newBlend = false;
			if( blendFunc_[0] != CC_BLEND_SRC || blendFunc_[1] != CC_BLEND_DST ) {
				newBlend = true;
				GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);
			} else if( opacity_ != 255 ) {
				newBlend = true;
				GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			}
			
			// The four strip vertices form two triangles covering the rectangle.
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			
			// restore default GL state
			if( newBlend )
				GLES10.glBlendFunc(CC_BLEND_SRC, CC_BLEND_DST);
			
			GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
			GLES10.glEnable(GLES10.GL_TEXTURE_2D);
			GLES10.glColor4f(1,1,1,1);
		}
		
		public void initWithColor(ccColor4B color) {
			// Default width and height, screen size
			CGSize winSize = CCDirector.sharedDirector().winSize();
			initWithColor(color, winSize.width, winSize.height);			
		}
		
		public void initWithColor(ccColor4B color, float w , float h) {
			// super.init calls setContentSize while vertices is still null, so only the arrays and
			// the node size change then; the vertex upload happens in the setContentSize call at
			// the end.
			super.init();
			blendFunc_[0] = CC_BLEND_SRC;
			blendFunc_[1] = CC_BLEND_DST;

			color_.r = color.r;
			color_.g = color.g;
			color_.b = color.b;
			opacity_ = color.a;

			// Clears the corner values setContentSize never writes: x and y of vertex 0, y of
			// vertex 1 and x of vertex 2.
			for (int i=0; i<squareVertices.length; i++) {
				squareVertices[i] = 0.0f;
			}
			
			// Direct buffers in native byte order, four bytes per float, as the client-side arrays
			// for glVertexPointer and glColorPointer.
			vertices = ByteBuffer.allocateDirect(squareVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			colors = ByteBuffer.allocateDirect(squareColors.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			// Both buffers must exist before these two calls, otherwise the color and vertex data
			// would not be copied into them.
			updateColor();
			setContentSize(CGSizeMake(w, h));
		}
		
		@Override
		public int opacity() {
			return opacity_;
		}
		
		@Override
		public void setBlendFunc(int[] newBlend) {
			// Keeps the passed array itself, so later writes to it by the caller change the blend
			// used by draw.
			blendFunc_ = newBlend;
		}
		
		@Override
		public void setColor(int r, int g, int b) {
			color_.set(r, g, b);
			updateColor();

		}
		
		@Override
		public void setColor(ccColor3B color3) {
			setColor(color3.r, color3.g, color3.b);
		}
		
		@Override
		public void setContentSize(float w, float h)
		{
			// Sizes are multiplied by the content scale factor; for example width 160 with factor
			// 2 puts the right edge at 320.
			squareVertices[2] = w * CC_CONTENT_SCALE_FACTOR();
			squareVertices[5] = h * CC_CONTENT_SCALE_FACTOR();
			
			squareVertices[6] = w * CC_CONTENT_SCALE_FACTOR();
			squareVertices[7] = h * CC_CONTENT_SCALE_FACTOR();
			
			if (vertices != null) {
				// put writes from the current position and leaves it at 8, so it is reset to 0 for
				// glVertexPointer and the next put.
				vertices.put(squareVertices);
				vertices.position(0);
			}
			
			// The node itself keeps the unscaled width and height.
			super.setContentSize(w, h);
		}
		
		@Override
		public void setContentSize(CGSize size) {
			setContentSize(size.width, size.height);
		}
		
		@Override
		public void setOpacity(int o)
		{
			opacity_ = o;
			updateColor();			
		}
		
		@Override
		public void setOpacityModifyRGB( boolean value ) {}
		
		protected void updateColor(){
			// Fills each vertex's RGBA from color_ and opacity_; for example r 255 and opacity 128
			// give 1.0 and about 0.502.
			for (int i = 0; i < squareColors.length; i++)
			{
				if (i % 4 == 0) {
					squareColors[i] = color_.r / 255.0f;
				} else if (i % 4 == 1) {
					squareColors[i] = color_.g / 255.0f;
				} else if (i % 4 == 2) {
					squareColors[i] = color_.b / 255.0f;
				} else {
				    squareColors[i] = (float)opacity_ / 255.0f;
				}
			}
			
			// colors stays null until initWithColor allocates it, so earlier calls only update the
			// array.
			if (colors != null) {
				colors.put(squareColors);
				colors.position(0);
			}
		}
	}
	
	/** CCLayerGradient is a subclass of CCLayerColor that draws gradients across 
		the background.
		
		All features from CCLayerColor are valid, plus the following new features:
		- direction
		- final color
		
		Color is interpolated between the startColor and endColor along the given
		vector (starting at the origin, ending at the terminus).  If no vector is
		supplied, it defaults to (0, -1) -- a fade from top to bottom .
		
		Both the start and end colors of the gradient are visible.
	*/
	public static class CCLayerGradient extends CCLayerColor {

		/**
		 * End RGB; the start color is the inherited color_.
		 */
		protected ccColor3B  endColor_ = new ccColor3B();
		/**
		 * End alpha, 0 to 255; opacity_ acts as a separate multiplier over both end and start
		 * alpha.
		 */
		protected int endOpacity_;
		/**
		 * Gradient direction; updateColor normalizes it, so only its direction matters, and a zero
		 * vector leaves the flat base color.
		 */
		protected CGPoint  vector_ = new CGPoint();
		protected int startOpacity_;
		
		/** creates a CCLayerGradient with the start color (ccc4) and the end color (ccc4)
		 */
		public static <T extends CCLayerGradient> T layerWithColor(Class<T> type, ccColor4B start, ccColor4B end) {
			T layer = NSObject.alloc(type);
			layer.initWithColor(start, end);
			return layer;
		}
		
		/** initializes the CCLayerGradient with the color (ccc4) and the end color (ccc4)
		 Additionally you can set the horizontal direction or the vertical direction of the gradient.
		 Given an axis to align an object from origin.
		 */
		public static <T extends CCLayerGradient> T layerWithColor(Class<T> type, ccColor4B start, ccColor4B end, float x, float y) {
			T layer = NSObject.alloc(type);
			layer.initWithColor(start, end, x, y);
			return layer;
		}
		
		// returns the color of the end pixel
		public ccColor3B endColor() {
			return endColor_;
		}
		
		//  returns the opacity of the end color
		public int endOpacity() {
			return endOpacity_;
		}
		
		public void initWithColor(ccColor4B start, ccColor4B end) {
			initWithColor(start, end, 0, -1);
		}
		
		/** initializes the CCLayerGradient with the color (ccc4) and the end color (ccc4)
		 Additionally you can set the horizontal direction or the vertical direction of the gradient.
		 Given an axis to align an object from origin.
		 */
		public void initWithColor(ccColor4B start, ccColor4B end, float x, float y) {
			// The gradient fields must be set before the inherited initWithColor, because it calls
			// the overridden updateColor, which reads them.
			endColor_.r = end.r;
			endColor_.g = end.g;
			endColor_.b = end.b;
			endOpacity_ = end.a;
			startOpacity_ = start.a;
			
			vector_.x = x;
			vector_.y = y;

			// Forces opacity_ to 255 so the layer-wide multiplier starts at 1, while the start
			// alpha is kept in startOpacity_; this writes into the caller's start object.
			start.a = 255;
			initWithColor(start);
		}
		
		//  sets the color of the end pixel
		public void setEndColor(ccColor3B newValue) {
			endColor_.set(newValue);
			updateColor();
		}

		//  sets the opacity of the end color
		public void setEndOpacity(int newValue) {
			endOpacity_ = newValue;
			updateColor();
		}
		
		// INTERNAL: color is used instead
		public void setStartColor(ccColor3B newValue) {
			setColor(newValue);
		}
		
		//  sets the opacity of the start color
		public void setStartOpacity(int newValue) {
			startOpacity_ = newValue;
			updateColor();
		}
		
		// sets the direction of the gradient
		public void setVector(float x, float y){
			vector_.set(x, y);
			updateColor();
		}
		
		// sets the direction of the gradient
		public void setVector(CGPoint vector) {
			setVector(vector.x, vector.y);
		}
		
		// returns the color of the start pixel
		public ccColor3B startColor(){
			return color_;
		}
		
		//  returns the opacity of the start color
		public int startOpacity() {
			return startOpacity_;
		}
		
		@Override
		protected void updateColor() {
			// The base pass fills flat colors first; they remain if the vector has zero length.
			super.updateColor();
			
			float c = (float) Math.sqrt(vector_.x * vector_.x + vector_.y * vector_.y);
			if (c == 0) {
				return;
			}
			
			float opacityf = (float)opacity_ / 255.0f;
			// sqrt(2) is the largest value of |vx + vy| for a unit vector, so each weight
			// (...)/(2*factor) stays between 0 and 1.
			double factor = Math.sqrt(2);
			float vx = vector_.x / c;
			float vy = vector_.y / c;
			
			// Compressed Interpolation mode
			{
				// Both alphas are scaled by opacity_; for example startOpacity_ 200 at opacity_
				// 128 gives (int)(200 * 0.502) = 100.
				ccColor4B S = new ccColor4B(color_.r, color_.g, color_.b, (int)(startOpacity_ * opacityf));
				ccColor4B E = new ccColor4B(endColor_.r, endColor_.g, endColor_.b, (int)(endOpacity_ * opacityf));
				
				// Each weight is the start color's share at one corner. Default vector (0,-1):
				// vertices 0 and 1 at y=0 get (1.414 - 1) / 2.828, about 0.15. Vertices 2 and 3 at
				// y=h get about 0.85, so the top shows mostly the start color.
				squareColors[0] = (float) (E.r + (S.r - E.r) * ((vx + factor + vy) / (2 * factor)));
				squareColors[1] = (float) (E.g + (S.g - E.g) * ((vx + factor + vy) / (2 * factor)));
				squareColors[2] = (float) (E.b + (S.b - E.b) * ((vx + factor + vy) / (2 * factor)));
				squareColors[3] = (float) (E.a + (S.a - E.a) * ((vx + factor + vy) / (2 * factor)));
				 
				squareColors[4] = (float) (E.r + (S.r - E.r) * ((factor - vx + vy) / (2 * factor)));
				squareColors[5] = (float) (E.g + (S.g - E.g) * ((factor - vx + vy) / (2 * factor)));
				squareColors[6] = (float) (E.b + (S.b - E.b) * ((factor - vx + vy) / (2 * factor)));
				squareColors[7] = (float) (E.a + (S.a - E.a) * ((factor - vx + vy) / (2 * factor)));
				 
				squareColors[8] = (float) (E.r + (S.r - E.r) * ((vx + factor - vy) / (2 * factor)));
				squareColors[9] = (float) (E.g + (S.g - E.g) * ((vx + factor - vy) / (2 * factor)));
				squareColors[10] = (float) (E.b + (S.b - E.b) * ((vx + factor - vy) / (2 * factor)));
				squareColors[11] = (float) (E.a + (S.a - E.a) * ((vx + factor - vy) / (2 * factor)));
				
				squareColors[12] = (float) (E.r + (S.r - E.r) * ((factor - vx - vy) / (2 * factor)));
				squareColors[13] = (float) (E.g + (S.g - E.g) * ((factor - vx - vy) / (2 * factor)));
				squareColors[14] = (float) (E.b + (S.b - E.b) * ((factor - vx - vy) / (2 * factor)));
				squareColors[15] = (float) (E.a + (S.a - E.a) * ((factor - vx - vy) / (2 * factor)));
			}

			// Values so far are in 0..255 units, so they are scaled to 0..1 like the base class
			// output.
			for (int i = 0; i < squareColors.length; i++) {
				squareColors[i] /= 255.0f;
			}

			if (colors != null) {
				// Position is reset first because put writes from the current position.
				colors.position(0);
				colors.put(squareColors);
				colors.position(0);
			}
		}

		public CGPoint vector() {
			return vector_;
		}
			
	}

	/**
	 * Shows one of its layers as its child at a time, chosen by index.
	 */
	public static class CCMultiplexLayer extends CCLayer {
		ArrayList<CCLayer> layers;
		/**
		 * Index in layers of the layer currently added as a child.
		 */
		int enabledLayer;
		
		public static CCMultiplexLayer layerWithLayers(CCLayer ... layers) {
			CCMultiplexLayer mpLayer = new CCMultiplexLayer();
			mpLayer.initWithLayers(layers);
			return mpLayer;
		}
		
		@Override
		public void dealloc() {
			// Drops the list's references before the node teardown.
			layers.clear();
			super.dealloc();
		}
		
		public void initWithLayers(CCLayer ... args) {
			super.init();
			
			layers = new ArrayList<CCLayer>(args.length);
			int i = 0;
			// Copies layers up to the first null or the end, and entries after a null are ignored.
			// With no layers, get(0) below throws IndexOutOfBoundsException.
			while(i < args.length && args[i] != null) {
				layers.add(args[i]);
				i++;
			}
			
			enabledLayer = 0;
			addChild(layers.get(enabledLayer));			
		}
		
		public void switchTo(int n) {
			assert n < layers.size(): "Invalid index in MultiplexLayer switchTo message";

			// The outgoing layer is removed with cleanup true before the new one is added;
			// switching to the current index removes and re-adds the same layer.
			removeChild(layers.get(enabledLayer), true);
			enabledLayer = n;
			addChild(layers.get(n));
		}
		
		public void switchToAndReleaseMe(int n) {
			assert n < layers.size(): "Invalid index in MultiplexLayer switchTo message";

			removeChild(layers.get(enabledLayer), true);
			// Also clears the outgoing slot, so the list stops holding that layer and that index
			// then yields null.
			layers.set(enabledLayer, null);
			enabledLayer = n;
			addChild(layers.get(n));			
		}
	
	}
	
}
