/*
 * Keeps every sprite under this node as one quad in a single texture atlas and draws them all with
 * one drawQuads call. A sprite's atlasIndex is both its quad slot in the atlas and its position in
 * descendants_. addChild first computes the slot with atlasIndexForChild, then insertChildInAtlas
 * inserts the sprite and its subtree and shifts the indices of later descendants.
 * removeSpriteFromAtlas undoes this the same way. Before drawing, each dirty sprite rewrites its
 * own quad through updateTransform, and the atlas grows by about a third whenever it is full.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;

import java.util.ArrayList;

/**
 * CCSpriteBatchNode
 * 子の CCSprite をひとつのテクスチャアトラスにまとめ、一回の描画でまとめて描画するノード.
 * 子として追加できるのは CCSprite のみで、すべて同じテクスチャを使う必要がある.
 * 各スプライトはアトラス内の1つのクワッドで、その位置(atlasIndex)は zOrder によって決まる.
 */
public class CCSpriteBatchNode extends CCNode implements CCProtocols.CCTextureProtocol
{
	/**
	 * Uses defaultCapacity (29 quads); the atlas still grows past this on demand.
	 */
	public static CCSpriteBatchNode batchNodeWithFile(String fileImage)
	{
		CCSpriteBatchNode batchNode = new CCSpriteBatchNode();
		batchNode.initWithFile(fileImage, defaultCapacity);
		return batchNode;
	}
	
	public static CCSpriteBatchNode batchNodeWithFile(String fileImage, int capacity)
	{
		CCSpriteBatchNode batchNode = new CCSpriteBatchNode();
		batchNode.initWithFile(fileImage, capacity);
		return batchNode;
	}
	
	public static CCSpriteBatchNode batchNodeWithTexture(CCTexture2D tex)
	{
		return CCSpriteBatchNode.batchNodeWithTexture(tex, defaultCapacity);
	}
	
	public static CCSpriteBatchNode batchNodeWithTexture(CCTexture2D tex, int capacity)
	{
		CCSpriteBatchNode batchNode = new CCSpriteBatchNode();
		batchNode.initWithTexture(tex, capacity);
		return batchNode;
	}

	public static CCSpriteSheet spriteSheetWithFile(String fileImage)
	{
		CCSpriteSheet spriteSheet = new CCSpriteSheet();
		spriteSheet.initWithFile(fileImage, defaultCapacity);
		return spriteSheet;
	}

	public static CCSpriteSheet spriteSheetWithFile(String fileImage, int capacity)
	{
		CCSpriteSheet spriteSheet = new CCSpriteSheet();
		spriteSheet.initWithFile(fileImage, capacity);
		return spriteSheet;
	}

	public static CCSpriteSheet spriteSheetWithTexture(CCTexture2D tex)
	{
		CCSpriteSheet spriteSheet = new CCSpriteSheet();
		spriteSheet.initWithTexture(tex, defaultCapacity);
		return spriteSheet;
	}

	public static CCSpriteSheet spriteSheetWithTexture(CCTexture2D tex, int capacity)
	{
		CCSpriteSheet spriteSheet = new CCSpriteSheet();
		spriteSheet.initWithTexture(tex, capacity);
		return spriteSheet;
	}

	/**
	 * Source and destination factors passed to glBlendFunc; initWithTexture sets them to (1,
	 * 0x0303), and updateBlendFunc or setBlendFunc may change them.
	 */
	int[] blendFunc_ = new int[2];

	// all descendants: chlidren, gran children, etc...
	ArrayList<CCSprite> descendants_;
	/**
	 * Holds one quad per descendant, in the same order as descendants_.
	 */
	CCTextureAtlas textureAtlas_;

	static final int defaultCapacity = 29;

	// Frees TextureAtlas
	@Override
	public void dealloc()
	{
		textureAtlas_.release();
		descendants_.clear();
		super.dealloc();
	}

