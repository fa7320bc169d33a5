/*
 * Checks that CCGrabber binds its own framebuffer only between beforeRender and afterRender.
 * Outside that span the framebuffer bound before it must be bound again. A separate outer
 * framebuffer is bound first so that restoring it can be told apart from simply binding 0.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.opengl.GLES10;

import com.hg.android.cocos2d.platforms.CCGL;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11ExtensionPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCGrabberTest {

    /**
     * Reads the current framebuffer binding through glGetIntegerv into a one-element buffer.
     */
    private static int boundFramebuffer() {
        IntBuffer binding = IntBuffer.allocate(1);
        GLES10.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, binding);
        return binding.get(0);
    }

    @Test
    public void grabberRendersIntoItsFramebufferAndRestoresTheOneBoundBefore() {
        int outer = CCGL.ccglGenFramebuffers(1);
        CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, outer);
        CCTexture2D texture = new CCTexture2D();
        texture.initWithImage(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        CCGrabber grabber = new CCGrabber();
        grabber.init();
        // init must create a framebuffer of its own, distinct from the default 0 and from the
        // outer one.
        assertNotEquals(0, grabber.fbo);
        assertNotEquals(outer, grabber.fbo);

        // grab leaves the outer binding in place once it has set up the texture.
        grabber.grab(texture);
        assertEquals(outer, boundFramebuffer());

        grabber.beforeRender(texture);
        assertEquals(grabber.fbo, boundFramebuffer());
        grabber.afterRender(texture);
        assertEquals(outer, boundFramebuffer());

        // dealloc clears the stored name to 0; the outer framebuffer is then unbound so later
        // tests start from the default.
        grabber.dealloc();
        assertEquals(0, grabber.fbo);
        CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
    }
}
