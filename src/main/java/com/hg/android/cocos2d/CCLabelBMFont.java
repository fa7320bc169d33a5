/*
 * Draws a text string with a bitmap font described by a text .fnt file, turning each character
 * into a CCSprite child of this batch node, all cut from one atlas texture. initWithString reads
 * the atlas file name from the fnt file and loads that texture through the batch node. It then
 * takes the parsed configuration from a per-label cache and lays the characters out through
 * setString. createFontChars places each sprite using the character's offsets and advance, the
 * common line height, and kerning looked up by a packed key for the character pair. Colour,
 * opacity and premultiplied-alpha settings are kept on the label and pushed to every child sprite.
 * The nested configuration class parses common, char and kerning lines into a fixed-size array and
 * a hashtable.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Label that renders a bitmap font (AngelCode text format) by treating each
 * character as a sprite of this batch node.
 */
public class CCLabelBMFont extends CCSpriteBatchNode implements CCProtocols.CCLabelProtocol, CCProtocols.CCRGBAProtocol
{
	/**
	 * Upper bound on character codes: it sizes bitmapFontArray and is asserted against both when
	 * parsing char lines and when laying out text.
	 */
	public static final int kBitmapFontAtlasMaxChars = 2048;
	
	public static CCLabelBMFont bitmapFontAtlasWithString(String str, String fntFile)
	{
		CCLabelBMFont ret = new CCLabelBMFont();
		ret.initWithString(str,fntFile);
		
		return ret;
	}
	
	/**
	 * Allocates through NSObject.alloc so a subclass can be created; the cast back to T is
	 * unchecked.
	 */
	public static <T extends CCLabelBMFont> T labelWithString(Class<T> cls, String str, String fntFile)
	{
		CCLabelBMFont obj = (CCLabelBMFont)NSObject.alloc(cls);
		obj.initWithString(str,fntFile);		
		return (T)obj;		
	}
	
	public static void purgeCachedData()
	{
	}
	
	@Override
	public CCTypes.ccColor3B color() {
		return color_;
	}
	
	/**
	 * The dictionary is created on first use and keyed by the fnt path exactly as passed, so a
	 * second call with the same path returns the parsed object without reading the file again; the
	 * field belongs to this label, not to the class.
	 */
	protected CCBitmapFontConfiguration FNTConfigLoadFile(String fntFile)
	{
		if(configurations == null)
			configurations = new NSDictionary();
		CCBitmapFontConfiguration configuration = (CCBitmapFontConfiguration) configurations.objectForKey(fntFile);
		
		if (configuration == null)
		{
			configuration = CCBitmapFontConfiguration
					.configurationWithFNTFile(CCBitmapFontConfiguration.class, fntFile);
			configurations.setObject(fntFile, configuration);
		}		
		return configuration;
	}

	protected void FNTConfigRemoveCache() 
	{ 
		throw new UnsupportedOperationException("implement me");
	}

