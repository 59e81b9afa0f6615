/*
 * Drives the game through Robolectric the way a player would, one test per job. Each test starts
 * from the sound question that GameTestBase launches, taps nodes at their screen points, and
 * advances the main Looper with idle so the director's frames move trains, menus and timers.
 * Assertions read the scenes' public fields, the Global statics, the saved SCORE_INFO preferences
 * and the Robolectric shadows of the media players. Most tests reach a scene through menu, play or
 * quietGame, which wait 1.1 s for the menu trains to arrive before a button is touched.
 */
package TalveMex.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Node;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.types.CCPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test a job of shared/jobs.md, in its order. */
public class JobsTest extends GameTestBase {

	/**
	 * Launch alone must give a full-screen window with the Loading layer running, before any touch
	 * is made.
	 */
	@Test
	public void launchShowsTheSoundQuestionFullScreen() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("Addictive RailRoads", activity.getString(R.string.app_name));
		assertNotNull(shown(AddictiveRailRoads.Loading.class));
	}

	/**
	 * Both answers run in one test. The activity is stopped and restarted before each pass, which
	 * brings the sound question back (as the last test shows), so the second pass starts again
	 * from Loading.
	 */
	@Test
	public void soundYesPlaysMusicAndEffectsAndNoPlaysNothing() throws Exception {
		for (boolean sound : new boolean[] { true, false }) {
			controller.pause().stop().start().resume();
			answer(sound);
			assertEquals(sound ? 1 : 0, Global.g_nSoundCheckFlag);
			// m_pMusicPlayer and m_btnSound are private statics of the activity that player reads
			// by reflection. Answering yes must start the music at once.
			assertEquals(sound, player("m_pMusicPlayer").isPlaying());
			idle(1.1);
			touch(shown(AddictiveRailRoads.MainScene.class).m_pPlayBtn);
			assertEquals(sound, player("m_btnSound").isPlaying());
			// The warning effect on m_Sound is checked only after a tenth of a second of frames,
			// by which time the game has shown its warning (see the next-but-five test).
			idle(0.1);
			assertEquals(sound, shadowOf(AddictiveRailRoads.m_Sound).wasResourcePlayed(R.raw.warning));
		}
	}

	/**
	 * The menu is read before any idle, while the play train still sits left of the screen at x
	 * below zero. Then 1.1 s of frames must bring every train to the horizontal centre, with each
	 * button level with its train.
	 */
	@Test
	public void menuTrainsBringTheirButtonsIn() {
		answer(true);
		AddictiveRailRoads.MainScene menu = shown(AddictiveRailRoads.MainScene.class);
		float centre = activity.getResources().getDisplayMetrics().widthPixels / 2f;
		assertTrue(menu.m_pPlayTrainSprite.getPositionX() < 0);
		idle(1.1);
		Sprite[] trains = { menu.m_pPlayTrainSprite, menu.m_pStatsTrainSprite, menu.m_pHelpTrainSprite, menu.m_pCreditsTrainSprite };
		Node[] buttons = { menu.m_pPlayBtn, menu.m_pStatsBtn, menu.m_pHelpBtn, menu.m_pCreditsBtn };
		for (int i = 0; i < 4; i++) {
			assertEquals(centre, trains[i].getPositionX(), 0.01);
			assertEquals(trains[i].getPositionY(), buttons[i].getPositionY(), 0.01);
		}
		touch(menu.m_pPlayBtn);
		assertNotNull(shown(AddictiveRailRoads.GameScene.class));
	}

	@Test
	public void statsShowsTheSavedScores() {
		// The scores are written after launch but before the menu is reached, so Stats must read
		// them when it opens.
		activity.getSharedPreferences("SCORE_INFO", 0).edit().putInt("BEST", 9).putInt("LAST", 4)
				.putInt("AVG", 5).putInt("TOTAL_NUM", 6).putInt("TOTAL_ARRIVALS", 20)
				.putInt("TOTAL_CARRIAGES", 3).commit();
		touch(menu(true).m_pStatsBtn);
		idle(1.1);
		AddictiveRailRoads.Stats stats = shown(AddictiveRailRoads.Stats.class);
		ArrayList<String> shownTexts = new ArrayList<String>();
		for (Node child : stats.getChildren()) {
			if (child instanceof Label) {
				shownTexts.add(((Label) child).getString());
			}
		}
		// Labels are gathered in child order, so the expected list fixes both the values and their
		// order: best, last, average, games, arrivals, carriages.
		assertEquals("[9, 4, 5, 6, 20, 3]", shownTexts.toString());
		// Item 0 of the last visible menu on Stats returns to the main scene.
		touch(lastMenu(stats).getChildren().get(0));
		assertNotNull(shown(AddictiveRailRoads.MainScene.class));
	}

	/**
	 * Walks forward to page three and back again. The previous button must be hidden on page one
	 * and the next button on page three.
	 */
	@Test
	public void helpTurnsItsThreePages() {
		touch(menu(true).m_pHelpBtn);
		idle(1.1);
		AddictiveRailRoads.HelpLayer help = shown(AddictiveRailRoads.HelpLayer.class);
		assertEquals("gfx/helpPage1.png", help.m_contentSp.getPath());
		assertFalse(help.m_pPrevPageBtn.isVisible());
		touch(help.m_pNextPageBtn);
		assertEquals("gfx/helpPage2.png", help.m_contentSp.getPath());
		assertTrue(help.m_pPrevPageBtn.isVisible());
		touch(help.m_pNextPageBtn);
		assertEquals("gfx/helpPage3.png", help.m_contentSp.getPath());
		assertFalse(help.m_pNextPageBtn.isVisible());
		touch(help.m_pPrevPageBtn);
		assertEquals("gfx/helpPage2.png", help.m_contentSp.getPath());
		assertTrue(help.m_pNextPageBtn.isVisible());
		touch(help.m_pPrevPageBtn);
		assertEquals("gfx/helpPage1.png", help.m_contentSp.getPath());
		assertFalse(help.m_pPrevPageBtn.isVisible());
		// Item 2 of the help layer's last visible menu takes the player home.
		touch(lastMenu(help).getChildren().get(2));
		assertNotNull(shown(AddictiveRailRoads.MainScene.class));
	}

	@Test
	public void creditsShowsItsPageAndGoesHome() throws Exception {
		touch(menu(true).m_pCreditsBtn);
		idle(1.1);
		AddictiveRailRoads.Credit credits = shown(AddictiveRailRoads.Credit.class);
		boolean page = false;
		for (Node child : credits.getChildren()) {
			page |= child instanceof Sprite && ((Sprite) child).getPath().equals("gfx/creditsPage.png");
		}
		assertTrue(page);
		// The player is kept before the touch so that it can still be checked after the field is
		// given a new one.
		MediaPlayer music = player("m_pMusicPlayer");
		assertTrue(music.isPlaying());
		touch(lastMenu(credits).getChildren().get(0));
		assertNotNull(shown(AddictiveRailRoads.MainScene.class));
		// END shows the old player was released; the field now holds another player, which is
		// playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertTrue(player("m_pMusicPlayer").isPlaying());
	}

	/**
	 * Follows the first train. A warning appears within 0.1 s, and the road is read as m_nRoadIdx
	 * + 13 while the warning stands (an index of 2 gives road 15). About a second later the
	 * warning is gone and one train is on that road.
	 */
	@Test
	public void playWarnsThenSendsATrainAlongTheTrack() {
		AddictiveRailRoads.GameScene game = play();
		idle(0.1);
		assertTrue(game.getChildren().contains(game.m_uiAttention));
		int road = game.m_nRoadIdx + 13;
		idle(1.0);
		assertNull(game.m_uiAttention);
		assertEquals(1, game.m_arrTrain.size());
		Train train = game.m_arrTrain.get(0);
		assertEquals(road, train.m_nLoadNum);
		assertTrue(game.getChildren().contains(train.m_uiTrainImage));
		float x = train.m_uiTrainImage.getPositionX(), y = train.m_uiTrainImage.getPositionY();
		idle(0.5);
		// Over half a second, the image's movement in x plus its movement in y must exceed half a
		// pixel.
		assertNotEquals(0, Math.abs(train.m_uiTrainImage.getPositionX() - x) + Math.abs(train.m_uiTrainImage.getPositionY() - y), 0.5);
		idle(7.0);
		// After seven more seconds, either a second warning or a second train must have come,
		// depending on the timing.
		assertTrue(game.m_uiAttention != null || game.m_arrTrain.size() == 2);
		// Separately, a train built on road 14 faces -90 degrees in every colour; the scales of 1,
		// 1 keep this check independent of the screen size.
		for (Global.TRAIN_TYPE type : new Global.TRAIN_TYPE[] { Global.TRAIN_TYPE.RED_TRAIN, Global.TRAIN_TYPE.BLUE_TRAIN, Global.TRAIN_TYPE.YELLOW_TRAIN }) {
			Train entering = new Train();
			entering.createTrainWithType(type, 14, 1, 1);
			assertEquals(type + " faces up the bottom road", -90, entering.m_uiTrainImage.getRotation(), 0.01);
		}
	}

	@Test
	public void leverFlipsItsSwitch() {
		// quietGame stops new trains so that only the lever acts. The first switch starts joined
		// to road 9; one touch joins road 1 and shows image 3 instead of image 1, and a second
		// touch restores road 9 and image 1.
		AddictiveRailRoads.GameScene game = quietGame();
		RoadSwitch first = game.m_arrSwitch.get(0);
		assertEquals(9, first.m_nConnectedRoadNum);
		touch(game.m_pJunctSwitchImage1.get(0));
		assertEquals(1, first.m_nConnectedRoadNum);
		assertTrue(game.m_pJunctSwitchImage1.get(3).isVisible());
		assertFalse(game.m_pJunctSwitchImage1.get(1).isVisible());
		touch(game.m_pJunctSwitchImage1.get(0));
		assertEquals(9, first.m_nConnectedRoadNum);
		assertTrue(game.m_pJunctSwitchImage1.get(1).isVisible());
	}

	@Test
	public void touchingATrainTurnsItRound() {
		AddictiveRailRoads.GameScene game = play();
		// After 1.6 s the first train is on the board.
		idle(1.6);
		Train train = game.m_arrTrain.get(0);
		// m_arrRoad is indexed from zero while road numbers start at one, so road 15 is entry 14;
		// start is the point where the train came in.
		CCPoint start = game.m_arrRoad.get(train.m_nLoadNum - 1).m_arrTurningPoints.get(0);
		float before = distance(train.m_uiTrainImage, start);
		touch(train.m_uiTrainImage);
		// Touching the image sets m_bTrainDirect false, and within 0.3 s the train must be closer
		// to where it came in, that is, going back.
		assertFalse(train.m_bTrainDirect);
		idle(0.3);
		assertTrue(distance(train.m_uiTrainImage, start) < before);
	}

	@Test
	public void fastButtonDoublesSpeedWhileHeld() {
		AddictiveRailRoads.GameScene game = play();
		// Speed is read after 1.2 s, once a train exists. Down and up are sent separately, because
		// a tap would never show the held state: down doubles the speed and up restores it.
		idle(1.2);
		Train train = game.m_arrTrain.get(0);
		float speed = train.m_rSpeed;
		send(MotionEvent.ACTION_DOWN, game.m_pSpeedUpBtn);
		assertEquals(2 * speed, train.m_rSpeed, 1e-6);
		send(MotionEvent.ACTION_UP, game.m_pSpeedUpBtn);
		assertEquals(speed, train.m_rSpeed, 1e-6);
	}

	@Test
	public void redTrainArrivesAtItsStationAndScores() {
		AddictiveRailRoads.GameScene game = quietGame();
		Train red = addTrain(game, Global.TRAIN_TYPE.RED_TRAIN, 15);
		// The red train on road 15 is checked in 0.1 s steps for at most 15 s. When it leaves the
		// list and the scene it must add exactly one point to the score, which launch reset to 0.
		for (int i = 0; i < 150 && game.m_arrTrain.contains(red); i++) {
			idle(0.1);
		}
		assertFalse(game.m_arrTrain.contains(red));
		assertFalse(game.getChildren().contains(red.m_uiTrainImage));
		assertEquals(1, Global.g_nGameScore);
	}

	@Test
	public void closeTrainsHornAndMeetingTrainsEndTheGame() {
		AddictiveRailRoads.GameScene game = quietGame();
		// A blue train gets three seconds' lead on road 15, then a faster red one follows it.
		// After 0.1 s the red train is close enough to show its danger sign without ending the
		// game, and within five more seconds the two must meet.
		addTrain(game, Global.TRAIN_TYPE.BLUE_TRAIN, 15);
		idle(3);
		Train red = addTrain(game, Global.TRAIN_TYPE.RED_TRAIN, 15);
		idle(0.1);
		assertTrue(red.m_pDangerImage.isVisible());
		assertFalse(game.m_fGameOver);
		for (int i = 0; i < 50 && !game.m_fGameOver; i++) {
			idle(0.1);
		}
		assertTrue(game.m_fGameOver);
		int played = Global.g_nTotalGameNum;
		// The first item of the game-over menu counts the game in g_nTotalGameNum, and 1.1 s later
		// the main scene is back.
		touch(lastMenu(game).getChildren().get(0));
		assertEquals(played + 1, Global.g_nTotalGameNum);
		idle(1.1);
		assertNotNull(shown(AddictiveRailRoads.MainScene.class));
	}

	@Test
	public void pauseResumeAndMenuRecordTheGame() {
		AddictiveRailRoads.GameScene game = play();
		idle(0.5);
		touch(game.m_pPauseBtn);
		assertTrue(game.m_pGamePausedImage.isVisible() && game.m_pPauseMenu.isVisible());
		// m_nTrainCreateCount serves as a tick count here: it must stand still while paused and
		// grow again after resume.
		int ticks = game.m_nTrainCreateCount;
		idle(1);
		assertEquals(ticks, game.m_nTrainCreateCount);
		touch(game.m_pResumeBtn);
		idle(0.5);
		assertFalse(game.m_pPauseMenu.isVisible());
		assertTrue(game.m_nTrainCreateCount > ticks);
		touch(game.m_pPauseBtn);
		// The score is set just before Menu is touched, so the saved best, last and average must
		// all be 4 and the saved count 1.
		Global.g_nGameScore = 4;
		touch(game.m_pMenuBtn);
		assertEquals(4, activity.getSharedPreferences("SCORE_INFO", 0).getInt("BEST", 0));
		assertEquals(4, activity.getSharedPreferences("SCORE_INFO", 0).getInt("LAST", 0));
		assertEquals(4, activity.getSharedPreferences("SCORE_INFO", 0).getInt("AVG", 0));
		assertEquals(1, activity.getSharedPreferences("SCORE_INFO", 0).getInt("TOTAL_NUM", 0));
		idle(1.1);
		assertNotNull(shown(AddictiveRailRoads.MainScene.class));
	}

	@Test
	public void pausedAppStopsTheEngineAndRestartsAtTheSoundQuestion() {
		AddictiveRailRoads.GameScene game = play();
		idle(0.5);
		// Pausing the activity must empty the texture cache and the running actions and freeze the
		// game's ticks, and resuming must restart the ticks.
		controller.pause();
		assertEquals(0, TextureManager.sharedTextureManager().textureCount());
		assertEquals(0, ActionManager.sharedManager().actionCount());
		int ticks = game.m_nTrainCreateCount;
		idle(1);
		assertEquals(ticks, game.m_nTrainCreateCount);
		controller.resume();
		idle(0.5);
		assertTrue(game.m_nTrainCreateCount > ticks);
		// A full stop and start must bring back the sound question rather than the game.
		controller.pause().stop().start();
		assertNotNull(shown(AddictiveRailRoads.Loading.class));
	}

	/**
	 * Straight-line distance in engine coordinates, used to see whether a train is nearing a
	 * point.
	 */
	private static float distance(Node node, CCPoint point) {
		return (float) Math.hypot(node.getPositionX() - point.x, node.getPositionY() - point.y);
	}
}
