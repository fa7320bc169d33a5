/*
 * Drives CCActionManager.sharedManager by hand with update(dt) and checks node positions and
 * callback counts at each step. The tests cover a sequence that ends and is removed, removal that
 * leaves other nodes running, and a repeat that restarts its inner action.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCActionTest {

    /** Callback target of the CCCallFunc actions. */
    public static class Calls {
        public int count;

        public void done() {
            count++;
        }
    }

    /**
     * Every test calls onEnter on its nodes before running actions on them.
     */
    private static CCNode runningNode() {
        CCNode node = CCNode.node(CCNode.class);
        node.onEnter();
        return node;
    }

    @Test
    public void sequenceMovesThenCallsAndIsRemovedAtItsEnd() {
        CCNode node = runningNode();
        Calls calls = new Calls();
        node.runAction(CCSequence.actions(
                CCMoveTo.actionWithDuration(CCMoveTo.class, 1f, CGGeometry.CGPointMake(100, 50)),
                CCCallFunc.actionWithTarget(CCCallFunc.class, calls, "done")));
        CCActionManager manager = CCActionManager.sharedManager();

        manager.update(0.25f); // the first step shows the start
        // After the starting step, 0.5 s of the 1 s move covers half the way from (0,0) to
        // (100,50), which gives (50,25).
        manager.update(0.5f);
        assertEquals(50f, node.position.x, 0.001f);
        assertEquals(25f, node.position.y, 0.001f);
        assertEquals(0, calls.count);

        // Another 0.5 s finishes the move at (100,50); the call runs in the same update, and the
        // ended sequence leaves no running action.
        manager.update(0.5f);
        assertEquals(100f, node.position.x, 0.001f);
        assertEquals(50f, node.position.y, 0.001f);
        assertEquals(1, calls.count);
        assertEquals(0, manager.numberOfRunningActionsInTarget(node));

        // An update after removal fires nothing again, so the count stays at 1.
        manager.update(0.5f);
        assertEquals(1, calls.count);
    }

    @Test
    public void aNodeWhoseLastActionEndsDoesNotHoldUpTheNextNode() {
        CCNode first = runningNode();
        CCNode next = runningNode();
        first.runAction(CCMoveBy.actionWithDuration(CCMoveBy.class, 0.5f, 10, 0));
        next.runAction(CCMoveBy.actionWithDuration(CCMoveBy.class, 2f, 100, 0));
        CCActionManager manager = CCActionManager.sharedManager();

        // After 0.5 s the first node's 0.5 s move has ended at x=10, and the other node's 2 s move
        // of 100 has reached 25, so ending one did not skip the other.
        manager.update(0.25f);
        manager.update(0.5f);
        assertEquals(10f, first.position.x, 0.001f);
        assertEquals(25f, next.position.x, 0.001f);
    }

    @Test
    public void repeatForeverRestartsItsInnerActionAndStaysRunning() {
        CCNode node = runningNode();
        Calls calls = new Calls();
        CCRepeatForever repeat = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                CCMoveBy.actionWithDuration(CCMoveBy.class, 1f, 10, 0),
                CCCallFunc.actionWithTarget(CCCallFunc.class, calls, "done")));
        node.runAction(repeat);
        CCActionManager manager = CCActionManager.sharedManager();

        // Eight steps of 0.25 s make 2 s, which is two rounds of the 1 s move, each ending in a
        // call: count 2, x = 20.
        manager.update(0.25f);
        for (int i = 0; i < 8; i++)
            manager.update(0.25f);
        assertEquals(2, calls.count);
        assertEquals(20f, node.position.x, 0.001f);

        // Half a second into the third round adds 5, giving 25; the repeat never reports done and
        // stays the node's one running action.
        manager.update(0.5f);
        assertEquals(25f, node.position.x, 0.001f);
        assertFalse(repeat.isDone());
        assertEquals(1, manager.numberOfRunningActionsInTarget(node));
    }
}
