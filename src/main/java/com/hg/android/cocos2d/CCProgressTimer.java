/*
 * Draws a texture as a partly revealed shape, either a pie sweep around the anchor point or a bar
 * that grows from one edge, driven by a percentage from 0 to 100. setPercentage clamps the value
 * and calls updateProgress, which picks updateRadial or updateBar for the current type. Those
 * methods rebuild or patch the vertex array, then copy it into three native float buffers that
 * draw hands to GL as a triangle fan (radial) or strip (bar). setType and setSprite drop the
 * vertex array, so the next progress update rebuilds the geometry. Until an update has run, draw
 * renders nothing.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CCProgressTimer extends CCNode {
	
	/**
	 * Retained source of the texture, colour, opacity, flip flags and blend function. setSprite
	 * releases the old sprite and retains the new one.
	 */
	CCSprite	sprite_;
	
	/**
	 * Selects the geometry builder in updateProgress and the primitive in draw. Changing it
	 * discards the cached vertices.
	 */
	CCProgressTimerType	type_;
	
	/**
	 * Kept within 0..100 by setPercentage. The radial and bar builders divide it by 100.
	 */
	float percentage_;
	
    /**
     * Cached geometry. Radial keeps index+3 entries, bars keep 4. Null means it must be rebuilt on
     * the next update.
     */
    CCTypes.ccV2F_C4F_T2F[] vertexData_;
    int vertexDataCount_;
    
    /**
     * Direct, native-order buffers holding 2 floats per vertex. colorBuffer holds 4 and uvBuffer
     * 2. They are reallocated whenever vertexData_ is recreated.
     */
    FloatBuffer vertexBuffer;
    FloatBuffer colorBuffer;
    FloatBuffer uvBuffer;
	
	public enum CCProgressTimerType {
		kCCProgressTimerTypeRadialCCW,
		kCCProgressTimerTypeRadialCW,
		kCCProgressTimerTypeHorizontalBarLR,
		kCCProgressTimerTypeHorizontalBarRL,
		kCCProgressTimerTypeVerticalBarBT,
		kCCProgressTimerTypeVerticalBarTB,
	}
	
    // Corner texture coordinates packed as bits, two bits per corner
    public static final char kProgressTextureCoords = 0x1e;
    public static final int kProgressTextureCoordsCount	= 4;
    
	/**
	 * Allocates the given subclass through NSObject.alloc and then runs initWithFile on it, so
	 * subclasses get the same setup.
	 */
	public static CCProgressTimer progressWithFile(Class<? extends CCProgressTimer> progressTClass, String file) {
		CCProgressTimer progress =NSObject.alloc(progressTClass);
		progress.initWithFile(file);
		return progress;
	}
	
	public static CCProgressTimer progressWithTexture(Class<? extends CCProgressTimer> progressTClass, CCTexture2D texture) {
		CCProgressTimer progress =NSObject.alloc(progressTClass);
		progress.initWithTexture(texture);
		return progress;
	}
	
	public void initWithFile(String file) {
		this.initWithTexture(
				CCTextureCache.sharedTextureCache().addImage(file)
				);
	}
	
	/**
	 * Wraps the texture in a new sprite and sizes the node to it. It leaves vertexData_ null, so
	 * nothing is drawn until a later setPercentage changes the value. A call with 0 does not count
	 * as a change, because percentage_ already starts at 0.
	 */
	public void initWithTexture(CCTexture2D texture) {
		super.init();
		
		setSprite(CCSprite.spriteWithTexture(texture));
		
		percentage_		= 0.f;
		vertexData_ 	= null;
		vertexDataCount_= 0;
		
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(sprite_.contentSize());
		
		// default view
		setType(CCProgressTimerType.kCCProgressTimerTypeRadialCCW);
	}
    
	@Override
	public void dealloc() {
		if (vertexData_!=null) 
		{
		}
		
		sprite_.release();
		
		super.dealloc();
	}
	
	/**
	 * Returns a corner in 0/1 texture units, pulled out of the packed bits. Clockwise reads bit
	 * 2i+1 as x and bit 2i as y. Counter-clockwise reads from the top end instead, bit 7-2i as x
	 * and 6-2i as y, so it walks the corners in the opposite order. Out-of-range indexes and
	 * non-radial types give the zero point.
	 */
	protected CGPoint boundaryTexCoord(int index)
	{
		if (index >= kProgressTextureCoordsCount) {
			return CGGeometry.CGPointZero;
		}
		
		switch (type_) {
		case kCCProgressTimerTypeRadialCW:
			return CGPointExtension.ccp((kProgressTextureCoords >> ((index<<1)+1)) & 1, (kProgressTextureCoords >> (index<<1))&1);
		case kCCProgressTimerTypeRadialCCW:
			return CGPointExtension.ccp( (kProgressTextureCoords >> (7-(index<<1))) & 1, (kProgressTextureCoords >> (7-((index<<1)+1))) & 1);
		default:
			break;
		}
		
		return CGGeometry.CGPointZero;
	}
    
    /**
     * Maps texture coordinates to pixel positions in the node. u is scaled by width/maxS and v is
     * flipped, so v=0 lands at the top (y = height). For example, (maxS/2, 0) becomes (width/2,
     * height). The result is copied into a fresh point, so stored vertices never share the
     * CGPointZero instance.
     */
    protected CGPoint vertexFromTexCoord(CGPoint texCoord)
    {
        CGPoint ret = new CGPoint();
        CGPoint pos;
        if (sprite_.texture()!=null) 
        {
            CCTexture2D texture = sprite_.texture();
            CGSize size = texture.contentSizeInPixels();
            
            pos = CGPointExtension.ccp(size.width * texCoord.x / texture.maxS(),
                                        size.height * (1.f - texCoord.y / texture.maxT())
                                       );
        } else {
        	pos = CGGeometry.CGPointZero;
        }
        ret.x = pos.x;
        ret.y = pos.y;
        return ret;
    }
    
    protected void updateColor()
	{
        // Every vertex receives the same color object. The opacity from 0 to 255 becomes alpha
        // from 0 to 1; opacity 128 gives about 0.502. With premultiplied textures, r, g and b are
        // also scaled by that alpha.
        CCTypes.ccColor4F color = CCTypes.ccc4FFromccc3B(sprite_.color());
        if (sprite_.texture().hasPremultipliedAlpha()) {
            float alpha = sprite_.opacity()/255f;
            color.r *= alpha;
            color.g *= alpha;
            color.b *= alpha;
            color.a = alpha;
        }else{
            color.a = sprite_.opacity()/255f;
        }
		
		if (vertexData_ != null) {
			for (int i=0; i<vertexDataCount_; ++i) {
				vertexData_[i].colors = color;
			}
		}
	}
    
    protected void updateProgress()
	{
		switch (type_) {
		case kCCProgressTimerTypeRadialCCW:
		case kCCProgressTimerTypeRadialCW:
			updateRadial();
			break;
		case kCCProgressTimerTypeHorizontalBarLR:
		case kCCProgressTimerTypeHorizontalBarRL:
		case kCCProgressTimerTypeVerticalBarBT:
		case kCCProgressTimerTypeVerticalBarTB:
			updateBar();
			break;
		default:
			break;
		}
	}
    
	/**
	 * Builds a fan: the midpoint, the 12 o'clock point, every corner the sweep has passed, and
	 * finally the point where the sweep ray meets the texture border. Only the last vertex changes
	 * while the corner count stays the same.
	 */
	protected void updateRadial()
	{
		CGPoint	tex = CGPointExtension.ccp(sprite_.texture().maxS(), sprite_.texture().maxT());

		// Grab the midpoint
		CGPoint midpoint = 	CGPointExtension.ccpCompMult(anchorPoint(), tex);
		
		// Otherwise, recompute the progress
		float alpha = percentage_ / 100.f;
		// A full turn scaled by progress. Clockwise at 25% gives π/2. Counter-clockwise uses
		// 1-alpha, so 25% gives 3π/2.
		float angle = 2.f*(float)Math.PI*( type_ == CCProgressTimerType.kCCProgressTimerTypeRadialCW ? alpha : 1.f - alpha);
		
		// We find the vector to do a hit detection based on the percentage
		// We know the first vector is the one @ 12 o'clock (top,mid) so we rotate
		// from that by the progress angle around the midpoint pivot
		CGPoint topMid	= CGPointExtension.ccp(midpoint.x, 0.f);
		CGPoint percentagePt = CGPointExtension.ccpRotateByAngle(topMid, midpoint, angle);

		
		// Ends up as the number of corners the sweep has passed. The vertex count is index+3.
		int index = 0;
		CGPoint hit;
		
		// Exact comparisons work here because setPercentage clamps to exactly 0 or 100. At 100%
		// all four corners are included, and the fan closes back at 12 o'clock.
		if (alpha == 0.f) {
			index = 0;
			hit = CGPointExtension.ccp(midpoint.x, 0.f);
		} else if (alpha == 1.f) {
			index = 4;
			hit = CGPointExtension.ccp(midpoint.x, 0.f);
		} else {		
			// We run a for loop checking from the 12 o'clock position
			// A ray from the the midpoint to 12 o'clock is cast, then we rotate it by the angle in radians
			// and check for intersection with any of the lines from the center point to the 
			// corners (8 possible end points)
			 

			float min_t = Float.MAX_VALUE;
			
			// Tests five edges: i=0 and i=4 are the two halves of the top edge on either side of
			// 12 o'clock, and i=1..3 are the full edges between consecutive corners.
			for (int i=0; i<=kProgressTextureCoordsCount; ++i) 
			{ 
				// The previous corner, wrapping around, so i=0 pairs with corner 3.
				int pIndex = (i + (kProgressTextureCoordsCount - 1))%kProgressTextureCoordsCount;
				
				CGPoint edgePtA = CGPointExtension.ccpCompMult(boundaryTexCoord(i % kProgressTextureCoordsCount), tex);
				CGPoint edgePtB = CGPointExtension.ccpCompMult(boundaryTexCoord(pIndex), tex);
				
				// Remember that the top edge is splt in half for the 12 o'clock position
				// Let's deal with that here by finding the correct endpoints
				if(i == 0){
					edgePtB = CGPointExtension.ccpLerp(edgePtA, edgePtB, 0.5f);
				} else if(i == 4){
					edgePtA = CGPointExtension.ccpLerp(edgePtA, edgePtB, 0.5f);
				}

				// s and t are returned by ccpLineIntersect
				float[] st = new float[2];
				if( CGPointExtension.ccpLineIntersect(edgePtA, edgePtB, 
													midpoint, percentagePt, st))
				{ 
					// Since our hit test is on rays we have to deal with the top edge
					// being in split in half so we have to test as a segment 
					float t = st[1];
					// The split top halves must be hit within the segment (s in 0..1). For every
					// edge, only hits in front of the midpoint (t ≥ 0) count, and the nearest one
					// wins.
					if(!(i == 0 || i == 4) || (0.f <= st[0] && st[0] <= 1.f)){
						
						if (0.f <= t && t < min_t) 
						{
							min_t = t;
							index = i;
						}
					}
				}
			}
			
		
			// The border point is the midpoint plus the ray direction scaled by the nearest t.
			hit = CGPointExtension.ccpAdd(midpoint, CGPointExtension.ccpMult(
									CGPointExtension.ccpSub(percentagePt,midpoint), 
									min_t));
		}
		
		// Validate that the array is the right size
		boolean storeMidpoint = false;
		// A different corner count needs a different array size. In that case all vertices,
		// including the fixed ones, are rebuilt below.
		if (vertexDataCount_ != index + 3) 
		{
			if (vertexData_!=null)
			{
				vertexData_ = null;
				vertexDataCount_ = 0;
			}
		}
		
		if (vertexData_ == null) {
			storeMidpoint	= true;
			vertexDataCount_= index + 3;
			vertexData_ 	= new CCTypes.ccV2F_C4F_T2F[vertexDataCount_];		
			
			for (int i = 0; i < vertexData_.length; i++) {
				vertexData_[i] = new CCTypes.ccV2F_C4F_T2F();
			}
			
			// Byte sizes: count × floats per vertex × 4 bytes. For example, 5 vertices need 40
			// bytes of positions and 80 bytes of colour.
			vertexBuffer = ByteBuffer.allocateDirect(vertexDataCount_*2*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			colorBuffer = ByteBuffer.allocateDirect(vertexDataCount_*4*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			uvBuffer = ByteBuffer.allocateDirect(vertexDataCount_*2*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			// Colours are assigned only when the array is new. Later updates keep the colours that
			// were already set.
			updateColor();
		}
		
		// The midpoint, the top-middle start and the passed corners are written only when the
		// array was rebuilt. Otherwise they are still valid from before.
		if (storeMidpoint) 
		{
			vertexData_[0].texCoords.set(midpoint.x,midpoint.y);
			vertexData_[0].vertices = vertexFromTexCoord(midpoint);
			
			// Store the first point 
			vertexData_[1].texCoords.set(midpoint.x,0);
			vertexData_[1].vertices = vertexFromTexCoord(CGPointExtension.ccp(midpoint.x,0));
			
			// Store the remaining points
			for (int i = 0; i < index; ++i) 
			{
				CGPoint boundary = CGPointExtension.ccpCompMult(boundaryTexCoord(i),tex);
				vertexData_[i+2].texCoords.set(boundary.x,boundary.y);
				vertexData_[i+2].vertices = vertexFromTexCoord(boundary);
			}
			
			if (sprite_.flipY() || sprite_.flipX()) {
				// Stops before the last vertex, because the hit point is written and flipped
				// separately below on every call.
				for (int i = 0; i < vertexDataCount_-1; i++) {
					if (sprite_.flipX()) {
						vertexData_[i].texCoords.u = tex.x-vertexData_[i].texCoords.u;
					}
					
					if (sprite_.flipY()) {
						vertexData_[i].texCoords.v = tex.y-vertexData_[i].texCoords.v;
					}
				}
			}
		}
		
		// Last point is the starting point it the beginning
		vertexData_[vertexDataCount_-1].texCoords.set(hit.x,hit.y);
		vertexData_[vertexDataCount_-1].vertices = vertexFromTexCoord(hit);
		
		if (sprite_.flipY() || sprite_.flipX()) {
			if (sprite_.flipX()) {
				vertexData_[vertexDataCount_-1].texCoords.u = tex.x-vertexData_[vertexDataCount_-1].texCoords.u;
			}
			
			if (sprite_.flipY()) {
				vertexData_[vertexDataCount_-1].texCoords.v = tex.y-vertexData_[vertexDataCount_-1].texCoords.v;
			}
		}
		
		// Rewinds before filling and again afterwards, so GL reads each buffer from its start.
		vertexBuffer.position(0);
		colorBuffer.position(0);
		uvBuffer.position(0);

		for (int i = 0; i < vertexData_.length; i++) {
			vertexBuffer.put(vertexData_[i].vertices.x);
			vertexBuffer.put(vertexData_[i].vertices.y);
			
			colorBuffer.put(vertexData_[i].colors.r);
			colorBuffer.put(vertexData_[i].colors.g);
			colorBuffer.put(vertexData_[i].colors.b);
			colorBuffer.put(vertexData_[i].colors.a);
			
			uvBuffer.put(vertexData_[i].texCoords.u);
			uvBuffer.put(vertexData_[i].texCoords.v);
		}		
		
		vertexBuffer.position(0);
		colorBuffer.position(0);
		uvBuffer.position(0);
	}
	
	/**
	 * Uses four vertices ordered for a triangle strip: 0=(0,0), 1=(0,maxT), 2=(maxS,0),
	 * 3=(maxS,maxT) in texture space. Two vertices stay fixed on the starting edge, and two move
	 * with the percentage.
	 */
	protected void updateBar()
	{ 
		float alpha = percentage_/100.f;

		CGPoint	tex = CGPointExtension.ccp(sprite_.texture().maxS(), sprite_.texture().maxT());

		int vIndexes[] ={0,0};
		// First call after a reset: the array is allocated and the two fixed starting-edge
		// vertices for the current type are placed. The array is reused afterwards without a size
		// check, so it relies on setType or setSprite clearing it.
		if (vertexData_ == null) {
			vertexDataCount_	= 4;
			vertexData_			= new CCTypes.ccV2F_C4F_T2F[vertexDataCount_];
			
			for (int i = 0; i < vertexDataCount_; i++) {
				vertexData_[i] = new CCTypes.ccV2F_C4F_T2F();
			}
			
			vertexBuffer = ByteBuffer.allocateDirect(vertexDataCount_*2*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			colorBuffer = ByteBuffer.allocateDirect(vertexDataCount_*4*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			uvBuffer = ByteBuffer.allocateDirect(vertexDataCount_*2*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			if (type_ == CCProgressTimerType.kCCProgressTimerTypeHorizontalBarLR) 
			{
				vIndexes[0] = 0;
				vertexData_[0].texCoords.set(0, 0);
				
				vIndexes[1] = 1;
				vertexData_[1].texCoords.set(0, tex.y);
				
			} else if(type_ == CCProgressTimerType.kCCProgressTimerTypeHorizontalBarRL) {
				
				vIndexes[0] = 2;
				vertexData_[2].texCoords.set(tex.x, tex.y);
				 
				vIndexes[1] = 3;
				vertexData_[3].texCoords.set(tex.x, 0);
				
			} else if(type_ == CCProgressTimerType.kCCProgressTimerTypeVerticalBarBT) {
				
				vIndexes[0] = 1;
				vertexData_[1].texCoords.set(0, tex.y);
				
				vIndexes[1] = 3;
				vertexData_[3].texCoords.set(tex.x, tex.y);
				
			} else if(type_ == CCProgressTimerType.kCCProgressTimerTypeVerticalBarTB) {
				
				vIndexes[0] = 0;
				vertexData_[0].texCoords.set(0, 0);
				
				vIndexes[1] = 2;
				vertexData_[2].texCoords.set(tex.x,0);
				
			}

			vertexData_[vIndexes[0]].vertices = vertexFromTexCoord(
				CGPointExtension.ccp(vertexData_[vIndexes[0]].texCoords.u,
						vertexData_[vIndexes[0]].texCoords.v)
			);

			vertexData_[vIndexes[1]].vertices = vertexFromTexCoord(
				CGPointExtension.ccp(vertexData_[vIndexes[1]].texCoords.u,
						vertexData_[vIndexes[1]].texCoords.v)
			);

			if (sprite_.flipY() || sprite_.flipX()) {
				if (sprite_.flipX()) {
					vertexData_[vIndexes[0]].texCoords.u = tex.x-vertexData_[vIndexes[0]].texCoords.u;
					vertexData_[vIndexes[1]].texCoords.u = tex.x-vertexData_[vIndexes[1]].texCoords.u;
				}
				
				if (sprite_.flipY()) {
					vertexData_[vIndexes[0]].texCoords.v = tex.y-vertexData_[vIndexes[0]].texCoords.v;
					vertexData_[vIndexes[1]].texCoords.v = tex.y-vertexData_[vIndexes[1]].texCoords.v;
				}
			}
			
			updateColor();
		}

		// Moves the two leading-edge vertices. For left-to-right at 40%, vertices 2 and 3 move to
		// u = 0.4·maxS. Bottom-to-top uses 1-alpha because v=0 is the top.
		if (type_ == CCProgressTimerType.kCCProgressTimerTypeHorizontalBarLR) 
		{
			vIndexes[0] = 3;
			vertexData_[3].texCoords.set(tex.x*alpha, tex.y);
			
			vIndexes[1] = 2;
			vertexData_[2].texCoords.set(tex.x     * alpha,0);
		
		} else if(type_ == CCProgressTimerType.kCCProgressTimerTypeHorizontalBarRL) {
			vIndexes[0] = 1;
			vertexData_[1].texCoords.set(tex.x*(1-alpha),0);
			
			vIndexes[1] = 0;
			vertexData_[0].texCoords.set(tex.x*(1-alpha),tex.y);
			
		} else if(type_ == CCProgressTimerType.kCCProgressTimerTypeVerticalBarBT) {
			vIndexes[0] = 0;
			vertexData_[0].texCoords.set(0,tex.y*(1-alpha));
			
			vIndexes[1] = 2;
			vertexData_[2].texCoords.set(tex.x,tex.y*(1-alpha));
			
		} else if(type_ == CCProgressTimerType.kCCProgressTimerTypeVerticalBarTB) {
			vIndexes[0] = 1;
			vertexData_[1].texCoords.set(0,tex.y*alpha);
			
			vIndexes[1] = 3;
			vertexData_[3].texCoords.set(tex.x,tex.y*alpha);
		}
		
		vertexData_[vIndexes[0]].vertices = vertexFromTexCoord(
			CGPointExtension.ccp(vertexData_[vIndexes[0]].texCoords.u,
					vertexData_[vIndexes[0]].texCoords.v)
		);

		vertexData_[vIndexes[1]].vertices = vertexFromTexCoord(
			CGPointExtension.ccp(vertexData_[vIndexes[1]].texCoords.u,
					vertexData_[vIndexes[1]].texCoords.v)
		);
		
		// Flipping mirrors the texture coordinates only. The positions were computed before the
		// flip, so the shape still grows from the same side.
		if (sprite_.flipY() || sprite_.flipX()) {
			if (sprite_.flipX()) {
				vertexData_[vIndexes[0]].texCoords.u = tex.x-vertexData_[vIndexes[0]].texCoords.u;
				vertexData_[vIndexes[1]].texCoords.u = tex.x-vertexData_[vIndexes[1]].texCoords.u;
			}
			
			if (sprite_.flipY()) {
				vertexData_[vIndexes[0]].texCoords.v = tex.y-vertexData_[vIndexes[0]].texCoords.v;
				vertexData_[vIndexes[1]].texCoords.v = tex.y-vertexData_[vIndexes[1]].texCoords.v;
			}
		}
		
		vertexBuffer.position(0);
		colorBuffer.position(0);
		uvBuffer.position(0);

		for (int i = 0; i < vertexData_.length; i++) {
			vertexBuffer.put(vertexData_[i].vertices.x);
			vertexBuffer.put(vertexData_[i].vertices.y);
			
			colorBuffer.put(vertexData_[i].colors.r);
			colorBuffer.put(vertexData_[i].colors.g);
			colorBuffer.put(vertexData_[i].colors.b);
			colorBuffer.put(vertexData_[i].colors.a);
			
			uvBuffer.put(vertexData_[i].texCoords.u);
			uvBuffer.put(vertexData_[i].texCoords.v);
		}		
		
		vertexBuffer.position(0);
		colorBuffer.position(0);
		uvBuffer.position(0);
	}
	
	
    
	public void draw() 
	{
	 
		// Skips drawing while no geometry has been built.
		if (vertexData_ == null || sprite_ == null) {
		} else {
			int [] blendFunc = sprite_.blendFunc();
			// glBlendFunc is called only when the sprite's blend differs from ONE,
			// ONE_MINUS_SRC_ALPHA, and the block below restores that pair afterwards.
			boolean newBlend = blendFunc[0] != GLES10.GL_ONE || blendFunc[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA;
			if (newBlend) {
				GLES10.glBlendFunc(blendFunc[0], blendFunc[1]);
			}
			
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, sprite_.texture().name());
			
			GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBuffer);
			GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, uvBuffer);
			GLES10.glColorPointer(4, GLES10.GL_FLOAT, 0, colorBuffer);
			
			if (type_ == CCProgressTimerType.kCCProgressTimerTypeRadialCCW || type_ == CCProgressTimerType.kCCProgressTimerTypeRadialCW) 
			{
				GLES10.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 0, vertexDataCount_);
			} else if( (type_ == CCProgressTimerType.kCCProgressTimerTypeHorizontalBarLR) ||
					(type_ == CCProgressTimerType.kCCProgressTimerTypeHorizontalBarRL) ||
					(type_ == CCProgressTimerType.kCCProgressTimerTypeVerticalBarBT) ||
					(type_ == CCProgressTimerType.kCCProgressTimerTypeVerticalBarTB) ) {
				GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, vertexDataCount_);
			}
			 			
			// restore blend state
			if (newBlend) {
				GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}
	}
	
	public float percentage() {
		return percentage_;
	}
	
	public void setPercentage(float percentage) {
		
		// Repeating the current value does nothing, so the geometry is not rebuilt. Values outside
		// the range are clamped, for example -5 becomes 0 and 130 becomes 100.
		if (percentage_ != percentage) {
			
			if (percentage < 0) {
				percentage_ = 0;
				
			} else if (percentage > 100) {
				percentage_ = 100;
				
			}else{
				percentage_ = percentage;
			}
			
			updateProgress();
		}
	}
	
	public CCSprite sprite() {
		return sprite_;
	}
	
	/**
	 * Retains the new sprite before dropping the cached vertices, so the next update rebuilds the
	 * geometry for the new texture. Passing the same sprite does nothing.
	 */
	public void setSprite(CCSprite sprite) {
		if (sprite_ != sprite) {
			
			if (sprite_ != null) {
				sprite_.release();
			}
			
			sprite_ = (CCSprite) sprite.retain();
			
			if (vertexData_ != null) {
				vertexData_ = null;
				vertexDataCount_ = 0;
			}
		}
	}
	
	public CCProgressTimerType type() {
		return type_;
	}
	
	/**
	 * Clears the vertices so the next update runs the new type's setup. The geometry is not
	 * rebuilt until setPercentage is called.
	 */
	public void setType(CCProgressTimerType type) {
		if (type != type_) {
			if (vertexData_ != null) {
				vertexData_ = null;
				vertexDataCount_ = 0;
			}
			
			type_ = type;
		}
	}
}
