package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * @class CCTMXLayer
 * A single layer of a TMX tile map. The tiles are rendered through the sprite batch node;
 * only tiles requested with tileAt: become real child sprites.
 */
public class CCTMXLayer extends CCSpriteBatchNode {
	
	//properties from the layer. They can be added using Tiled
	protected NSDictionary properties_;
	
	//name of the layer
	protected String layerName_;
	
	//TMX Layer supports opacity
	public int opacity_;
	
	//Only used when vertexZ is used
	protected int vertexZvalue_;
	protected boolean useAutomaticVertexZ_;
	
	//used for optimization
	protected CCSprite reusedTile_;
	/**
	 * Holds the linear tile index (x + y * width) of every tile that has a quad in the atlas;
	 * iteration order is ascending, so a tile's position in this set is its atlas index.
	 */
	protected TreeSet<Integer> atlasIndexArray_;
	
	//size of the layer in tiles
	protected CGGeometry.CGSize layerSize_ = new CGGeometry.CGSize();
	//size of the map's tile (could be different from the tile's size)
	protected CGGeometry.CGSize mapTileSize_ = new CGGeometry.CGSize();
	//pointer to the map of tiles
	protected int[] tiles_;
	//weak reference to the CCTMXTilesetInfo
	protected CCTMXXMLParser.CCTMXTilesetInfo tileset_;
	//layer orientation, which is the same as the map orientation
	protected int layerOrientation_;
	//minimum opacity value. only used when useAutomaticVertexZ_ is YES
	protected float alphaFuncValue_;
	//min and max gid of the layer's tiles
	public int minGID_;
	public int maxGID_;
	//shared result point returned by the position methods
	protected CGGeometry.CGPoint _pointCache = new CGGeometry.CGPoint();

	@SuppressWarnings("unchecked")
	public static <T extends CCTMXLayer> T layerWithTilesetInfo(Class<T> klass, CCTMXXMLParser.CCTMXTilesetInfo tilesetInfo, CCTMXXMLParser.CCTMXLayerInfo layerInfo, CCTMXXMLParser.CCTMXMapInfo mapInfo) {
		// Created through alloc so a subclass of CCTMXLayer can be requested; the cast back to T
		// relies on klass.
		CCTMXLayer r = NSObject.alloc(klass);
		r.initWithTilesetInfo(tilesetInfo, layerInfo, mapInfo);
		return (T) r;
	}

	public void initWithTilesetInfo(CCTMXXMLParser.CCTMXTilesetInfo tilesetInfo, CCTMXXMLParser.CCTMXLayerInfo layerInfo, CCTMXXMLParser.CCTMXMapInfo mapInfo) {
		CGGeometry.CGSize size = layerInfo.layerSize();
		float totalNumberOfTiles = size.width * size.height;
		// Initial atlas capacity, e.g. a 10x10 layer gives 100 * 0.35 + 1 = 36 quads.
		float capacity = totalNumberOfTiles * 0.35f + 1; // assume about 35 percent of the tiles are occupied
		
		// With no tileset the batch node is created without a texture.
		CCTexture2D texture = tilesetInfo != null ? CCTextureCache.sharedTextureCache().addImage(tilesetInfo.sourceImage()) : null;
		
		super.initWithTexture(texture, (int) capacity);

		setLayerName(layerInfo.name());
		layerSize_.set(layerInfo.layerSize());
		tiles_ = layerInfo.tiles();
		minGID_ = layerInfo.minGID();
		maxGID_ = layerInfo.maxGID();
		opacity_ = layerInfo.opacity();
		
		NSDictionary tempDictionary = new NSDictionary();
		tempDictionary.addEntriesFromDictionary(layerInfo.properties());
		setProperties(tempDictionary);
		
		// tilesetInfo
		setTileset(tilesetInfo);

		// mapInfo
		mapTileSize_.set(mapInfo.tileSize());
		layerOrientation_ = mapInfo.orientation();

		// offset
		setPositionInPixels(calculateLayerOffset(layerInfo.offset()));

		// atlasIndexArray_
		atlasIndexArray_ = new TreeSet<Integer>();
		
		// content size
		setContentSizeInPixels(layerSize_.width * mapTileSize_.width, layerSize_.height * mapTileSize_.height);

		useAutomaticVertexZ_ = false;
		vertexZvalue_ = 0;
		alphaFuncValue_ = 0.0f;
	}

