package com.hg.viking.extra;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpAdd;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpAngleSigned;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpDistance;

import android.view.KeyEvent;

import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;

/**
 * Used to create a cursor for menu navigation purposes.
 * NEVER ADD A CURSOR DIRECTLY TO THE MENU!
 */
public class Cursor extends CCSprite {

	/** additional offset for the cursor */
	public float offsetX = 0f;
	public float offsetY = 0f;
	
	/** index of the menu item which is currently marked by the cursor */
	public int curMenuEntryID;
	
	/** the corresponding menu */
	CCMenu menu;

	/** Returns a Cursor object initialized with the given file name */
	public static Cursor spriteWithFile(String filename) {
		Cursor sprite = new Cursor();
		sprite.initWithFile(filename);
		return sprite;
	}

	/** Returns a Cursor object initialized with the given sprite frame name */
	public static Cursor spriteWithSpriteFrameName(String spriteFrameName) {
		Cursor sprite = new Cursor();
		sprite.initWithSpriteFrameName(spriteFrameName);
		return sprite;
	}
	
	/** activates the currently selected menu item */
	public void klickSelected() {
		// Precondition: a menu must be set and curMenuEntryID must be a valid child index.
		// Non-item children are ignored, and disabled items only make the cursor visible.
		if( menu.children().get(curMenuEntryID) instanceof CCMenuItem ) {
			setVisible(true);
			if( ((CCMenuItem)(menu.children().get(curMenuEntryID))).isEnabled() ) {
				((CCMenuItem)(menu.children().get(curMenuEntryID))).selected();
				((CCMenuItem)(menu.children().get(curMenuEntryID))).unselected();
				((CCMenuItem)(menu.children().get(curMenuEntryID))).activate();
			}
		}
	}
	
	/** moves the cursor to the nearest menu item in the direction of the given key code */
	public int nextDistanceMenuElement(int key) {
		if( menu != null ) {
			if( menu.children().size() > 0 ) {
				CCNode curNode = menu.children().get(curMenuEntryID);
				float bestAngle = 360f;
				float bestValue = 1000000f;
				float angleToCur;
				CCNode bestNode = null;
				
				for( CCNode node:menu.children() ) {
					// Signed angle between straight down and the vector from the candidate to the
					// current item. A candidate directly above gives 0°, one directly below gives
					// ±180°, and the sign tells left from right.
					angleToCur = (float)Math.toDegrees(ccpAngleSigned( ccp(0f, -1000f), ccp( curNode.position.x - node.position.x, curNode.position.y - node.position.y) ));
					if( node instanceof CCMenuItem ) {
						if( node != curNode ) {
							switch( key ) {
							case KeyEvent.KEYCODE_DPAD_UP:
							case KeyEvent.KEYCODE_W:
								// Up accepts candidates within 75° of straight above. Down accepts
								// those within 75° of straight below, leaving a gap between the
								// two.
								if( Math.abs( angleToCur ) <= 75 ) {
									// "<=" means that on equal distance the later child in the
									// menu wins.
									if( ccpDistance(node.position, curNode.position) <= bestValue ) {
										bestValue = ccpDistance(node.position, curNode.position);
										bestNode = node;
										bestAngle = Math.min( Math.abs(180f-Math.abs(angleToCur)), Math.abs(angleToCur));
									}
								}
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
							case KeyEvent.KEYCODE_S:
								if( Math.abs( angleToCur ) >= 105 ) {
									if( ccpDistance(node.position, curNode.position) <= bestValue ) {
										bestValue = ccpDistance(node.position, curNode.position);
										bestNode = node;
										bestAngle = Math.min( Math.abs(180f-Math.abs(angleToCur)), Math.abs(angleToCur));
									}
								}
								break;
							case KeyEvent.KEYCODE_DPAD_LEFT:
							case KeyEvent.KEYCODE_A:
								// Left and right accept 15° to 165° on their side, so items almost
								// straight above or below never count as sideways.
								if( angleToCur <= 165 && angleToCur > 15 ) {
									if( ccpDistance(node.position, curNode.position) <= bestValue ) {
										bestValue = ccpDistance(node.position, curNode.position);
										bestNode = node;
										bestAngle = Math.abs(90f-Math.abs(angleToCur));
									}
								}
								break;
							case KeyEvent.KEYCODE_DPAD_RIGHT:
							case KeyEvent.KEYCODE_D:
								if( angleToCur >= -165 && angleToCur < -15 ) {
									if( ccpDistance(node.position, curNode.position) <= bestValue ) {
										bestValue = ccpDistance(node.position, curNode.position);
										bestNode = node;
										bestAngle = Math.abs(90f-Math.abs(angleToCur));
									}
								}
								break;
							}
						}
					}
				}
				
				// If no item lies in that direction, the cursor neither moves nor becomes visible,
				// and the old index is returned.
				if( bestNode != null ) {
					setVisible(true);
					curMenuEntryID = menu.children().indexOf(bestNode);
					// The cursor sits at the item's position plus a quarter of the item's width
					// plus the offset. For example, a width of 200 shifts it 50 right.
					this.setPosition(ccpAdd(ccpAdd(menu.position, bestNode.position), ccp(bestNode.contentSize().width/4f + this.offsetX, this.offsetY) ));
				}
			}
		}
		return curMenuEntryID;
	}
	
