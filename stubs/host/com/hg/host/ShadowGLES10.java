// Renderer stand-in: the static GLES10 calls that must answer (GLES11 inherits them); Robolectric leaves the rest as no-ops.
package com.hg.host;

import android.opengl.GLES10;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES10.class)
public class ShadowGLES10 {

    @Implementation
    protected static String glGetString(int name) {
        return HostGL.glGetString(name);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        HostGL.genTextures(n, textures, offset);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        HostGL.getIntegerv(pname, params);
    }
}
