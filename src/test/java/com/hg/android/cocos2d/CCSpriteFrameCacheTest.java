/*
 * Checks that CCSpriteFrameCache reads a sprite sheet plist into frames bound to the given
 * texture, with rectangles in pixels. It also checks that clearing the cache forgets them. The
 * cache is shared, so it is emptied before loading and again at the end.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.ResHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCSpriteFrameCacheTest {

    @Test
    public void framesOfASheetPlistGetItsPixelRects() {
        // The plist is read through ResHandler, which must know the application and package before
        // any file lookup.
        ResHandler.setup(RuntimeEnvironment.getApplication(), "com.hg.viking");
        CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
        cache.removeSpriteFrames();
        // An empty texture is enough, since the test checks only that frames keep a reference to
        // it.
        CCTexture2D texture = new CCTexture2D();

        // The menu sheet as ImagesLoader loads it: its frames lie on one texture.
        cache.addSpriteFramesWithFile("images/ui/menu.plist", texture);

        CCSpriteFrame frame = cache.spriteFrameByName("episode_02.png");
        assertSame(texture, frame.texture());
        CGRect rect = frame.rectInPixels();
        assertEquals(129f, rect.origin.x, 0f);
        assertEquals(321f, rect.origin.y, 0f);
        assertEquals(128f, rect.size.width, 0f);
        assertEquals(128f, rect.size.height, 0f);
        assertEquals(128f, frame.originalSizeInPixels().width, 0f);
        assertFalse(frame.rotated());

        // Clearing removes every frame, so a name lookup afterwards answers null.
        cache.removeSpriteFrames();
        assertNull(cache.spriteFrameByName("episode_02.png"));
    }
}
