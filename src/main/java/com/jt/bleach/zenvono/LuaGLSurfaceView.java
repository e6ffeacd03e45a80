/*
 * Subclass of the Cocos2d-x GL surface view; the constructor only passes the context up.
 */
package com.jt.bleach.zenvono;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/** The game's GL view. */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
