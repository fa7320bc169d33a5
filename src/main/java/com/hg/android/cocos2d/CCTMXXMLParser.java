/*
 * Reads a TMX tile-map XML file from the Android assets with a SAX parser and fills a CCTMXMapInfo
 * with map size, orientation, tilesets, layers, object groups and properties. initWithTMXFile
 * creates empty containers, resets the parse state and calls parseXMLFile, which runs
 * synchronously. The inner SAXDefaultHandler writes straight into the enclosing map info. Each
 * tile, image, data, object or property element is attached to the most recently added tileset,
 * layer or object group, and parentElement records where the next property should go. Base64 text
 * inside a data element is collected by characters and decoded in endElement, with optional gzip
 * inflation, into little-endian 32-bit tile GIDs. A tileset whose source attribute names another
 * file is parsed recursively into the same containers.
 */
package com.hg.android.cocos2d;

import android.content.Context;
import android.content.res.AssetManager;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.Base64;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *	@brief TMX file format parser.
 */

public class CCTMXXMLParser {

	/**
	 * parentElement takes these values to record which element owns the property elements that
	 * follow.
	 */
	public static final int TMXPropertyNone = 0;
	public static final int TMXPropertyMap = 1;
	public static final int TMXPropertyLayer = 2;
	public static final int TMXPropertyObjectGroup = 3;
	public static final int TMXPropertyObject = 4;
	public static final int TMXPropertyTile = 5;
	
	/**
	 * Bit flags OR-ed into layerAttribs; None is bit 0 rather than zero, so the data assertion
	 * compares layerAttribs against it to detect that no encoding flag was added.
	 */
	public static final int TMXLayerAttribNone = 1 << 0;
	public static final int TMXLayerAttribBase64 = 1 << 1;
	public static final int TMXLayerAttribGzip = 1 << 2;
	
	/** CCTMXTilesetInfo contains the information about the tilesets.
	 *	Optionally it contains the image name used by the tileset.
	 */
	
	public static class CCTMXTilesetInfo extends NSObject {

		protected String name_;
		protected int firstGid_;
		protected CGGeometry.CGSize tileSize_;
		protected CGGeometry.CGSize imageSize_;
		protected int spacing_;
		protected int margin_;
		protected String sourceImage_;
	
		/**
		 * Allocates the size objects and the reusable rect once, so the setters and rectForGID
		 * copy values into them instead of holding caller objects.
		 */
		public CCTMXTilesetInfo() {
			tileSize_ = new CGGeometry.CGSize();
			imageSize_ = new CGGeometry.CGSize();
			_rect = new CGGeometry.CGRect();
		}
		
	// name
	public String name()
	{
		return name_;
	}
	public void setName(String name)
	{
		this.name_ = name;
	}
	
	// firstGid
	public int firstGid()
	{
		return firstGid_;
	}
	public void setFirstGid(int firstGid)
	{
		this.firstGid_ = firstGid;
	}
	
	// tileSize
	public CGGeometry.CGSize tileSize()
	{
		return tileSize_;
	}
	public void setTileSize(CGGeometry.CGSize tileSize)
	{
		// Copies the values, so later changes to the caller's size do not affect this tileset.
		tileSize_.set(tileSize);
	}
	public void setTileSize(float width, float height)
	{
		tileSize_.set(width, height);
	}
	
	// imageSize
	public CGGeometry.CGSize imageSize()
	{
		return imageSize_;
	}
	public void setImageSize(CGGeometry.CGSize imageSize)
	{
		imageSize_.set(imageSize);
	}
	public void setImageSize(float width, float height)
	{
		imageSize_.set(width, height);
	}
	
	// spacing
	public int spacing()
	{
		return spacing_;
	}
	public void setSpacing(int spacing)
	{
		this.spacing_ = spacing;
	}
	
	// margin
	public int margin()
	{
		return margin_;
	}
	public void setMargin(int margin)
	{
		this.margin_ = margin;
	}
	
	// sourceImage
	public String sourceImage()
	{
		return sourceImage_;
	}
	public void setSourceImage(String sourceImage)
	{
		this.sourceImage_ = sourceImage;
	}
	