	/**
	 * tells the TMXLayer that the tiles map has changed.
	 * The tiles map changes when you add, move, remove, etc a tile.
	 * It will force an update of the vertex buffers.
	 */
	public void setupTiles() {
		// Optimization: quick hack that sets the image size on the tileset
		if (tileset_ != null) tileset_.setImageSize(textureAtlas_.texture().contentSizeInPixels());
		// By default all the tiles are aliased
		// pros:
		//  - easier to render
		// cons:
		//  - difficult to scale / rotate / etc.
		if (textureAtlas_ != null && textureAtlas_.texture() != null) {
			textureAtlas_.texture().setAliasTexParameters();
		}

		// Parse cocos2d properties
		parseInternalProperties();

		for (int y = 0; y < layerSize_.height; y++) {
			for (int x = 0; x < layerSize_.width; x++) {
				// Row-major index: with width 10, tile (3,2) is 3 + 10 * 2 = 23.
				int pos = x + (int) layerSize_.width * y;
				int gid = tiles_[pos];

				// gid == 0 --> empty tile
				if (gid != 0) {
					// Tiles are visited in ascending index order, so appending keeps
					// atlasIndexArray_ and the atlas in the same order.
					appendTileForGID(gid, x, y);
					// Optimization: update min and max gid
					minGID_ = Math.min(gid, minGID_);
					maxGID_ = Math.max(gid, maxGID_);
				}
			} // x
		} // y

		// Every GID on the layer must come from this layer's single tileset.
		assert maxGID_ >= tileset_.firstGid() && minGID_ >= tileset_.firstGid() : "TMX: Only 1 tilset per layer is supported";
	}

	@Override
	public void dealloc() {
		super.dealloc();
	}

	//
	// CCNode
	//
	@Override
	public CCNode addChild(CCNode child, int zOrder, int tag) {
		// Child sprites come only from tileAt, which binds them to an existing quad.
		assert false : "addChild: is not supported on CCTMXLayer. Instead use setTileGID:at:/tileAt:";
		return this;
	}

	/**
	 * Removes a child from the CCTMXLayer.
	 * It will ONLY remove the sprite from the CCTXMLayer. It will NOT remove it from the Tile Map array.
	 * Don't call this method. Instead us removeTileAt:
	 */
	@Override
	public void removeChild(CCNode node, boolean cleanup) {
		if (node == null) {
			return;
		}

		// Only sprites made by tileAt are children; other tiles exist only as quads.
		assert children_.contains(node) : "Tile does not belong to TMXLayer";

		int atlasIndex = ((CCSprite) node).atlasIndex();
		int zz = 0;
		int i = 0;
		// Walks the ordered set to find the tile index stored at this sprite's atlas index; if
		// none matches, zz stays 0 and tile 0 is cleared.
		for (Iterator<Integer> itr = atlasIndexArray_.iterator();itr.hasNext();i++) {
			if (i==atlasIndex) {
				zz = itr.next();
			} else {
				itr.next();
			}
		}
		// Clears only the GID entry; the sprite itself is detached by the superclass below.
		tiles_[(int) zz] = 0;

		atlasIndexArray_.remove(zz);
		super.removeChild(node, cleanup);
	}

	/**
	 * Removes the tile at given tile coordinate.
	 * You can remove a tile that was already removed.
	 */
	public void removeTileAt(float x, float y) {
		// Coordinates are truncated to ints, so fractional values address the tile they fall in.
		assert x < layerSize_.width && y < layerSize_.height && x >= 0 && y >= 0 : "TMXLayer: invalid position";
		assert tiles_ != null && atlasIndexArray_ != null : "TMXLayer: the tiles map has been released";

		int gid = tileGIDAt(x, y);

		if (gid != 0) {
			int z1 = (int) x + (int) y * (int) layerSize_.width;
			// Looked up before the index is removed from atlasIndexArray_, because the lookup
			// depends on the tile still being in the set.
			int atlasIndex = atlasIndexForExistantZ(z1);

			// remove tile from GID map
			tiles_[(int) z1] = 0;

			// remove tile from atlas position array
			atlasIndexArray_.remove(z1);

			// remove it from sprites and/or texture atlas
			CCSprite sprite = (CCSprite) getChildByTag(z1);
			if (sprite != null) {
				super.removeChild(sprite, true);
			} else {
				// Without a child sprite only the quad exists, so it is dropped directly and every
				// quad after it moves down by one.
				textureAtlas_.removeQuadAtIndex(atlasIndex);
				// update possible children
				int size = children_.size();
				for (int i = 0; i < size; i++) {
					CCSprite child = (CCSprite) children_.get(i);
					int ai = child.atlasIndex();
					// Child sprites at or after the removed quad keep pointing at the right quad
					// only if their index is lowered by one.
					if (ai >= atlasIndex) {
						child.setAtlasIndex(ai - 1);
					}
				}
			}
		}
	}

