package TalveMex.com;

import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.transitions.JumpZoomTransition;
import org.cocos2d.transitions.RotoZoomTransition;

/**
 * Shared static game state and tuning values; every field is mutable and read directly by other
 * classes, so changing one changes it for the whole game.
 */
public class Global {	
	
	
	enum SOUND_TYPE
	{
		FLIP_SOUND,
		CHANGE_SOUND,
		CRASH_SOUND,
		BLUE_DING_SOUND,
		RED_DING_SOUND,
		YELL_DING_SOUND,
		WARNING_SOUND,
		WHISTLE_SOUND,
		HORN_SOUND
	};
	
	// Scene Data
	static Class<?>[] transitions =  // transition 클래스-장면전환
		    new Class<?>[] { JumpZoomTransition.class,
		    				FadeTransition.class,
		    				RotoZoomTransition.class};
	
	// sound flag, 사운드 설정 유무 flag
	static int g_nSoundCheckFlag = 1;
		
	// Game Data
	static enum TRAIN_TYPE
	{
		BLUE_TRAIN,
		YELLOW_TRAIN,
		YELLOW_TAIL,
		RED_TRAIN
	};
	
	static enum SELECTED_BTN
	{
		PLAY_BTN,
		STATS_BTN,
		HELP_BTN,
		CREDITS_BTN
	};
	
	static int g_nBestScore = 0;
	static int g_nLastScore = 0;
	static int g_nAverageScore = 0;
	static int g_nTotalGameNum = 0;
	static int g_nTotalArrivals = 0;
	static int g_nTotalCarriages = 0;
	
	// current game score, 현재 게임의 스코어
	static int g_nGameScore = 0;
	
	// number of switches on the railroad, 기차길에서 스위치의 개수(현재 설정은 8개)
	static int SWITCH_NUM = 8;
	
	//기차길의 개수(현재 설정은 15개)
	static int ROAD_NUM = 15;
	
	// red train speed, 빨간 색의 기차 속도
	static float RED_TRAIN_SPEED = 6.0f;  
	
	// yellow train speed, 노란 색의 기차 속도
	static float YELLOW_TRAIN_SPEED = 4.0f;  
	
	// blue train speed, 파란 색의 기차 속도
	static float BLUE_TRAIN_SPEED = 2.0f;   
	
	// the value for judging the distance between train tail/ train head and turning point
	static float DISTANCE_LIMIT = 200.0f;
	
	/**
	 * Font size in points used for game text.
	 */
	static int FONT_SIZE = 40;
}