	@Override
	public void draw() 
	{
		// With no quads nothing is drawn, and dirty sprites are not updated either.
		if( textureAtlas_.totalQuads() == 0 )
			return;
		
		// update the quads of dirty sprites
		int size = descendants_.size();
 		for(int i=0;i<size;i++) 
		{
			CCSprite sprite = (CCSprite) descendants_.get(i);
			if( sprite.dirty() )
			{
				sprite.updateTransform();
			}
		}
 		
 		boolean isChanged = false;
		// GL blend state is touched only when the pair differs from (1, 0x0303), and that pair is
		// put back afterward so the next node sees it unchanged.
		if( blendFunc_[0] != 1 || blendFunc_[1] != 0x0303 ) 
		{
			isChanged = true;
			GLES10.glBlendFunc( blendFunc_[0], blendFunc_[1] );
		}
		
		textureAtlas_.drawQuads();
		
		// restore blend state
		if( isChanged )
			GLES10.glBlendFunc( 1, 0x0303 );
	}
	
	public ArrayList<CCSprite> descendants()
	{
		return descendants_;
	}
	
	/**
	 * Gives the sprite this atlas's texture and ties it to the batch node, but does not add it as
	 * a child or insert a quad.
	 */
	public void initSprite(CCSprite sprite, CGGeometry.CGRect rect)
	{
		sprite.initWithTexture(textureAtlas_.texture(), rect);
		sprite.useBatchNode(this);
	}
	
	public void initWithFile(String fileImage, int capacity)
	{
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addFile(fileImage);
		initWithTexture(tex, capacity);
	}

	public void initWithTexture(CCTexture2D tex, int capacity)
	{
		// The atlas must exist before updateBlendFunc runs, because that method reads the atlas's
		// texture.
		super.init();
		blendFunc_[0] = 1;
		blendFunc_[1] = 0x0303;
		textureAtlas_ = new CCTextureAtlas();
		textureAtlas_.initWithTexture(tex, capacity);
		updateBlendFunc();
		// Replaces the lists made by init with lists sized to the requested capacity.
		children_ = new ArrayList<>(capacity);
		descendants_ = new ArrayList<>(capacity);
	}
	
	// updates the Blend Func Mode
	private void updateBlendFunc()
	{
		// A texture without premultiplied alpha switches the source factor to 0x0302. A null or
		// premultiplied texture keeps the current pair.
		if( textureAtlas_.texture() != null && textureAtlas_.texture().hasPremultipliedAlpha() == false ) 
		{
			blendFunc_[0] = 0x0302;
			blendFunc_[1] = 0x0303;
		}
	}

	private void increaseAtlasCapacity()
	{
		// if we're going beyond the current TextureAtlas's capacity,
		// all the previously initialized sprites will need to redo their texture coords
		// this is likely computationally expensive
		int quantity = (textureAtlas_.capacity() + 1) * 4 / 3;
 		CCMacros.CCLOG("cocos2d: CCSpriteBatchNode: resizing TextureAtlas capacity from " + textureAtlas_.capacity() + " to " + quantity + ".");

		if( ! textureAtlas_.resizeCapacity(quantity) ) 
		{
			// serious problems
			CCMacros.CCLOG("WARNING: Not enough memory to resize the atlas");
			assert(false) : "XXX: SpriteSheet#increateAtlasCapacity SHALL handle this assert";
		}		
	}
	
	// CCSpriteBatchNode composition
	public void removeChildAtIndex(int n, boolean doCleanup)
	{
		removeChild((CCSprite) children_.get(n), doCleanup);
	}
	
	public int highestAtlasIndexInChild( CCSprite sprite)
	{
		// Follows the last child at each level down to a leaf and returns that leaf's atlasIndex,
		// which is used as the end of a subtree's slots.
		if( sprite.children_.size() == 0 )
			return sprite.atlasIndex();
		else
			return highestAtlasIndexInChild((CCSprite) sprite.children_.get(sprite.children_.size() - 1));
	}
	
	public int lowestAtlasIndexInChild( CCSprite sprite)
	{
		// Mirror of highestAtlasIndexInChild: follows the first child at each level down to a
		// leaf.
		if( sprite.children_.size() == 0 )
			return sprite.atlasIndex();
		else
			return lowestAtlasIndexInChild((CCSprite) sprite.children_.get(0));
	}
	