	/**
	 * Shared result of rectForGID; each call overwrites it, so callers must copy it before calling
	 * again.
	 */
	protected CGGeometry.CGRect _rect;	
	/**
	 * Converts a global GID to a local index and then to the tile's rect in the tileset image,
	 * counting the columns that fit between the margins. Example: image width 100, margin 2,
	 * spacing 1, tile 32x32 gives max_x = 97 / 33 = 2; local index 3 gives x = 1*33+2 = 35 and y =
	 * 1*33+2 = 35. If a tile plus spacing is wider than the usable width, max_x is 0 and the
	 * integer division throws ArithmeticException.
	 */
	public CGGeometry.CGRect rectForGID(int gid)
	{
		_rect.size.set(tileSize_);
		gid -= firstGid_ ;
		int max_x = ((int) imageSize_.width - margin_ * 2 + spacing_) / ((int) tileSize_.width + spacing_);
		_rect.origin.x = (gid % max_x) * (tileSize_.width + spacing_) + margin_;
		_rect.origin.y = (gid / max_x) * (tileSize_.height+ spacing_) + margin_;
		return _rect;
	}
	
	public void dealloc()
	{
		super.dealloc();
	}
	}

	/** CCTMXLayerInfo contains the information about the layers like:
	 - Layer name
	 - Layer size
	 - Layer opacity at creation time (it can be modified at runtime)
	 - Whether the layer is visible (if it is not visible, then the CCTMXLayer will not be created)
	 
	 CCTMXLayerInfo also contains the tiles array of the layer.
	 */
	
	public static class CCTMXLayerInfo extends NSObject {

		protected String name_;
		protected CGGeometry.CGSize layerSize_;
		/**
		 * Decoded tile GIDs, one int for every 4 bytes of the layer's data element.
		 */
		protected int[] tiles_;
		protected boolean ownTiles_;
		/**
		 * Sentinel start values set in init; nothing in this parser changes them.
		 */
		protected int minGID_;
		protected int maxGID_;
		/**
		 * Opacity on a 0-255 scale, converted from the TMX fraction when the layer element is
		 * read.
		 */
		protected int opacity_;
		protected boolean visible_;
		protected CGGeometry.CGPoint offset_;
		protected NSDictionary properties_;

		public CCTMXLayerInfo() {
			layerSize_ = new CGGeometry.CGSize();
			offset_ = new CGGeometry.CGPoint();
		}
		
		/**
		 * Must follow construction: the constructor leaves properties_ null, and only init creates
		 * the dictionary that property elements write into.
		 */
		public void init() {
			super.init();
			ownTiles_ = true;
			minGID_ = 100000;
			maxGID_ = 0;
			setName(null);
			tiles_ = null;
			offset_.set(CGGeometry.CGPointZero);
			setProperties(new NSDictionary());
		}
		
		// name
		public String name()
		{
			return name_;
		}
		public void setName(String name)
		{
			this.name_ = name;
		}
		
		// layerSize
		public CGGeometry.CGSize layerSize()
		{
			return layerSize_;
		}
		public void setLayerSize(CGGeometry.CGSize layerSize)
		{
			this.layerSize_.set(layerSize);
		}
		public void setLayerSize(float width, float height)
		{
			this.layerSize_.set(width, height);
		}
		
		// tiles
		public int[] tiles()
		{
			return tiles_;
		}
		public void setTiles(int[] tiles)
		{
			// Stores the array reference itself; the parser hands over a freshly built array.
			this.tiles_ = tiles;
		}
		
		// ownTiles
		public boolean ownTiles()
		{
			return ownTiles_;
		}
		public void setOwnTiles(boolean ownTiles)
		{
			this.ownTiles_ = ownTiles;
		}
		
		// minGID
		public int minGID()
		{
			return minGID_;
		}
		public void setMinGID(int minGID)
		{
			this.minGID_ = minGID;
		}
		
		// maxGID
		public int maxGID()
		{
			return maxGID_;
		}
		public void setMaxGID(int maxGID)
		{
			this.maxGID_ = maxGID;
		}
		
		// opacity
		public int opacity()
		{
			return opacity_;
		}
		public void setOpacity(int opacity)
		{
			this.opacity_ = opacity;
		}
		
		// visible
		public boolean visible()
		{
			return visible_;
		}
		public void setVisible(boolean visible)
		{
			this.visible_ = visible;
		}
		
