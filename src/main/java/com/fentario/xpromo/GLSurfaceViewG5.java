/*
 * Engine GL view subclass that adds one public float, Time. ActivityG5Test expects Time to reach
 * at least 2 after the keep-screen-on timer has run for two ticks, and to go back to exactly 0
 * after a pause and resume.
 */
package com.fentario.xpromo;

import android.content.Context;

import com.april.GLSurfaceView;

public class GLSurfaceViewG5 extends GLSurfaceView {
	//----------------------------------------------------------------------------------------------
	public float Time = 0.0f; // seconds since the last resume, counted by ActivityG5
	//----------------------------------------------------------------------------------------------
	public GLSurfaceViewG5(Context context) {
		super(context);
	}
	//----------------------------------------------------------------------------------------------
}