	/** get the next menu element index */
	public int nextMenuElement() {
		if( menu != null ) {
			setVisible(true);
			// Stepping past the last child wraps around to index 0.
			if( menu.children().size() > curMenuEntryID + 1 ) {
				curMenuEntryID++;
			} else {
				curMenuEntryID = 0;
			}
			this.setPosition(ccpAdd(ccpAdd(menu.position, menu.children().get(curMenuEntryID).position), ccp(menu.children().get(curMenuEntryID).contentSize().width/4f + this.offsetX, this.offsetY) ));
			return curMenuEntryID;
		}
		return 0;
	}
	
	/** get the previous menu element index */
	public int prevMenuElement() {
		if( menu != null ) {
			setVisible(true);
			if( curMenuEntryID-1 >= 0 ) {
				curMenuEntryID--;
			} else {
				// Stepping back from index 0 wraps around to the last child.
				curMenuEntryID = menu.children().size()-1;
			}
			this.setPosition(ccpAdd(ccpAdd(menu.position, menu.children().get(curMenuEntryID).position), ccp(menu.children().get(curMenuEntryID).contentSize().width/4f + this.offsetX, this.offsetY) ));
			return curMenuEntryID;
		}
		return 0;
	}
	
	/** Selects and displays the last menu element and sets the cursor to it. */
	public void selectLastMenuElement() {
		if( menu != null ) {
			// An empty menu gives -1 here, which selectMenuElement passes straight to get.
			selectMenuElement(menu.children().size()-1);
		}
	}
	
	public void selectMenuElement(int i) {
		if( menu != null ) {
			setVisible(true);
			// An index past the end falls back to the first entry instead of clamping to the last.
			if( menu.children().size() <= i ) {
				curMenuEntryID = 0;
			} else {
				curMenuEntryID = i;
			}
			this.setPosition(ccpAdd(ccpAdd(menu.position, menu.children().get(curMenuEntryID).position), ccp(menu.children().get(curMenuEntryID).contentSize().width/4f + this.offsetX, this.offsetY) ));
		}
	}
	
	/** Initializes the behaviour of the cursor */
	@Override
	public void init() {
		super.init();
		// With an anchor of (0, 1), the sprite's top-left corner sits on the computed position.
		setAnchorPoint(0, 1);
		curMenuEntryID = 0;
	}
	
	/** Sets the currently used menu */
	public void setMenu(CCMenu men) {
		menu = men;
		// This always jumps to entry 0, so the menu needs at least one child when it is set.
		this.selectMenuElement(0);
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	/** Returns the needed menu */
	public CCMenu getMenu() {
		return menu;
	}
}