		// offset
		public CGGeometry.CGPoint offset()
		{
			return offset_;
		}
		public void setOffset(CGGeometry.CGPoint offset)
		{
			this.offset_.set(offset);
		}
		public void setOffset(float x, float y)
		{
			this.offset_.set(x, y);
		}
		
		// properties
		public NSDictionary properties()
		{
			return properties_;
		}
		public void setProperties(NSDictionary properties)
		{
			this.properties_ = properties;
		}
	
		public void dealloc()
		{
			super.dealloc();
		}

	}

	/** CCTMXMapInfo contains the information about the map like:
	 - Map orientation
	 - Map size and tile size
	 - Tilesets, layers, object groups and properties
	 */
	
	public static class CCTMXMapInfo extends NSObject {

		public CCTMXMapInfo() {
			mapSize_ = new CGGeometry.CGSize();
			tileSize_ = new CGGeometry.CGSize();
		}

		/** map width & height */
		protected CGGeometry.CGSize mapSize_;

		public CGGeometry.CGSize mapSize() {
			return this.mapSize_;
		}
		public void setMapSize(CGGeometry.CGSize mapSize) {
			this.mapSize_.set(mapSize);
		}
		public void setMapSize(float width, float height) {
			this.mapSize_.set(width, height);
		}
		/**
		 * Tilesets in document order; tile and image elements always modify the last one.
		 */
		ArrayList<CCTMXTilesetInfo> tilesets_;
		public ArrayList<CCTMXTilesetInfo> tilesets() {
			return this.tilesets_;
		}
		public void setTilesets(ArrayList<CCTMXTilesetInfo> tilesets) {
			this.tilesets_ = tilesets;
		}

		/** tiles width & height */
		protected CGGeometry.CGSize tileSize_;

		public CGGeometry.CGSize tileSize() {
			return this.tileSize_;
		}
		public void setTileSize(CGGeometry.CGSize tileSize) {
			this.tileSize_.set(tileSize);
		}
		public void setTileSize(float width, float height) {
			this.tileSize_.set(width, height);
		}
		
		/** Layers */
		ArrayList<CCTMXLayerInfo> layers_;
		public ArrayList<CCTMXLayerInfo> layers() {
			return this.layers_;
		}
		public void setLayers(ArrayList<CCTMXLayerInfo> layers) {
			this.layers_ = layers;
		}

		/** ObjectGroups */
		ArrayList<CCTMXObjectGroup> objectGroups_;
		public ArrayList<CCTMXObjectGroup> objectGroups() {
			return this.objectGroups_;
		}
		public void setObjectGroups(ArrayList<CCTMXObjectGroup> objectGroups) {
			this.objectGroups_ = objectGroups;
		}

		/** properties */
		NSDictionary properties_;
		public NSDictionary properties() {
			return this.properties_;
		}
		public void setProperties(NSDictionary properties) {
			this.properties_ = properties;
		}

		/** tile properties */
		NSDictionary tileProperties_;
		public NSDictionary tileProperties() {
			return this.tileProperties_;
		}
		public void setTileProperties(NSDictionary tileProperties) {
			this.tileProperties_ = tileProperties;
		}

		/** Orientation */
		protected int orientation_;
		public int orientation() {
			return orientation_;
		}
		public void setOrientation(int orientation) {
			orientation_ = orientation;
		}
		
		public String fileName() {
			return filename_;
		}
		public void setFileName(String filename) {
			filename_ = filename;
		}
		/** name of the TMX file being parsed */
		protected String filename_;

		/**
		 * True only between the start and end of a base64 data element; characters ignores text
		 * while it is false.
		 */
		protected boolean storingCharacters;
		/**
		 * Accumulated TMXLayerAttrib flags for the current data element; endElement checks the
		 * Base64 and Gzip bits.
		 */
		protected int layerAttribs;
		/**
		 * One of the TMXProperty constants, naming the element that receives the next property
		 * element.
		 */
		protected int parentElement;
		/**
		 * GID of the tile element being read, used as the string key into tileProperties_.
		 */
		protected int parentGID_;
		/**
		 * firstgid taken from a tileset element that references an external file; the nested
		 * file's tileset uses it when it has no firstgid of its own.
		 */
		protected int currentFirstGID_;
		/**
		 * Holds the base64 text of the current data element across chunked characters callbacks;
		 * it is emptied after decoding.
		 */
		protected StringBuffer currentString;