	/**
	 * The sprite is tied to this batch node but not added as a child, so it has no quad yet.
	 */
	public CCSprite createSpriteWithRect(CGGeometry.CGRect rect)
	{
		CCSprite sprite = CCSprite.spriteWithTexture(textureAtlas_.texture(), rect);
		sprite.useBatchNode(this);
		return sprite;
	}
	
	public void insertChildInAtlas(CCSprite sprite, int index)
	{
		sprite.useBatchNode(this);
		sprite.setAtlasIndex( index);
		// Marking the sprite dirty makes the next draw() rewrite its quad through updateTransform.
		sprite.setDirty(true);

		// Grows the atlas before inserting, because insertQuad needs a free slot.
		if( textureAtlas_.totalQuads() == textureAtlas_.capacity() )
		{
			increaseAtlasCapacity();
		}

		int quad = sprite.quad();
		textureAtlas_.insertQuad(quad, index);

		// Inserting into descendants_ at the same index keeps it aligned with the atlas. Example:
		// with 4 descendants, inserting at 2 moves the old entries at 2 and 3 to indices 3 and 4.
		descendants_.add( index, sprite);
		for( int i = index+1 , size = descendants_.size(); i < size; i++ )
		{
			CCSprite current = (CCSprite) descendants_.get(i);
			current.setAtlasIndex(current.atlasIndex()+1);	        
		}

		
		// add children
		for( int i = 0, size = sprite.children_.size(); i < size; i++ )
		{
			// Each child is inserted after its parent is in place, so atlasIndexForChild can read
			// the parent's new index.
			CCSprite spr = (CCSprite) sprite.children_.get(i);
			insertChildInAtlas(spr, atlasIndexForChild( spr, spr.zOrder() ));
		}
	}
	
	protected void addQuadFromSprite(CCSprite sprite, int index)
	{
		// Cannot be null
		assert (sprite != null) : "Argument must be non-nil";
		
		assert sprite instanceof CCSprite : "CCSpriteSheet only supports CCSprites as children";

		// Make room for quad
		while( index >= textureAtlas_.capacity() || textureAtlas_.capacity() == textureAtlas_.totalQuads() )
		{
			// Repeats until the index fits inside the capacity and at least one slot is free,
			// because one growth step may not be enough for a large index.
			increaseAtlasCapacity();
		}

		sprite.useBatchNode(this);
		sprite.setAtlasIndex(index);

		textureAtlas_.insertQuad( sprite.quad(), index);

		// XXX: updateTransform will update the textureAtlas too using updateQuad.
		// XXX: so, it should be AFTER the insertQuad
		sprite.setDirty(true);
		sprite.updateTransform();		
	}
	
	//
	// OVERRIDES
	//
	@Override
	public String toString() 
	{
		return "<" + this.getClass().getName()+" = " + hashCode() +" | Tag = " + tag_ + ">";
	}

	@Override
	public CCNode addChild(CCNode aChild, int zOrder, int aTag) 
	{	
		assert (aChild != null) : "Argument must be non-nil";
		assert aChild instanceof CCSprite : "CCSpriteBatchNode only supports CCSprites as children";
		CCSprite child = (CCSprite)aChild;

		// Every sprite here must share the atlas texture, because all quads are drawn with one
		// texture.
		assert child.texture_.name() == textureAtlas_.texture_.name(): "CCSprite is not using the same texture id";
		
		// super.addChild must run first, so atlasIndexForChild can find the child and its previous
		// sibling in the parent's children_.
		CCNode ret = super.addChild(aChild, zOrder, aTag);
		
		// textureAtlas_ index...
		int index = atlasIndexForChild( child, zOrder);
		insertChildInAtlas ( child, index );
		
		return ret;
	}

	@Override
	public void reorderChild(CCNode child, int z) 
	{
		assert ((child != null) ) : "Child must be non-nil";
		assert (children_.contains(child)) : "Child doesn't belong to Sprite";

		// Reordering to the same z does nothing.
		if( z == child.zOrder() )
			return;	

		// The retain keeps the child alive between removeChild and addChild. addChild then
		// recomputes its atlas slot for the new z.
		child.retain();
		removeChild(child, false);
		addChild(child, z);
		child.release();
	}
	
