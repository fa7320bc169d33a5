// Renderer stand-in: the OES framebuffer-object calls that must answer (new ids, the binding, a complete framebuffer).
package com.hg.host;

import android.opengl.GLES11Ext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES11Ext.class)
public class ShadowGLES11Ext {

    @Implementation
    protected static void glGenFramebuffersOES(int n, int[] framebuffers, int offset) {
        HostGL.genFramebuffers(n, framebuffers, offset);
    }

    @Implementation
    protected static int glCheckFramebufferStatusOES(int target) {
        return GLES11Ext.GL_FRAMEBUFFER_COMPLETE_OES;
    }

    @Implementation
    protected static void glBindFramebufferOES(int target, int framebuffer) {
        HostGL.bindFramebuffer(framebuffer);
    }
}
