/*
 * Renders a text string as a row of fixed-size tiles cut from a character map texture, one quad
 * per character. initWithString sizes the inherited atlas to the label length and records the
 * map's first character. setString then stores the text, recomputes every quad through
 * updateAtlasValues and sets the content size. draw tints all quads with the node color and
 * opacity and draws only as many quads as the string has characters.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CGPointExtension;

/** CCLabelAtlas
 CCLabelAtlas is a subclass of CCAtlasNode.
 
 It renders a string using a character map image made of fixed-size tiles,
 one quad per character.
 */
public class CCLabelAtlas extends CCAtlasNode implements CCProtocols.CCLabelProtocol {

	String string_;
	char mapStartChar;

	private native int createQuad(int index, float x, float y, float u, float v, int width, int height);
	public static CCLabelAtlas labelAtlasWithString( final String string, final String charMapFile, final int itemWidth, final int itemHeight, final char startCharMap ) {
		CCLabelAtlas atlas = new CCLabelAtlas();
		atlas.initWithString(string, charMapFile, itemWidth, itemHeight, startCharMap);
		return atlas;
	}
		
	public static <T extends CCLabelAtlas> T labelWithString( Class<T> class_, final String string, final String charMapFile, final int itemWidth, final int itemHeight, final char startCharMap )
	{
		T atlas = NSObject.alloc(class_);
		atlas.initWithString(string, charMapFile, itemWidth, itemHeight, startCharMap);
		return atlas;
	}
	
	@Override
	public void dealloc() {
		super.dealloc();
	}
	
	public void draw()
	{
		GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
		
		// Color and opacity are bytes scaled into 0 to 1; for example, an opacity of 128 gives
		// about 0.502.
		GLES10.glColor4f(((float)color_.r)/255.0f, ((float)color_.g)/255.0f , ((float)color_.b)/255.0f , ((float)opacity_)/255.0f);
		
		// The blend function is changed only when it differs from the default GL_ONE,
		// GL_ONE_MINUS_SRC_ALPHA, and that default is restored after drawing.
		boolean newBlend = false;
		if( blendFunc_[0] != GLES10.GL_ONE || blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA ) {
			newBlend = true;
			GLES10.glBlendFunc( blendFunc_[0], blendFunc_[1] );
		}
		// setString only ever grows capacity, so after a shorter string the atlas may still hold
		// extra quads; limiting the count to the string length keeps them off screen.
		textureAtlas_.drawNumberOfQuads( (int) string_.length() );
		if( newBlend ) 
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		
		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		
	    // Debug stuff
		if( ccConfig.CC_LABELATLAS_DEBUG_DRAW ) {
			CGGeometry.CGSize s = this.contentSize();			
			CCDrawingPrimitives.ccDrawPoly(new CGGeometry.CGPoint[] {
							CGPointExtension.ccp(0,0),
							CGPointExtension.ccp(s.width,0),
							CGPointExtension.ccp(s.width,s.height),
							CGPointExtension.ccp(0,s.height)
								}, 4, true);
		}

	}
	
	public void initWithString( String label, final String charMapFile, int itemWidth, int itemHeight, char startCharMap )
	{
		super.initWithTileFile( charMapFile, itemWidth, itemHeight, label.length() );
		
		// Must be set before setString, because updateAtlasValues subtracts it from every
		// character.
		mapStartChar = startCharMap;
		setString(label);
	}

	public void setString( String label ) {
		if( string_ == null || !string_.equals(label) ) {

			if( (int) label.length() > textureAtlas_.totalQuads() )
				textureAtlas_.resizeCapacity( label.length() );
			
			string_ = label;
			
			this.updateAtlasValues();
			this.setContentSizeInPixels(string_.length() * itemWidth_, itemHeight_);
		}
	}
	
	public String string() {
		return string_;
	}
	
	public void updateAtlasValues() {
		int n = this.string_.length();
		
		CCTexture2D texture = textureAtlas_.texture();
		float texWide = texture.pixelsWide();
		float texHigh = texture.pixelsHigh();
		
		for( int i=0; i<n; i++) {
			// The character's offset into the map is split by tiles per row: with itemsPerRow_ 10
			// and offset 23, row is 3 and picks the horizontal tile, while col is 2 and picks the
			// vertical one.
			char a = (char) (string_.charAt(i) - mapStartChar);
			float row = (a % itemsPerRow_);
			float col = (a / itemsPerRow_);
			
			
			float left,right,top,bottom;
			// Half-texel inset example: with 16-pixel tiles on a 256-wide texture and row 3, left
			// is 97/512 and right about 0.248, instead of 0.1875 and 0.25.
			if( ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL ) {
				// Inset the texture coordinates by half a texel on each side.
				left = (2*row*itemWidth_+1)/(2*texWide);
				right = left+(itemWidth_*2-2)/(2*texWide);
				top = (2*col*itemHeight_+1)/(2*texHigh);
				bottom = top+(itemHeight_*2-2)/(2*texHigh);
			} else {
				left = (row*itemWidth_)/texWide;
				right = left + itemWidth_/texWide;
				top = (col*itemHeight_)/texHigh;
				bottom = top + itemHeight_/texHigh;			
			}
			
			int quad = createQuad(i, left, top, right, bottom, itemWidth_, itemHeight_);
			
			textureAtlas_.updateQuad( quad, i );		
		}
		
	}
	
}