	/**
	 * Returns the tile (CCSprite) at a given a tile coordinate.
	 * The returned CCSprite will be already added to the CCTMXLayer. Don't add it again.
	 * The CCSprite can be treated like any other CCSprite: rotated, scaled, translated, opacity, color, etc.
	 * You can remove either by calling:
	 *     - [layer removeChild:sprite cleanup:cleanup];
	 *     - or [layer removeTileAt:ccp(x,y)];
	 *  @return sprite  CCSprite
	 */
	public CCSprite tileAt(float x, float y) {
		assert x < layerSize_.width && y < layerSize_.height && x >= 0 && y >= 0 : "TMXLayer: invalid position";
		assert tiles_ != null && atlasIndexArray_ != null : "TMXLayer: the tiles map has been released";

		CCSprite tile = null;
		int gid = tileGIDAt(x, y);

		if (gid != 0) {
			int z = (int) x + (int) y * (int) layerSize_.width;
			tile = (CCSprite) getChildByTag(z);

			// tile not created yet. create it
			if (tile == null) {
				CCTMXXMLParser.CCTMXTilesetInfo tileset = tileset_;
				CGGeometry.CGRect rect = tileset.rectForGID(gid);

				tile = new CCSprite();
				tile.initWithBatchNodeInPixels(this, rect);

				tile.setPositionInPixels(positionAt(x, y));
				tile.setVertexZ(vertexZForPos(x, y));
				tile.setAnchorPoint(CGGeometry.CGPointZero);
				tile.setOpacity(opacity_);

				// The tile already has a quad, so the sprite is bound to that existing quad
				// instead of adding a new one.
				int indexForZ = atlasIndexForExistantZ((int) z);
				addSpriteWithoutQuad(tile, indexForZ, z);
			}
		}
		return tile;
	}

	/**
	 * return the value for the specific property name
	 */
	public Object propertyNamed(String propertyName) {
		return properties_.objectForKey(propertyName);
	}

	/**
	 * Creates the tiles
	 */
	protected CCSprite appendTileForGID(int gid, float x, float y) {
		CCTMXXMLParser.CCTMXTilesetInfo tileset = tileset_;
		CGGeometry.CGRect rect = tileset.rectForGID(gid);

		int z = (int) x + (int) y * (int) layerSize_.width;

		// One sprite is reused for every appended quad; the returned sprite is overwritten by the
		// next call and must not be kept.
		if (reusedTile_ == null) {
			reusedTile_ = new com.hg.android.cocos2d.CCSprite();
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		} else {
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		}

		reusedTile_.setPositionInPixels(positionAt(x, y));
		reusedTile_.setVertexZ(vertexZForPos(x, y));
		reusedTile_.setAnchorPoint(CGGeometry.CGPointZero);
		reusedTile_.setOpacity(opacity_);

		// optimization:
		// The difference bewteen appendTileForGID and insertTileForGID is that append is faster, since
		// it appends the tile at the end of the texture atlas
		int indexForZ = atlasIndexArray_.size();
		
		// don't add it using the "standard" way.
		addQuadFromSprite(reusedTile_, indexForZ);
		// Registered after the quad is added, so size() above was the index of the new quad.
		atlasIndexArray_.add(z);

		return reusedTile_;
	}

	protected final CCSprite insertTileForGID(int gid, CGGeometry.CGPoint pos) {
		return insertTileForGID(gid, pos.x, pos.y);
	}

