package com.hg.android.cocos2d;

/**
 * Former name of CCSpriteBatchNode, kept for the code that still uses it.
 */
public class CCSpriteSheet extends CCSpriteBatchNode {
}