	//
	// CCTextureProtocol
	//

	@Override
	public CCTexture2D texture()
	{
		return textureAtlas_.texture();
	}

	@Override
	public void setTexture(CCTexture2D texture)
	{
		textureAtlas_.setTexture(texture);

		// texture is blended with alpha.
		// If blendFunc is default, it needs to change alpha-blending mode.
		updateBlendFunc();
	}
	
	//
	// CCBlendProtocol
	//

	@Override
	public int[] blendFunc() 
	{
		return blendFunc_;
	}

	@Override
	public void setBlendFunc(final int[] newBlendFunc) 
	{
		// Copies the two values, so the caller's array is not kept.
		blendFunc_[0] = newBlendFunc[0];
		blendFunc_[1] = newBlendFunc[1];
	}

	public CCSpriteBatchNode addSpriteWithoutQuad(CCSprite sprite, int z, int aTag)
	{
		assert (sprite != null) : "Argument must be non-nil";
		assert sprite instanceof CCSprite : "CCSpriteSheet only supports CCSprites as children";

		// quad index is Z
		sprite.setAtlasIndex(z);
		
		// keep descendants_ ordered by atlas index
		int i=0;
		for( int size = descendants_.size(); i < size; i++)
		{
			CCSprite spr = (CCSprite) descendants_.get(i);
			if( spr.atlasIndex() >= z )
				break;
		}
		
		if( i >= descendants_.size() )
			descendants_.add( sprite);
		else
		{
			// Shifts the tail one step to the right by hand and writes the sprite at i. Example:
			// atlas indices [0,1,3] with z=2 stop at i=2, giving [0,1,sprite,3].
			descendants_.add(descendants_.get(descendants_.size()-1));
			for(int j = descendants_.size()-1;j>=i+1;j--)
			{
				CCSprite s = descendants_.get(j-1);
				descendants_.set(j, s);
			}
			descendants_.set(i, sprite);
		}
		
		// Calls CCNode.addChild directly, so no quad is inserted into the atlas. The caller is
		// expected to supply the quads, for example through addQuadFromSprite.
		super.addChild( sprite, z, aTag);
		
		return this;
	}
	
	public int rebuildIndexInOrder( CCNode node, int index)
	{
		// Numbers the tree in draw order: children with negative z first, then the node itself,
		// then children with z >= 0. Example: a sprite with children at z -1 and z 2, starting at
		// 0, gives child 0, sprite 1, child 2, and returns 3.
		for( int i = 0, size = node.children_.size(); i < size; i++ )
			if( node.children_.get(i).zOrder() < 0 )
				index = rebuildIndexInOrder((CCSprite) node.children_.get(i), index);
		
		// The batch node itself has no quad, so it takes no index.
		if( !node.equals(this) ) 
		{
			((CCSprite) node).setAtlasIndex(index);
			index++;
		}
		
		for( int i = 0, size = node.children_.size(); i < size; i++ )
			if( node.children_.get(i).zOrder() >= 0 )
				index = rebuildIndexInOrder((CCSprite) node.children_.get(i), index);
		
		return index;
	}
	
