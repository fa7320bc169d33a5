/*
 * Debug overlay that shades each playfield cell by what occupies it and draws the grid lines over
 * them. The constructor makes one translucent colour layer per cell, stored as [y][x] and sized to
 * the playfield at that moment. On each draw, cells holding a Player turn blue, cells holding any
 * other object turn green, and empty cells are hidden. Then white lines trace every cell border.
 */
package com.hg.viking.sprites;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCDrawingPrimitives;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCTypes;
import com.hg.viking.Globals;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.Player;
import com.hg.viking.game.Playfield;

public class PlayfieldRaster extends CCLayer {
	
	private Playfield playfield;
	private CCLayer.CCLayerColor[][] raster; 
	
	private CGGeometry.CGPoint src = new CGGeometry.CGPoint();
	private CGGeometry.CGPoint dst = new CGGeometry.CGPoint();
	
	public PlayfieldRaster(Playfield playfield) {
		super.init();
		setContentSize(CGGeometry.CGSizeMake(Globals.getScreenW(),Globals.getScreenH()));
		setAnchorPoint(0, 0);
		this.playfield  = playfield;
		// Sized once from the playfield's dimensions; draw reads those dimensions again, so they
		// must not grow afterwards.
		raster = new CCLayer.CCLayerColor[playfield.getHeight()][playfield.getWidth()];
		for (int y=playfield.getHeight();--y>=0;) {
			for (int x=playfield.getWidth();--x>=0;) {
				raster[y][x] = new CCLayer.CCLayerColor();
				// Each cell is one map unit wide and tall, converted to screen pixels, and starts
				// green at half alpha.
				raster[y][x].initWithColor(new CCTypes.ccColor4B(0,255,0,128),playfield.map2screenX(1), playfield.map2screenY(1));
				raster[y][x].setPosition(playfield.map2screenX(x),playfield.map2screenY(y));
				raster[y][x].setVisible(true);
				addChild(raster[y][x]);
			}			
		}
	}
	
	@Override
	public void draw() {
		super.draw();
		for (int y=playfield.getHeight();--y>=0;) {
			for (int x=playfield.getWidth();--x>=0;) {
				CCLayer.CCLayerColor r = raster[y][x];
				GameObject gob = playfield.getObjectAt(x, y);
				if (gob !=null) {
					// Only the colour changes; the half alpha from construction stays.
					r.setColor(gob instanceof Player ? new CCTypes.ccColor3B(0,0,255) : new CCTypes.ccColor3B(0,255,0));
					r.setVisible(true);
				} else {
					r.setVisible(false);
				}
			}
		}
		
		GLES10.glLineWidth(4);
		
		int w = playfield.getWidth();
		int h = playfield.getHeight();
		
		GLES10.glColor4f( 1, 1, 1, 1 );
		GLES10.glLineWidth( 1 );
		
		src.y = 0;
		dst.y = playfield.map2screenY(h);
		// Runs to w inclusive, so both outer edges get a line, e.g. a width of 6 draws 7 vertical
		// lines; src and dst are reused for every line.
		for (int i=0;i<=w;i++)  {
			src.x = dst.x = playfield.map2screenX(i);
			CCDrawingPrimitives.ccDrawLine(src, dst);			
		}
		src.x = 0;
		dst.x = playfield.map2screenX(w);
		for (int i=0;i<=h;i++)  {
			src.y = dst.y = playfield.map2screenY(i);
			CCDrawingPrimitives.ccDrawLine(src, dst);			
		}
	}
}
