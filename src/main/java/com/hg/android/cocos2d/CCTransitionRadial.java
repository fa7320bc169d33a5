/*
 * Radial wipe transitions between two scenes. On enter, the outgoing scene is drawn once into a
 * window-sized render texture, then hideOutShowIn runs. A progress timer showing that snapshot
 * then sweeps from 100 to 0 percent over the transition duration, and finish is called when it
 * reaches 0. The clockwise subclass only overrides the sweep type, and onExit removes the timer by
 * its tag.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;

public class CCTransitionRadial {
	
    public static class CCTransitionRadialCCW extends CCTransition.CCTransitionScene {
        
        @Override
        public void onEnter() {
            super.onEnter();
            
            CGGeometry.CGSize s = CCDirector.sharedDirector().winSize();
            CCRenderTexture texture = CCRenderTexture.renderTextureWithWidth(CCRenderTexture.class, (int)s.width,(int)s.height);
            texture.sprite().setAnchorPoint( 0.5f, 0.5f );
            texture.setPosition( s.width / 2f, s.height / 2f );
            texture.setAnchorPoint( 0.5f, 0.5f );
            
            // render outScene to its texturebuffer
            texture.clear(0f, 0f, 0f, 1f);
            // The out scene is visited between begin and end so it draws into the texture, and
            // this must happen before hideOutShowIn changes which scene is shown.
            texture.begin();
            this.outScene_.visit();
            texture.end();
            
            this.hideOutShowIn();
            
            // radial type animation from 100 to 0 %
            CCProgressTimer pt = CCProgressTimer.progressWithTexture(CCProgressTimer.class, texture.sprite().texture());
            pt.sprite().setFlipY(true);
            pt.setType(this.radialType());
            pt.setPercentage(100f);
            pt.setPosition(s.width/2, s.height/2);
            pt.setAnchorPoint( 0.5f, 0.5f );
            // The actions list ends with null. finish is looked up by name on this transition and
            // runs only after the 100 to 0 progress completes.
            CCAction action = CCActionInterval.CCSequence.actions(
                CCActionProgressTimer.CCProgressFromTo.actionWithDuration(CCActionProgressTimer.CCProgressFromTo.class,this.duration_, 100f, 0f),
                CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
                null);

            pt.runAction(action);
            
            
            // Added at z 2 under kSceneRadial, the tag onExit uses to find and remove it.
            this.addChild(pt, 2, kSceneRadial);
            
        }
        
        @Override
        public void onExit() {
            this.removeChildByTag(kSceneRadial, false);
            super.onExit();
        }
        
        /**
         * Subclasses override only this to change the sweep direction; onEnter reads it when it
         * builds the timer.
         */
        public CCProgressTimer.CCProgressTimerType radialType() {
            return CCProgressTimer.CCProgressTimerType.kCCProgressTimerTypeRadialCCW;
        }

        @Override
        public void sceneOrder() {
            // Keeps the in scene below the out scene.
            inSceneOnTop_ = false;
        }

    }
    
    public static class CCTransitionRadialCW extends CCTransitionRadialCCW {
        @Override
        public CCProgressTimer.CCProgressTimerType radialType() {
            return CCProgressTimer.CCProgressTimerType.kCCProgressTimerTypeRadialCW;
        }
    }
    
    public static final int kSceneRadial = 0xc001;

}
