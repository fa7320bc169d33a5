/*
 * Builds a node tree from a TMX tile map file. initWithTMXFile parses the file into map info,
 * copies the map size, tile size, orientation, object groups and properties into fields, then
 * turns each visible layer into a child node through parseLayer, which uses tilesetForLayer. The
 * node's content size grows to the widest and tallest child. The lookups by layer name, group
 * name, property name or tile GID read state filled during initialization, so initWithTMXFile must
 * run before them.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

public class CCTMXTiledMap extends CCNode
{
	public final static int CCTMXOrientationOrtho = 0;
	public final static int CCTMXOrientationHex = 1;
	public final static int CCTMXOrientationIso = 2;
	
	protected CGGeometry.CGSize mapSize_ = new CGGeometry.CGSize();
	protected CGGeometry.CGSize tileSize_ = new CGGeometry.CGSize();
	protected int mapOrientation_;
	protected NSDictionary properties_;
	protected ArrayList<CCTMXObjectGroup> objectGroups_;
	protected NSDictionary tileProperties_;
	
	public static <T extends CCTMXTiledMap> T tiledMapWithTMXFile(Class<T> klass, final String tmxFile)
	{
		// Allocates an instance of the requested subclass, then initializes it from the file, so
		// subclasses can override parseLayer or tilesetForLayer.
		T map = NSObject.alloc(klass);
		map.initWithTMXFile(tmxFile);
		return map;
	}
	
	@Override
	public void dealloc()
	{
		// The list can still be null here if initialization never ran or the setter stored null.
		if (objectGroups_ != null)
			objectGroups_.clear();
		super.dealloc();
	}
	
	/** return the CCTMXObjectGroup for the specific group */
	public CCTMXObjectGroup groupNamed(final String groupName)
	{
		return objectGroupNamed(groupName);
	}

	public void initWithTMXFile(final String tmxFile)
	{
		assert tmxFile != null : "TMXTiledMap: tmx file should not bi nil";

		super.init();

		// Starting from zero lets the per-layer maximum below settle on the largest layer extent;
		// with no visible layers the size stays zero.
		this.setContentSize(CGGeometry.CGSizeZero);

		CCTMXXMLParser.CCTMXMapInfo mapInfo = CCTMXXMLParser.CCTMXMapInfo.<CCTMXXMLParser.CCTMXMapInfo> formatWithTMXFile(CCTMXXMLParser.CCTMXMapInfo.class, tmxFile);

		assert mapInfo.tilesets().size() != 0 : "TMXTiledMap: Map not found. Please check the filename.";

		mapSize_.set(mapInfo.mapSize());
		tileSize_.set(mapInfo.tileSize());
		mapOrientation_ = mapInfo.orientation();
		objectGroups_ = mapInfo.objectGroups();
		properties_ = mapInfo.properties();
		tileProperties_ = mapInfo.tileProperties();

		// Counts only visible layers, so z order and tag stay consecutive: layers visible, hidden,
		// visible get 0 and 1.
		int idx = 0;
		for (int idx2 = 0, len = mapInfo.layers().size(); idx2 < len; idx2 ++)
		{
			CCTMXXMLParser.CCTMXLayerInfo layerInfo = mapInfo.layers().get(idx2);

			if (layerInfo.visible())
			{
				CCNode child = parseLayer(layerInfo, mapInfo);
				this.addChild(child, idx, idx);

				CGGeometry.CGSize childSize = child.contentSize();
				CGGeometry.CGSize currentSize = this.contentSize();
				// For example, a current size of 320x240 and a child of 480x160 give 480x240.
				this.setContentSize(Math.max(currentSize.width, childSize.width), Math.max(currentSize.height, childSize.height));

				idx++;
			}
		}
	}

	/** return the CCTMXLayer for the specific layer */
	public CCTMXLayer layerNamed(final String layerName)
	{
		// Scans children in insertion order and returns the first layer whose name matches;
		// non-layer children are skipped.
		for (int idx = 0, len = children_.size(); idx < len; idx++)
			if (((children_.get(idx)) instanceof CCTMXLayer) && ((CCTMXLayer) (children_.get(idx))).layerName().equals(layerName))
				return (CCTMXLayer) (children_.get(idx));

		return null;
	}

	/** 
	 * 地图方向 
	 * @see #CCTMXOrientationOrtho
	 * @see #CCTMXOrientationHex
	 * @see #CCTMXOrientationIso
	 */
	public int mapOrientation()
	{
		return mapOrientation_;
	}

	/** map size */
	public CGGeometry.CGSize mapSize()
	{
		return mapSize_;
	}

	/** return the CCTMXObjectGroup for the specific group */
	public CCTMXObjectGroup objectGroupNamed(final String groupName)
	{
		for (int idx = 0, len = objectGroups().size(); idx < len; idx++)
			if (objectGroups().get(idx).groupName().equals(groupName))
				return objectGroups().get(idx);

		// objectGroup not found
		return null;
	}

	///得到所有的组
	public ArrayList<CCTMXObjectGroup> objectGroups()
	{
		return objectGroups_;
	}

	//根据层信息生成相应的层
	protected CCNode parseLayer(final CCTMXXMLParser.CCTMXLayerInfo layerInfo, final CCTMXXMLParser.CCTMXMapInfo mapInfo)
	{
		// The tileset may be null when the layer has no tiles, and it is passed on as is.
		CCTMXLayer layer = CCTMXLayer.layerWithTilesetInfo(CCTMXLayer.class, tilesetForLayer(layerInfo, mapInfo), layerInfo, mapInfo);

		// tell the layerinfo to release the ownership of the tiles map
		layerInfo.setOwnTiles(false);
		layer.setupTiles();

		return layer;
	}

	/** return the value for the specific property name */
	public Object propertyNamed(final String propertyName)
	{
		return properties_.objectForKey(propertyName);
	}

	/** properties dictionary */
	public NSDictionary properties()
	{
		return properties_;
	}

	public NSDictionary propertiesForGID(int GID)
	{
		// Tile properties are keyed by the GID in decimal, so GID 12 looks up "12"; an unknown GID
		// gives null.
		return (NSDictionary) tileProperties_.objectForKey(Integer.toString(GID));
	}

	/** set objectGroups 
	 * @param objectGroups_ the objectGroups_ to set */
	public void setObjectGroups(ArrayList<CCTMXObjectGroup> objectGroups_)
	{
		this.objectGroups_ = objectGroups_;
	}

	/** properties dictionary
	 * @param properties_ the properties_ to set
	 */
	public void setProperties(NSDictionary properties_)
	{
		this.properties_ = properties_;
	}

	/** tile size */
	public CGGeometry.CGSize tileSize()
	{
		return tileSize_;
	}

	protected CCTMXXMLParser.CCTMXTilesetInfo tilesetForLayer(final CCTMXXMLParser.CCTMXLayerInfo layerInfo, final CCTMXXMLParser.CCTMXMapInfo mapInfo)
	{
		CGGeometry.CGSize size = layerInfo.layerSize();

		// Walks tilesets from the last to the first, so a layer is matched to the highest-index
		// tileset whose firstGid is at or below one of its non-empty tiles.
		for (int i = mapInfo.tilesets().size() - 1; i >= 0; --i)
		{
			CCTMXXMLParser.CCTMXTilesetInfo tileset = mapInfo.tilesets().get(i);

			for (int y = 0; y < size.height; ++y)
			{
				for (int x = 0; x < size.width; ++x)
				{
					// Tiles are stored row by row: with width 10, x 3 and y 2 give index 23.
					int pos = x + (int) size.width * y;
					int gid = layerInfo.tiles()[pos];

					// A GID of 0 marks an empty cell and never selects a tileset.
					if (gid != 0 && gid >= tileset.firstGid())
						return tileset;
				}
			}
		}

		// No tileset matches any tile of the layer
		CCMacros.CCLOG("cocos2d: Warning: TMX Layer '" + layerInfo.name() + "' has no tiles");
		return null;
	}
}
