/*
 * Checks how CCMenu reacts to taps delivered through the shared CCTouchDispatcher. setUp builds a
 * 480x320 window with two 100x40 items side by side, each counting activations in Clicks, and
 * enters the menu so that it receives touches. tearDown exits it again. Touches are given in view
 * coordinates, with y counted downward.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.support.UITouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCMenuTest {

    /** Records which item was activated. */
    public static class Clicks {
        /**
         * Activation counts; the items name the methods below by string in setUp, so those names
         * must stay in step.
         */
        public int left, right;

        public void left() {
            left++;
        }

        public void right() {
            right++;
        }
    }

    /** A finger at a fixed point of the view (y down, as Android reports it). */
    private static class TouchAt extends UITouch {
        private final CGPoint at;

        TouchAt(float x, float y) {
            at = CGGeometry.CGPointMake(x, y);
            // Gives the touch a fixed pointer id so that its begin and end belong to the same
            // touch.
            setPointerId(1);
        }

        @Override
        public CGPoint locationInView() {
            return at;
        }
    }

    private final Clicks clicks = new Clicks();
    private CCMenu menu;

    @Before
    public void setUp() {
        ResHandler.setup(RuntimeEnvironment.getApplication(), "com.hg.viking");
        CCDirector director = CCDirector.sharedDirector();
        // The menu centres its items on this window size, so it must be set before
        // alignItemsHorizontally.
        director.winSizeInPoints_.width = 480;
        director.winSizeInPoints_.height = 320;
        // Dispatching is switched on so the touches below reach the menu.
        CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);

        CCMenuItem left = CCMenuItem.itemWithTarget(clicks, "left");
        left.setContentSize(100, 40);
        CCMenuItem right = CCMenuItem.itemWithTarget(clicks, "right");
        right.setContentSize(100, 40);
        menu = new CCMenu();
        menu.initWithItems(left, right);
        menu.alignItemsHorizontally();
        // onEnter lets this menu receive the dispatched touches; tearDown's onExit undoes it so
        // the shared dispatcher keeps no menu between tests.
        menu.onEnter();
    }

    @After
    public void tearDown() {
        menu.onExit();
    }

    private static void tap(float x, float y) {
        UITouch touch = new TouchAt(x, y);
        CCTouchDispatcher.sharedDispatcher().touchesBegan(touch);
        CCTouchDispatcher.sharedDispatcher().touchesEnded(touch);
    }

    @Test
    public void touchEndActivatesTheTouchedItemOnly() {
        // The items sit side by side around the window's centre (240,160), 5 points apart.
        UITouch touch = new TouchAt(300, 160);
        CCTouchDispatcher.sharedDispatcher().touchesBegan(touch);
        // Beginning a touch selects the item but does not activate it; activation waits for the
        // end.
        assertEquals(0, clicks.right);
        CCTouchDispatcher.sharedDispatcher().touchesEnded(touch);

        assertEquals(1, clicks.right);
        assertEquals(0, clicks.left);
        assertEquals(CCMenu.MenuState.kMenuStateWaiting, menu.state_);
    }

    @Test
    public void touchOutsideEveryItemActivatesNothing() {
        // Items of 100 with 5 between them centre on 240, spanning 137.5 to 237.5 and 242.5 to
        // 342.5, so x 240 hits neither.
        tap(240, 160);  // between the two items
        // A view y of 40 becomes 320-40=280 in y-up space, far outside the items' band of 140 to
        // 180.
        tap(300, 40);   // above the right one

        assertEquals(0, clicks.left);
        assertEquals(0, clicks.right);
        assertEquals(CCMenu.MenuState.kMenuStateWaiting, menu.state_);
    }
}
