/*
 * Stand-in for the cocos2d engine, which no registry serves: the activity's content view. It
 * renders nothing and hands its touches to the director.
 */
package org.cocos2d.opengl;

import org.cocos2d.nodes.Director;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class CCGLSurfaceView extends View {

	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return Director.sharedDirector().dispatchTouch(event);
	}
}