	/**
	 * Inserts a new tile into the texture atlas.
	 * Used when a tile is placed at a position that was previously empty.
	 */
	protected CCSprite insertTileForGID(int gid, float x, float y) {
		CCTMXXMLParser.CCTMXTilesetInfo tileset = tileset_;
		CGGeometry.CGRect rect = tileset.rectForGID(gid);

		int z = (int) x + (int) y * (int) layerSize_.width;
		
		if (reusedTile_ == null) {
			reusedTile_ = new CCSprite();
		}

		reusedTile_.initWithBatchNodeInPixels(this, rect);

		reusedTile_.setPositionInPixels(positionAt(x, y));
		reusedTile_.setVertexZ(vertexZForPos(x, y));
		reusedTile_.setAnchorPoint(CGGeometry.CGPointZero);
		reusedTile_.setOpacity(opacity_);

		// get atlas index
		int indexForZ = atlasIndexForNewZ((int) z);
		
		// Optimization: add the quad in the middle of the texture atlas. Don't add it in the batchNode
		addQuadFromSprite(reusedTile_, indexForZ);

		// track the new tile's position
		atlasIndexArray_.add(z);

		// update possible children
		int count = children_.size();
		for (int i = 0; i < count; i++) {
			CCSprite child = (CCSprite) children_.get(i);
			int ai = child.atlasIndex();
			// Quads at or after the insertion point shift up by one, so child sprites follow them.
			if (ai >= indexForZ) {
				child.setAtlasIndex(ai + 1);
			}
		}

		tiles_[z] = gid;
		return reusedTile_;
	}

	protected CCSprite updateTileForGID(int gid, CGGeometry.CGPoint pos) {
		return updateTileForGID(gid, pos.x, pos.y);
	}

	/**
	 * Updates the quad of an existing tile that has no child sprite.
	 */
	protected CCSprite updateTileForGID(int gid, float x, float y) {
		CCTMXXMLParser.CCTMXTilesetInfo tileset = tileset_;
		CGGeometry.CGRect rect = tileset.rectForGID(gid);

		int z = (int) x + (int) y * (int) layerSize_.width;
		
		
		if (reusedTile_ == null) {
			reusedTile_ = new CCSprite();
			reusedTile_.initWithBatchNodeInPixels(this, rect);			
		} else {
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		}

		reusedTile_.setPositionInPixels(positionAt(x, y));
		reusedTile_.setVertexZ(vertexZForPos(x, y));
		reusedTile_.setAnchorPoint(CGGeometry.CGPointZero);
		reusedTile_.setOpacity(opacity_);

		// not optimal
		int atlasIndex = atlasIndexForExistantZ((int) z);
		reusedTile_.setAtlasIndex(atlasIndex);
		// Marks the reused sprite dirty so updateTransform writes the new rect and position into
		// the existing quad.
		reusedTile_.setDirty(true);
		reusedTile_.updateTransform();
		tiles_[z] = gid;

		return reusedTile_;
	}

	public int atlasIndexForExistantZ(int z) {
		int i = 0;
		for(Integer integer : atlasIndexArray_) {
			if(z == integer.intValue()) {
				break;
			}
			i++;
		}
		// Reaching the end means z is not placed; with assertions off the returned index equals
		// the set size.
		assert i < atlasIndexArray_.size() : "TMX atlas index not found. Shall not happen";
		return i;
	}

	public int atlasIndexForNewZ(int z) {
		int i = 0;
		for(Integer integer : atlasIndexArray_) {
			// Returns the count of placed tiles with an index not greater than z, the insertion
			// point that keeps ascending order.
			if(z < integer.intValue()) {
				break;
			}
			i++;
		}
		return i;
	}

	protected int compareInts(int a, int b) {
		return a - b;	
	}

	public int vertexZForPos(float x, float y) {
		int ret = 0;
		if (useAutomaticVertexZ_) {
			switch (layerOrientation_) {
			case 2: // isometric
				// Isometric: tiles nearer the bottom-right get a larger (less negative) z; e.g. a
				// 10x10 layer gives tile (0,0) -20 and (9,9) -2.
				ret = -((int) layerSize_.width + (int) layerSize_.height - ((int) x + (int) y));
				break;
			case 0: // orthogonal
				// Orthogonal: lower rows draw in front; on a 10-row layer row 0 gets -10 and row 9
				// gets -1.
				ret = -((int) layerSize_.height - (int) y);
				break;
			case 1: // hexagonal
				assert false : "TMX Hexa zOrder not supported";
				break;
			default:
				assert false : "TMX invalid value";
				break;
			}
		} else {
			ret = vertexZvalue_;
		}
		return ret;
	}

