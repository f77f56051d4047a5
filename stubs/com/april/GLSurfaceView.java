package com.april;

import android.content.Context;

/**
 * Stand-in for the engine framework's GL view. The native renderer is not part of this build, so
 * it sets no renderer.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {
	//----------------------------------------------------------------------------------------------
	public GLSurfaceView(Context context) {
		super(context);
	}
	//----------------------------------------------------------------------------------------------
}
