/*
 * An empty CCLayer subclass with no state or behavior of its own.
 */
package com.hg.viking.scenes;

import com.hg.android.cocos2d.CCLayer;

public class PlayfieldLayer extends CCLayer {

}
