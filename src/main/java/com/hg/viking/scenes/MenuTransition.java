/*
 * Plays a scene swap in which the outgoing scene grows to twice its size over the first half of
 * the duration, then the incoming scene shrinks from twice its size to normal over the second
 * half. A colored layer, white by default, fades in during the first half and out during the
 * second, so it is most opaque at the moment of the swap. onEnter adds this layer under a fixed
 * tag, and onExit removes it by the same tag.
 */
package com.hg.viking.scenes;

import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCTransition;
import com.hg.android.cocos2d.CCTypes;

public class MenuTransition extends CCTransition.CCTransitionScene
{	
	/**
	 * Layer color; initWithDuration copies only r, g and b into it.
	 */
	CCTypes.ccColor4B color = new CCTypes.ccColor4B();
	
	/**
	 * Fixed 0.8 second duration, so each half of the effect lasts 0.4 seconds.
	 */
	public static MenuTransition transition(CCScene s)
	{
		return transitionWithDuration(0.8F, s);
	}
	
	public static MenuTransition transitionWithDuration(float t, CCScene s)
    {
		MenuTransition t1 = new MenuTransition();
		t1.initWithDuration(t, s, CCTypes.ccWHITE);
		return t1;
    }

	public void initWithDuration(float t, CCScene scene, CCTypes.ccColor3B c )
	{
		super.initWithDuration(t, scene);
		color.r = c.r;
		color.g = c.g;
		color.b = c.b;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		// hideOutShowIn is looked up by name and runs only after the outgoing scene reaches scale
		// 2, at the halfway point.
		outScene_.runAction(CCActionInterval.CCSequence.actions(CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_ / 2f, 2f), 
											   CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "hideOutShowIn"))
						  );
		
        inScene_.setVisible(false);
       // Hidden and pre-scaled to 2 so the incoming scene starts where the outgoing one stopped.
       inScene_.setScale(2.f);
        // The delay matches the outgoing half, so finish runs at the full duration, after the
        // shrink back to 1.
        inScene_.runAction(CCActionInterval.CCSequence.actions(CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_ / 2f), 
        								CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_ / 2f, 1.f),
        								CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish")));
 
        CCLayer.CCLayerColor layer = CCLayer.CCLayerColor.layerWithColor(CCLayer.CCLayerColor.class, color);
        inScene_.setVisible(false);
		// The tag links this layer to the removal in onExit.
		addChild(layer, 2, -86050082);
		getChildByTag(-86050082).runAction(CCActionInterval.CCSequence.actions(CCActionInterval.CCFadeIn.actionWithDuration(CCActionInterval.CCFadeIn.class, duration_ / 2f), CCActionInterval.CCFadeOut.actionWithDuration(CCActionInterval.CCFadeOut.class, duration_ / 2f), null)); 
		
	}
	
	
	@Override
	public void onExit() {
		super.onExit();
		
		// Passing false removes the layer without cleanup.
		removeChildByTag(-86050082, false);
	}
	
	
}
