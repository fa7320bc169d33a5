/*
 * Keeps one textured quad per particle in natively allocated memory, reached through int handles,
 * and draws the particles with OpenGL ES. initWithTotalParticles allocates the quads and indices,
 * sets texture coordinates for the whole texture, fills the indices and then creates the buffer.
 * Each particle update writes color and corner vertices into the quad at particleIdx, and postStep
 * passes the quads, buffer id and particle count to native code. draw binds the texture, sets
 * blending and draws particleIdx quads; dealloc releases all three handles.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.hg.android.CoreGraphics.CGGeometry;

public class CCParticleSystemQuad extends CCParticleSystem {
	/**
	 * Handles from createIndices, createQuad and genBuffers; every native method below takes them
	 * back as arguments.
	 */
	int indices;
	int quads;
	int quadsID;

	private native int createQuad(int totalParticles);
	
	private native int createIndices(int totalParticles);
	
	private native void prepareDraw(int quads, int quadsID, int textureName);
	
	private native void draw(int indices, int particleIdx);
	
	private native void postStep(int quads, int quadsID, int particleCount);
	
	private native void freeQuad(int quads);
	
	private native void freeIndices(int indices);
	
	private native void initIndices(int indices, int totalParticles);
	
	private native void setQuadColor(int quads, int index, float r, float g, float b, float a);
	
	private native void setQuadUV(int quads, int index, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4);
	
	private native void setQuadVertices(int quads, int index, float v1x, float v1y, float v2x, float v2y, float v3x, float v3y, float v4x, float v4y);
	
	private native int genBuffers(int quads, int totalParticles);
	
	private native void deleteBuffers(int quadsID);
	
	@Override
	public void dealloc() {
		// The native memory and buffer are released before the superclass tears down its own
		// state.
		freeQuad(quads);
		freeIndices(indices);
		deleteBuffers(quadsID);
		
		super.dealloc();
	}
	
	@Override
	public void draw() {
		int textureName = (texture_ != null) ? texture_.name() : 0;
		prepareDraw(quads, quadsID, textureName);

		boolean newBlend = false;
		// Blending is changed only when it differs from GL_ONE, GL_ONE_MINUS_SRC_ALPHA, and is put
		// back to that pair afterwards.
		if ((blendFunc_[0] != GLES10.GL_ONE) || (blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA)) {
			newBlend = true;
			GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);
		}
		
		// A mismatch is only logged; the draw below still uses particleIdx as the quad count.
		if (particleIdx != particleCount) {
			CCMacros.CCLOG("pd:" + particleIdx + ", pc:" + particleCount);
		}
		draw(indices, particleIdx);

		if (newBlend) {
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		}
		// Unbinds the array buffer so later GL calls do not use the particle buffer.
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, 0);
	}
	
	public void initIndices() {
		initIndices(indices, totalParticles);
	}

	/** init the texture with rect */
	public void initTexCoordsWithRect(CGGeometry.CGRect pointRect) {
		// convert to Tex coords

		float wide = pointRect.size.width;
		float high = pointRect.size.height;

		float left = pointRect.origin.x;
		float bottom = pointRect.origin.y;
		float right = left + wide;
		float top = bottom + high;

		// Corners are passed as bottom-left, bottom-right, top-left, top-right; the unit rect
		// (0,0,1,1) gives u and v running from 0 to 1.
		setQuadUV(quads, totalParticles, left, bottom, right, bottom,
				left, top, right, top);
	}
	
	/** 
	* allocates the quads and indices for the particles and creates the vertex buffer
	*/
	@Override
	public void initWithTotalParticles(int numberOfParticles) {
		super.initWithTotalParticles(numberOfParticles);

		// Quads must exist before the texture coordinates and buffer are set, and indices before
		// initIndices fills them.
		quads = createQuad(totalParticles);
		indices = createIndices(totalParticles);

		initTexCoordsWithRect(CGGeometry.CGRectMake(0, 0, 1, 1));
		initIndices();

		//create VBO_ID
		quadsID = genBuffers(quads, totalParticles);
	}
	
	/** Updates the quads. */
	@Override
	public void postStep() {
		postStep(quads, quadsID, particleCount);
	}
	
	@Override
	public void reloadTextures() {
		super.reloadTextures();
		
		// The buffer is recreated after the texture reload, replacing the old id.
		deleteBuffers(quadsID);
		quadsID = genBuffers(quads, totalParticles);
	}
	
	/**
	 * set the texture with a specified SpriteFrame
	 */
	public void setDisplayFrame(CCSpriteFrame spriteFrame) {
		// Checked only when Java assertions are enabled.
		assert (CGGeometry.CGPointEqualToPoint(spriteFrame.offsetInPixels(),
				CGGeometry.CGPointZero)) : "QuadParticle only supports SpriteFrames with no offsets";

		// update texture before updating texture rect
		setTexture(spriteFrame.texture(), spriteFrame.rectInPixels());
	}
	
	/** 
	* sets a new texture covering its whole size
	*/
	@Override
	public void setTexture(CCTexture2D tex) {
		setTexture(tex, CGGeometry.CGRectMake(0.0f, 0.0f, tex.pixelsWide(), tex.pixelsHigh()));
	}
	
	/** 
	* sets a new texture with a rect given in texture pixels
	*/
	public void setTexture(CCTexture2D texture, CGGeometry.CGRect rect) {
		// Only update the texture if is different from the current one
		if (texture_ == null || texture.name() != texture_.name()) {
			super.setTexture(texture);
		}

		// Set texCoords
		float wide = texture.pixelsWide();
		float high = texture.pixelsHigh();

		initTexCoordsWithRect(CGGeometry.CGRectMake(rect.origin.x / wide, rect.origin.y / high,
				rect.size.width / wide, rect.size.height / high));
	}

	@Override
	public void updateQuadWithParticle(tCCParticle particle, CGGeometry.CGPoint newPosition) {
		setQuadColor(quads, particleIdx, particle.color.r, particle.color.g, particle.color.b, particle.color.a);

		// vertices: top-left, top-right, bottom-left, bottom-right
		float radius = particle.size / 2;
		if (particle.rotation != 0.f) {
			// Corners (±radius, ±radius) are rotated by x*cos - y*sin, x*sin + y*cos with the
			// angle negated, so positive degrees turn clockwise: at 90, cr is 0 and sr is -1, and
			// the top-left corner lands at (+radius, +radius).
			float rot = -CCMacros.CC_DEGREES_TO_RADIANS(particle.rotation);
			float cr = (float) Math.cos(rot);
			float sr = (float) Math.sin(rot);

			float ax = -radius * cr - radius * sr + newPosition.x;
			float ay = -radius * sr + radius * cr + newPosition.y;
			float bx = radius * cr - radius * sr + newPosition.x;
			float by = radius * sr + radius * cr + newPosition.y;
			float cx = -radius * cr - -radius * sr + newPosition.x;
			float cy = -radius * sr + -radius * cr + newPosition.y;
			float dx = radius * cr - -radius * sr + newPosition.x;
			float dy = radius * sr + -radius * cr + newPosition.y;

			setQuadVertices(quads, particleIdx, ax, ay, bx, by, cx, cy, dx, dy);
		} else {
			// Without rotation the square is axis-aligned: size 10 at (10,10) gives top-left
			// (5,15) and bottom-right (15,5).
			float ax = -radius + newPosition.x;
			float ay = radius + newPosition.y;
			float bx = radius + newPosition.x;
			float by = radius + newPosition.y;
			float cx = -radius + newPosition.x;
			float cy = -radius + newPosition.y;
			float dx = radius + newPosition.x;
			float dy = -radius + newPosition.y;
			setQuadVertices(quads, particleIdx, ax, ay, bx, by, cx, cy, dx, dy);
		}
	}
}
