/*
 * Robolectric test checking that the shared touch dispatcher delivers a down, move and up sequence
 * to a standard-path layer as began, moved and ended, in that order. The recording layer appends
 * one label per callback. The send helper builds each event, hands it to the dispatcher, processes
 * it and then recycles it.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.hg.android.CoreGraphics.ResHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCTouchDispatcherTest {

    /** A layer on the standard touch path that records which callback each event reached. */
    public static class Calls extends CCLayer {
        public final List<String> calls = new ArrayList<String>();

        @Override
        public boolean ccTouchBegan(ArrayList<MotionEvent> events) {
            calls.add("began");
            return true;
        }

        @Override
        public void ccTouchMoved(ArrayList<MotionEvent> events) {
            calls.add("moved");
        }

        @Override
        public void ccTouchEnded(ArrayList<MotionEvent> events) {
            calls.add("ended");
        }
    }

    private static void send(int action, float x) {
        // Only x changes between calls (10, then 40) with y fixed at 100, so the sequence is a
        // horizontal drag followed by a lift at the same point.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 100, 0);
        CCTouchDispatcher.sharedDispatcher().touch(event);
        // Processing right after each touch keeps the callbacks in step with the order of the send
        // calls.
        CCTouchDispatcher.sharedDispatcher().processEvents();
        event.recycle();
    }

    @Test
    public void aStandardDelegateSeesADragAsMovedAndTheLiftAsEnded() {
        ResHandler.setup(RuntimeEnvironment.getApplication(), "com.hg.viking");
        CCTouchDispatcher dispatcher = CCTouchDispatcher.sharedDispatcher();
        dispatcher.setDispatchEvents(true);
        Calls layer = new Calls();
        dispatcher.addStandardDelegate(layer, 0);

        send(MotionEvent.ACTION_DOWN, 10);
        send(MotionEvent.ACTION_MOVE, 40);
        send(MotionEvent.ACTION_UP, 40);
        // Exactly one entry per event is expected, so a repeated or skipped callback changes the
        // list and fails.
        assertEquals(List.of("began", "moved", "ended"), layer.calls);
    }
}
