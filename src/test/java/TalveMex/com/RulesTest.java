/*
 * Checks the rules the jobs rest on by driving a quiet game through GameTestBase: how a switch
 * holds or passes a train and locks while one stands on it, which station takes which colour and
 * what an arrival adds, how leaving through Menu updates the average and best, that hidden help
 * buttons keep the page in range, and that design speeds are scaled by screen width once per game.
 * Trains are placed by hand, and their speed is set to zero where a test needs them to stand
 * still.
 */
package TalveMex.com;

import static org.junit.Assert.*;

import org.cocos2d.nodes.Sprite;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest extends GameTestBase {

	@Test
	public void trainWaitsAtASwitchSetAgainstItsRoadAndPassesOnceSetForIt() {
		AddictiveRailRoads.GameScene game = quietGame();
		// The lever is thrown first, so switch one joins road 1 instead of 9. A red train put at
		// the start of road 9, heading for its second point, must wait there for two seconds, and
		// it may pass onto road 4 only after the lever is thrown back.
		touch(game.m_pJunctSwitchImage1.get(0));
		Train train = addTrain(game, Global.TRAIN_TYPE.RED_TRAIN, 15);
		RailRoad road9 = game.m_arrRoad.get(8);
		train.m_nLoadNum = 9;
		train.m_nCurrentTargetTurningPointIdx = 1;
		train.m_uiTrainImage.setPosition(road9.m_arrTurningPoints.get(0).x, road9.m_arrTurningPoints.get(0).y);
		idle(2);
		assertEquals(9, train.m_nLoadNum);
		assertEquals(road9.m_arrTurningPoints.get(1).y, train.m_uiTrainImage.getPositionY(), 0.01);
		touch(game.m_pJunctSwitchImage1.get(0));
		idle(0.5);
		assertEquals(4, train.m_nLoadNum);
	}

	@Test
	public void switchIsLockedWhileATrainStandsOnItAndFreeAfter() {
		AddictiveRailRoads.GameScene game = quietGame();
		RoadSwitch fourth = game.m_arrSwitch.get(3);
		Train train = addTrain(game, Global.TRAIN_TYPE.RED_TRAIN, 15);
		// A stopped train placed on switch four clears m_bSwitch and shows image 4, and while it
		// stays there a touch must leave the switch joined to road 5. Once the train is moved 100
		// up, the switch is free again and a touch joins road 4, shown by image 2.
		train.m_rSpeed = 0;
		train.m_uiTrainImage.setPosition(fourth.m_ptPoint.x, fourth.m_ptPoint.y);
		idle(0.1);
		assertFalse(fourth.m_bSwitch);
		assertTrue(game.m_pJunctSwitchImage4.get(4).isVisible());
		touch(game.m_pJunctSwitchImage4.get(0));
		assertEquals(5, fourth.m_nConnectedRoadNum);
		train.m_uiTrainImage.setPosition(fourth.m_ptPoint.x, fourth.m_ptPoint.y + 100);
		idle(0.1);
		assertTrue(fourth.m_bSwitch);
		touch(game.m_pJunctSwitchImage4.get(0));
		assertEquals(4, fourth.m_nConnectedRoadNum);
		assertTrue(game.m_pJunctSwitchImage4.get(2).isVisible());
	}

	@Test
	public void stationTakesOnlyTrainsOfItsColour() {
		AddictiveRailRoads.GameScene game = quietGame();
		Train blue = addTrain(game, Global.TRAIN_TYPE.BLUE_TRAIN, 15);
		blue.m_rSpeed = 0;
		// A blue train in the red station's area stays and scores nothing; moved into the blue
		// station's area, it is taken and scores one.
		standAt(blue.m_uiTrainImage, game.m_pRedStationImage, 1);
		idle(0.1);
		assertTrue(game.m_arrTrain.contains(blue));
		assertEquals(0, Global.g_nGameScore);
		standAt(blue.m_uiTrainImage, game.m_pBlueStationImage, 1);
		idle(0.1);
		assertFalse(game.m_arrTrain.contains(blue));
		assertEquals(1, Global.g_nGameScore);

		Train yellow = addTrain(game, Global.TRAIN_TYPE.YELLOW_TRAIN, 15);
		yellow.m_rSpeed = 0;
		yellow.tail.m_rSpeed = 0;
		int carriages = Global.g_nTotalCarriages;
		// The yellow train is counted by its tail carriage on the station's other side. Arrival
		// adds two points (1 to 3) and one carriage, and sets the create interval to 120.
		standAt(yellow.tail.m_uiTrainImage, game.m_pYellowStationImage, -1);
		idle(0.1);
		assertFalse(game.m_arrTrain.contains(yellow));
		assertEquals(3, Global.g_nGameScore);
		assertEquals(carriages + 1, Global.g_nTotalCarriages);
		assertEquals(120, game.m_nTrainCreateInterval);
	}

	/** Inside a station's arrival area: a quarter of its width to the given side of it. */
	private static void standAt(Sprite train, Sprite station, int side) {
		// Example: a station 100 wide at scale 1, with side -1, puts the train 25 left of the
		// station's centre, at the station's height.
		train.setPosition(station.getPositionX() + side * station.getWidth() * station.getScaleX() / 4,
				station.getPositionY());
	}

	@Test
	public void menuKeepsTheRunningAverageAndBest() {
		AddictiveRailRoads.GameScene game = play();
		Global.g_nAverageScore = 10;
		Global.g_nTotalGameNum = 4;
		Global.g_nBestScore = 3;
		Global.g_nGameScore = 5;
		touch(game.m_pPauseBtn);
		touch(game.m_pMenuBtn);
		// From an average of 10 over 4 games, a score of 5 gives (10*4+5)/5 = 9. The count becomes
		// 5, best rises from 3 to 5, and the saved AVG matches.
		assertEquals(9, Global.g_nAverageScore);
		assertEquals(5, Global.g_nTotalGameNum);
		assertEquals(5, Global.g_nBestScore);
		assertEquals(9, activity.getSharedPreferences("SCORE_INFO", 0).getInt("AVG", 0));
	}

	@Test
	public void hiddenHelpButtonsKeepThePageInBounds() {
		touch(menu(true).m_pHelpBtn);
		idle(1.1);
		AddictiveRailRoads.HelpLayer help = shown(AddictiveRailRoads.HelpLayer.class);
		// Touches on hidden buttons do nothing. Previous on page 0 leaves 0, and three touches of
		// next stop at index 2, because the next button is hidden on page three.
		touch(help.m_pPrevPageBtn);
		assertEquals(0, help.m_nCurrHelpPageNum);
		touch(help.m_pNextPageBtn);
		touch(help.m_pNextPageBtn);
		touch(help.m_pNextPageBtn);
		assertEquals(2, help.m_nCurrHelpPageNum);
		assertEquals("gfx/helpPage3.png", help.m_contentSp.getPath());
	}

	@Test
	public void everyGameScalesTheDesignSpeedsOnce() {
		float width = activity.getResources().getDisplayMetrics().widthPixels;
		AddictiveRailRoads.GameScene game = play();
		touch(game.m_pPauseBtn);
		touch(game.m_pMenuBtn);
		idle(2.2);
		touch(shown(AddictiveRailRoads.MainScene.class).m_pPlayBtn);
		// The second game must still use the design speed times width/768; on a screen 768 wide,
		// red stays 6 rather than being scaled a second time.
		assertEquals(6.0f * width / 768, Global.RED_TRAIN_SPEED, 1e-4);
		assertEquals(4.0f * width / 768, Global.YELLOW_TRAIN_SPEED, 1e-4);
		assertEquals(2.0f * width / 768, Global.BLUE_TRAIN_SPEED, 1e-4);
		assertEquals(200.0f * width / 768, Global.DISTANCE_LIMIT, 1e-3);
	}
}
