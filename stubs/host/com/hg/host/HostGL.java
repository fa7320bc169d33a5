// Stand-in for the GPU driver (renderer stand-in): names the renderer, hands out GL object ids, keeps the framebuffer binding and answers a complete framebuffer; draws nothing.
package com.hg.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * The one GL context of the host: the static GLES calls (through the shadows) and the GL10 object
 * handed to the renderer callbacks answer from here, so both act on the same context.
 */
public class HostGL {
    public static final String VENDOR = "Host";
    public static final String RENDERER = "Host stand-in renderer";
    public static final String VERSION = "OpenGL ES-CM 1.1";
    public static final String EXTENSIONS = "GL_OES_framebuffer_object GL_OES_draw_texture GL_OES_point_sprite "
            + "GL_OES_matrix_palette GL_OES_compressed_paletted_texture GL_IMG_texture_format_BGRA8888";

    private static int lastTexture, lastFramebuffer, lastRenderbuffer, lastBuffer;
    private static int boundFramebuffer;

    public static String glGetString(int name) {
        switch (name) {
        case GL10.GL_VENDOR:
            return VENDOR;
        case GL10.GL_RENDERER:
            return RENDERER;
        case GL10.GL_VERSION:
            return VERSION;
        case GL10.GL_EXTENSIONS:
            return EXTENSIONS;
        }
        return null;
    }

    public static synchronized void genTextures(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) names[offset + i] = ++lastTexture;
    }

    public static synchronized void genFramebuffers(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) names[offset + i] = ++lastFramebuffer;
    }

    public static synchronized void genRenderbuffers(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) names[offset + i] = ++lastRenderbuffer;
    }

    public static synchronized void genBuffers(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) names[offset + i] = ++lastBuffer;
    }

    public static synchronized void bindFramebuffer(int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    /** Answers the framebuffer binding at the buffer's position; other queries leave it as it is. */
    public static synchronized void getIntegerv(int pname, IntBuffer params) {
        // Only the framebuffer binding is answered here; for any other query the buffer is left as
        // it was, where a real GL context writes the value asked for.
        if (pname == GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES) {
            params.put(params.position(), boundFramebuffer);
        }
    }

    /** The GL10 object of a new context, as a GL thread hands it to onSurfaceCreated/onSurfaceChanged. */
    public static GL10 gl() {
        bindFramebuffer(0);
        return (GL10) Proxy.newProxyInstance(HostGL.class.getClassLoader(),
                new Class<?>[] { GL10.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] a) {
                        String name = m.getName();
                        if (m.getDeclaringClass() == Object.class) {
                            if (name.equals("equals")) return proxy == a[0];
                            if (name.equals("hashCode")) return System.identityHashCode(proxy);
                            return "HostGL context";
                        }
                        if (name.equals("glGetString")) return glGetString((Integer) a[0]);
                        // The framebuffer is always reported complete, whatever is attached,
                        // unlike a real driver, which checks the attachments of the bound
                        // framebuffer.
                        if (name.equals("glCheckFramebufferStatusOES")) return GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES;
                        if (name.equals("glBindFramebufferOES")) {
                            bindFramebuffer((Integer) a[1]);
                            return null;
                        }
                        if (name.equals("glGetIntegerv") && a[1] instanceof IntBuffer) {
                            getIntegerv((Integer) a[0], (IntBuffer) a[1]);
                            return null;
                        }
                        if (name.startsWith("glGen") && a.length >= 2 && (a[1] instanceof int[] || a[1] instanceof IntBuffer)) {
                            int n = (Integer) a[0];
                            int[] names = new int[n];
                            if (name.startsWith("glGenTextures")) genTextures(n, names, 0);
                            else if (name.startsWith("glGenFramebuffers")) genFramebuffers(n, names, 0);
                            else if (name.startsWith("glGenRenderbuffers")) genRenderbuffers(n, names, 0);
                            else if (name.startsWith("glGenBuffers")) genBuffers(n, names, 0);
                            else return null;
                            if (a[1] instanceof int[]) System.arraycopy(names, 0, (int[]) a[1], (Integer) a[2], n);
                            else ((IntBuffer) a[1]).put(names);
                            return null;
                        }
                        // Every other call draws nothing and changes no state, answering false, 0,
                        // 0f or null by its return type, where a real context renders and reports
                        // its own state.
                        Class<?> r = m.getReturnType();
                        if (r == boolean.class) return false;
                        if (r == int.class) return 0;
                        if (r == float.class) return 0f;
                        return null;
                    }
                });
    }
}
