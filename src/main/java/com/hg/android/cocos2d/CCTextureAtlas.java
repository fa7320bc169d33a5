/*
 * Keeps a fixed-capacity quad buffer and a matching index buffer in native memory, reached through
 * int handles that the native methods return, plus a retained texture. The Java side tracks
 * totalQuads_ and capacity_ and checks indices with asserts, while the native calls store, shift
 * and draw the quads. initWithTexture, reached directly or through initWithFile and the factories,
 * must run first so that the handles exist. Draw calls pass the texture's GL name, or 0 when there
 * is no texture.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

public class CCTextureAtlas extends NSObject {
	
	public static final boolean USE_TRIANGLE_STRIP = false;
	
	/**
	 * Opaque handles from createQuad/createIndices, replaced by the resize calls.
	 */
	int quads_;  // native quad buffer handle
	int indices;  // native index buffer handle
	
	int[] buffersVBO = new int[2];
	
	/**
	 * Quads 0..totalQuads_-1 are in use, out of capacity_ allocated slots.
	 */
	int totalQuads_;
	int capacity_;
	
	CCTexture2D texture_;
	
	public static CCTextureAtlas textureAtlasWithFile(String file, int capacity) {
		CCTextureAtlas textureAtlas = new CCTextureAtlas();
		textureAtlas.initWithFile(file, capacity);
		return textureAtlas;
	}
	
	public static CCTextureAtlas textureAtlasWithTexture(CCTexture2D texture, int capacity) {
		CCTextureAtlas textureAtlas = new CCTextureAtlas();
		textureAtlas.initWithTexture(texture, capacity);
		return textureAtlas;
	}
	
	public int capacity() {
		return capacity_;
	}
	
	/**
	 * Releases the texture retained in setTexture.
	 */
	public void dealloc() {
		CCMacros.CCLOGINFO("deallocing " + this);

		if (texture_ != null) texture_.release();

		super.dealloc();
	}
	
	public void drawNumberOfQuads(int n) {
		int textureID = 0;
		if (texture_ != null) textureID = texture_.name();
		this.drawNumberOfQuads (quads_, indices, n, textureID);
	}
	
	public void drawQuads() {
		this.drawNumberOfQuads (totalQuads_);
	}
	
	public void initWithFile(String file, int capacity) {
		// The texture comes from the shared texture cache for this file.
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addFile(file);
		this.initWithTexture (tex, capacity);
	}
	
	/**
	 * The texture is set first, then both native buffers are allocated for capacity, and only then
	 * are the indices filled, since initIndices needs the index handle.
	 */
	public void initWithTexture(CCTexture2D texture, int capacity) {
		capacity_ = capacity;
		totalQuads_ = 0;
		
		this.setTexture(texture);
		quads_ = createQuad(capacity_);

		indices = createIndices(capacity_);
		if (ccConfig.CC_USES_VBO) {
		}
		this.initIndices();
	}
	
	/**
	 * The count is raised before the shift: with 5 quads, inserting at 2 makes 6 and moves the 3
	 * quads at 2..4 to 3..5; inserting at the old count moves nothing. The index is checked only
	 * against capacity.
	 */
	public void insertQuad (int quad, int index) {
		assert index >= 0 && index < capacity_ : "insertQuadWithTexture: Invalid index";
		
		totalQuads_++;
		assert (totalQuads_ <= capacity_) : "invalid totalQuads";
		
		int remaining = (totalQuads_ - 1) - index;
		if( remaining > 0) this.moveQuad(quads_, index + 1, index, remaining);
		this.setQuad(quads_, index, quad);
		
	}
	
	/**
	 * Moves an existing quad within the used range; the count is unchanged.
	 */
	public void insertQuadFromIndex(int insertIndex, int srcIndex) {
		assert (srcIndex >= 0 && srcIndex < totalQuads_) : "insertQuadFromIndex:atIndex: Invalid index";
		assert (insertIndex >= 0 && insertIndex < totalQuads_) : "insertQuadFromIndex:atIndex: Invalid index";
		if (insertIndex == srcIndex) return;
		nativeInsertQuadFromIndex(quads_, srcIndex, insertIndex);
	}
	
	public int quads() {
		return quads_;
	}
	
	/**
	 * Only the count is reset; the native buffer keeps its data.
	 */
	public void removeAllQuads() {
		totalQuads_ = 0;
	}
	
	/**
	 * With 5 quads, removing index 1 moves the 3 quads at 2..4 down to 1..3 and leaves 4.
	 */
	public void removeQuadAtIndex(int index) {
		assert index >= 0 && index < totalQuads_ : "removeQuadAtIndex: Invalid index"; 

		int remaining = (totalQuads_ - 1) - index;

		if( remaining != 0) this.moveQuad(quads_, index, index+1, remaining);
		
		totalQuads_--;

		assert (totalQuads_ >= 0) : "invalid totalQuads";
	}
	
	/**
	 * Clamps the count to the new capacity, reallocates both native buffers through their handles
	 * and refills the indices; it returns true on every path.
	 */
	public boolean resizeCapacity (int n) {
		if (n == capacity_) return true;

		totalQuads_ = Math.min(totalQuads_, n);
		capacity_ = n;
		
		quads_ = this.resizeCapacity(quads_, capacity_);
		indices = this.resizeIndices(indices, capacity_);

		this.initIndices();
		return true;
	}
	
	/**
	 * Replaces the handle only; the count and capacity are unchanged.
	 */
	public void setQuads(int quads) {
		quads_ = quads;
	}
	
	/**
	 * Retaining before releasing keeps the texture alive when the current texture is passed again.
	 */
	public void setTexture(CCTexture2D texture) {
		if (texture != null) texture.retain();
		if (texture_ != null) texture_.release();
		texture_ = texture;
	}
	
	public CCTexture2D texture() {
		return texture_;
	}
	
	public String toString() {
		return "<" + getClass() + " = " + hashCode() + " | totalQuads =  " + totalQuads_ + ">";
	}
	
	public int totalQuads() {
		return totalQuads_;
	}
	
	/**
	 * Grows the count to cover index: with 3 quads, updating index 7 makes 8, and slots 3..6 keep
	 * whatever data they held.
	 */
	public void updateQuad (int quad, int index) {
		assert index >= 0 && index < capacity_ : "updateQuadWithTexture: Invalid index";
		
		totalQuads_ = Math.max(index + 1, totalQuads_);
		this.setQuad(quads_, index, quad);
	}
	
	public void updateQuad (CCTypes.ccV3F_C4B_T2F_Quad quad, int index) {
		assert (index >= 0 && index < capacity_) : "updateQuadWithTexture: Invalid index";
		
		totalQuads_ = Math.max(index + 1, totalQuads_);
		// Flattens the corners in tl, tr, bl, br order, each as position x,y,z, then color a,r,g,b
		// with alpha first, then texture u,v.
		this.setQuadEx(	quads_, index,
						quad.tl.vertices.x, quad.tl.vertices.y, quad.tl.vertices.z, quad.tl.colors.a, quad.tl.colors.r, quad.tl.colors.g, quad.tl.colors.b, quad.tl.texCoords.u, quad.tl.texCoords.v,
						quad.tr.vertices.x, quad.tr.vertices.y, quad.tr.vertices.z, quad.tr.colors.a, quad.tr.colors.r, quad.tr.colors.g, quad.tr.colors.b, quad.tr.texCoords.u, quad.tr.texCoords.v,
						quad.bl.vertices.x, quad.bl.vertices.y, quad.bl.vertices.z, quad.bl.colors.a, quad.bl.colors.r, quad.bl.colors.g, quad.bl.colors.b, quad.bl.texCoords.u, quad.bl.texCoords.v,
						quad.br.vertices.x, quad.br.vertices.y, quad.br.vertices.z, quad.br.colors.a, quad.br.colors.r, quad.br.colors.g, quad.br.colors.b, quad.br.texCoords.u, quad.br.texCoords.v);
	}
	
    private native int createQuad(int capacity);
    private native int createIndices(int capacity);
    private native void initIndices(int indices, int capacity);
    private native void drawNumberOfQuads(int quads, int indices, int n, int textureID);
    private native void moveQuad(int quads, int dst, int src, int remaining);
    private native int resizeCapacity(int quads, int newCapacity);
    private native int resizeIndices(int indices, int newCapacity);
    private native void setQuad(int quads, int index, int quad);
    private native void setQuadEx(	int quads, int index,
    										float tlvx, float tlvy, float tlvz, float tlca, float tlcr, float tlcg, float tlcb, float tltu, float tltv, 
    										float trvx, float trvy, float trvz, float trca, float trcr, float trcg, float trcb, float trtu, float trtv,
    										float blvx, float blvy, float blvz, float blca, float blcr, float blcg, float blcb, float bltu, float bltv,
    										float brvx, float brvy, float brvz, float brca, float brcr, float brcg, float brcb, float brtu, float brtv);
    private native void nativeInsertQuadFromIndex(int quads, int src, int dst);
    
    /**
     * Fills the index buffer for the whole capacity, not just the quads in use.
     */
    private void initIndices() {
		initIndices(this.indices, this.capacity_);

		if (ccConfig.CC_USES_VBO) {
		}

    }
}
