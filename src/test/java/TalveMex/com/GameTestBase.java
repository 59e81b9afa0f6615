package TalveMex.com;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Node;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the activity as a user does and touches its view; statics are reset first. */
@RunWith(RobolectricTestRunner.class)
abstract class GameTestBase {
	ActivityController<AddictiveRailRoads> controller;
	AddictiveRailRoads activity;

	@Before
	public void launch() {
		// Global's fields are static and outlive each test, so these two are set back before
		// setup() runs the activity's create and resume.
		Global.g_nSoundCheckFlag = 1;
		Global.g_nGameScore = 0;
		controller = Robolectric.buildActivity(AddictiveRailRoads.class).setup();
		activity = controller.get();
	}

	/** The first layer of this type in the running scene. */
	static <T> T shown(Class<T> type) {
		// Only the running scene's direct children are searched; null when no layer of the type is
		// there.
		for (Node child : Director.sharedDirector().getRunningScene().getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		return null;
	}

	void idle(double seconds) {
		// Advances the main looper's clock and runs the frames posted on the way; 1.1 seconds
		// becomes 1100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	float screenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	void send(int action, Node node) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Node positions count y up from the bottom, the view counts it down from the top: with a
		// screen 800 high, a node at y 100 is touched at y 700.
		MotionEvent event = MotionEvent.obtain(now, now, action, node.getPositionX(),
				screenHeight() - node.getPositionY(), 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once dispatched, so it must not be used after this.
		event.recycle();
	}

	/** A tap on the node's screen point (its menu sits at 0, 0, as all of the game's do). */
	void touch(Node node) {
		send(MotionEvent.ACTION_DOWN, node);
		send(MotionEvent.ACTION_UP, node);
	}

	/** Touches YES or NO on the sound question. */
	void answer(boolean sound) {
		AddictiveRailRoads.Loading loading = shown(AddictiveRailRoads.Loading.class);
		// YES is the first item of the question's last visible menu, NO the second.
		touch(lastMenu(loading).getChildren().get(sound ? 0 : 1));
	}

	/** Answers the sound question, then lets the menu trains arrive. */
	AddictiveRailRoads.MainScene menu(boolean sound) {
		answer(sound);
		idle(1.1);
		return shown(AddictiveRailRoads.MainScene.class);
	}

	AddictiveRailRoads.GameScene play() {
		touch(menu(true).m_pPlayBtn);
		return shown(AddictiveRailRoads.GameScene.class);
	}

	/** A game that sends no trains of its own. */
	AddictiveRailRoads.GameScene quietGame() {
		AddictiveRailRoads.GameScene game = play();
		game.m_nTrainCreateCount = 1;
		game.m_nTrainCreateInterval = 100000;
		return game;
	}

	/** A train put on the board as CreateTrainObject puts one. */
	Train addTrain(AddictiveRailRoads.GameScene game, Global.TRAIN_TYPE type, int road) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Train train = new Train();
		// Scales against the 768 by 1024 design size: a screen 480 wide gives 0.625 across.
		train.createTrainWithType(type, road, dm.widthPixels / 768f, dm.heightPixels / 1024f);
		game.m_arrTrain.add(train);
		// Same z orders as the game gives: train images above the danger mark.
		game.addChild(train.m_uiTrainImage, 3);
		game.addChild(train.m_pDangerImage, 2);
		// Only some train types have a tail, which needs its own image on the board.
		if (train.tail != null) {
			game.addChild(train.tail.m_uiTrainImage, 3);
		}
		return train;
	}

	/** The visible menu drawn last on a layer. */
	static Menu lastMenu(Node layer) {
		// Later children replace earlier ones, so the menu drawn last wins; null when no menu is
		// visible.
		Menu found = null;
		for (Node child : layer.getChildren()) {
			if (child instanceof Menu && child.isVisible()) {
				found = (Menu) child;
			}
		}
		return found;
	}

	static MediaPlayer player(String field) throws Exception {
		Field f = AddictiveRailRoads.class.getDeclaredField(field);
		f.setAccessible(true);
		// The field is static, hence get(null), and private, hence setAccessible.
		return (MediaPlayer) f.get(null);
	}
}
