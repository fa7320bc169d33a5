/*
 * Logs any pending OpenGL error code with its GLU description and dumps the current stack; does
 * nothing when glGetError reports no error.
 */
package com.hg.android.cocos2d.support;

import android.opengl.GLES10;
import android.opengl.GLU;

import com.hg.android.cocos2d.CCMacros;

/**
 * OpenGL internal functions
 *
 */
public class OpenGLInternal{
	
	public static void CHECK_GL_ERROR() {

			int error;
			if ((error = GLES10.glGetError()) != 0) {
				CCMacros.CCLOGERROR("OpenGL error " + error + " ("  + GLU.gluErrorString(error) + ") in: " );
				Thread.dumpStack();
			}
	        
	}

}