	public int atlasIndexForChild(CCSprite sprite, int z)
	{
		// sprite is a sprite or a sprite with children

		ArrayList<CCNode> brothers = sprite.parent().children_;
		// The position among siblings decides whether the sprite goes after a previous sibling's
		// subtree or next to its parent.
		int childIndex = brothers.indexOf(sprite);

		CCSprite prev = null;
		if( childIndex > 0 )
			prev = (CCSprite) brothers.get(childIndex-1);
		
		int result = 0;

		// first child of the sprite sheet ?
		// -> return 0
		if( sprite.parent() == this ) 
		{
			if( childIndex == 0 )
				result = 0;
			else
				result = highestAtlasIndexInChild(prev)+1;

		} else 
		{
			// parent is a CCSprite, so, it must be taken into account

			// first child of an CCSprite ?
			// ->  take the CCSprite's atlasindex) + 1
			if( childIndex == 0) 
			{
				CCSprite p = (CCSprite) sprite.parent();
				// A first child with negative z takes its parent's slot, which places it before
				// the parent. Otherwise it goes right after the parent.
				if( z < 0 )
					result = p.atlasIndex();
				else
					result = p.atlasIndex()+1;
			}
			else
			{
				// previous sibling on the same side of the parent: place after its subtree
				if( ( prev.zOrder() < 0 && z < 0 )
				|| 	( prev.zOrder() >= 0 && z >= 0) )
				{
					result = highestAtlasIndexInChild(prev)+1;
				}
				else 
				{
					// The previous sibling is on the other side of the parent (for example prev
					// z=-1 with z=2), so the sprite goes right after the parent.
					CCSprite ancestor = (CCSprite) sprite.parent();
					result = ancestor.atlasIndex()+1;
				}
			}
		}
		return result;
	}
	
	public void setTextureAtlas( CCTextureAtlas atlas)
	{
		// The new atlas is retained, and null simply clears the field.
		if( atlas != null )
			textureAtlas_ = (CCTextureAtlas) atlas.retain();
		else
			textureAtlas_ = null;
	}

	public CCTextureAtlas textureAtlas()
	{
		return textureAtlas_;
	}
	
	public void removeSpriteFromAtlas( CCSprite sprite) 
	{
		// remove from TextureAtlas
		textureAtlas_.removeQuadAtIndex(sprite.atlasIndex() );
		
		// Cleanup sprite. It might be reused
		sprite.useSelfRender();
 
		// The sprite's quad has already been removed from the atlas above. Each later descendant's
		// index is then lowered by one to match.
		int index = descendants_.indexOf( sprite);
		if( index != -1 ) 
		{
			descendants_.remove( index);

			// update all sprites beyond this one
			for( int i = index, size = descendants_.size(); i < size; i++ ) 
			{
				CCSprite s = descendants_.get(i);
				s.setAtlasIndex(s.atlasIndex()-1);
			}
		}

		// remove children recursively
		for( int i = 0, size = sprite.children_.size(); i < size; i++ ) 
		{
			// Removes the children's quads too, so a whole subtree leaves the atlas together.
			CCSprite spr = (CCSprite)sprite.children_.get(i);
			removeSpriteFromAtlas(spr);
		}

	}

	@Override
	public void visit()
	{
		// quick return if not visible
		if( ! this.visible_ )
			return;
		
		// The push and pop keep this node's transform from leaking into siblings.
		GLES10.glPushMatrix();

		if( grid_ != null && grid_.active() )
		{
			grid_.beforeDraw();
			transformAncestors();
		}
   
		this.transform();
   
		// Children are not visited one by one; their quads are drawn by draw().
		this.draw();

		if( grid_ != null && grid_.active() )
		{
			grid_.afterDraw(this);
		}
   
		GLES10.glPopMatrix();
	}
	
	@Override
	public void removeAllChildrenWithCleanup(boolean cleanup) 
	{		
		// Invalidate atlas index.
		for( int i = 0, size = children_.size(); i < size; i++ )
		{
			// Each direct child is switched back to self-rendering before CCNode detaches it.
			// Afterward both descendants_ and the atlas are emptied.
			CCSprite child = (CCSprite)children_.get(i);
			child.useSelfRender();
		}
		super.removeAllChildrenWithCleanup(cleanup);

		descendants_.clear();

		textureAtlas_.removeAllQuads();
	}

	@Override
	public void removeChild( CCNode child, boolean doCleanup)
	{
		// explicit nil handling
		if (child == null)
			return;

		assert( children_.contains(child) ) : "CCSpriteBatchNode doesn't contain the sprite. Can't remove it";

		// cleanup before removing
		removeSpriteFromAtlas( (CCSprite) child);

		// The atlas and descendants_ are cleaned up before the node is detached, while the
		// sprite's atlasIndex is still valid.
		super.removeChild(child, doCleanup);	
	}
}