	/**
	 * Parses atlas file name out of the fnt-file
	 */
	protected String atlasNameFromFntFile(String fntPath) 
	{
		InputStream in = null;
		try {
			in = ResHandler.getResources().getAssets().open(fntPath);
		} catch (IOException e) {
			CCMacros.CCLOGERROR("Cannot open fnt file: "+fntPath);
			// On a missing file the null result is passed on unchanged by initWithString as the
			// atlas file name.
			return null;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		
		String line;
		String atlas = null;

		try {
			while ((line = reader.readLine()) != null) 
			{
				// trim
				line = line.trim();
				// For a line such as page id=0 file="font.png", splitting on '=' gives "page id",
				// "0 file" and "\"font.png\""; the text of the second token before its space is
				// the page id, and splitting the third on quotes yields font.png at index 1. If
				// several page lines exist, the last one wins.
				if (line.startsWith("page id="))
				{
					String[] tk = line.split("=");
					int i = 0;
					i++; // just skip "page"
					i++; // next is page id, we expect 0 because only 1 page is supported
					assert Integer.parseInt(tk[i - 1].substring(0, tk[i - 1].indexOf(" ")))==0
							: "XXX: BitmapFontAtlas only supports 1 page";
					i++; //next is file=""
					atlas  = tk[i-1].split("\"")[1];
				}
			}
		} catch (IOException e) {
			atlas = null;
		}
		finally 
		{
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		assert atlas!=null : "BitmapFontAtlas file could not be found";

		// the path to the atlas file is the same as the fnt file. need to adjust
		// for any sub directories
		String dir = "";
		// Backslashes are normalised only to find the split point, so "fonts/arial.fnt" with atlas
		// arial.png gives "fonts/arial.png", while "arial.fnt" gives just "arial.png".
		int lastPathIndex = fntPath.replace("\\", "/").lastIndexOf("/");
		if(lastPathIndex != -1)
		{
			dir = fntPath.substring(0, lastPathIndex);
		}
		
		return lastPathIndex == -1 ? atlas : dir + "/" + atlas;		
	}

	/**
	 * createFontChars Creates the font
	 */
	public void createFontChars()
	{
		int nextFontPositionX = 0;
		int nextFontPositionY = 0;
		char prev = 0xFFFF;
		int kerningAmount = 0;
		
		CGGeometry.CGSize tmpSize = CGGeometry.CGSizeMake(0, 0);
		
		CCSprite fontChar;
		
		int longestLine = 0;
		int totalHeight = 0;
		
		int quantityOfLines = 1;

		// a trailing newline does not add a line
		for (int j = 0; j < string_.length() - 1; j++)
		{
			char c = string_.charAt(j);
			
			if (c == '\n')
				quantityOfLines++;
		}
		
		totalHeight = configuration_.commonHeight_ * quantityOfLines;
		// Equals commonHeight times (lines - 1), so the first line starts at the top and each
		// newline moves down one line height; with height 20 and 3 lines the lines sit at y 40, 20
		// and 0.
		nextFontPositionY = -(configuration_.commonHeight_ - configuration_.commonHeight_ * quantityOfLines);
		
		int characterSprStrPos;
		for (characterSprStrPos = 0; characterSprStrPos < string_.length(); characterSprStrPos++)
		{
			
			char c = string_.charAt(characterSprStrPos);
				
			assert c < kBitmapFontAtlasMaxChars : "BitmapFontAtlas: character outside bounds";
			
			if (c == '\n')
			{
				nextFontPositionX = 0;
				nextFontPositionY -= configuration_.commonHeight_;
				continue;
			}
			
			// prev starts at 0xFFFF, so the first character's key never matches a real pair; a
			// newline does not reset prev, so kerning can apply across line breaks.
			kerningAmount = this.kerningAmountForFirst(prev, c);
			
			// A character with no definition is logged and skipped without moving the pen or
			// updating prev.
			ccBMFontDef fontDef = configuration_.bitmapFontArray[c];
			if (fontDef == null)
			{
				CCMacros.CCLOGERROR("createFontChars: Character: " + c + " Index: " + (int)c + " not defined");
				continue;
			}
			
			CGGeometry.CGRect rect = fontDef.rect; 

			// Children are tagged by string index, so a later setString reuses the sprite at the
			// same index; indexes of skipped characters stay unused.
			fontChar = (CCSprite) getChildByTag(characterSprStrPos);
			
			if (fontChar == null)
			{
				fontChar = new CCSprite();
				fontChar.initWithBatchNode(this, rect);
				addChild(fontChar, 0, characterSprStrPos);
				fontChar.release();
			}
			else
			{
				// reusing fonts
				fontChar.setTextureRectInPixels(rect, false, rect.size);
				// restore to default in case they were modified
				fontChar.setVisible(true);
				// Reset because a reused sprite may hold an earlier opacity; the label's own
				// opacity is applied again further down when it is not 255.
				fontChar.setOpacity(255);
			}

			// Sprites are positioned by their centre and yOffset is measured down from the top of
			// the line. With commonHeight 20, yOffset 4, height 10 and pen y 0 the centre y is
			// 0+16-5=11; with pen x 0, xOffset 1, width 8 and kerning -1 the centre x is
			// 0+1+4-1=4.
			float yOffset = configuration_.commonHeight_ - fontDef.yOffset;
			fontChar.setPositionInPixels(nextFontPositionX + fontDef.xOffset + fontDef.rect.size.width * 0.5f + kerningAmount,
					nextFontPositionY + yOffset - rect.size.height * 0.5f);
				
				
			// The pen advances by xAdvance plus kerning; longestLine keeps the furthest pen
			// position reached on any line.
			nextFontPositionX += configuration_.bitmapFontArray[c].xAdvance + kerningAmount;
			prev = c;

			fontChar.setOpacityModifyRGB(opacityModifyRGB_);
			
			fontChar.setColor(color_);
			
			if (opacity_ != 255)
				fontChar.setOpacity(opacity_);
			
			if (longestLine < nextFontPositionX)
				longestLine = nextFontPositionX;
		}

		// Width is the widest line's advance total; height is the line count times commonHeight.
		setContentSizeInPixels(longestLine, totalHeight);
	}

	@Override
	public void dealloc() 
	{
		super.dealloc();
	}

	public boolean doesOpacityModifyRGB() 
	{
		return opacityModifyRGB_;
	}

	/** Draws the bounding box when CC_BITMAPFONTATLAS_DEBUG_DRAW is enabled */
	@Override
	public void draw() 
	{
		super.draw();
		
		if (ccConfig.CC_BITMAPFONTATLAS_DEBUG_DRAW)
		{
			CGGeometry.CGSize s = this.contentSize();
			CGGeometry.CGPoint[] vertices = new CGGeometry.CGPoint[] {
					CGPointExtension.ccp( 0,0 ),
					CGPointExtension.ccp( s.width,0 ),
					CGPointExtension.ccp( s.width,s.height ),
					CGPointExtension.ccp( 0,s.height ) 
			};
			CCDrawingPrimitives.ccDrawPoly( vertices, 4, true);
		}
	}

	/** initializes the BitmapFontAtlas with a FNTFile */
	public void initWithString(String theString, String fntFile)
	{
		// The atlas name comes from the fnt file, and the initial string length is given as the
		// batch node capacity.
		super.initWithFile(atlasNameFromFntFile(fntFile), theString.length());

		opacity_ = 255;
		color_.set(CCTypes.ccWHITE);
		this.contentSize_ = CGGeometry.CGSizeMake(0.0F, 0.0F);
		
		// Must follow initWithFile, since it reads the texture that call loaded.
		opacityModifyRGB_ = textureAtlas_.texture().hasPremultipliedAlpha();
		
		anchorPoint_ = CGPointExtension.ccp(0.5f, 0.5f);
		
		// Must be set before setString, because createFontChars reads configuration_.
		configuration_ = FNTConfigLoadFile(fntFile);
		
		setString(theString);		
	}

	protected int kerningAmountForFirst(char first, char second)
	{
		int ret = 0;
		// Packs the first character into the high 16 bits and the second into the low 16, the same
		// formula parseKerningEntry stores under: 'A' (65) then 'V' (86) gives
		// 65*65536+86=4259926. With no dictionary the amount is 0.
		int key = ((int) first << 16) | 0xffff & second;

		if (configuration_.kerningDictionary_ != null)
		{
			tKerningHashElement element = configuration_.kerningDictionary_.get(key);
			if (element != null)
			{
				ret = element.amount;
			}
		}
		
		return ret;
	}

	@Override
	public int opacity()
	{
		return opacity_;
	}

	@Override
	public void setAnchorPoint(float x, float y)
	{
		// pDummy is a reused scratch point; layout is rebuilt only when the anchor actually
		// changes.
		this.pDummy.x = x;
		this.pDummy.y = y;
				
		if (!CGGeometry.CGPointEqualToPoint(pDummy, anchorPoint_))
		{
			super.setAnchorPoint(pDummy);
			createFontChars();			
		}
	}

	@Override
	public void setAnchorPoint(CGGeometry.CGPoint anchor) 
	{
		// Routes through the float overload so the change check and rebuild also apply here.
		super.setAnchorPoint(anchor.x, anchor.y);
	}

	@Override
	public void setColor(int r, int g, int b)
	{
		color_.set(r,g,b);		
		// Every child is cast to CCSprite, which holds because createFontChars is where children
		// are added.
		for (CCNode child : children_)
		{
			((CCSprite)child).setColor(r,g,b);					
		}
	}

	/** conforms with CCRGBAProtocol protocol */
	@Override
	public void setColor(CCTypes.ccColor3B color) 
	{
		setColor(color.r, color.g, color.b);
	}

	@Override
	public void setOpacity(int theOpacity) 
	{
		opacity_ = theOpacity;
		for (CCNode child : children_)
		{
			((CCProtocols.CCRGBAProtocol)child).setOpacity( this.opacity_ );
		}
	}

	@Override
	public void setOpacityModifyRGB(boolean modify)
	{
		opacityModifyRGB_ = modify;
		for (CCNode child : children_)
		{
			((CCProtocols.CCRGBAProtocol)child).setOpacityModifyRGB( modify );			
		}
	}

	@Override
	public void setString(String newString) 
	{
		// All existing children are hidden first and createFontChars shows again only those it
		// reuses, so sprites left from a longer earlier string stay hidden.
		string_ = newString;
		for (CCNode child : children_)
		{
			child.setVisible(false);			
		}
		createFontChars();		
	}

	//*********************************************************************************
	// kerning utils

	public static class ccBMFontPadding
	{
		public int left;
		public int top;
		public int right;
		public int bottom;
	}

	public static class tKerningHashElement
	{
		public char first;
		public char second;
		public int amount;
		
		/*
		 * Tells whether two elements describe the same character pair.
		 */
		public static boolean targetSetEql(tKerningHashElement x, tKerningHashElement y)
		{
			// Compares only the character pair, not the amount.
			return (x.first == y.first && x.second == y.second);
		}			
	}	

	public static class ccBMFontDef
	{
		// ID of the character
		public int charID;
		// origin and size of the font
		public CGGeometry.CGRect rect;
		// The X amount the image should be offset when drawing the image (in pixels)
		public int xOffset;
		// The Y amount the image should be offset when drawing the image (in pixels)
		public int yOffset;
		// The amount to move the current position after drawing the character (in pixels)
		public int xAdvance;		
	}

	CCBitmapFontConfiguration configuration_;
	String string_;
	CCTypes.ccColor3B color_ = new CCTypes.ccColor3B();
	int opacity_;
	boolean opacityModifyRGB_;
	
	/* Cache the configurations associated to the paths of the fnt-file.
	 */
	NSDictionary configurations = null;

	public static class CCBitmapFontConfiguration extends NSObject
	{
		
		/** FNTConfig: Common Height */
		public int commonHeight_;
		/** FNTConfig: Padding */
		public ccBMFontPadding padding_;

		/** FNTConfig: Dictionary of kerningAmount_ info */
		public Hashtable<Integer, tKerningHashElement> kerningDictionary_;

		/** FNTConfig: Array of decls for the font */
		public ccBMFontDef[] bitmapFontArray = new ccBMFontDef[kBitmapFontAtlasMaxChars];
		
		/**
		 * Allocates through NSObject.alloc so a subclass can be used, then parses the file.
		 */
		public static <T extends CCBitmapFontConfiguration> CCBitmapFontConfiguration configurationWithFNTFile(Class<T> cls, String fntFile)
		{
			CCBitmapFontConfiguration ret = (CCBitmapFontConfiguration)NSObject.alloc(cls);
			ret.initWithFNTfile(fntFile); 
			return ret;
		}
		
		private ccBMFontDef parseCharacterDefinition(String line)
		{
			ccBMFontDef characterDefinition = new ccBMFontDef();		
			
			// Each '=' token after the first starts with a value followed by a space and the next
			// key: "char id=65 x=2 ..." gives tk[1]="65 x", read as 65. Every value, xadvance
			// included, must be followed by a space and another field.
			String[] tk = line.split("=");
			int i = 1; // just skip "char"
			String valuestr = null;
            
            valuestr = tk[i++];
            characterDefinition.charID = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			assert characterDefinition.charID < kBitmapFontAtlasMaxChars: "BitmpaFontAtlas: CharID bigger than supported";
			
			valuestr = tk[i++];
			int x = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			valuestr = tk[i++];
			int y = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			valuestr = tk[i++];
			int width = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			valuestr = tk[i++];
			int height = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			characterDefinition.rect = CGGeometry.CGRectMake(x, y, width, height);
            valuestr = tk[i++];
            characterDefinition.xOffset = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			valuestr = tk[i++];
            characterDefinition.yOffset = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
            valuestr = tk[i++];
            characterDefinition.xAdvance = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
	
			return characterDefinition;
		}
		
		private void parseCommonArguments(String line)
		{			
			//
			// line to parse:
			// common lineHeight=104 base=26 scaleW=1024 scaleH=512 pages=1 packed=0
            
			String[] tk = line.split("=");
            int i = 1;
            String valuestr = null;
            valuestr = tk[i++];
            // lineHeight becomes commonHeight_, the line spacing and vertical reference used in
            // layout.
            commonHeight_ = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));

			// skip base
            valuestr = tk[i++];
            // skip scaleW
            valuestr = tk[i++];
			// skip scaleH
            valuestr = tk[i++];
			
            // Must be 1 (only 1 page)
            valuestr = tk[i++];
            
            // tk[5] holds the pages value, e.g. "1 packed" in the sample line above.
            assert Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")))==1 
            		: "CCBitfontAtlas: only supports 1 page";
		}
				
		private void parseConfigFile (String fntFile)
		{
			// Parse the text description of the font
			fntFile = CCFileUtils.fullPathFromRelativePath(fntFile);
			 
			InputStream in = null;
			try {
				in = ResHandler.getResources().getAssets().open(fntFile);
			} catch (IOException e) {
				// A missing file leaves the configuration empty: no character definitions and
				// commonHeight_ 0.
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			
			String line;

			try {
				while ((line = reader.readLine()) != null) 
				{
					// trim
					line = line.trim();
					if (line.startsWith("info face"))
					{
						// skip
					} 
					else if (line.startsWith("common lineHeight"))
					{
						parseCommonArguments(line);
					} 
					else if (line.startsWith("chars c"))
					{
						// skip
					} 
					else if (line.startsWith("char"))
					{
						ccBMFontDef characterDefinition = parseCharacterDefinition(line);						
						// add the CharDef returned to the charArray
						bitmapFontArray[characterDefinition.charID] = characterDefinition;
					} 
					else if (line.startsWith("kernings count"))
					{
						parseKerningCapacity(line);
					} 
					else if (line.startsWith("kerning first"))
					{
						parseKerningEntry(line);
					}
				}
			} catch (IOException e) 
			{
			}
			finally 
			{
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			
		}

		private void parseKerningCapacity(String line)
		{
			assert kerningDictionary_==null : "dictionary already initialized";
			
			String[] tk = line.split("=");
			int i = 1;
			String valuestr = tk[i++];
			// The count is usually the last value on the line, so with no trailing space the whole
			// token is parsed.
			int capacity = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")==-1 ? valuestr.length() : valuestr.indexOf(" ")));
			if (capacity != -1) 
			{
				kerningDictionary_ = new Hashtable<Integer, tKerningHashElement>();
			}
		}
		
		private void parseKerningEntry(String line)
		{
			String[] tk = line.split("=");
			int i = 1;
			String valuestr = tk[i++];
			int first = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			valuestr = tk[i++];
			int second = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")));
			valuestr = tk[i++];
			int amount = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(" ")==-1 ? valuestr.length() : valuestr.indexOf(" ")));			
			
			tKerningHashElement element = new tKerningHashElement();
			
			element.first = (char)first;
			element.second = (char)second;
			element.amount = amount;
			// Same packing as kerningAmountForFirst; relies on an earlier kernings count line
			// having created the dictionary.
			int key = first << 16 | 0xffff & second;
			// add the element to the dictionary
			kerningDictionary_.put(key, element);
		}

		@Override
		public void dealloc() {
			
			if (kerningDictionary_ != null)
				kerningDictionary_.clear();
			
			super.dealloc();
		}

		public void initWithFNTfile(String fntFile) 
		{
			super.init();
			
			// Cleared before parsing so the assertion in parseKerningCapacity holds.
			kerningDictionary_ = null;

			parseConfigFile(fntFile);		
		}

		@Override
		public String toString()
		{
			return super.toString();
		}
	}
	
}