		/**
		 * Allocates through NSObject.alloc and parses immediately; parse errors are only logged,
		 * so a partly filled object may be returned.
		 */
		public static <T extends CCTMXMapInfo> T formatWithTMXFile(Class<T> clazz, String tmxFile) {
			T ret = NSObject.alloc(clazz);
			ret.initWithTMXFile(tmxFile);
			
			return ret;
		}

		/* initializes a TMX format with a  tmx file */
		public void initWithTMXFile(String tmxFile)
		{
			super.init();
			
			setTilesets(new ArrayList<CCTMXTilesetInfo>(4));
			setLayers(new ArrayList<CCTMXLayerInfo>(4));
			setFileName(tmxFile);
			setObjectGroups(new ArrayList<CCTMXObjectGroup>(4));
			setProperties(new NSDictionary());
			setTileProperties(new NSDictionary());
			
			// tmp vars
			currentString = new StringBuffer(1024);
			// Resets parse state before parsing starts; layerAttribs starts at None so the data
			// assertion can detect a missing encoding.
			storingCharacters = false;
			layerAttribs = TMXLayerAttribNone;
			parentElement = TMXPropertyNone;
			
			// Parsing is synchronous; once this returns, every container holds whatever was read
			// before the end or the first error.
			parseXMLFile(filename_);
		}

		/**
		 * Empties the three lists before the base dealloc runs.
		 */
		public void dealloc() {
			tilesets_.clear();
			layers_.clear();
			objectGroups_.clear();
			super.dealloc();
		}

		public void parseErrorOccurred(SAXParser parser, Exception e) {
			CCMacros.CCLOG("cocos2d: Error on XML Parse: " + e.getMessage());
			e.printStackTrace();
		}

		/**
		 * Opens the asset path after collapsing doubled slashes, which can appear when a directory
		 * prefix is joined to a relative name. Any exception, including parse errors from
		 * malformed XML or numbers, is caught and logged, ending only this file's parse. A failed
		 * nested tileset parse therefore lets the outer parse continue. If open fails, is stays
		 * null and the NullPointerException from close is swallowed.
		 */
		protected void parseXMLFile(String xmlFilename) {
			InputStream is = null;
			SAXParser parser = null;
			try {
				Context c = ResHandler.getContext();
				String path = xmlFilename.replace("//", "/");
				is = c.getAssets().open(path, AssetManager.ACCESS_BUFFER);
				parser = SAXParserFactory.newInstance().newSAXParser();
				parser.parse(is, new SAXDefaultHandler());
			} catch (Exception e) {
				parseErrorOccurred(parser, e);
			} finally {
				try {
					is.close();
				} catch (Exception e) {}
			}
		}

		/**
		 * Non-static inner class, so a new handler for each file still writes to the same map info
		 * fields and lists.
		 */
		private class SAXDefaultHandler extends DefaultHandler {
		
