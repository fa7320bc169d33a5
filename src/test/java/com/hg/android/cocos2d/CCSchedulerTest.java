/*
 * Checks that a target unscheduling its own selector while the scheduler ticks does not keep the
 * target scheduled after it from firing.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;

import com.hg.android.CoreTypes.NSObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCSchedulerTest {

    /** Target of a scheduled selector; a one-shot one unschedules itself when it fires. */
    public static class Ticks extends NSObject {
        public int count;
        public boolean oneShot;

        public void tick(float dt) {
            count++;
            // Unschedules from inside the callback, that is, while the scheduler is going through
            // its targets.
            if (oneShot)
                CCScheduler.sharedScheduler().unscheduleSelector("tick", this);
        }
    }

    @Test
    public void aOneShotSelectorDoesNotHoldUpTheNextTarget() {
        CCScheduler scheduler = CCScheduler.sharedScheduler();
        Ticks once = new Ticks();
        once.oneShot = true;
        Ticks every = new Ticks();
        scheduler.scheduleSelector("tick", once, 0, false);
        scheduler.scheduleSelector("tick", every, 0, false);

        // The first tick fires both targets, and once removes itself; the second tick fires only
        // every, giving 1 and 2.
        scheduler.tick(0.1f);
        scheduler.tick(0.1f);
        assertEquals(1, once.count);
        assertEquals(2, every.count);
    }
}
