// Stand-in for the cocos2d-android engine fork (not a renderer): the engine's surface view, drawing nothing.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.SurfaceView;

public class GLSurfaceView extends SurfaceView {
	// Keep rendering when the window loses focus (nothing to render here; kept for the game's writes).
	public static boolean noPause;

	public GLSurfaceView(Context context) {
		super(context);
	}
}