			@Override
			public void startElement(String uri, String localName,
									 String name, Attributes attributes) throws SAXException {
				// Lowercasing makes element name matching case-insensitive.
				String elemName = localName.toLowerCase();
				if("map".equals(elemName)) {
		
					String version = attributes.getValue("version");
					// A version mismatch is only logged; parsing carries on.
					if(!"1.0".equals(version))
						CCMacros.CCLOG("cocos2d: TMXFormat: Unsupported TMX version: " + version);
					
					String orientationStr = attributes.getValue("orientation");
					// Maps orientation names to codes 0, 1 and 2; an unknown value only logs,
					// leaving orientation_ unchanged.
					if( "orthogonal".equals(orientationStr))
						orientation_ = 0;	// orthogonal
					else if ("isometric".equals(orientationStr))
						orientation_ = 2;	// isometric
					else if ("hexagonal".equals(orientationStr))
						orientation_ = 1;	// hexagonal
					else
						CCMacros.CCLOG("cocos2d: TMXFomat: Unsupported orientation: " + orientation_ );
					
					// Integer.parseInt throws NumberFormatException when an attribute is missing,
					// and that aborts the rest of this file's parse.
					mapSize_.width = Integer.parseInt(attributes.getValue("width"));
					mapSize_.height = Integer.parseInt(attributes.getValue("height"));
					tileSize_.width = Integer.parseInt(attributes.getValue("tilewidth"));
					tileSize_.height = Integer.parseInt(attributes.getValue("tileheight"));
					
					// The parent element is the map
					parentElement = TMXPropertyMap;
					
				} else if("tileset".equals(elemName)) {
					// A source attribute means the tileset is in a separate file, resolved against
					// the directory of the map file.
					String tsxName = attributes.getValue("source");
					if(tsxName != null) {
						String path = CCFileUtils.stringByDeletingLastPathComponent(filename_);
						tsxName = path + tsxName;
						currentFirstGID_ = Integer.parseInt(attributes.getValue("firstgid"));
						// Recursive parse into the same lists; the external tileset element
						// normally lacks firstgid, so the stored currentFirstGID_ is used.
						parseXMLFile(tsxName);
					} else {
						CCTMXTilesetInfo tileset = new CCTMXTilesetInfo();
						tileset.setName(attributes.getValue("name"));
						String firstGid = attributes.getValue("firstgid");
						// Uses the explicit firstgid when present, otherwise the value saved from
						// the referencing tileset element.
						tileset.setFirstGid(firstGid != null ? Integer.parseInt(firstGid) : currentFirstGID_);
						String tmp = attributes.getValue("spacing");
						if(tmp != null)
							tileset.setSpacing(Integer.parseInt(tmp));
						tmp = attributes.getValue("margin");
						if(tmp != null)
							tileset.setMargin(Integer.parseInt(tmp));
						// tilewidth and tileheight are required; spacing and margin stay 0 when
						// absent.
						tileset.setTileSize(Integer.parseInt(attributes.getValue("tilewidth")), Integer.parseInt(attributes.getValue("tileheight")));
						tilesets_.add(tileset);
					}
					
				} else if("tile".equals(elemName)) {
						// The tile belongs to the last tileset; if none exists yet, get throws
						// IndexOutOfBoundsException. Example: firstgid 1 and id 4 give parentGID_
						// 5.
						CCTMXTilesetInfo info = tilesets_.get(tilesets_.size() - 1);
						NSDictionary tileProperties = new NSDictionary();
						parentGID_ = info.firstGid() + Integer.parseInt(attributes.getValue("id"));
						// Registers an empty dictionary under the GID string now; later property
						// elements fill it.
						tileProperties_.setObject(String.valueOf(parentGID_), tileProperties);
						
						parentElement = TMXPropertyTile;

				} else if("layer".equals(elemName)) {
					
					CCTMXLayerInfo layer = new CCTMXLayerInfo();
					layer.init();
					layer.setName(attributes.getValue("name"));
					
					layer.setLayerSize(Integer.parseInt(attributes.getValue("width")), Integer.parseInt(attributes.getValue("height")));
					
					// The layer is visible unless the attribute is exactly "0"; an absent
					// attribute means visible.
					layer.setVisible(!"0".equals(attributes.getValue("visible")));
					
					String opacityStr = attributes.getValue("opacity");
					if(opacityStr != null) {
						// Scales the 0-1 fraction to 0-255 with truncation, so 0.5 becomes 127.
						layer.setOpacity( (int)(255 * Float.parseFloat(opacityStr)) );
					} else {
						layer.setOpacity(255);
					}
					
					// Layer offsets are kept in tile units as parsed, unlike object group offsets,
					// which are scaled to pixels.
					String offsetX = attributes.getValue("x");
					int x = 0;
					if( offsetX != null)
						x = Integer.parseInt(offsetX);
					
					String offsetY = attributes.getValue("y");
					int y = 0;
					if( offsetY != null)
						y = Integer.parseInt(offsetY);
					
					layer.setOffset(x, y);
					
					// Add the layer to the array
					layers_.add(layer);
					
					// The parent element is now "layer"
					parentElement = TMXPropertyLayer;

				} else if("objectgroup".equals(elemName)) {
					CCTMXObjectGroup objectGroup = new CCTMXObjectGroup();
					objectGroup.init();
					objectGroup.setGroupName(attributes.getValue("name"));
					
					// Object group offsets are converted to pixels with the map tile size: x="2"
					// with 32-pixel tiles gives 64.
					String offsetX = attributes.getValue("x");
					float x = 0;
					if( offsetX != null)
						x = Integer.parseInt(offsetX) * tileSize_.width;
					
					String offsetY = attributes.getValue("y");
					float y = 0;
					if( offsetY != null)
						y = Integer.parseInt(offsetY) * tileSize_.height;
					objectGroup.setPositionOffset(x, y);
					
					objectGroups_.add(objectGroup);
					
					// The parent element is now "objectgroup"
					parentElement = TMXPropertyObjectGroup;

				} else if("image".equals(elemName)) {
					// The image applies to the last tileset added.
					CCTMXTilesetInfo info = tilesets_.get(tilesets_.size() - 1);
					
					// build full path
					String imagename = attributes.getValue("source");
					String path = CCFileUtils.stringByDeletingLastPathComponent(filename_);
					// Resolved against filename_, which always names the map file, even while an
					// external tileset file is being parsed.
					info.setSourceImage(CCFileUtils.fixPath(path + imagename));
					
				} else if("data".equals(elemName)) {
					String encoding = attributes.getValue("encoding");
					String compression = attributes.getValue("compression");

					// Only base64 data switches on text collection; any other encoding leaves
					// storingCharacters false, so the text is ignored.
					if("base64".equals(encoding)) {
						layerAttribs |= TMXLayerAttribBase64;
						storingCharacters = true;
						
						if( "gzip".equals(compression))
							layerAttribs |= TMXLayerAttribGzip;
						
						// Checked only when Java assertions are enabled.
						assert( compression == null || "gzip".equals(compression) ) : "TMX: unsupported compression method";
						
					}
					
					// Also only active under enabled assertions.
					assert( layerAttribs != TMXLayerAttribNone ) : "TMX tile map: Only base64 and/or gzip maps are supported";
					
				} else if("object".equals(elemName)) {
					// The object goes into the last object group; the dictionary keys name, type,
					// x, y, width and height describe it.
					CCTMXObjectGroup objectGroup = objectGroups_.get(
							objectGroups_.size() - 1);
					
					// Store the object and its properties in a dictionary
					NSDictionary dict = new NSDictionary();
					
					// Set the name of the object to the value for "name"
					String objectName = attributes.getValue("name");
					if( objectName != null )
						dict.setObject("name", objectName);
					
					// Store the object's type
					String type = attributes.getValue("type");
					if(type != null)
						dict.setObject("type", type);
					
					// x is in pixels, shifted by the group's pixel offset.
					dict.setObject("x", Integer.parseInt(attributes.getValue("x")) + (int) objectGroup.positionOffset().x);
					int y = Integer.parseInt(attributes.getValue("y")) + (int) objectGroup.positionOffset().y;
					String height = attributes.getValue("height");
					int h = 0;
					if(height != null) {
						h = Integer.parseInt(height);
					}
					// TMX y coordinates are top down, cocos2d y coordinates are bottom up
					dict.setObject("y", (int) mapSize_.height * (int) tileSize_.height - y - h);
					
					String width = attributes.getValue("width");
					// A missing width or height is stored as 0.
					dict.setObject("width", width!=null ? Integer.parseInt(width) : 0);
					dict.setObject("height", h);
					
					// Add the object to the objectGroup
					objectGroup.objects().add(dict);
					
					// The parent element is now "object"
					parentElement = TMXPropertyObject;
					
				} else if("property".equals(elemName)) {
					
					// Routes the property to whichever element parentElement names; each case
					// writes a name/value pair into that owner's dictionary.
					if (parentElement == TMXPropertyNone ) {
						CCMacros.CCLOG("TMX tile map: Parent element is unsupported. Cannot add property named '" + attributes.getValue("name") + "' with value '" + attributes.getValue("value") + "'");
						
					} else 	if ( parentElement == TMXPropertyMap ) {
						// The parent element is the map
						properties_.setObject(attributes.getValue("name"), attributes.getValue("value"));

					} else if ( parentElement == TMXPropertyLayer) {
						// The parent element is the last layer
						CCTMXLayerInfo layer = layers_.get(layers_.size() - 1);
						// Always the last layer added.
						layer.properties().setObject(attributes.getValue("name"), attributes.getValue("value"));

					} else if ( parentElement == TMXPropertyObjectGroup) {
						// The parent element is the last object group
						CCTMXObjectGroup objectGroup = objectGroups_.get(objectGroups_.size() - 1);
						// Always the last object group added.
						objectGroup.properties().setObject(attributes.getValue("name"), attributes.getValue("value"));

					} else if ( parentElement == TMXPropertyObject) {
						// The parent element is the last object
						CCTMXObjectGroup objectGroup = objectGroups_.get(objectGroups_.size() - 1);
						// The last object's dictionary, so properties become extra keys next to x,
						// y, width and height.
						NSDictionary dict = (NSDictionary) objectGroup.objects().get(objectGroup.objects().size() - 1);
						dict.setObject(attributes.getValue("name"), attributes.getValue("value"));

					} else if ( parentElement == TMXPropertyTile ) {
						// Finds the dictionary registered when the tile element started, using the
						// same GID string key.
						NSDictionary dict = (NSDictionary) tileProperties_.objectForKey(String.valueOf(parentGID_));
						dict.setObject(attributes.getValue("name"), attributes.getValue("value"));
					}
					
				}
			}
			