	@Override
	public void draw() {
		if (useAutomaticVertexZ_) {
			// Alpha test keeps transparent pixels from writing depth when tiles are ordered by
			// vertex z.
			GLES10.glEnable(GLES10.GL_ALPHA_TEST);
			GLES10.glAlphaFunc(GLES10.GL_GREATER, alphaFuncValue_);
		}

		super.draw();
		if (useAutomaticVertexZ_) {
			GLES10.glDisable(GLES10.GL_ALPHA_TEST);
		}
	}

	protected CGGeometry.CGPoint positionForOrthoAt(float x, float y) {
		// Y is flipped so tile row 0 is at the top; e.g. 32px tiles, 10 rows, tile (2,0) sits at
		// (64, 288).
		_pointCache.set(mapTileSize_.width * x, mapTileSize_.height * (layerSize_.height - y - 1));
		return _pointCache;
	}

	protected CGGeometry.CGPoint positionForIsoAt(float x, float y) {
		// Diamond layout; e.g. 64x32 tiles on a 10x10 layer place (0,0) at (288, 288).
		_pointCache.set(mapTileSize_.width / 2 * (layerSize_.width + x - y - 1), mapTileSize_.height / 2
				* ((layerSize_.height * 2 - x - y) - 2));
		return _pointCache;
	}

	protected CGGeometry.CGPoint positionForHexAt(float x, float y) {
		float diffY = 0;
		// Odd columns are shifted down by half a tile; columns overlap by a quarter of the tile
		// width.
		if ((int) x % 2 == 1) {
			diffY = -mapTileSize_.height / 2;
		}

		_pointCache.set(mapTileSize_.width * x * (float) 3 / (float) 4, mapTileSize_.height * (layerSize_.height - y - 1) + diffY);
		return _pointCache;
	}

	//
	// Properties
	//
	protected CGGeometry.CGPoint calculateLayerOffset(CGGeometry.CGPoint pos) {
		// Unknown orientations return the zero point.
		_pointCache.set(CGGeometry.CGPointZero);
		switch (layerOrientation_) {
		case 0: // orthogonal
			_pointCache.set( pos.x * mapTileSize_.width, -pos.y * mapTileSize_.height );
			break;
		case 2: // isometric
			_pointCache.set((mapTileSize_.width / 2) * (pos.x - pos.y), (mapTileSize_.height / 2) * (-pos.x - pos.y));
			break;
		case 1: // hexagonal
			assert CGGeometry.CGPointEqualToPoint(pos, CGGeometry.CGPointZero) : "offset for hexagonal map not implemented yet";
			break;
		}
		return _pointCache;
	}

	public CGGeometry.CGPoint positionAt(float x, float y) {
		// The shared _pointCache is both source and result; callers must copy the point before
		// calling another position method.
		_pointCache.set(CGGeometry.CGPointZero);
		switch (layerOrientation_) {
		case 0: // orthogonal
			_pointCache.set(positionForOrthoAt(x, y));
			break;
		case 2: // isometric
			_pointCache.set(positionForIsoAt(x, y));
			break;
		case 1: // hexagonal
			_pointCache.set(positionForHexAt(x, y));
			break;
		}
		return _pointCache;
	}

	public final CGGeometry.CGPoint positionAt(CGGeometry.CGPoint pos) {
		return positionAt(pos.x, pos.y);
	}

	/**
	 * Sets the tile gid (gid = tile global id) at a given tile coordinate.
	 * The Tile GID can be obtained by using the method "tileGIDAt" or by using the TMX editor -> Tileset Mgr +1.
	 * If a tile is already placed at that position, then it will be removed.
	 */
	public void setTileGID(int gid, float x, float y) {
		assert x < layerSize_.width && y < layerSize_.height && x >= 0 && y >= 0 : "TMXLayer: invalid position";
		assert tiles_ != null && atlasIndexArray_ != null : "TMXLayer: the tiles map has been released";
		assert gid == 0 || gid >= tileset_.firstGid() : "TMXLayer: invalid gid";

		int currentGID = tileGIDAt(x, y);

		if (currentGID != gid) {
			if (gid == 0) {
				removeTileAt(x, y);
			} else if (currentGID == 0) {
				insertTileForGID(gid, x, y);
			} else {
				// optimization:
				// can't cache the tile. the tiles are dirty
				int z = (int) x + (int) y * (int) layerSize_.width;
				CCSprite sprite = (CCSprite) getChildByTag(z);
				if (sprite != null) {
					CGGeometry.CGRect rect = tileset_.rectForGID(gid);

					// A tile with a child sprite is updated through the sprite, so its quad
					// follows the sprite's transform.
					sprite.setTextureRectInPixels(rect, false, rect.size);
					tiles_[z] = gid;
				} else {
					updateTileForGID(gid, x, y);
				}
			} // added or removed
		} // gid differ
	}

