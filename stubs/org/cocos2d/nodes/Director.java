/*
 * Stand-in for the cocos2d engine, which no registry serves: the director. It runs one scene at a
 * time on the main thread's Looper, about sixty frames a second, each frame advancing the running
 * scene's schedules and the actions by the time that has passed, and hands the view's touches to
 * the running scene's layers. It renders nothing.
 */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.types.CCPoint;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class Director {
	private static final Director shared = new Director();

	private Activity activity;
	private Scene runningScene;
	private boolean paused;
	private Handler handler;
	private long lastFrameTime;

	private final Runnable frame = new Runnable() {
		public void run() {
			handler.postDelayed(this, 16);
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrameTime) / 1000.0f;
			lastFrameTime = now;
			if (!paused && runningScene != null) {
				runningScene.tick(dt);
				ActionManager.sharedManager().update(dt);
			}
		}
	};

	public static Director sharedDirector() {
		return shared;
	}

	public Activity getActivity() {
		return activity;
	}

	public void attachInView(View view) {
		activity = (Activity) view.getContext();
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
		handler = new Handler(Looper.getMainLooper());
		lastFrameTime = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	/** The new scene becomes the running one; the old one gets no more frames or touches. */
	public void runWithScene(Scene scene) {
		runningScene = scene;
	}

	public void replaceScene(Scene scene) {
		runWithScene(scene);
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		lastFrameTime = SystemClock.uptimeMillis();
	}

	/** From the view's top-left origin to the engine's bottom-left one. */
	public CCPoint convertToGL(float x, float y) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return CCPoint.ccp(x, dm.heightPixels - y);
	}

	/** Down goes to ccTouchesBegan, up to ccTouchesEnded: menus first, until one takes it. */
	public boolean dispatchTouch(MotionEvent event) {
		Scene scene = runningScene;
		ArrayList<Layer> layers = new ArrayList<Layer>();
		collectTouchLayers(scene, layers);
		Collections.reverse(layers);
		ArrayList<Layer> ordered = new ArrayList<Layer>();
		for (Layer layer : layers) {
			if (layer instanceof Menu) {
				ordered.add(layer);
			}
		}
		for (Layer layer : layers) {
			if (!(layer instanceof Menu)) {
				ordered.add(layer);
			}
		}
		for (Layer layer : ordered) {
			if (runningScene != scene) {
				break;
			}
			boolean taken = false;
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				taken = layer.ccTouchesBegan(event);
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				taken = layer.ccTouchesEnded(event);
			}
			if (taken) {
				break;
			}
		}
		return true;
	}

	private static void collectTouchLayers(Node node, ArrayList<Layer> layers) {
		if (node == null) {
			return;
		}
		if (node instanceof Layer && ((Layer) node).isTouchEnabled_) {
			layers.add((Layer) node);
		}
		for (Node child : node.getChildren()) {
			collectTouchLayers(child, layers);
		}
	}
}