	    @Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				String elemName = localName.toLowerCase();

				// Only data elements that were marked base64 are decoded here; their text was
				// buffered in currentString.
				if("data".equals(elemName) && (layerAttribs & TMXLayerAttribBase64)!=0) {
					storingCharacters = false;
					
					CCTMXLayerInfo layer = layers_.get(layers_.size() - 1);
		
					// A null result means the text could not be decoded; the layer then gets no
					// tiles and the buffer is not cleared.
					byte[] buffer = Base64.decode(currentString.toString(), 0);
					
					if(buffer == null) {
						CCMacros.CCLOG("cocos2d: TiledMap: decode data error");
						return;
					}

					// Inflates the gzip stream one byte at a time into a growing output buffer.
					if((layerAttribs & TMXLayerAttribGzip) != 0) {

						ByteArrayInputStream bais = null;
						GZIPInputStream gzis = null;
						ByteArrayOutputStream baos = null;

						try {
							bais = new ByteArrayInputStream(buffer);
							gzis = new GZIPInputStream(bais);

							baos = new ByteArrayOutputStream(1024);

							int value;
							while((value = gzis.read()) != -1) {
								baos.write(value);
							}
							buffer = baos.toByteArray();
						} catch (IOException e) {
							// A corrupt stream turns into a null buffer, which is logged and
							// abandons this layer's tiles.
							buffer = null;
						} finally {
							try {
								gzis.close();
							} catch (Exception e) {}
							try {
								baos.close();
							} catch (Exception e) {}
						};
						
						if(buffer == null) {
							CCMacros.CCLOGERROR("cocos2d: TiledMap: inflate data error");
							return;
						}
					}
					
		
					// tile GIDs are stored as little-endian 32 bit integers
					int[] tiles = new int[buffer.length / 4];
					for( int i=0; i<buffer.length; i+=4)
					{
						// Adding 256 to a negative byte gives the same result as masking with
						// 0xFF, as the following bytes do.
						int b = buffer[i];
						if(b < 0) b += 256;
						tiles[i/4]  = (b    ) & 0xFF;
						tiles[i/4] |= (buffer[i+1] & 0xFF) << 8;
						tiles[i/4] |= (buffer[i+2] & 0xFF) << 16;
						tiles[i/4] |= (buffer[i+3] & 0xFF) << 24;
					}
					
					// The decoded tiles go to the last layer added, which is the one containing
					// this data element.
					layer.setTiles(tiles);
					// Empties the buffer so the next data element starts with no leftover text.
					currentString.delete(0, currentString.length());
				} else if("map".equals(elemName)) {
					// Closing a container resets parentElement, so a stray property afterwards is
					// logged instead of attached.
					parentElement = TMXPropertyNone;
		
				} else if("layer".equals(elemName)) {
					parentElement = TMXPropertyNone;
		
				} else if("objectgroup".equals(elemName)) {
					parentElement = TMXPropertyNone;
		
				} else if("object".equals(elemName)) {
					parentElement = TMXPropertyNone;
				}
			}
		
	        @Override
			public void characters(char[] ch, int start, int length) throws SAXException {
				// SAX may deliver one text node in several chunks, so each chunk is appended.
				if(storingCharacters) {
					currentString.append(ch, start, length);
				}
			}
		}
	}
}