	public final void setTileGID(int gid, CGGeometry.CGPoint pos) {
		setTileGID(gid, pos.x, pos.y);
	}
	
	public void parseInternalProperties() {
		// if cc_vertex=automatic, then tiles will be rendered using vertexz

		String vertexz = (String) propertyNamed("cc_vertexz");
		if (vertexz != null) {
			// The literal "automatic" enables per-tile z; any other value must parse as an integer
			// or parseInt throws.
			if (vertexz.equals("automatic")) {
				useAutomaticVertexZ_ = true;

			} else {
				vertexZvalue_ = Integer.parseInt(vertexz);
			}
		}

		// Reset here so a missing cc_alpha_func property leaves the alpha test threshold at 0.
		alphaFuncValue_ = 0;
		String alphaFuncVal = (String) propertyNamed("cc_alpha_func");

		if (alphaFuncVal != null) {
			alphaFuncValue_ = Float.parseFloat(alphaFuncVal);
		}
	}
	
	public String layerName() {
		return layerName_;
	}

	public CGGeometry.CGSize layerSize() {
		return layerSize_;
	}

	public CCTMXXMLParser.CCTMXTilesetInfo tileset() {
		return tileset_;
	}

	public CGGeometry.CGSize mapTileSize() {
		return mapTileSize_;
	}

	public int[] tiles() {
		return tiles_;
	}

	public int layerOrientation() {
		return layerOrientation_;
	}
	
	public NSDictionary properties() {
		return properties_;
	}
	
	public void setProperties(NSDictionary aProperties) {
		properties_ = aProperties;
	}
		
	public void setTiles(int[] aTiles) {
		tiles_ = aTiles;
	}

	public void setLayerName(String aLayerName) {
		layerName_ = aLayerName;
	}

	public void setLayerSize(float x, float y) {
		layerSize_.width = x;
		layerSize_.height = y;
	}
	
	public void setLayerSize(CGGeometry.CGSize aLayerSize) {
		layerSize_.width = aLayerSize.width;
		layerSize_.height = aLayerSize.height;
	}

	public void setTileset(CCTMXXMLParser.CCTMXTilesetInfo aTileset) {
		tileset_ = aTileset;
	}
	
	public void setMapTileSize(float x, float y) {
		mapTileSize_.width = x;
		mapTileSize_.height = y;
	}
	
	public void setMapTileSize(CGGeometry.CGSize aMapTileSize) {
		mapTileSize_.width = aMapTileSize.width;
		mapTileSize_.height = aMapTileSize.height;
	}

	public void setLayerOrientation(int aLayerOrientation) {
		layerOrientation_ = aLayerOrientation;
	}

	/**
	 * Returns the tile gid at a given tile coordinate.<br/>
	 * if it returns 0, it means that the tile is empty.<br/>
	 * This method requires the the tile map has not been previously released (eg. don't call removeLayer)
	 */
	public int tileGIDAt(float x, float y) {
		assert x < layerSize_.width && y < layerSize_.height && x >= 0 && y >= 0 : "TMXLayer: invalid position";
		assert tiles_ != null && atlasIndexArray_ != null : "TMXLayer: the tiles map has been released";

		// Not range-checked beyond the assertions; out-of-range coordinates index the wrong tile
		// or throw.
		int idx = (int) x + (int) y * (int) layerSize_.width;
		return tiles_[idx];
	}
	
	public final int tileGIDAt(CGGeometry.CGPoint pos) {
		return tileGIDAt(pos.x, pos.y);
	}
	
	public final void removeTileAt(CGGeometry.CGPoint pos) {
		removeTileAt(pos.x, pos.y);
	}
	
	public final CCSprite tileAt(CGGeometry.CGPoint pos) {
		return tileAt(pos.x, pos.y);
	}

	public void releaseMap() {
		// After release the tile queries and edits fail their assertions, or throw on the null
		// array.
		tiles_ = null;
		atlasIndexArray_ = null;
	}
}
