/*
 * Draws a tile map whose layout comes from a TGA image, where the first byte of each 3-byte pixel
 * entry holds a tile number and 0 means an empty cell. initWithTileFile loads the TGA, counts the
 * non-empty cells to size the atlas, then builds one textured quad per non-empty cell.
 * posToAtlasIndex records which quad index each "x,y" cell received, so setTile can later rewrite
 * that one quad in place. The TGA data stays in memory until releaseMap or dealloc, and tileAt and
 * setTile require it.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;
import com.hg.android.cocos2d.support.TGALib;

public class CCTileMapAtlas extends CCAtlasNode {
	
	NSDictionary posToAtlasIndex;
	int itemsToRender;
	
	TGALib.tImageTGA tgaInfo;
	
	public static <T extends CCTileMapAtlas> T tileMapAtlasWithTileFile(Class<T> clazz, 
			String tile, 
			String mapFile, 
			int tileWidth, 
			int tileHeight) {
		
		final CCTileMapAtlas ret = NSObject.alloc(clazz);
		// The unchecked cast holds because alloc is given the same class object.
		ret.initWithTileFile(tile, mapFile, tileWidth, tileHeight);
		
		return (T) ret; 
	}

	public void calculateItemsToRender() {
		assert tgaInfo != null: "tgaInfo must be non-nil";

		itemsToRender = 0;
		int x,y;
		
		byte[] pixels = tgaInfo.imageData;
		for(x = 0; x < tgaInfo.width; x++) {
			for(y = 0; y < tgaInfo.height; y++) {
				// Cell (x, y) sits at byte (x + y*width)*3; with width 4, cell (2,1) reads byte
				// 18.
				if ( pixels[(x + y * tgaInfo.width ) * 3 ] != 0 )
					itemsToRender++;
			}
		}
	}
	
	@Override
	public void dealloc() {
		if ( tgaInfo != null )
			TGALib.tgaDestroy(tgaInfo);		
		
		super.dealloc();
	}

	public void initWithTileFile(String tile, String mapFile, int tileWidth, int tileHeight) {
		// The TGA must be loaded and counted first, because the item count is passed to the
		// superclass to size the atlas.
		loadTGAfile(mapFile);
		calculateItemsToRender();

		super.initWithTileFile(tile, tileWidth, tileHeight, itemsToRender);
	
		// The dictionary must exist before updateAtlasValues fills it.
		posToAtlasIndex = new NSDictionary();

		updateAtlasValues();
		setContentSize(tgaInfo.width * itemWidth_, tgaInfo.height * itemHeight_);		
	}

	public void loadTGAfile(String file) {
		assert(file != null):"file must be non-nil";

		String fullPath = CCFileUtils.fullPathFromRelativePath(file);
		tgaInfo = TGALib.tgaLoad(fullPath);
		// Any non-zero status aborts construction with a RuntimeException.
		if(tgaInfo.status != 0) {
			throw new RuntimeException("TileMapAtlasLoadTGA: TileMapAtas cannot load TGA file");
		}
	}

	public void releaseMap() {
		if( tgaInfo != null )
			TGALib.tgaDestroy(tgaInfo);
		// After this call, tileAt and setTile fail their assertions, and the map can no longer be
		// edited.
		tgaInfo = null;
		
		posToAtlasIndex = null;
	}

	public void setTile(int tile, CCTypes.ccGridSize position) {
		assert tgaInfo != null : "tgaInfo must not be nil";
		assert posToAtlasIndex != null: "posToAtlasIndex must not be nil";
		assert(position.x < tgaInfo.width): "Invalid position.x";
		assert(position.y < tgaInfo.height): "Invalid position.x";
		assert(tile != 0): "R component must be non 0";
		
		int value = tgaInfo.imageData[(position.x + position.y * tgaInfo.width) * 3];

		// Empty cells have no quad and no posToAtlasIndex entry, so only cells that already hold a
		// tile can be changed.
		if ( value == 0 ) {
			CCMacros.CCLOG("cocos2d: Value.r must be non 0.");
		} else {

			tgaInfo.imageData[(position.x + position.y * tgaInfo.width) * 3] = (byte) tile;
			updateAtlasValueAt(position, tile, posToAtlasIndex.getIntValue(position.x + "," + position.y));
		}
	}

	public TGALib.tImageTGA tgaInfo() {
		return tgaInfo;
	}

	public int tileAt(CCTypes.ccGridSize position) {
		assert tgaInfo != null : "tgaInfo must not be nil";
		assert(position.x < tgaInfo.width): "Invalid position.x";
		assert(position.y < tgaInfo.height): "Invalid position.y";
		
		return tgaInfo.imageData[(position.x + position.y * tgaInfo.width) * 3] & 0xFF;
	}
	
	public void updateAtlasValueAt(CCTypes.ccGridSize pos, int value, int index) {

		CCTypes.ccV3F_C4B_T2F_Quad quad = new CCTypes.ccV3F_C4B_T2F_Quad();

		int x = pos.x;
		int y = pos.y;
		// Tile numbers count left to right through the tileset: with itemsPerRow_ 4, value 5 gives
		// row 1 and col 1, that is the second column and the second line.
		float row = (float) (value % itemsPerRow_);
		float col = (float) (value / itemsPerRow_);
		
		float textureWide = textureAtlas_.texture().pixelsWide();
		float textureHigh = textureAtlas_.texture().pixelsHigh();

		float left, right, top, bottom;
		
		if (ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL) {
			// Insets each edge by half a texel: with itemWidth_ 32, textureWide 128 and row 1,
			// left is 65/256, about 0.254, and right is 0.254 + 62/256, about 0.496. Without the
			// inset the values would be 0.25 and 0.5.
			left = (2 * row * itemWidth_ + 1) / (2 * textureWide);
			right = left + (itemWidth_ * 2 - 2) / (2 * textureWide);
			top = (2 * col * itemHeight_ + 1) / (2 * textureHigh);
			bottom = top + (itemHeight_ * 2 - 2) / (2 * textureHigh);
		} else {
			left = (row * itemWidth_) / textureWide;
			right = left + itemWidth_ / textureWide;
			top = (col * itemHeight_) / textureHigh;
			bottom = top + itemHeight_ / textureHigh;
		}

		quad.tl.texCoords.u = left;
		quad.tl.texCoords.v = top;
		quad.tr.texCoords.u = right;
		quad.tr.texCoords.v = top;
		quad.bl.texCoords.u = left;
		quad.bl.texCoords.v = bottom;
		quad.br.texCoords.u = right;
		quad.br.texCoords.v = bottom;

		// Vertices are grid position times tile size: x 3 with itemWidth_ 32 spans 96 to 128.
		// Quads start at y 0 and grow upward.
		quad.bl.vertices.x = ( x * itemWidth_ );
		quad.bl.vertices.y = ( y * itemHeight_ );
		quad.bl.vertices.z = 0;
		quad.br.vertices.x = ( x * itemWidth_ + itemWidth_ );
		quad.br.vertices.y = ( y * itemHeight_ );
		quad.br.vertices.z = 0;
		quad.tl.vertices.x = ( x * itemWidth_ );
		quad.tl.vertices.y = ( y * itemHeight_ + itemHeight_ );
		quad.tl.vertices.z = 0;
		quad.tr.vertices.x = ( x * itemWidth_ + itemWidth_ );
		quad.tr.vertices.y = ( y * itemHeight_ + itemHeight_);
		quad.tr.vertices.z = 0;
		
		textureAtlas_.updateQuad(quad, index);
	}
	
	@Override
	public void updateAtlasValues() {
		assert tgaInfo != null : "tgaInfo must be non-nil";
	
		int total = 0;
		
		int x,y;
		
		byte[] pixels = tgaInfo.imageData;
		// The x loop is outer, so quad indices are handed out column by column. Capping at
		// itemsToRender keeps the index within the capacity counted at init.
		for(x = 0; x < tgaInfo.width; x++) {
			for(y = 0; y < tgaInfo.height; y++) {

				if(total < itemsToRender) {
					// The mask turns the signed byte into 0 to 255, so tile numbers above 127 are
					// not negative.
					int value = pixels[(x + y * tgaInfo.width) * 3] & 0xFF;
					
					if (value == 0)
						continue;
					
					updateAtlasValueAt(CCTypes.ccg(x,y), value, total);

					String key = x + "," + y;

					posToAtlasIndex.setObject(key, total);
					total++;
				}
			}
		}
	}

	
}
