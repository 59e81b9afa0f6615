/*
 * Runs a train-switching game on a cocos2d GL surface. The activity measures the screen once in
 * onStart and keeps the size and two scale-factor pairs in static fields that every nested layer
 * reads while building its sprites. The Loading layer asks whether sound is wanted. MainScene is
 * the menu, with trains sliding in, and it leads to the Stats, HelpLayer and Credit pages or to
 * GameScene, which runs the game on a fixed-interval scheduled tick. Score totals live in Global's
 * static fields and are loaded from and saved to the "SCORE_INFO" preferences. One static music
 * player is shared by all layers, so whoever ends the music releases it and sets the field to
 * null.
 */
package TalveMex.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.apperhand.device.android.AndroidSDKProvider;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Timer;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.interval.FadeIn;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.TransitionScene;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;

public class AddictiveRailRoads extends Activity{

	/**
	 * Created in onCreate and handed to the Director in onStart, so onCreate must run before
	 * onStart, which Android guarantees.
	 */
	private CCGLSurfaceView mGLSurfaceView;
	
	/**
	 * Screen size in pixels, filled by getScaledCoordinate at the start of onStart. It stays 0
	 * until then, so any layer built earlier would place every sprite at the origin and scale it
	 * to nothing.
	 */
	private static float camera_width = 0;
	private static float camera_height = 0 ;
	/**
	 * Screen size divided by a 320x480 layout. Full-screen backgrounds, the menu trains and the
	 * page title sprites are scaled and placed with these.
	 */
	private static float scaled_width = 0;
	private static float scaled_height = 0;
	
	/**
	 * Screen size divided by a 768x1024 layout, used for buttons, stations, switches and game
	 * speeds. On a 480x800 screen this gives 0.625 and 0.78125.
	 */
	private static float g_fScaleX = 0;
	private static float g_fScaleY = 0;
	
	/**
	 * Shared across MainScene, GameScene and the activity. Every path that stops the music pauses
	 * it, releases it and then sets this to null, so the null checks elsewhere skip an already
	 * released player.
	 */
	private static MediaPlayer m_pMusicPlayer = null;
	/**
	 * The menu click sound. MainScene.loadSound releases the previous one before creating a new
	 * one.
	 */
	private static MediaPlayer m_btnSound = null;
	
	/**
	 * Effect pool used only by GameScene.playSound. GameScene.loadSound releases any earlier pool
	 * before making a new one.
	 */
	public static SoundPool 	m_Sound = null;
	/**
	 * Nine sample ids returned by the pool's load calls. Their order must match the index mapping
	 * in GameScene.playSound.
	 */
	private static int[] 		m_nSoundArray = null;
	
	/**
	 * Calls super first, then clears every running action and cached texture, releases the music
	 * player if it still exists and asks for a garbage collection.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		ActionManager.sharedManager().removeAllActions();
		TextureManager.sharedTextureManager().removeAllTextures();
		if (m_pMusicPlayer != null) {
			m_pMusicPlayer.pause();
			m_pMusicPlayer.release();
			m_pMusicPlayer = null;
		}
		System.gc();
    }
    
    /**
     * Besides the cleanup done in onDestroy, this pauses the Director. The music player is
     * released here and onResume does not recreate it, so music only returns when some layer's
     * loadSound runs again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActionManager.sharedManager().removeAllActions();
        TextureManager.sharedTextureManager().removeAllTextures();
        Director.sharedDirector().pause();
        if (m_pMusicPlayer != null) {
        	m_pMusicPlayer.pause();
        	m_pMusicPlayer.release();
        	m_pMusicPlayer = null;
        }
        System.gc();
    }

    /**
     * Resumes the Director that onPause paused. Sprites and sounds are not rebuilt here.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	Director.sharedDirector().resume();
    }

    /**
     * Order matters: getScaledCoordinate must fill the static size fields before new Loading()
     * reads them in its constructor. The Director is attached to the view created in onCreate, and
     * each start runs a fresh Loading scene, so the sound question is shown again every time the
     * activity returns to the foreground.
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	getScaledCoordinate();
    	
    	Director.sharedDirector().attachInView(mGLSurfaceView);
        Scene scene = Scene.node();
        scene.addChild(new Loading());
        Director.sharedDirector().runWithScene(scene);
    }
    
    /**
     * requestWindowFeature has to come before setContentView, or Android throws. Only the GL view
     * is created here; attaching it to the Director waits until onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidSDKProvider.initSDK(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }
	
	/**
	 * Reads the display size and derives both scale pairs. For example, 480x800 pixels gives
	 * scaled_width 1.5, scaled_height about 1.667, g_fScaleX 0.625 and g_fScaleY 0.78125.
	 */
	private void getScaledCoordinate() {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	camera_width = dm.widthPixels;
    	camera_height = dm.heightPixels;
    	scaled_width = camera_width/320;
    	scaled_height = camera_height/480;
    	
    	g_fScaleX = camera_width/768;
    	g_fScaleY = camera_height/1024;
	}
	
	/**
	 * Builds a timed transition around s by reflection, using the class stored at index 1 of
	 * Global.transitions. getConstructor matches parameter types exactly, so that class needs a
	 * constructor taking a primitive float (Float.TYPE) and exactly the runtime class of s. Any
	 * failure in the lookup or the construction is caught and null is returned, and callers pass
	 * that result straight to replaceScene.
	 */
	static TransitionScene newScene(float time, Scene s) {
		TransitionScene tscene = null;
		try {
			@SuppressWarnings("rawtypes")
			Class c = Global.transitions[1];
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Constructor transition = c.getConstructor(new Class[] { Float.TYPE,	s.getClass() });
			tscene = (TransitionScene) transition.newInstance(new Object[] { time, s });
		} catch (Exception e) {

		}
		return tscene;
	}
	
	/**
	 * The main menu layer. Four coloured trains carry the Play, Stats, Help and Credits buttons in
	 * from the sides, and each button either starts a game or replaces the scene with an
	 * information page.
	 */
	static class MainScene extends Layer {
		
		Sprite m_pBgSprite;
		Sprite m_pPlayTrainSprite;
		Sprite m_pStatsTrainSprite;
		Sprite m_pHelpTrainSprite;
		Sprite m_pCreditsTrainSprite;
		
		MenuItemImage m_pPlayBtn;
		MenuItemImage m_pStatsBtn;
		Sprite m_pStatsBtnImg;
		MenuItemImage m_pHelpBtn;
		Sprite m_pHelpBtnImg;
		MenuItemImage m_pCreditsBtn;
		Sprite m_pCreditsBtnImg;
		MenuItemImage m_pHomeBtn;
		Menu m_pMainMenu;
		
		/**
		 * Direction for titleMoveTimer. onHome sets it true so the title slides off and the home
		 * button hides. The menu buttons set it false.
		 */
		boolean m_bMoveUpFlag;
		
		/**
		 * Which page button was pressed last. titleMoveTimer switches on it to pick the title
		 * sprite to animate; PLAY_BTN falls through to the default case.
		 */
		Global.SELECTED_BTN m_selectedBtn;

		Sprite m_pStatsSprite;
		Label m_pHighScoreLavel;
		Label m_pLastScoreLavel;
		Label m_pAverScoreLavel;
		Label m_pTotGameNumLavel;
		Label m_pTotArriLavel;
		Label m_pTotCarriLavel;

		Sprite m_pHelpSprite1;
		Sprite m_pHelpSprite2;
		Sprite m_pHelpSprite3;
		Sprite m_pHelpSprite4;
		/**
		 * Zero-based help page index, kept within 0..3 by the clamps in onNextPage and onPrevPage.
		 */
		int m_nCurrHelpPageNum;
		MenuItemImage m_pNextPageBtn;
		MenuItemImage m_pPrevPageBtn;
		Menu m_pHelpMenu;
		
		Sprite m_pCreditsSprite;
		
		/**
		 * loadUserInfo runs first so Global holds the saved totals before anything reads them.
		 * loadSound must create the music player before it can be started, and the music starts
		 * only when the player exists and sound was chosen (flag 1). The sprites and menu are then
		 * built, and trainMove(true) slides the trains in.
		 */
		public MainScene() {
			loadUserInfo();
			
			loadSound();
			
			if (Global.g_nSoundCheckFlag == 1 && m_pMusicPlayer != null) {
				m_pMusicPlayer.start();
				m_pMusicPlayer.setLooping(true);
			}
			
			// ____ Background Image ____
			
			m_pBgSprite = Sprite.sprite("gfx/mainMenuWipeHelp.png");
			// The background is stretched to 1.5 times the 480-high layout vertically and centred
			// half its g_fScaleY-scaled height below the screen middle, so part of it hangs below
			// the screen.
			m_pBgSprite.setScaleX(scaled_width);
			m_pBgSprite.setScaleY(scaled_height*1.5f);
			m_pBgSprite.setPosition(camera_width/2, camera_height/2 - (m_pBgSprite.getHeight()*g_fScaleY)/2.0f);
			addChild(m_pBgSprite, 0);
			
			// The trains sit at z 1, above the background at 0 and below the menu at 2. trainMove
			// sets their positions, so none is set here.
			m_pPlayTrainSprite = Sprite.sprite("gfx/red_menu_train.png");
			m_pPlayTrainSprite.setScaleX(scaled_width);
			m_pPlayTrainSprite.setScaleY(scaled_height);
			addChild(m_pPlayTrainSprite, 1);
			
			m_pStatsTrainSprite = Sprite.sprite("gfx/yellow_menu_train.png");
			m_pStatsTrainSprite.setScaleX(scaled_width);
			m_pStatsTrainSprite.setScaleY(scaled_height);
			addChild(m_pStatsTrainSprite, 1);
			
			m_pHelpTrainSprite = Sprite.sprite("gfx/blue_menu_train.png");
			m_pHelpTrainSprite.setScaleX(scaled_width);
			m_pHelpTrainSprite.setScaleY(scaled_height);
			addChild(m_pHelpTrainSprite, 1);
			
			m_pCreditsTrainSprite = Sprite.sprite("gfx/grey_menu_train.png");
			m_pCreditsTrainSprite.setScaleX(scaled_width);
			m_pCreditsTrainSprite.setScaleY(scaled_height);
			addChild(m_pCreditsTrainSprite, 1);

			// ____ Buttones ____
			
			m_pPlayBtn = MenuItemImage.item("gfx/menuButtonPlay.png", "gfx/menuButtonPlayPressed.png", this, "onPlay");
			// Play has no title sprite. Stats, Help and Credits each get a pressed-image sprite
			// parked off the left edge at x = -130*g_fScaleX, near the top of the screen, which
			// titleMoveTimer slides in.
			m_pPlayBtn.setScaleX(g_fScaleX);
			m_pPlayBtn.setScaleY(g_fScaleY);

			m_pStatsBtn = MenuItemImage.item("gfx/menuButtonStats.png", "gfx/menuButtonStatsPressed.png", this, "onStats");
			m_pStatsBtn.setScaleX(g_fScaleX);
			m_pStatsBtn.setScaleY(g_fScaleY);
			m_pStatsBtnImg = Sprite.sprite("gfx/menuButtonStatsPressed.png");
			m_pStatsBtnImg.setScaleX(g_fScaleX);
			m_pStatsBtnImg.setScaleY(g_fScaleY);
			// The y value is 94.3% of the screen height; on an 800-pixel-high screen that is
			// 754.4.
			m_pStatsBtnImg.setPosition(-130*g_fScaleX, (camera_height*18.86f)/20);
			addChild(m_pStatsBtnImg, 1);
			
			m_pHelpBtn = MenuItemImage.item("gfx/menuButtonHelp.png", "gfx/menuButtonHelpPressed.png", this, "onHelp");
			m_pHelpBtn.setScaleX(g_fScaleX);
			m_pHelpBtn.setScaleY(g_fScaleY);
			m_pHelpBtnImg = Sprite.sprite("gfx/menuButtonHelpPressed.png");
			m_pHelpBtnImg.setScaleX(g_fScaleX);
			m_pHelpBtnImg.setScaleY(g_fScaleY);
			m_pHelpBtnImg.setPosition(-130*g_fScaleX, (camera_height*18.86f)/20);
			addChild(m_pHelpBtnImg, 1);
			
			m_pCreditsBtn = MenuItemImage.item("gfx/menuButtonCredits.png", "gfx/menuButtonCreditsPressed.png", this, "onCredits");
			m_pCreditsBtn.setScaleX(g_fScaleX);
			m_pCreditsBtn.setScaleY(g_fScaleY);
			m_pCreditsBtnImg = Sprite.sprite("gfx/menuButtonCreditsPressed.png");
			m_pCreditsBtnImg.setScaleX(g_fScaleX);
			m_pCreditsBtnImg.setScaleY(g_fScaleY);
			m_pCreditsBtnImg.setPosition(-130*g_fScaleX, (camera_height*18.86f)/20);
			addChild(m_pCreditsBtnImg, 1);
			
			// The home button sits at 95% of the width and 5% of the height and starts hidden.
			// titleMoveTimer shows it only while a page is on screen.
			m_pHomeBtn = MenuItemImage.item("gfx/homebutton.png", "gfx/homebutton.png", this, "onHome");
			m_pHomeBtn.setScaleX(g_fScaleX);
			m_pHomeBtn.setScaleY(g_fScaleY);
			m_pHomeBtn.setPosition((camera_width*19.0f)/20, camera_height/20);
			m_pHomeBtn.setVisible(false);
			
			// All five items share one menu placed at the origin, so the item positions set here
			// and in trainMove are screen coordinates.
			m_pMainMenu = Menu.menu(m_pPlayBtn, m_pHelpBtn, m_pStatsBtn, m_pCreditsBtn, m_pHomeBtn);
			m_pMainMenu.setPosition(0, 0);
			addChild(m_pMainMenu, 2);
			
			m_bMoveUpFlag = false;
			
			// Starting at PLAY_BTN makes titleMoveTimer take its default branch until a page
			// button changes the value.
			m_selectedBtn = Global.SELECTED_BTN.PLAY_BTN;
			
			trainMove(true);
		}
		
		/**
		 * Reads the six totals from "SCORE_INFO" in private mode (0), defaulting each to 0, so a
		 * first run shows all zeros. The keys must stay identical to those written by both
		 * saveUserInfo methods.
		 */
		private void loadUserInfo() {
			SharedPreferences p = Director.sharedDirector().getActivity().getSharedPreferences("SCORE_INFO", 0);
			
			Global.g_nBestScore = p.getInt("BEST", 0);
			Global.g_nLastScore = p.getInt("LAST", 0);
			Global.g_nAverageScore = p.getInt("AVG", 0);
			Global.g_nTotalGameNum = p.getInt("TOTAL_NUM", 0);
			Global.g_nTotalArrivals = p.getInt("TOTAL_ARRIVALS", 0);
			Global.g_nTotalCarriages = p.getInt("TOTAL_CARRIAGES", 0);
		}
		
		/**
		 * Writes the same six keys that loadUserInfo reads. commit writes synchronously, so the
		 * values are on disk before the scene changes.
		 */
		public void saveUserInfo() {
			SharedPreferences p = Director.sharedDirector().getActivity().getSharedPreferences("SCORE_INFO", 0);
			SharedPreferences.Editor et = p.edit();
			
			et.putInt("BEST", Global.g_nBestScore);
			et.putInt("LAST", Global.g_nLastScore);
			et.putInt("AVG", Global.g_nAverageScore);
			et.putInt("TOTAL_NUM", Global.g_nTotalGameNum);
			et.putInt("TOTAL_ARRIVALS", Global.g_nTotalArrivals);
			et.putInt("TOTAL_CARRIAGES", Global.g_nTotalCarriages);
			et.commit();
		}
		
		/**
		 * With isIn true, each train is placed just off screen and moved to the centre in 1 s. The
		 * Play and Help trains come from the left, Stats and Credits from the right, in four rows
		 * nDeltaY apart. With isIn false, each train keeps going the way it came in and leaves by
		 * the opposite edge. Each button moves with its train, offset by nDX toward that train's
		 * direction of travel.
		 */
		private void trainMove(boolean isIn) {
			Action actionMove1, actionMove2, actionMove3, actionMove4;
			Action actionMove5, actionMove6, actionMove7, actionMove8;
			
			// On a 480x800 screen nDX is 6 and nY about 325. With nDeltaY about 83.3, the rows sit
			// at about 325, 241.7, 158.3 and 75.
			float nDX = 4*scaled_width;
			float nY = 195*scaled_height;
			float nDeltaY = 50*scaled_height;
			
			if(isIn) {
				m_pPlayTrainSprite.setPosition(-1*m_pPlayTrainSprite.getWidth()*g_fScaleX/2,
						nY);
				m_pPlayBtn.setPosition(m_pPlayTrainSprite.getPositionX() + nDX
						, m_pPlayTrainSprite.getPositionY());
				
				m_pStatsTrainSprite.setPosition(camera_width + m_pStatsTrainSprite.getWidth()*g_fScaleX/2,
						nY - nDeltaY);
				m_pStatsBtn.setPosition(m_pStatsTrainSprite.getPositionX() - nDX
						, m_pStatsTrainSprite.getPositionY());
				
				m_pHelpTrainSprite.setPosition(-1*m_pPlayTrainSprite.getWidth()*g_fScaleX/2,
						nY - 2*nDeltaY);
				m_pHelpBtn.setPosition(m_pHelpTrainSprite.getPositionX() + nDX
						, m_pHelpTrainSprite.getPositionY());
				
				m_pCreditsTrainSprite.setPosition(camera_width + m_pPlayTrainSprite.getWidth()*g_fScaleX/2,
						nY - 3*nDeltaY);
				m_pCreditsBtn.setPosition(m_pCreditsTrainSprite.getPositionX() - nDX
						, m_pCreditsTrainSprite.getPositionY());
				
				// Actions 1 to 4 move the trains. Actions 5 to 8 move the buttons to the same
				// rows, shifted by plus or minus nDX so each button keeps its place on its train.
				actionMove1 = MoveTo.action(1.0f, camera_width/2, nY);
				actionMove2 = MoveTo.action(1.0f, camera_width/2, nY - nDeltaY);
				actionMove3 = MoveTo.action(1.0f, camera_width/2, nY - 2*nDeltaY);
				actionMove4 = MoveTo.action(1.0f, camera_width/2, nY - 3*nDeltaY);

				actionMove5 = MoveTo.action(1.0f, camera_width/2 + nDX, nY);
				actionMove6 = MoveTo.action(1.0f, camera_width/2 - nDX, nY - nDeltaY);
				actionMove7 = MoveTo.action(1.0f, camera_width/2 + nDX, nY - 2*nDeltaY);
				actionMove8 = MoveTo.action(1.0f, camera_width/2 - nDX, nY - 3*nDeltaY);
			}
			else {
				actionMove1 = MoveTo.action(1.0f, camera_width + m_pPlayTrainSprite.getWidth()*g_fScaleX, nY);
				actionMove2 = MoveTo.action(1.0f, -1*m_pPlayTrainSprite.getWidth()*g_fScaleX, nY - nDeltaY);
				actionMove3 = MoveTo.action(1.0f, camera_width + m_pPlayTrainSprite.getWidth()*g_fScaleX, nY - 2*nDeltaY);
				actionMove4 = MoveTo.action(1.0f, -1*m_pPlayTrainSprite.getWidth()*g_fScaleX, nY - 3*nDeltaY);

				actionMove5 = MoveTo.action(1.0f, camera_width + m_pPlayTrainSprite.getWidth()*g_fScaleX, nY);
				actionMove6 = MoveTo.action(1.0f, -1*m_pPlayTrainSprite.getWidth()*g_fScaleX, nY - nDeltaY);
				actionMove7 = MoveTo.action(1.0f, camera_width + m_pPlayTrainSprite.getWidth()*g_fScaleX, nY - 2*nDeltaY);
				actionMove8 = MoveTo.action(1.0f, -1*m_pPlayTrainSprite.getWidth()*g_fScaleX, nY - 3*nDeltaY);
			}
			
			m_pPlayTrainSprite.runAction(actionMove1);
			m_pPlayBtn.runAction(actionMove5);
			
			m_pStatsTrainSprite.runAction(actionMove2);
			m_pStatsBtn.runAction(actionMove6);
			
			m_pHelpTrainSprite.runAction(actionMove3);
			m_pHelpBtn.runAction(actionMove7);

			m_pCreditsTrainSprite.runAction(actionMove4);
			m_pCreditsBtn.runAction(actionMove8);
		}
		
		public void trainMoveDelay(float dt) {
			trainMove(true);
			unschedule("trainMoveDelay");
		}
		
		public void bgMoveTimer(float dt) {
			if (m_bMoveUpFlag == true) {
				Action actionMove = MoveTo.action(0.5f, camera_width/2, camera_height/2 - m_pBgSprite.getHeight()*g_fScaleY);
				m_pBgSprite.runAction(actionMove);
				
				schedule("trainMoveDelay", 1.0f);
				
				switch (m_selectedBtn) {
				case STATS_BTN:
					m_pStatsSprite.setVisible(false);
					m_pHighScoreLavel.setVisible(false);
					m_pLastScoreLavel.setVisible(false);
					m_pAverScoreLavel.setVisible(false);
					m_pTotGameNumLavel.setVisible(false);
					m_pTotArriLavel.setVisible(false);
					m_pTotCarriLavel.setVisible(false);
					break;
				case HELP_BTN:
					m_pNextPageBtn.setVisible(false);
					m_pPrevPageBtn.setVisible(false);
					
					switch (m_nCurrHelpPageNum) {
					case 0:
						m_pHelpSprite1.setVisible(false);
						break;
					case 1:
						m_pHelpSprite2.setVisible(false);
						break;
					case 2:
						m_pHelpSprite3.setVisible(false);
						break;
					case 3:
						m_pHelpSprite4.setVisible(false);
						break;
					default:
						break;
					}
					
					m_nCurrHelpPageNum = 0;
					break;
				case CREDITS_BTN:
					m_pCreditsSprite.setVisible(false);
					break;
				default:
					break;
				}
				
				m_pHomeBtn.setVisible(false);
			}
			else {
				Action actionMove = MoveTo.action(0.5f, camera_width/2, m_pBgSprite.getHeight()*g_fScaleY/2);
				m_pBgSprite.runAction(actionMove);
				
				titleMove();
			}
			
			unschedule("bgMoveTimer");
		}
		
		/**
		 * titleMoveTimer runs once 0.5 s later and unschedules itself, so each call causes a
		 * single title animation.
		 */
		public void titleMove() {
			schedule("titleMoveTimer", 0.5f);
		}
		
		/**
		 * When the flag is true, the selected title sprite slides off to the right and the home
		 * button hides. Otherwise the title is reset to the left edge, slides to the centre, its
		 * page content is shown and the home button appears.
		 */
		public void titleMoveTimer(float dt) {
			if (m_bMoveUpFlag == true) {
				switch (m_selectedBtn) {
				case STATS_BTN:
					Action actionMove = MoveTo.action(0.5f, camera_width + 130*g_fScaleX,
							(camera_height*18.86f)/20);
					m_pStatsBtnImg.runAction(actionMove);
					break;
				case HELP_BTN:
					Action actionMove1 = MoveTo.action(0.5f, camera_width + 130*g_fScaleX,
							(camera_height*18.86f)/20);
					m_pHelpBtnImg.runAction(actionMove1);
					break;
				case CREDITS_BTN:
					Action actionMove2 = MoveTo.action(0.5f, camera_width + 130*g_fScaleX,
							(camera_height*18.86f)/20);
					m_pCreditsBtnImg.runAction(actionMove2);
					break;
				default:
					break;
				}
				
				m_pHomeBtn.setVisible(false);
			}
			else {
				switch (m_selectedBtn) {
				case STATS_BTN:
					m_pStatsBtnImg.setPosition(-130*g_fScaleX,
							(camera_height*18.86f)/20);
					Action actionMove = MoveTo.action(0.5f, camera_width/2,
							(camera_height*18.86f)/20);
					m_pStatsBtnImg.runAction(actionMove);
					
					m_pStatsSprite.setVisible(true);
					m_pHighScoreLavel.setVisible(true);
					m_pLastScoreLavel.setVisible(true);
					m_pAverScoreLavel.setVisible(true);
					m_pTotGameNumLavel.setVisible(true);
					m_pTotArriLavel.setVisible(true);
					m_pTotCarriLavel.setVisible(true);
					break;
				case HELP_BTN:
					m_pHelpBtnImg.setPosition(-130*g_fScaleX,
							(camera_height*18.86f)/20);
					Action actionMove1 = MoveTo.action(0.5f, camera_width/2,
							(camera_height*18.86f)/20);
					m_pHelpBtnImg.runAction(actionMove1);
					
					m_pHelpSprite1.setVisible(true);
					m_pNextPageBtn.setVisible(true);
					break;
				case CREDITS_BTN:
					m_pCreditsBtnImg.setPosition(-130*g_fScaleX,
							(camera_height*18.86f)/20);
					Action actionMove2 = MoveTo.action(0.5f, camera_width/2,
							(camera_height*18.86f)/20);
					m_pCreditsBtnImg.runAction(actionMove2);
					
					m_pCreditsSprite.setVisible(true);
					break;
				default:
					break;
				}
				
				m_pHomeBtn.setVisible(true);
			}
			
			unschedule("titleMoveTimer");
		}
		
		/**
		 * The menu music is released before the click sound and the new GameScene, whose loadSound
		 * creates its own player. runWithScene swaps scenes with no transition.
		 */
		public void onPlay() {
			stopMusic();
			
			playSound();
			Scene scene = Scene.node();
			scene.addChild(new GameScene());
			Director.sharedDirector().runWithScene(scene);
		}
		
		/**
		 * Uses the shared static field, so after this the activity's onPause and onDestroy find
		 * null and skip the release. The null check makes repeated calls harmless.
		 */
		private void stopMusic() {
			if (m_pMusicPlayer != null) {
				m_pMusicPlayer.pause();
				m_pMusicPlayer.release();
				m_pMusicPlayer = null;
			}
		}

		/**
		 * The trains drive off while a 1 s transition to a new Stats scene starts. The Stats layer
		 * is added at z -1 inside its scene.
		 */
		public void onStats() {
			stopMusic();
			
			playSound();
			
			trainMove(false);
			m_selectedBtn = Global.SELECTED_BTN.STATS_BTN;
			
			m_bMoveUpFlag = false;
			
			Scene scene = Scene.node();
			scene.addChild(new Stats(), -1);
			Director.sharedDirector().replaceScene(newScene(1.0f, scene));
		}

		public void onHelp() {
			stopMusic();

			playSound();

			trainMove(false);
			m_selectedBtn = Global.SELECTED_BTN.HELP_BTN;
			
			m_bMoveUpFlag = false;
			
			Scene scene = Scene.node();
			scene.addChild(new HelpLayer(), -1);
			Director.sharedDirector().replaceScene(newScene(1.0f, scene));
		}

		public void onNextPage() {
			playSound();
			
			switch (m_nCurrHelpPageNum) {
			case 0:
				m_pHelpSprite1.setVisible(false);
				m_pHelpSprite2.setVisible(true);
				m_pPrevPageBtn.setVisible(true);
				break;
			case 1:
				m_pHelpSprite2.setVisible(false);
				m_pHelpSprite3.setVisible(false);
				break;
			case 2:
				m_pHelpSprite3.setVisible(false);
				m_pHelpSprite4.setVisible(true);
				m_pNextPageBtn.setVisible(false);
				break;
			default:
				break;
			}
			
			m_nCurrHelpPageNum++;
			if (m_nCurrHelpPageNum > 3) {
				m_nCurrHelpPageNum = 3;
			}
		}
		
		public void onPrevPage() {
			playSound();
			
			switch (m_nCurrHelpPageNum) {
			case 1:
				m_pHelpSprite2.setVisible(false);
				m_pHelpSprite1.setVisible(true);
				m_pPrevPageBtn.setVisible(false);
				break;
			case 2:
				m_pHelpSprite3.setVisible(false);
				m_pHelpSprite2.setVisible(true);
				break;
			case 3:
				m_pHelpSprite4.setVisible(false);
				m_pHelpSprite3.setVisible(true);
				m_pNextPageBtn.setVisible(true);
				break;
			default:
				break;
			}
			
			m_nCurrHelpPageNum--;
			if (m_nCurrHelpPageNum < 0) {
				m_nCurrHelpPageNum = 0;
			}
		}
		
		public void onCredits() {
			playSound();

			trainMove(false);
			m_selectedBtn = Global.SELECTED_BTN.CREDITS_BTN;
			
			m_bMoveUpFlag = false;

			Scene scene = Scene.node();
			scene.addChild(new Credit(), -1);
			Director.sharedDirector().replaceScene(newScene(1.0f, scene));
		}
		
		/**
		 * Sets the flag before scheduling, so titleMoveTimer, 0.5 s later, takes its slide-off
		 * branch.
		 */
		public void onHome() {
			playSound();
			
			m_bMoveUpFlag = true;
			
			titleMove();
		}
		
		/**
		 * stopMusic and the release of the previous click player ensure that each new MainScene
		 * holds only its own pair. MediaPlayer.create returns null when it fails, which is why the
		 * constructor checks the music player for null before starting it.
		 */
		public void loadSound() {
			stopMusic();
			if (m_btnSound != null) {
				m_btnSound.release();
			}
			m_pMusicPlayer = MediaPlayer.create(Director.sharedDirector().getActivity(), R.raw.royalbananamono);
			m_btnSound = MediaPlayer.create(Director.sharedDirector().getActivity(), R.raw.flipswitch);
		}
		
		/**
		 * The click plays only when the Loading screen set the sound flag to a nonzero value.
		 */
		public void playSound() {
			if (Global.g_nSoundCheckFlag != 0) {
				m_btnSound.start();
			}
		}
	}
	
	/**
	 * The first layer shown. It reuses the pause panel image with two buttons, and either button
	 * stores the sound choice in Global.g_nSoundCheckFlag and opens MainScene. Every music start
	 * and playSound call later reads that flag.
	 */
	static class Loading extends Layer {
		public Loading() {
			Sprite bgSprite = Sprite.sprite("gfx/default.png");
			bgSprite.setScaleX(scaled_width);
			bgSprite.setScaleY(scaled_height);
			bgSprite.setPosition(camera_width/2, camera_height/2);
			addChild(bgSprite, 0);
			
			Sprite settingSprite = Sprite.sprite("gfx/gamePausedMenu.png");
			settingSprite.setScaleX(g_fScaleX);
			settingSprite.setScaleY(g_fScaleY);
			settingSprite.setPosition(camera_width/2, camera_height/2);
			addChild(settingSprite, 1);
			
			MenuItemImage soundYes = MenuItemImage.item("gfx/gameSoundsMenuYesPressed.png",
					"gfx/gameSoundsMenuYesPressed.png", this, "onYes");
			soundYes.setScaleX(g_fScaleX);
			soundYes.setScaleY(g_fScaleY);
			// The two buttons sit 100*g_fScaleX either side of the centre at 45% of the height. On
			// 480x800 that is x 177.5 and 302.5 at y 360.
			soundYes.setPosition(camera_width/2 - 100*g_fScaleX, camera_height*0.9f/2);
			MenuItemImage soundNo = MenuItemImage.item("gfx/gameSoundsMenuNoPressed.png",
					"gfx/gameSoundsMenuNoPressed.png", this, "onNo");
			soundNo.setScaleX(g_fScaleX);
			soundNo.setScaleY(g_fScaleY);
			soundNo.setPosition(camera_width/2 + 100*g_fScaleX, camera_height*0.9f/2);
			
			Menu mainMenu = Menu.menu(soundYes, soundNo);
			mainMenu.setPosition(0, 0);
			addChild(mainMenu, 2);
		}
		
		public void onYes() {
			Global.g_nSoundCheckFlag = 1;
			
			Scene scene = Scene.node();
			scene.addChild(new MainScene());
			Director.sharedDirector().runWithScene(scene);
		}
		
		public void onNo() {
			Global.g_nSoundCheckFlag = 0;
			
			Scene scene = Scene.node();
			scene.addChild(new MainScene());
			Director.sharedDirector().runWithScene(scene);
		}
	}

	/**
	 * Shows the totals loaded into Global as whole numbers in a right-hand column at 3/4 of the
	 * width. The rows step down by 4.5% of the height, from 71% to 48.5%. The values are read once
	 * when the layer is built.
	 */
	static class Stats extends Layer {
		public Stats() {
			Sprite bg = Sprite.sprite("gfx/help_bg.png");
			bg.setScaleX(scaled_width);
			bg.setScaleY(scaled_height);
			bg.setPosition(camera_width/2, camera_height/2);
			addChild(bg, 0);
			
			Sprite pStatsSprite = Sprite.sprite("gfx/highScoreBground.png");
			pStatsSprite.setScaleX(g_fScaleX);
			pStatsSprite.setScaleY(g_fScaleY);
			pStatsSprite.setPosition(camera_width/2, camera_height*3/5);
			addChild(pStatsSprite, 1);
			
			// The font size scales with g_fScaleX, so the text keeps the same share of the screen
			// width as the 768-wide layout.
			Label pHighScoreLavel = Label.label("0", "Arial", Global.FONT_SIZE * g_fScaleX);
			pHighScoreLavel.setString(String.format("%d", Global.g_nBestScore));
			pHighScoreLavel.setPosition(camera_width*3/4, camera_height*1.42f/2);
			addChild(pHighScoreLavel, 2);

			Label pLastScoreLavel = Label.label("0", "Arial", Global.FONT_SIZE * g_fScaleX);
			pLastScoreLavel.setString(String.format("%d", Global.g_nLastScore));
			pLastScoreLavel.setPosition(camera_width*3/4, camera_height*1.33f/2);
			addChild(pLastScoreLavel, 2);

			Label pAverScoreLavel = Label.label("0", "Arial", Global.FONT_SIZE * g_fScaleX);
			pAverScoreLavel.setString(String.format("%d", Global.g_nAverageScore));
			pAverScoreLavel.setPosition(camera_width*3/4, camera_height*1.24f/2);
			addChild(pAverScoreLavel, 2);

			Label pTotGameNumLavel = Label.label("0", "Arial", Global.FONT_SIZE * g_fScaleX);
			pTotGameNumLavel.setString(String.format("%d", Global.g_nTotalGameNum));
			pTotGameNumLavel.setPosition(camera_width*3/4, camera_height*1.15f/2);
			addChild(pTotGameNumLavel, 2);

			Label pTotArriLavel = Label.label("0", "Arial", Global.FONT_SIZE * g_fScaleX);
			pTotArriLavel.setString(String.format("%d", Global.g_nTotalArrivals));
			pTotArriLavel.setPosition(camera_width*3/4, camera_height*1.06f/2);
			addChild(pTotArriLavel, 2);

			Label pTotCarriLavel = Label.label("0", "Arial", Global.FONT_SIZE * g_fScaleX);
			pTotCarriLavel.setString(String.format("%d", Global.g_nTotalCarriages));
			pTotCarriLavel.setPosition(camera_width*3/4, camera_height*0.97f/2);
			addChild(pTotCarriLavel, 2);
		
			Sprite statImage = Sprite.sprite("gfx/menuButtonStatsPressed.png");
			statImage.setScaleX(g_fScaleX);
			statImage.setScaleY(g_fScaleY * 0.7f);
			// The title starts off the left edge and slides to the centre over 1.5 s at y =
			// 457*scaled_height, about 761.7 on an 800-pixel-high screen.
			statImage.setPosition(-100 * scaled_width, 457 * scaled_height);
			addChild(statImage, 3);
			
			Action at = MoveTo.action(1.5f, camera_width/2, 457 * scaled_height);
			statImage.runAction(at);
			
			MenuItemImage homeBt = MenuItemImage.item("gfx/homebutton.png", "gfx/homebutton.png", this, "goMenu");
			homeBt.setScaleX(g_fScaleX);
			homeBt.setScaleY(g_fScaleY);
			// The home button is 30 layout units in from the bottom-right corner, scaled by the
			// 320x480 factors; on 480x800 that is (435, 50).
			homeBt.setPosition(camera_width - 30 * scaled_width, 30 * scaled_height);
			
			Menu menu = Menu.menu(homeBt);
			menu.setPosition(0, 0);
			addChild(menu, 3);
		}
		
		/**
		 * A fresh MainScene rereads the saved totals and recreates its sounds. runWithScene
		 * switches with no transition.
		 */
		public void goMenu() {
			Scene scene = Scene.node();
			scene.addChild(new MainScene());
			Director.sharedDirector().runWithScene(scene);
		}
	}
	
	/**
	 * A help viewer that shows one page sprite at a time. Paging removes the current content
	 * sprite and adds a newly loaded one at the same place and z order, while the Next and Back
	 * buttons are shown or hidden at the ends.
	 */
	static class HelpLayer extends Layer {

		/**
		 * The only page sprite in the layer, always at z 2 and centred. Each page change replaces
		 * the object this field points to.
		 */
		Sprite m_contentSp;
		MenuItemImage m_pNextPageBtn;
		MenuItemImage m_pPrevPageBtn;
		int m_nCurrHelpPageNum;

		public HelpLayer() {
			Sprite bg = Sprite.sprite("gfx/help_bg.png");
			bg.setScaleX(scaled_width);
			bg.setScaleY(scaled_height);
			bg.setPosition(camera_width / 2, camera_height / 2);
			addChild(bg, 0);

			m_contentSp = Sprite.sprite("gfx/helpPage1.png");
			m_contentSp.setScaleX(g_fScaleX);
			m_contentSp.setScaleY(g_fScaleY);
			m_contentSp.setPosition(camera_width / 2, camera_height / 2);
			addChild(m_contentSp, 2);

			m_pNextPageBtn = MenuItemImage.item("gfx/helpNext.png",
					"gfx/helpNextPressed.png", this, "onNextPage");
			m_pNextPageBtn.setScaleX(g_fScaleX);
			m_pNextPageBtn.setScaleY(g_fScaleY);
			m_pNextPageBtn.setPosition((camera_width * 3) / 4, camera_height / 7);

			m_pPrevPageBtn = MenuItemImage.item("gfx/helpBack.png",
					"gfx/helpBackPressed.png", this, "onPrevPage");
			m_pPrevPageBtn.setScaleX(g_fScaleX);
			m_pPrevPageBtn.setScaleY(g_fScaleY);
			m_pPrevPageBtn.setPosition(camera_width / 4, camera_height / 7);

			MenuItemImage homeBt = MenuItemImage.item(
					"gfx/homebutton.png", "gfx/homebutton.png", this, "goMenu");
			homeBt.setScaleX(g_fScaleX);
			homeBt.setScaleY(g_fScaleY);
			homeBt.setPosition(camera_width - 30 * scaled_width, 30 * scaled_height);

			Menu pHelpMenu = Menu.menu(m_pNextPageBtn, m_pPrevPageBtn,
					homeBt);
			pHelpMenu.setPosition(0, 0);
			addChild(pHelpMenu, 3);

			m_nCurrHelpPageNum = 0;
			// Back starts hidden because page 0 has nothing before it, so the first Back press can
			// only come after onNextPage has shown the button.
			m_pPrevPageBtn.setVisible(false);

			Sprite helpImage = Sprite.sprite("gfx/menuButtonHelpPressed.png");
			helpImage.setScaleX(g_fScaleX);
			helpImage.setScaleY(g_fScaleY * 0.7f);
			helpImage.setPosition(-100 * scaled_width, 457 * scaled_height);
			addChild(helpImage, 3);

			Action at = MoveTo.action(1.5f, camera_width / 2,
					457 * scaled_height);
			helpImage.runAction(at);
		}

		/**
		 * The index is the page being left: 0 loads page 2 and shows Back, 1 loads page 3 and
		 * hides Next. The index is clamped to 0..3.
		 */
		public void onNextPage() {

			switch (m_nCurrHelpPageNum) {
			case 0:
				// removeChild with cleanup true also stops the old sprite's actions before the new
				// page sprite takes its place.
				removeChild(m_contentSp, true);
				m_contentSp = Sprite.sprite("gfx/helpPage2.png");
				m_contentSp.setScaleX(g_fScaleX);
				m_contentSp.setScaleY(g_fScaleY);
				m_contentSp.setPosition(camera_width / 2, camera_height / 2);
				addChild(m_contentSp, 2);
				m_pPrevPageBtn.setVisible(true);
				break;
			case 1:
				removeChild(m_contentSp, true);
				m_contentSp = Sprite.sprite("gfx/helpPage3.png");
				m_contentSp.setScaleX(g_fScaleX);
				m_contentSp.setScaleY(g_fScaleY);
				m_contentSp.setPosition(camera_width / 2, camera_height / 2);
				addChild(m_contentSp, 2);
				m_pNextPageBtn.setVisible(false);
				break;
			case 2:
				removeChild(m_contentSp, true);
				m_contentSp = Sprite.sprite("gfx/helpPage3.png");
				m_contentSp.setScaleX(g_fScaleX);
				m_contentSp.setScaleY(g_fScaleY);
				m_contentSp.setPosition(camera_width / 2, camera_height / 2);
				addChild(m_contentSp, 2);
				m_pNextPageBtn.setVisible(false);
				break;
			default:
				break;
			}
			
			// The index counts presses and is clamped at 3, so pressing more often than there are
			// cases leaves it at 3.
			m_nCurrHelpPageNum++;
			if (m_nCurrHelpPageNum > 3) {
				m_nCurrHelpPageNum = 3;
			}
		}

		/**
		 * The index is the page being left. 1 goes back to page 1 and hides Back; 2 goes back to
		 * page 2 and shows Next again.
		 */
		public void onPrevPage() {

			switch (m_nCurrHelpPageNum) {
			case 1:
				removeChild(m_contentSp, true);
				m_contentSp = Sprite.sprite("gfx/helpPage1.png");
				m_contentSp.setScaleX(g_fScaleX);
				m_contentSp.setScaleY(g_fScaleY);
				m_contentSp.setPosition(camera_width / 2, camera_height / 2);
				addChild(m_contentSp, 2);
				m_pPrevPageBtn.setVisible(false);
				break;
			case 2:
				removeChild(m_contentSp, true);
				m_contentSp = Sprite.sprite("gfx/helpPage2.png");
				m_contentSp.setScaleX(g_fScaleX);
				m_contentSp.setScaleY(g_fScaleY);
				m_contentSp.setPosition(camera_width / 2, camera_height / 2);
				addChild(m_contentSp, 2);
				m_pNextPageBtn.setVisible(true);
				break;
			case 3:
				removeChild(m_contentSp, true);
				m_contentSp = Sprite.sprite("gfx/helpPage3.png");
				m_contentSp.setScaleX(g_fScaleX);
				m_contentSp.setScaleY(g_fScaleY);
				m_contentSp.setPosition(camera_width / 2, camera_height / 2);
				addChild(m_contentSp, 2);
				m_pNextPageBtn.setVisible(true);
				break;
			default:
				break;
			}
			
			// The clamp at 0 keeps the index valid even if onPrevPage were called on the first
			// page.
			m_nCurrHelpPageNum--;
			if (m_nCurrHelpPageNum < 0) {
				m_nCurrHelpPageNum = 0;
			}
		}

		public void goMenu() {
			Scene scene = Scene.node();
			scene.addChild(new MainScene());
			Director.sharedDirector().runWithScene(scene);
		}
	}
	
	/**
	 * A static credits page built like Stats: a background, a title sprite sliding in from the
	 * left over 1.5 s, the credits image at the centre and a home button.
	 */
	static class Credit extends Layer {
		public Credit() {
			Sprite bg = Sprite.sprite("gfx/help_bg.png");
			bg.setScaleX(scaled_width);
			bg.setScaleY(scaled_height);
			bg.setPosition(camera_width/2, camera_height/2);
			addChild(bg, 0);
			
			Sprite helpImage = Sprite.sprite("gfx/menuButtonCredits.png");
			helpImage.setScaleX(g_fScaleX);
			helpImage.setScaleY(g_fScaleY * 0.7f);
			helpImage.setPosition(-100 * scaled_width, 457 * scaled_height);
			addChild(helpImage, 3);
			
			Action at = MoveTo.action(1.5f, camera_width/2, 457 * scaled_height);
			helpImage.runAction(at);
			
			Sprite pCreditsSprite = Sprite.sprite("gfx/creditsPage.png");
			pCreditsSprite.setScaleX(g_fScaleX);
			pCreditsSprite.setScaleY(g_fScaleY);
			pCreditsSprite.setPosition(camera_width / 2, camera_height / 2);
			addChild(pCreditsSprite, 3);
			
			MenuItemImage homeBt = MenuItemImage.item("gfx/homebutton.png", "gfx/homebutton.png", this, "goMenu");
			homeBt.setScaleX(g_fScaleX);
			homeBt.setScaleY(g_fScaleY);
			homeBt.setPosition(camera_width - 30 * scaled_width, 30 * scaled_height);
			
			Menu pHelpMenu = Menu.menu(homeBt);
			pHelpMenu.setPosition(0, 0);
			addChild(pHelpMenu, 3);
		}
		
		/**
		 * Same return path as the other pages: a new MainScene with no transition.
		 */
		public void goMenu() {
			Scene scene = Scene.node();
			scene.addChild(new MainScene());
			Director.sharedDirector().runWithScene(scene);
		}
	}

	/**
	 * The game layer. One scheduled tick (onTimer) spawns trains after a warning, locks switches
	 * that a train stands on, moves every train along its road's turning points, flags trains that
	 * are too close, ends the game on a collision and scores arrivals at the matching station.
	 * Touches flip switches, reverse a tapped train or hold fast-forward. The lists of switches,
	 * roads and trains are indexed together: a train's road number minus 1 selects the road, and a
	 * road's switch numbers minus 1 select the switch.
	 */
	static class GameScene extends Layer {
		
		/**
		 * Also serves as the paused flag. ccTouchesBegan ignores taps while it is true. It is set
		 * by a crash and by onPause and cleared only by onResume.
		 */
		boolean m_fGameOver;
		Timer m_gameTimer;
		
		int m_nRoadNum;
		int m_nSwitchNum;
		
		/**
		 * One RoadSwitch per lever, in the same order as the eight m_pJunctSwitchImage lists, so
		 * index i here matches list i+1 there.
		 */
		ArrayList<RoadSwitch> m_arrSwitch;
		/**
		 * Roads are addressed as number minus 1. Roads 13, 14 and 15 (indices 12 to 14) are where
		 * trains spawn and where the warning sprite is placed.
		 */
		ArrayList<RailRoad> m_arrRoad;
		/**
		 * Live trains, created in initGameParam. Arrivals remove entries during the movement loop,
		 * which then steps its index back by one.
		 */
		ArrayList<Train> m_arrTrain;
		
		/**
		 * Ticks between spawns: 240 at the start and 120 once the score reaches 3. At the 1/30 s
		 * schedule interval that is about 8 s and then about 4 s.
		 */
		int m_nTrainCreateInterval;
		/**
		 * Counts onTimer calls. Its remainder by the interval times both the warning and the
		 * spawn.
		 */
		int m_nTrainCreateCount;
		
		/**
		 * Seconds between ticks, set to 1/30 in initGameParam and used by both startTimer and
		 * onResume.
		 */
		float m_gameTimerInterval;

		/**
		 * The warning sprite. It is non-null from the tick that shows the warning until the tick
		 * that spawns the train. m_nRoadIdx holds the lane (0, 1 or 2) picked with it.
		 */
		Sprite m_uiAttention;
		int m_nRoadIdx;
		

		Sprite m_pYellowStationImage;
		Sprite m_pRedStationImage;
		Sprite m_pBlueStationImage;

		/**
		 * Six lever images (gfx/0.png to gfx/5.png) stacked at one spot for each switch, with
		 * exactly one visible. Switches 1, 2, 3, 7 and 8 use image 1 for the default connection, 3
		 * for the other and 5 when locked. Switches 4, 5 and 6 use 0, 2 and 4. Image 0 of each
		 * list also serves as the tap area.
		 */
		ArrayList<Sprite> m_pJunctSwitchImage1;
		ArrayList<Sprite> m_pJunctSwitchImage2;
		ArrayList<Sprite> m_pJunctSwitchImage3;
		ArrayList<Sprite> m_pJunctSwitchImage4;
		ArrayList<Sprite> m_pJunctSwitchImage5;
		ArrayList<Sprite> m_pJunctSwitchImage6;
		ArrayList<Sprite> m_pJunctSwitchImage7;
		ArrayList<Sprite> m_pJunctSwitchImage8;

		/**
		 * Track overlays for each switch, shown while the switch is in its default connection and
		 * hidden when it points the other way.
		 */
		Sprite m_pJunctRoadImage1;
		Sprite m_pJunctRoadImage2;
		Sprite m_pJunctRoadImage3;
		Sprite m_pJunctRoadImage4;
		Sprite m_pJunctRoadImage5;
		Sprite m_pJunctRoadImage6;
		Sprite m_pJunctRoadImage7;
		Sprite m_pJunctRoadImage8;

		/**
		 * Rewritten every tick with the current game score.
		 */
		Label m_pScoreLabel;

		/**
		 * The pause panel and its menu stay hidden until onPause.
		 */
		Sprite m_pGamePausedImage;
		MenuItemImage m_pResumeBtn;
		MenuItemImage m_pMenuBtn;
		Menu m_pPauseMenu;
		
		/**
		 * A plain sprite, not a menu item. ccTouchesBegan hit-tests it, so fast-forward needs no
		 * menu callback.
		 */
		Sprite m_pSpeedUpBtn;
		
		MenuItemImage m_pPauseBtn;
		Menu m_pMainMenu;
		
		float m_dScaleX;
		float m_dScaleY;
		
		/**
		 * removeAll with the list itself as argument empties each list before the field is set to
		 * null. The sprites stay children of the layer; only these references go. onMenu calls
		 * this, and onMenu is only reachable from the pause and game-over menus, both of which
		 * appear after onTimer has been unscheduled, so no tick reads the null lists.
		 */
		private void releaseMemory() {
			if (m_arrSwitch != null) {
				m_arrSwitch.removeAll(m_arrSwitch);
				m_arrSwitch = null;
			}
			if (m_arrRoad != null) {
				m_arrRoad.removeAll(m_arrRoad);
				m_arrRoad = null;
			}
			if (m_arrTrain != null) {
				m_arrTrain.removeAll(m_arrTrain);
				m_arrTrain = null;
			}
			
			if (m_pJunctSwitchImage1 != null) {
				m_pJunctSwitchImage1.removeAll(m_pJunctSwitchImage1);
				m_pJunctSwitchImage1 = null;
			}
			if (m_pJunctSwitchImage2 != null) {
				m_pJunctSwitchImage2.removeAll(m_pJunctSwitchImage2);
				m_pJunctSwitchImage2 = null;
			}
			if (m_pJunctSwitchImage3 != null) {
				m_pJunctSwitchImage3.removeAll(m_pJunctSwitchImage3);
				m_pJunctSwitchImage3 = null;
			}
			if (m_pJunctSwitchImage4 != null) {
				m_pJunctSwitchImage4.removeAll(m_pJunctSwitchImage4);
				m_pJunctSwitchImage4 = null;
			}
			if (m_pJunctSwitchImage5 != null) {
				m_pJunctSwitchImage5.removeAll(m_pJunctSwitchImage5);
				m_pJunctSwitchImage5 = null;
			}
			if (m_pJunctSwitchImage6 != null) {
				m_pJunctSwitchImage6.removeAll(m_pJunctSwitchImage6);
				m_pJunctSwitchImage6 = null;
			}
			if (m_pJunctSwitchImage7 != null) {
				m_pJunctSwitchImage7.removeAll(m_pJunctSwitchImage7);
				m_pJunctSwitchImage7 = null;
			}
			if (m_pJunctSwitchImage8 != null) {
				m_pJunctSwitchImage8.removeAll(m_pJunctSwitchImage8);
				m_pJunctSwitchImage8 = null;
			}
		}
		
		/**
		 * initValue runs first so the scaled speeds and distance limit are ready. loadSound starts
		 * the game music. The sprites are then layered: background at z 0, track overlays at 1,
		 * danger markers at 2, levers and trains at 3, stations at 4 and overlays at 5 and above.
		 * The switch, road and train lists are built before startTimer because the first tick
		 * reads all three, and touches are enabled last.
		 */
		public GameScene() {
			initValue();

			loadSound();
			
			Sprite sprite = Sprite.sprite("gfx/Addictive railroads_2x_.png");
			sprite.setScaleX(scaled_width);
			sprite.setScaleY(scaled_height);
			sprite.setPosition(camera_width / 2, camera_height / 2);
			addChild(sprite, 0);

			m_pYellowStationImage = Sprite.sprite("gfx/yellow_station.png");
			m_pYellowStationImage.setScaleX(g_fScaleX);
			m_pYellowStationImage.setScaleY(g_fScaleY);
			// Station positions come from the 768x1024 layout. Yellow is at (530, 660), which
			// becomes (331.25, 515.6) on 480x800, and it is rotated 180 degrees.
			m_pYellowStationImage.setPosition(530*g_fScaleX, 660*g_fScaleY);
			m_pYellowStationImage.setRotation(180.0f);
			addChild(m_pYellowStationImage, 4);

			m_pRedStationImage = Sprite.sprite("gfx/red_station.png");
			m_pRedStationImage.setScaleX(g_fScaleX);
			m_pRedStationImage.setScaleY(g_fScaleY);
			m_pRedStationImage.setPosition(275*g_fScaleX, 660*g_fScaleY);
			addChild(m_pRedStationImage, 4);

			m_pBlueStationImage = Sprite.sprite("gfx/blue_station.png");
			m_pBlueStationImage.setScaleX(g_fScaleX);
			m_pBlueStationImage.setScaleY(g_fScaleY);
			m_pBlueStationImage.setPosition(485*g_fScaleX, 250*g_fScaleY);
			addChild(m_pBlueStationImage, 4);

			m_pJunctSwitchImage1 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				// Image names are built from the loop index, so the six lever states are gfx/0.png
				// to gfx/5.png. All are added hidden at the same position.
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(505*g_fScaleX, 984*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage1.add(sp);
			}
			// The default image (1 for this switch) matches the default connection that onTimer
			// and ccTouchesBegan redraw.
			m_pJunctSwitchImage1.get(1).setVisible(true);

			m_pJunctSwitchImage2 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(719*g_fScaleX, 495*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage2.add(sp);
			}
			m_pJunctSwitchImage2.get(1).setVisible(true);

			m_pJunctSwitchImage3 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(519*g_fScaleX, 37*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage3.add(sp);
			}
			m_pJunctSwitchImage3.get(1).setVisible(true);

			m_pJunctSwitchImage4 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(39*g_fScaleX, 417*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage4.add(sp);
			}
			// Switches 4, 5 and 6 use the even-numbered image set, so their default is image 0
			// instead of 1.
			m_pJunctSwitchImage4.get(0).setVisible(true);

			m_pJunctSwitchImage5 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(179*g_fScaleX, 378*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage5.add(sp);
			}
			m_pJunctSwitchImage5.get(0).setVisible(true);

			m_pJunctSwitchImage6 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(250*g_fScaleX, 533*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage6.add(sp);
			}
			m_pJunctSwitchImage6.get(0).setVisible(true);

			m_pJunctSwitchImage7 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(551*g_fScaleX, 789*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage7.add(sp);
			}
			m_pJunctSwitchImage7.get(1).setVisible(true);

			m_pJunctSwitchImage8 = new ArrayList<Sprite>();
			for (int i = 0; i < 6; i++) {
				String str = String.format("gfx/%d.png", i);
				Sprite sp = Sprite.sprite(str);
				sp.setScaleX(g_fScaleX);
				sp.setScaleY(g_fScaleY);
				sp.setPosition(547*g_fScaleX, 169*g_fScaleY);
				addChild(sp, 3);
				sp.setVisible(false);
				m_pJunctSwitchImage8.add(sp);
			}
			m_pJunctSwitchImage8.get(1).setVisible(true);

			m_pJunctRoadImage1 = Sprite.sprite("gfx/bottom_junct_switch.png");
			m_pJunctRoadImage1.setScaleX(g_fScaleX);
			m_pJunctRoadImage1.setScaleY(g_fScaleY);
			m_pJunctRoadImage1.setPosition(503*g_fScaleX, 935*g_fScaleY);
			addChild(m_pJunctRoadImage1, 1);

			m_pJunctRoadImage2 = Sprite.sprite("gfx/red_junct_switch.png");
			m_pJunctRoadImage2.setScaleX(g_fScaleX);
			m_pJunctRoadImage2.setScaleY(g_fScaleY);
			m_pJunctRoadImage2.setPosition(666*g_fScaleX, 501*g_fScaleY);
			addChild(m_pJunctRoadImage2, 1);

			m_pJunctRoadImage3 = Sprite.sprite("gfx/yellowInner_junct_switch.png");
			m_pJunctRoadImage3.setScaleX(g_fScaleX);
			m_pJunctRoadImage3.setScaleY(g_fScaleY);
			m_pJunctRoadImage3.setPosition(512*g_fScaleX, 92*g_fScaleY);
			addChild(m_pJunctRoadImage3, 1);

			m_pJunctRoadImage4 = Sprite.sprite("gfx/double_junct_switch.png");
			m_pJunctRoadImage4.setScaleX(g_fScaleX);
			m_pJunctRoadImage4.setScaleY(g_fScaleY);
			m_pJunctRoadImage4.setPosition(88*g_fScaleX, 425*g_fScaleY);
			addChild(m_pJunctRoadImage4, 1);

			m_pJunctRoadImage5 = Sprite.sprite("gfx/bottom_junct_switch.png");
			m_pJunctRoadImage5.setScaleX(g_fScaleX);
			m_pJunctRoadImage5.setScaleY(g_fScaleY);
			m_pJunctRoadImage5.setPosition(214*g_fScaleX, 428*g_fScaleY);
			addChild(m_pJunctRoadImage5, 1);

			m_pJunctRoadImage6 = Sprite.sprite("gfx/double_junct_switch.png");
			m_pJunctRoadImage6.setScaleX(g_fScaleX);
			m_pJunctRoadImage6.setScaleY(g_fScaleY);
			m_pJunctRoadImage6.setPosition(297*g_fScaleX, 531*g_fScaleY);
			addChild(m_pJunctRoadImage6, 1);

			m_pJunctRoadImage7 = Sprite.sprite("gfx/blue_junct_switch.png");
			m_pJunctRoadImage7.setScaleX(g_fScaleX);
			m_pJunctRoadImage7.setScaleY(g_fScaleY);
			m_pJunctRoadImage7.setPosition(501*g_fScaleX, 800*g_fScaleY);
			addChild(m_pJunctRoadImage7, 1);

			m_pJunctRoadImage8 = Sprite.sprite("gfx/blueInner_junct_switch.png");
			m_pJunctRoadImage8.setScaleX(g_fScaleX);
			m_pJunctRoadImage8.setScaleY(g_fScaleY);
			m_pJunctRoadImage8.setPosition(495*g_fScaleX, 175*g_fScaleY);
			addChild(m_pJunctRoadImage8, 1);

			// Score
			Sprite scoreSprite = Sprite.sprite("gfx/namesign.png");
			// The sign's centre is set half its scaled size in from the top-left corner, which
			// puts its corner at the corner of the screen. The score label is centred on it.
			scoreSprite.setScaleX(g_fScaleX);
			scoreSprite.setScaleY(g_fScaleY);
			scoreSprite.setPosition(scoreSprite.getWidth()*scoreSprite.getScaleX() / 2,
					camera_height - scoreSprite.getHeight()*scoreSprite.getScaleY() / 2);
			addChild(scoreSprite, 1);

			m_pScoreLabel = Label.label(
					String.format("SCORE:\t%d", Global.g_nGameScore),
					"American Typewriter", 20 * g_fScaleY);
			m_pScoreLabel.setPosition(scoreSprite.getPositionX(),
					scoreSprite.getPositionY());
			addChild(m_pScoreLabel, 2);

			// High Score
			Sprite highScoreSprite = Sprite.sprite("gfx/high_score.png");
			// This is the bottom-left counterpart of the score sign. The best score is read once
			// here, so a new record shows only from the next game onward. The leading spaces push
			// the number to the right within the label.
			highScoreSprite.setScaleX(g_fScaleX);
			highScoreSprite.setScaleY(g_fScaleY);
			highScoreSprite.setPosition(
					highScoreSprite.getWidth()*highScoreSprite.getScaleX() / 2, 
					highScoreSprite.getHeight()*highScoreSprite.getScaleY() / 2);
			addChild(highScoreSprite, 5);

			Label highScoreLabel = Label.label(
					String.format("         %d", Global.g_nBestScore),
					"American Typewriter", 20 * g_fScaleY);
			highScoreLabel.setPosition(highScoreSprite.getPositionX(),
					highScoreSprite.getPositionY());
			addChild(highScoreLabel, 6);

			// Game Paused
			m_pGamePausedImage = Sprite.sprite("gfx/gamepause.png");
			// Hidden until onPause. The Resume and Menu buttons below use the same side-by-side
			// placement as the Loading buttons.
			m_pGamePausedImage.setScaleX(g_fScaleX);
			m_pGamePausedImage.setScaleY(g_fScaleY);
			m_pGamePausedImage.setPosition(camera_width / 2.0f,
					camera_height / 2.0f);
			m_pGamePausedImage.setVisible(false);
			addChild(m_pGamePausedImage, 5);

			m_pResumeBtn = MenuItemImage.item(
					"gfx/gamePausedMenuResumePressed.png",
					"gfx/gamePausedMenuResumePressed.png", this, "onResume");
			m_pResumeBtn.setPosition(camera_width / 2.0f - 100 * g_fScaleX,
					camera_height * 0.9f / 2.0f);
			m_pResumeBtn.setScaleX(g_fScaleX);
			m_pResumeBtn.setScaleY(g_fScaleY);
			
			m_pMenuBtn = MenuItemImage.item(
					"gfx/gamePausedMenuMenuPressed.png",
					"gfx/gamePausedMenuMenuPressed.png", this, "onMenu");
			m_pMenuBtn.setPosition(camera_width / 2.0f + 100 * g_fScaleX,
					camera_height * 0.9f / 2.0f);
			m_pMenuBtn.setScaleX(g_fScaleX);
			m_pMenuBtn.setScaleY(g_fScaleY);
			
			m_pPauseMenu = Menu.menu(m_pResumeBtn, m_pMenuBtn);
			m_pPauseMenu.setPosition(0, 0);
			m_pPauseMenu.setVisible(false);
			
			addChild(m_pPauseMenu, 5);
			
			// Speed up
			m_pSpeedUpBtn = Sprite.sprite("gfx/ffwdButton.png");
			// The button sits 50 scaled units in from the top-right corner, and the pause button
			// 50 in from the bottom-right.
			m_pSpeedUpBtn.setPosition(camera_width - 50*g_fScaleX, camera_height - 50*g_fScaleY);
			m_pSpeedUpBtn.setScaleX(g_fScaleX);
			m_pSpeedUpBtn.setScaleY(g_fScaleY);
			addChild(m_pSpeedUpBtn, 1);

			// Pause button
			m_pPauseBtn = MenuItemImage.item(
					"gfx/pausebutton.png", "gfx/pausebutton.png", this,
					"onPause");
			m_pPauseBtn.setPosition(camera_width - 50*g_fScaleX, 50*g_fScaleY);
			m_pPauseBtn.setScaleX(g_fScaleX);
			m_pPauseBtn.setScaleY(g_fScaleY);
			
			m_pMainMenu = Menu.menu(m_pPauseBtn);
			m_pMainMenu.setPosition(0,0);
			addChild(m_pMainMenu, 1);

			initSwitchArray();
			initRoadArray();
			initGameParam();

			startTimer();

			isTouchEnabled_ = true;
		}

		/**
		 * The speeds and the closeness limit are Global's 768-wide design values, scaled here to
		 * screen pixels once for each game.
		 */
		private void initValue() {
			// change speed values
			Global.RED_TRAIN_SPEED = 6.0f * g_fScaleX;
			Global.YELLOW_TRAIN_SPEED = 4.0f * g_fScaleX;
			Global.BLUE_TRAIN_SPEED = 2.0f * g_fScaleX;

			// On a 480-wide screen g_fScaleX is 0.625, so red moves 3.75, yellow 2.5 and blue 1.25
			// pixels per tick, and trains closer than 125 pixels count as dangerous.
			Global.DISTANCE_LIMIT = 200.0f * g_fScaleX;
		}
		
		/**
		 * Global.g_nGameScore is static and outlives the layer, so it must be zeroed for each new
		 * game. A count of 0 means the first tick already satisfies count % interval == 0 and
		 * shows a warning.
		 */
		private void initGameParam() {
			Global.g_nGameScore = 0;
			m_fGameOver = false;
			m_nTrainCreateInterval = 240;
			m_nTrainCreateCount = 0;
			// About 0.0333 s, roughly 30 ticks per second.
			m_gameTimerInterval = (float) (1 / 30.00);
			m_arrTrain = new ArrayList<Train>();
		}
		
		private void initRoadArray() {
			m_arrRoad = new ArrayList<RailRoad>();
			for (int i = 0; i < Global.ROAD_NUM; i++) {
				RailRoad temp = new RailRoad();
				// Each road is built from its zero-based index and the scale pair; trains and
				// switches later refer to it by that index plus 1.
				temp.createRailRoadWithNum(i, g_fScaleX, g_fScaleY);
				m_arrRoad.add(temp);
			}
		}
		
		public void initSwitchArray() {
			m_arrSwitch = new ArrayList<RoadSwitch>();
			for (int i = 0; i < Global.SWITCH_NUM; i++) {
				RoadSwitch temp = new RoadSwitch();
				temp.createRoadSwitchWithNum(i, g_fScaleX, g_fScaleY);
				m_arrSwitch.add(temp);
			}
		}

		/**
		 * The tick is registered by method name, so renaming onTimer breaks both this call and the
		 * unschedule calls.
		 */
		public void startTimer() {
			schedule("onTimer", m_gameTimerInterval);
		}

		public void stopTimer() {
			unschedule("onTimer");
		}

		/**
		 * Each tick, in order: refresh the score, pick the spawn interval, show or resolve a
		 * warning, update switch locks, then, for each train, move it, check its distance to the
		 * others and check for arrival.
		 */
		public void onTimer(float dt) {
			m_pScoreLabel.setString(String.format("SCORE:    %d", Global.g_nGameScore));

			if (Global.g_nGameScore >= 3)
				m_nTrainCreateInterval = 120;

			// With interval 240, tick 0 shows a warning on a random lane. The test below is true
			// for ticks 30 to 39, but the first of them clears m_uiAttention, so the train spawns
			// once, 30 ticks (about 1 s) after the warning.
			if (m_nTrainCreateCount % m_nTrainCreateInterval == 0) {
				// The random double lies in [0,100); its remainder by 3 lies in [0,3), and the int
				// cast gives lane 0, 1 or 2.
				m_nRoadIdx = (int) ((Math.random() * 100) % 3);

				m_uiAttention = Sprite.sprite("gfx/warning.png");
				m_uiAttention.setScaleX(g_fScaleX);
				m_uiAttention.setScaleY(g_fScaleY);

				// The warning sits at the first turning point of spawn road 13, 14 or 15, nudged
				// 25 units left, 50 up or 25 right so it stays beside the entry point.
				if (m_nRoadIdx == 0) {
					m_uiAttention.setPosition(m_arrRoad.get(12).m_arrTurningPoints.get(0).x, m_arrRoad.get(12).m_arrTurningPoints.get(0).y);
					
					m_uiAttention.setPosition(m_uiAttention.getPositionX() - 25*g_fScaleX, m_uiAttention.getPositionY());
				} else if (m_nRoadIdx == 1) {
					m_uiAttention.setPosition(m_arrRoad.get(13).m_arrTurningPoints.get(0).x,
							m_arrRoad.get(13).m_arrTurningPoints.get(0).y);
					m_uiAttention.setPosition(m_uiAttention.getPositionX(), m_uiAttention.getPositionY() + 50*g_fScaleY);
				} else {
					m_uiAttention.setPosition(m_arrRoad.get(14).m_arrTurningPoints.get(0).x,
							m_arrRoad.get(14).m_arrTurningPoints.get(0).y);

					m_uiAttention.setPosition(m_uiAttention.getPositionX() + 25*g_fScaleX, m_uiAttention.getPositionY());
				}
				addChild(m_uiAttention, 1);

				playSound(Global.SOUND_TYPE.WARNING_SOUND);
			}

			if (m_uiAttention != null
					&& ((m_nTrainCreateCount % m_nTrainCreateInterval) / 10 >= 3)) {
				removeChild(m_uiAttention, true);
				m_uiAttention = null;

				CreateTrainObject(m_nRoadIdx);
			}

			m_nTrainCreateCount++;

			int i, j;
			RoadSwitch tmp;
			// a switch is locked as soon as a train stands on it
			for (i = 0; i < m_arrSwitch.size(); i++) {
				tmp = m_arrSwitch.get(i);
				for (j = 0; j < m_arrTrain.size(); j++) {
					Train temp = m_arrTrain.get(j);
					// The switch point's y is flipped with camera_height because getRectOfSprite
					// returns top-left-origin rectangles. Yellow trains are also tested by their
					// tail car.
					if ((CCRect.containsPoint(getRectOfSprite(temp.m_uiTrainImage), CCPoint.make(tmp.m_ptPoint.x, camera_height - tmp.m_ptPoint.y))) ||
							(temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN &&
								CCRect.containsPoint(getRectOfSprite(temp.tail.m_uiTrainImage), CCPoint.make(tmp.m_ptPoint.x, camera_height - tmp.m_ptPoint.y)))) {
						tmp.m_bSwitch = false;

						switch (i) {
						case 0:
							int k;
							for (k = 0; k < m_pJunctSwitchImage1.size(); k++)
								m_pJunctSwitchImage1.get(k).setVisible(false);
							m_pJunctSwitchImage1.get(5).setVisible(true);
							break;
						case 1:
							for (k = 0; k < m_pJunctSwitchImage2.size(); k++)
								m_pJunctSwitchImage2.get(k).setVisible(false);
							m_pJunctSwitchImage2.get(5).setVisible(true);
							break;
						case 2:
							for (k = 0; k < m_pJunctSwitchImage3.size(); k++)
								m_pJunctSwitchImage3.get(k).setVisible(false);
							m_pJunctSwitchImage3.get(5).setVisible(true);
							break;
						case 3:
							for (k = 0; k < m_pJunctSwitchImage4.size(); k++)
								m_pJunctSwitchImage4.get(k).setVisible(false);
							m_pJunctSwitchImage4.get(4).setVisible(true);
							break;
						case 4:
							for (k = 0; k < m_pJunctSwitchImage5.size(); k++)
								m_pJunctSwitchImage5.get(k).setVisible(false);
							m_pJunctSwitchImage5.get(4).setVisible(true);
							break;
						case 5:
							for (k = 0; k < m_pJunctSwitchImage6.size(); k++)
								m_pJunctSwitchImage6.get(k).setVisible(false);
							m_pJunctSwitchImage6.get(4).setVisible(true);
							break;
						case 6:
							for (k = 0; k < m_pJunctSwitchImage7.size(); k++)
								m_pJunctSwitchImage7.get(k).setVisible(false);
							m_pJunctSwitchImage7.get(5).setVisible(true);
							break;
						case 7:
							for (k = 0; k < m_pJunctSwitchImage8.size(); k++)
								m_pJunctSwitchImage8.get(k).setVisible(false);
							m_pJunctSwitchImage8.get(5).setVisible(true);
							break;
						default:
							break;
						}

						// The break stops testing further trains, so once any train covers the
						// switch it stays locked for this tick, even if an earlier train in the
						// list had unlocked it.
						break;
					} else {
						// Reached for each train that is not on the switch. If no train covers it,
						// the switch ends the loop unlocked, and its lever and overlay are redrawn
						// from the current connection. With no trains at all the inner loop never
						// runs and nothing changes.
						tmp.m_bSwitch = true;

						switch (i) {
						case 0:
							// Each case tests the switch's alternate road: switches 0 to 7 show
							// the alternate image when connected to road 1, 2, 3, 4, 6, 8, 7 and
							// 11, and otherwise the default image with the overlay.
							if (tmp.m_nConnectedRoadNum == 1) {
								m_pJunctRoadImage1.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage1.size(); k++)
									m_pJunctSwitchImage1.get(k).setVisible(false);
								m_pJunctSwitchImage1.get(3).setVisible(true);
							} else {
								m_pJunctRoadImage1.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage1.size(); k++)
									m_pJunctSwitchImage1.get(k).setVisible(false);
								m_pJunctSwitchImage1.get(1).setVisible(true);
							}
							break;
						case 1:
							if (tmp.m_nConnectedRoadNum == 2) {
								m_pJunctRoadImage2.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage2.size(); k++)
									m_pJunctSwitchImage2.get(k).setVisible(false);
								m_pJunctSwitchImage2.get(3).setVisible(true);
							} else {
								m_pJunctRoadImage2.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage2.size(); k++)
									m_pJunctSwitchImage2.get(k).setVisible(false);
								m_pJunctSwitchImage2.get(1).setVisible(true);
							}
							break;
						case 2:
							if (tmp.m_nConnectedRoadNum == 3) {
								m_pJunctRoadImage3.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage3.size(); k++)
									m_pJunctSwitchImage3.get(k).setVisible(false);
								m_pJunctSwitchImage3.get(3).setVisible(true);
							} else {
								m_pJunctRoadImage3.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage3.size(); k++)
									m_pJunctSwitchImage3.get(k).setVisible(false);
								m_pJunctSwitchImage3.get(1).setVisible(true);
							}
							break;
						case 3:
							if (tmp.m_nConnectedRoadNum == 4) {
								m_pJunctRoadImage4.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage4.size(); k++)
									m_pJunctSwitchImage4.get(k).setVisible(false);
								m_pJunctSwitchImage4.get(2).setVisible(true);
							} else {
								m_pJunctRoadImage4.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage4.size(); k++)
									m_pJunctSwitchImage4.get(k).setVisible(false);
								m_pJunctSwitchImage4.get(0).setVisible(true);
							}
							break;
						case 4:
							if (tmp.m_nConnectedRoadNum == 6) {
								m_pJunctRoadImage5.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage5.size(); k++)
									m_pJunctSwitchImage5.get(k).setVisible(false);
								m_pJunctSwitchImage5.get(2).setVisible(true);
							} else {
								m_pJunctRoadImage5.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage5.size(); k++)
									m_pJunctSwitchImage5.get(k).setVisible(false);
								m_pJunctSwitchImage5.get(0).setVisible(true);
							}
							break;
						case 5:
							if (tmp.m_nConnectedRoadNum == 8) {
								m_pJunctRoadImage6.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage6.size(); k++)
									m_pJunctSwitchImage6.get(k).setVisible(false);
								m_pJunctSwitchImage6.get(2).setVisible(true);
							} else {
								m_pJunctRoadImage6.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage6.size(); k++)
									m_pJunctSwitchImage6.get(k).setVisible(false);
								m_pJunctSwitchImage6.get(0).setVisible(true);
							}
							break;
						case 6:
							if (tmp.m_nConnectedRoadNum == 7) {
								m_pJunctRoadImage7.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage7.size(); k++)
									m_pJunctSwitchImage7.get(k).setVisible(false);
								m_pJunctSwitchImage7.get(3).setVisible(true);
							} else {
								m_pJunctRoadImage7.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage7.size(); k++)
									m_pJunctSwitchImage7.get(k).setVisible(false);
								m_pJunctSwitchImage7.get(1).setVisible(true);
							}
							break;
						case 7:
							if (tmp.m_nConnectedRoadNum == 11) {
								m_pJunctRoadImage8.setVisible(false);
								int k;
								for (k = 0; k < m_pJunctSwitchImage8.size(); k++)
									m_pJunctSwitchImage8.get(k).setVisible(false);
								m_pJunctSwitchImage8.get(3).setVisible(true);
							} else {
								// For switch 7, any connection other than 11 is forced back to 10,
								// the default that ccTouchesBegan toggles against.
								tmp.m_nConnectedRoadNum = 10;
								m_pJunctRoadImage8.setVisible(true);
								int k;
								for (k = 0; k < m_pJunctSwitchImage8.size(); k++)
									m_pJunctSwitchImage8.get(k).setVisible(false);
								m_pJunctSwitchImage8.get(1).setVisible(true);
							}
							break;
						default:
							break;
						}
					}
				}
			}

			for (i = 0; i < m_arrTrain.size(); i++) {
				Train temp = m_arrTrain.get(i);
				RailRoad currentRoad, currentRoad1 = null;
				RoadSwitch currentTarSwitch;
				CCPoint currentTarTurnPoint, currentTarTurnPoint1 = null;
				Train temp1 = null;
				float rSpeedX, rSpeedY, rSpeedX1 = 0, rSpeedY1 = 0, rTarDist1 = 0;

				// The train's target is the turning point at its current index on its current
				// road. Its distance gives the next step, or tells that the target is within one
				// step.
				currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
				currentTarTurnPoint = CCPoint.ccp(
						currentRoad.m_arrTurningPoints.get(temp.m_nCurrentTargetTurningPointIdx).x,
						currentRoad.m_arrTurningPoints.get(temp.m_nCurrentTargetTurningPointIdx).y);

				// Example: target (100, 200) and position (97, 196) give a distance of 5. A red
				// train at 3.75 pixels per tick is not within reach, so it steps 3.75 along (3,
				// 4)/5, that is by (2.25, 3.0).
				float rTarDist = (float) Math.sqrt(Math.pow(currentTarTurnPoint.x - temp.m_uiTrainImage.getPositionX(), 2)
						+ Math.pow(currentTarTurnPoint.y - temp.m_uiTrainImage.getPositionY(), 2));

				// A yellow train is two linked Train objects. The tail car has its own road, index
				// and direction and is advanced independently.
				if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN) {
					temp1 = temp.tail;
					currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
					currentTarTurnPoint1 = CCPoint.ccp(
							currentRoad1.m_arrTurningPoints.get(temp1.m_nCurrentTargetTurningPointIdx).x,
							currentRoad1.m_arrTurningPoints.get(temp1.m_nCurrentTargetTurningPointIdx).y);
					
					rTarDist1 = (float) Math.sqrt(Math.pow(currentTarTurnPoint1.x - temp1.m_uiTrainImage.getPositionX(), 2)
							+ Math.pow(currentTarTurnPoint1.y - temp1.m_uiTrainImage.getPositionY(), 2));
				}
				
				// A train snaps to its target when it is within one step. For yellow, the tail is
				// checked first: if the tail is within reach it snaps, otherwise the head does.
				if(rTarDist <= temp.m_rSpeed || (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN && rTarDist1 <= temp.m_rSpeed)) {
					if(temp.m_nTrainType != Global.TRAIN_TYPE.YELLOW_TRAIN) {
						temp.m_uiTrainImage.setPosition(currentTarTurnPoint.x, currentTarTurnPoint.y);
					} else {
						if (rTarDist1 <= temp.m_rSpeed) {
							temp1.m_uiTrainImage.setPosition(currentTarTurnPoint1.x, currentTarTurnPoint1.y);
						} else {
							temp.m_uiTrainImage.setPosition(currentTarTurnPoint.x, currentTarTurnPoint.y);
						}
					}
					
					// The condition reduces to: a yellow train whose head is still out of reach,
					// meaning only the tail arrived, so the tail's index advances. In every other
					// snap the head's index advances.
					if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN && !(temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN && rTarDist <= temp.m_rSpeed)) {
						if (temp1.m_bTrainDirect) {
							temp1.m_nCurrentTargetTurningPointIdx++;
							if (temp1.m_nCurrentTargetTurningPointIdx >= currentRoad1.m_arrTurningPoints.size()) {
								// At the end of a spawn road the car joins a main road: 13 becomes
								// road 2, 14 becomes 3 and 15 becomes 4, starting at turning point
								// 1.
								if (temp1.m_nLoadNum == 13 || temp1.m_nLoadNum == 14 || temp1.m_nLoadNum == 15) {
									if (temp1.m_nLoadNum == 13) {
										temp1.m_nLoadNum = 2;
										temp1.m_nCurrentTargetTurningPointIdx = 1;
									}
									if (temp1.m_nLoadNum == 14) {
										temp1.m_nLoadNum = 3;
										temp1.m_nCurrentTargetTurningPointIdx = 1;
									}
									if (temp1.m_nLoadNum == 15) {
										temp1.m_nLoadNum = 4;
										temp1.m_nCurrentTargetTurningPointIdx = 1;
									}
								} else {
									// Otherwise the car meets the switch at the road's far end
									// (m_nSwith2 is 1-based). If m_fToSwitchDirect2 is set, it
									// always takes the switch's connected road. If not, it may
									// pass only when the switch currently connects to this road,
									// and it then moves onto the switch's m_nRoadNum.
									currentTarSwitch = m_arrSwitch.get(currentRoad1.m_nSwith2 - 1);
									if (currentRoad1.m_fToSwitchDirect2) {
										temp1.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
										currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
										// On the new road, the car starts at index 0 moving
										// forward when this switch is the road's first end, or at
										// the last index moving backward when it is the second
										// end.
										if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
											temp1.m_nCurrentTargetTurningPointIdx = 0;
											temp1.m_bTrainDirect = true;
										} else {
											temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
											temp1.m_bTrainDirect = false;
										}
									} else {
										if (currentTarSwitch.m_nConnectedRoadNum == temp1.m_nLoadNum) {
											temp1.m_nLoadNum = currentTarSwitch.m_nRoadNum;
											currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
											if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
												temp1.m_nCurrentTargetTurningPointIdx = 0;
												temp1.m_bTrainDirect = true;
											} else {
												temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
												temp1.m_bTrainDirect = false;
											}
										} else {
											// The switch is set against this road, so the index
											// steps back to the last point and the car waits
											// there. continue skips this train's danger and
											// arrival checks for this tick.
											temp1.m_nCurrentTargetTurningPointIdx--;
											continue;
										}
									}
								}
							}
						} else {
							// Moving backward: below index 0, the car leaves through the road's
							// first-end switch (m_nSwith1), by the same rules as at the far end.
							temp1.m_nCurrentTargetTurningPointIdx--;
							if (temp1.m_nCurrentTargetTurningPointIdx < 0) {
								if (temp1.m_nLoadNum == 13 || temp1.m_nLoadNum == 14 || temp1.m_nLoadNum == 15) {
									temp1.m_bTrainDirect = true;
									temp1.m_nCurrentTargetTurningPointIdx = 1;
									// On a spawn road the car turns forward again at index 1.
									// return ends the whole tick, so trains later in the list are
									// neither moved nor checked until the next tick.
									return;
								}
								currentTarSwitch = m_arrSwitch.get(currentRoad1.m_nSwith1 - 1);
								if (currentRoad1.m_fToSwitchDirect1) {
									temp1.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
									currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
									if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
										temp1.m_nCurrentTargetTurningPointIdx = 0;
										temp1.m_bTrainDirect = true;
									} else {
										temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
										temp1.m_bTrainDirect = false;
									}
								} else {
									if (currentTarSwitch.m_nConnectedRoadNum == temp1.m_nLoadNum) {
										temp1.m_nLoadNum = currentTarSwitch.m_nRoadNum;
										currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
										if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
											temp1.m_nCurrentTargetTurningPointIdx = 0;
											temp1.m_bTrainDirect = true;
										} else {
											temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
											temp1.m_bTrainDirect = false;
										}
									} else {
										temp1.m_nCurrentTargetTurningPointIdx++;
										continue;
									}
								}
							}
						}
					} else {
						// The same end-of-road handling as for the tail, applied to the head,
						// which is what non-yellow trains always use.
						if (temp.m_bTrainDirect) {
							temp.m_nCurrentTargetTurningPointIdx++;
							if (temp.m_nCurrentTargetTurningPointIdx >= currentRoad.m_arrTurningPoints.size()) {
								if (temp.m_nLoadNum == 13 || temp.m_nLoadNum == 14 || temp.m_nLoadNum == 15) {
									if (temp.m_nLoadNum == 13) {
										temp.m_nLoadNum = 2;
										temp.m_nCurrentTargetTurningPointIdx = 1;
									}
									if (temp.m_nLoadNum == 14) {
										temp.m_nLoadNum = 3;
										temp.m_nCurrentTargetTurningPointIdx = 1;
									}
									if (temp.m_nLoadNum == 15) {
										temp.m_nLoadNum = 4;
										temp.m_nCurrentTargetTurningPointIdx = 1;
									}
								} else {
									currentTarSwitch = m_arrSwitch.get(currentRoad.m_nSwith2 - 1);
									if (currentRoad.m_fToSwitchDirect2) {
										temp.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
										currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
										if (currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
											temp.m_nCurrentTargetTurningPointIdx = 0;
											temp.m_bTrainDirect = true;
										} else {
											temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
											temp.m_bTrainDirect = false;
										}
									} else {
										if (currentTarSwitch.m_nConnectedRoadNum == temp.m_nLoadNum) {
											temp.m_nLoadNum = currentTarSwitch.m_nRoadNum;
											currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
											if (currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
												temp.m_nCurrentTargetTurningPointIdx = 0;
												temp.m_bTrainDirect = true;
											} else {
												temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
												temp.m_bTrainDirect = false;
											}
										} else {
											temp.m_nCurrentTargetTurningPointIdx--;
											continue;
										}
									}
								}
							}
						} else {
							temp.m_nCurrentTargetTurningPointIdx--;
							if (temp.m_nCurrentTargetTurningPointIdx < 0) {
								if (temp.m_nLoadNum == 13 || temp.m_nLoadNum == 14 || temp.m_nLoadNum == 15) {
									temp.m_bTrainDirect = true;
									temp.m_nCurrentTargetTurningPointIdx = 1;
									return;
								} else {
									currentTarSwitch = m_arrSwitch.get(currentRoad.m_nSwith1 - 1);
									if (currentRoad.m_fToSwitchDirect1) {
										temp.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
										currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
										if (currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
											temp.m_nCurrentTargetTurningPointIdx = 0;
											temp.m_bTrainDirect = true;
										} else {
											temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
											temp.m_bTrainDirect = false;
											// When the head reverses onto a road entered from its
											// far end, the tail's direction flag is set backward
											// as well.
											if(temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN) {
												temp1.m_bTrainDirect = false;
											}
										}
									} else {
										if (currentTarSwitch.m_nConnectedRoadNum == temp.m_nLoadNum) {
											temp.m_nLoadNum = currentTarSwitch.m_nRoadNum;
											currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
											if (currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
												temp.m_nCurrentTargetTurningPointIdx = 0;
												temp.m_bTrainDirect = true;
											} else {
												temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
												temp.m_bTrainDirect = false;
											}
										} else {
											temp.m_nCurrentTargetTurningPointIdx++;
											continue;
										}
									}
								}
							}
						}

					}
				} else {
					// The step is the speed times the unit vector toward the target. The heading
					// is the train's base rotation minus acos(dx/d) in degrees, and the whole
					// value is negated when the target lies below. With base 0: right gives 0, up
					// gives -90, down gives 90 and left gives -180.
					if (temp.m_nTrainType != Global.TRAIN_TYPE.YELLOW_TRAIN) {
						rSpeedX = temp.m_rSpeed * (currentTarTurnPoint.x - temp.m_uiTrainImage.getPositionX()) / rTarDist;
						rSpeedY = temp.m_rSpeed * (currentTarTurnPoint.y - temp.m_uiTrainImage.getPositionY()) / rTarDist;
						temp.m_uiTrainImage.setRotation((float) (temp.m_nInitTrainRotation + (180 / Math.PI) * (-1.0f) *
								Math.acos((currentTarTurnPoint.x - temp.m_uiTrainImage.getPositionX()) / rTarDist)));
						if ((currentTarTurnPoint.y - temp.m_uiTrainImage.getPositionY()) < 0) {
							temp.m_uiTrainImage.setRotation((-1.0f) * temp.m_uiTrainImage.getRotation());
						}
						temp.m_uiTrainImage.setPosition(temp.m_uiTrainImage.getPositionX() + rSpeedX,
								temp.m_uiTrainImage.getPositionY() + rSpeedY);
						
						// The danger marker follows the head every step. A separate tail image, if
						// present, moves by the same vector.
						temp.m_pDangerImage.setPosition(temp.m_uiTrainImage.getPositionX(), temp.m_uiTrainImage.getPositionY());
						if (temp.m_uiTrainTailImage != null) {
							temp.m_uiTrainTailImage.setPosition(temp.m_uiTrainTailImage.getPositionX() + rSpeedX,
									temp.m_uiTrainTailImage.getPositionY() + rSpeedY);
						}
					} else {
						rSpeedX = temp.m_rSpeed * (currentTarTurnPoint.x - temp.m_uiTrainImage.getPositionX())/ rTarDist;
						rSpeedY = temp.m_rSpeed * (currentTarTurnPoint.y - temp.m_uiTrainImage.getPositionY())/ rTarDist;
						temp.m_uiTrainImage.setRotation((float) (temp.m_nInitTrainRotation + (180 / Math.PI) * (-1.0f)
								* Math.acos((currentTarTurnPoint.x - temp.m_uiTrainImage.getPositionX())/ rTarDist)));
						if ((currentTarTurnPoint.y - temp.m_uiTrainImage.getPositionY()) < 0) {
							temp.m_uiTrainImage.setRotation((-1.0f) * temp.m_uiTrainImage.getRotation());
						}
						temp.m_uiTrainImage.setPosition(temp.m_uiTrainImage.getPositionX() + rSpeedX,
								temp.m_uiTrainImage.getPositionY() + rSpeedY);

						temp.m_pDangerImage.setPosition(temp.m_uiTrainImage.getPositionX(), temp.m_uiTrainImage.getPositionY());
						if (temp.m_uiTrainTailImage != null) {
							temp.m_uiTrainTailImage.setPosition(temp.m_uiTrainTailImage.getPositionX() + rSpeedX,
									temp.m_uiTrainTailImage.getPositionY() + rSpeedY);
						}
						
						// The tail of a yellow train moves at its own speed toward its own target
						// but takes its heading offset from the head's m_nInitTrainRotation.
						rSpeedX1 = temp1.m_rSpeed * (currentTarTurnPoint1.x - temp1.m_uiTrainImage.getPositionX()) / rTarDist1;
						rSpeedY1 = temp1.m_rSpeed * (currentTarTurnPoint1.y - temp1.m_uiTrainImage.getPositionY()) / rTarDist1;
						temp1.m_uiTrainImage.setRotation((float) (temp.m_nInitTrainRotation + (180 / Math.PI) * (-1.0f)
								* Math.acos((currentTarTurnPoint1.x - temp1.m_uiTrainImage.getPositionX()) / rTarDist1)));
						if ((currentTarTurnPoint1.y - temp1.m_uiTrainImage.getPositionY())  < 0) {
							temp1.m_uiTrainImage.setRotation((-1.0f) * temp1.m_uiTrainImage.getRotation());
						}
						temp1.m_uiTrainImage.setPosition(temp1.m_uiTrainImage.getPositionX() + rSpeedX1,
								temp1.m_uiTrainImage.getPositionY() + rSpeedY1);
						
						if (temp1.m_pDangerImage != null) {
							temp1.m_pDangerImage.setPosition(temp1.m_uiTrainImage.getPositionX(), temp1.m_uiTrainImage.getPositionY());
						}
						if (temp1.m_uiTrainTailImage != null) {
							temp1.m_uiTrainTailImage.setPosition(temp1.m_uiTrainTailImage.getPositionX() + rSpeedX1,
									temp1.m_uiTrainTailImage.getPositionY() + rSpeedY1);
						}
					}
				}

				// Danger is recomputed from scratch each tick, so the marker clears as soon as no
				// other train is within the limit.
				temp.m_bDangerouce = false;

				// Compares the head with every other train's head. Each close pair plays the horn
				// on every tick that it stays close.
				for (j = 0; j < m_arrTrain.size(); j++) {
					if (j != i) {
						Train tmp1 = m_arrTrain.get(j);
						float dist = (float) Math.pow(
								Math.pow((temp.m_uiTrainImage.getPositionX() - tmp1.m_uiTrainImage.getPositionX()), 2)
										+ Math.pow((temp.m_uiTrainImage.getPositionY() - tmp1.m_uiTrainImage.getPositionY()), 2), 0.5);

						// Example: with a 125-pixel limit (480-wide screen), heads 100 pixels
						// apart are dangerous, while 130 pixels apart are not.
						if (dist <= Global.DISTANCE_LIMIT) {
							temp.m_bDangerouce = true;

							playSound(Global.SOUND_TYPE.HORN_SOUND);

							// A crash needs both the same road number and overlapping rectangles,
							// so trains passing close on different roads only raise the danger
							// flag. A yellow train's tail counts too if it is on the other train's
							// road.
							if ((temp.m_nLoadNum == tmp1.m_nLoadNum && CCRect.intersectsRect(
										getRectOfSprite(temp.m_uiTrainImage), getRectOfSprite(tmp1.m_uiTrainImage)))
									|| (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN
									&& temp.tail.m_nLoadNum == tmp1.m_nLoadNum && CCRect
									.intersectsRect(getRectOfSprite(temp.tail.m_uiTrainImage), getRectOfSprite(tmp1.m_uiTrainImage)))) {
								playSound(Global.SOUND_TYPE.CRASH_SOUND);

								// Stopping the tick freezes all trains. The game-over menu calls
								// onMenu, and setting m_fGameOver makes ccTouchesBegan ignore taps
								// on the field.
								unschedule("onTimer");
								Sprite gameOverSprite = Sprite.sprite("gfx/gameOverMenu.png");
								gameOverSprite.setScaleX(g_fScaleX);
								gameOverSprite.setScaleY(g_fScaleY);
								gameOverSprite.setPosition(camera_width / 2, camera_height / 2);
								addChild(gameOverSprite, 4);

								MenuItemImage goMenu = MenuItemImage.item(
										"gfx/gamePausedMenuMenuPressed.png",
										"gfx/gamePausedMenuMenuPressed.png", this,
										"onMenu");
								goMenu.setScaleX(g_fScaleX);
								goMenu.setScaleY(g_fScaleY);
								goMenu.setPosition(camera_width / 2.0f,
										camera_height * 0.9f / 2.0f);
								
								Menu menu = Menu.menu(goMenu);
								menu.setPosition(0, 0);
								addChild(menu, 4);

								m_fGameOver = true;
							}
						}
					}
				}

				if (temp.m_bDangerouce) {
					temp.m_pDangerImage.setVisible(true);
				} else {
					temp.m_pDangerImage.setVisible(false);
				}

				// Arrival zones in top-left-origin coordinates: half the station's scaled width
				// wide and a third of its height tall, centred vertically on the station. Red and
				// blue extend right from the station centre; yellow, which is rotated 180 degrees,
				// extends left.
				CCRect tmpRedStRec = CCRect.make(m_pRedStationImage.getPositionX(), camera_height
						- (m_pRedStationImage.getPositionY()+ m_pRedStationImage.getHeight()*g_fScaleY/6),
					m_pRedStationImage.getWidth()*g_fScaleX/2, m_pRedStationImage.getHeight()*g_fScaleY/3);
				
				CCRect tmpYellStRec = CCRect.make(m_pYellowStationImage.getPositionX()
						- m_pYellowStationImage.getWidth()*g_fScaleX/2, camera_height
						- (m_pYellowStationImage.getPositionY() + m_pYellowStationImage.getHeight()*g_fScaleY/6),
					m_pYellowStationImage.getWidth()*g_fScaleX/2, m_pYellowStationImage.getHeight()*g_fScaleY/3);
				
				CCRect tmpBlueStRec = CCRect.make(m_pBlueStationImage.getPositionX(), camera_height
						- (m_pBlueStationImage.getPositionY() + m_pBlueStationImage.getHeight()*g_fScaleY/6),
					m_pBlueStationImage.getWidth()*g_fScaleX/2, m_pBlueStationImage.getHeight()*g_fScaleY/3);

				// Only a red train counts at the red station. Its centre point, with y flipped
				// like the zone, must lie inside.
				if (temp.m_nTrainType == Global.TRAIN_TYPE.RED_TRAIN&& CCRect.containsPoint(tmpRedStRec,
						CCPoint.ccp(temp.m_uiTrainImage.getPositionX(), camera_height-temp.m_uiTrainImage.getPositionY()))) {
					
					removeChild(temp.m_uiTrainImage, true);
					removeChild(temp.m_pDangerImage, true);
					// Removing entry i shifts the next train into slot i, and i-- makes the loop
					// visit it.
					m_arrTrain.remove(i);
					i--;
					
					Global.g_nGameScore ++;
					Global.g_nTotalArrivals ++;
					
					Sprite scoreSprite = Sprite.sprite("gfx/arrivalRed.png");
					scoreSprite.setScaleX(2*g_fScaleX);
					scoreSprite.setScaleY(2*g_fScaleY);
					scoreSprite.setPosition(m_pRedStationImage.getPositionX(), m_pRedStationImage.getPositionY());
					scoreSprite.setOpacity(0);
					
					// The badge fades in over 0.8 s and out over 0.7 s at twice the layout scale,
					// starting fully transparent.
					IntervalAction action1 = FadeIn.action(0.8f);
					IntervalAction action2 = FadeOut.action(0.7f);
					
					addChild(scoreSprite, 5);
					scoreSprite.runAction(Sequence.actions(action1, action2));
					
					playSound(Global.SOUND_TYPE.RED_DING_SOUND);
				}
				// The yellow head is only hidden on reaching its station. The train is removed
				// when the tail also arrives.
				if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN
						&& CCRect.containsPoint(tmpYellStRec, CCPoint.ccp(temp.m_uiTrainImage.getPositionX(), camera_height-temp.m_uiTrainImage.getPositionY()))) {
					temp.m_uiTrainImage.setVisible(false);
				}

				if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN&& 
						CCRect.containsPoint(tmpYellStRec, CCPoint.ccp(temp.tail.m_uiTrainImage.getPositionX(),
								camera_height-temp.tail.m_uiTrainImage.getPositionY()))) {
					
					removeChild(temp.m_uiTrainImage, true);
					removeChild(temp.tail.m_uiTrainImage, true);
					removeChild(temp.m_pDangerImage, true);
					
					m_arrTrain.remove(i);
					i--;
					
					playSound(Global.SOUND_TYPE.YELL_DING_SOUND);

					// A full yellow arrival scores 2 points and 2 arrivals and adds 1 carriage to
					// the totals.
					Global.g_nGameScore+=2;
					Global.g_nTotalArrivals+=2;
					Global.g_nTotalCarriages ++;
					
					Sprite scoreSprite = Sprite.sprite("gfx/arrivalYellow.png");
					scoreSprite.setScaleX(2 * g_fScaleX);
					scoreSprite.setScaleY(2 * g_fScaleY);
					scoreSprite.setPosition(m_pYellowStationImage.getPositionX(), m_pYellowStationImage.getPositionY());
					scoreSprite.setOpacity(0);
					
					IntervalAction action1 = FadeIn.action(0.8f);
					IntervalAction action2 = FadeOut.action(0.7f);
					
					addChild(scoreSprite, 5);
					scoreSprite.runAction(Sequence.actions(action1, action2));
				}

				if (temp.m_nTrainType == Global.TRAIN_TYPE.BLUE_TRAIN && 
						CCRect.containsPoint(tmpBlueStRec, CCPoint.ccp(temp.m_uiTrainImage.getPositionX(), 
								camera_height-temp.m_uiTrainImage.getPositionY()))) {
					removeChild(temp.m_uiTrainImage, true);
					removeChild(temp.m_pDangerImage, true);
					m_arrTrain.remove(i);
					i--;
					Global.g_nGameScore ++;
					Global.g_nTotalArrivals ++;
					
					Sprite scoreSprite = Sprite.sprite("gfx/arrivalBlue.png");
					scoreSprite.setScaleX(2 * g_fScaleX);
					scoreSprite.setScaleY(2 * g_fScaleY);
					scoreSprite.setPosition(m_pBlueStationImage.getPositionX(), m_pBlueStationImage.getPositionY());
					scoreSprite.setOpacity(0);
					
					IntervalAction action1 = FadeIn.action(0.8f);
					IntervalAction action2 = FadeOut.action(0.7f);
					
					addChild(scoreSprite, 5);
					scoreSprite.runAction(Sequence.actions(action1, action2));

					playSound(Global.SOUND_TYPE.BLUE_DING_SOUND);
				}
			}
		}
		
		public void CreateTrainObject(int nRoadIdx) {
			// Train type comes from the same 0..2 draw as the lane: 0 red, 1 blue, 2 yellow.
			int nTrainTypeIdx = (int) ((Math.random() * 100) % 3);
			Global.TRAIN_TYPE tmpType;
			if (nTrainTypeIdx == 0) {
				tmpType = Global.TRAIN_TYPE.RED_TRAIN;
			} else if (nTrainTypeIdx == 1) {
				tmpType = Global.TRAIN_TYPE.BLUE_TRAIN;
			} else {
				tmpType = Global.TRAIN_TYPE.YELLOW_TRAIN;
			}

			Train temp = new Train();
			// The lane index 0..2 maps to spawn roads 13 to 15, matching where onTimer placed the
			// warning.
			temp.createTrainWithType(tmpType, nRoadIdx + 13, g_fScaleX, g_fScaleY);
			m_arrTrain.add(temp);

			addChild(temp.m_uiTrainImage, 3);
			// The danger marker goes under the train (z 2 below z 3). A tail car is added only
			// when the Train object created one.
			addChild(temp.m_pDangerImage, 2);
			if (temp.tail != null && temp.tail.m_uiTrainImage != null) {
				addChild(temp.tail.m_uiTrainImage, 3);
				
			}
		}
		
		/**
		 * Creates the game music, started and looping only when sound is on, and a new effect pool
		 * after releasing any earlier one. The pool allows one stream, so starting an effect while
		 * another plays makes SoundPool stop a stream to free the slot.
		 */
		public void loadSound() {
			m_pMusicPlayer = MediaPlayer.create(Director.sharedDirector().getActivity(), R.raw.royalbananamono);
			
			if (Global.g_nSoundCheckFlag == 1) {
				m_pMusicPlayer.start();
				m_pMusicPlayer.setLooping(true);
			}
			
			if (m_Sound != null) {
				m_Sound.release();
			}
			m_Sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			
			// load returns a sample id right away while decoding continues in the background. The
			// slot order here is the contract that playSound's index mapping relies on.
			m_nSoundArray = new int[9];
			m_nSoundArray[0] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.flipswitch, 1);
			m_nSoundArray[1] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.changedirection, 1);
			m_nSoundArray[2] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.crash, 1);
			m_nSoundArray[3] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.dinglingblue, 1);
			m_nSoundArray[4] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.dinglingred, 1);
			m_nSoundArray[5] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.dinglingyellow, 1);
			m_nSoundArray[6] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.warning, 1);
			m_nSoundArray[7] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.whistle, 1);
			m_nSoundArray[8] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.horn, 1);
		}
		
		public void playSound(Global.SOUND_TYPE aType) {
			if (Global.g_nSoundCheckFlag != 0) {
				int nIdx = 0;
				switch (aType) {
				case FLIP_SOUND:
					nIdx = 0;
					break;
				case CHANGE_SOUND:
					nIdx = 1;
					break;
				case CRASH_SOUND:
					nIdx = 2;
					break;
				case BLUE_DING_SOUND:
					nIdx = 3;
					break;
				case RED_DING_SOUND:
					nIdx = 4;
					break;
				case YELL_DING_SOUND:
					nIdx = 5;
					break;
				case WARNING_SOUND:
					nIdx = 6;
					break;
				case WHISTLE_SOUND:
					nIdx = 7;
					break;
				case HORN_SOUND:
					nIdx = 8;
					break;

				// An unmatched type leaves index 0, the switch flip sound.
				default:
					break;
				}
				
				// Plays at full volume on both channels, priority 0, no loop (0) and normal rate
				// (1.0).
				m_Sound.play(m_nSoundArray[nIdx], 1.0f, 1.0f, 0, 0, 1.0f);
			}
		}
		
		/**
		 * Builds the sprite's hit box in top-left-origin coordinates so it can be tested against
		 * touch points and switch points flipped the same way.
		 */
		public CCRect getRectOfSprite(Sprite aSprite) {
			CCRect tmpRect = CCRect.make(
					aSprite.getPositionX() - aSprite.getWidth()*aSprite.getScaleX()/2,
					camera_height - (aSprite.getPositionY()+aSprite.getHeight()*aSprite.getScaleY()/2),
					aSprite.getWidth()*aSprite.getScaleX(), aSprite.getHeight()*aSprite.getScaleY());
			
			// Example: a 40x20 sprite at scale 0.5 centred at (100, 300) on an 800-high screen
			// gives x 90, y 495, w 20, h 10. When the rotation's |sin| is at least 0.9 (about 64
			// to 116 or 244 to 296 degrees), width and height swap, giving x 95, y 490, w 10, h
			// 20.
			if (Math.abs(Math.sin(aSprite.getRotation() / 180.0f * Math.PI)) >= 0.90f) {
				tmpRect = CCRect.make(
						aSprite.getPositionX() - aSprite.getHeight()*aSprite.getScaleY()/2, 
						camera_height - (aSprite.getPositionY()+aSprite.getWidth()*aSprite.getScaleX()/2), 
						aSprite.getHeight()*aSprite.getScaleY(), aSprite.getWidth()*aSprite.getScaleX());
			}

			return tmpRect;
		}

		/**
		 * Handles one tap: checks the eight levers in order, then the fast-forward button, then
		 * the trains, and acts on the first hit only. Nothing happens while the game is over or
		 * paused. It always returns true, so the touch counts as handled.
		 */
		@Override
	    public boolean ccTouchesBegan(MotionEvent event) {
			CCPoint touchPoint = CCPoint.ccp(event.getX(), event.getY());
			CCPoint location = Director.sharedDirector().convertToGL(touchPoint.x, touchPoint.y);
			// convertToGL flips y to a bottom-left origin, and this line flips it back, so the
			// point uses the same top-left convention as getRectOfSprite.
			location.y = camera_height - location.y;
			
			if (!m_fGameOver) {
				// The hit area is lever image 0; all six images share its position.
				if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage1.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(0);
					// An unlocked switch toggles between its two roads: switch 0 between 9 and 1,
					// then 12/2, 11/3, 5/4, 10/6, 7/8, 8/7 and 10/11. The lever image and overlay
					// are redrawn to match. A locked switch still plays the flip sound but keeps
					// its setting.
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 9) {
							tmpSwitch.m_nConnectedRoadNum = 1;
							m_pJunctRoadImage1.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage1.size(); i++)
								m_pJunctSwitchImage1.get(i).setVisible(false);

							m_pJunctSwitchImage1.get(3).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 9;

							int i;
							for (i = 0; i < m_pJunctSwitchImage1.size(); i++)
								m_pJunctSwitchImage1.get(i).setVisible(false);

							m_pJunctSwitchImage1.get(1).setVisible(true);
							m_pJunctRoadImage1.setVisible(true);
						}
					} else {
						return true;
					}
				} else if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage2.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(1);
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 12) {
							tmpSwitch.m_nConnectedRoadNum = 2;
							m_pJunctRoadImage2.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage2.size(); i++)
								m_pJunctSwitchImage2.get(i).setVisible(false);

							m_pJunctSwitchImage2.get(3).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 12;
							m_pJunctRoadImage2.setVisible(true);

							int i;
							for (i = 0; i < m_pJunctSwitchImage2.size(); i++)
								m_pJunctSwitchImage2.get(i).setVisible(false);

							m_pJunctSwitchImage2.get(1).setVisible(true);
						}
					} else {
						return true;
					}
				} else if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage3.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(2);
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 11) {
							tmpSwitch.m_nConnectedRoadNum = 3;

							m_pJunctRoadImage3.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage3.size(); i++)
								m_pJunctSwitchImage3.get(i).setVisible(false);

							m_pJunctSwitchImage3.get(3).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 11;

							int i;
							for (i = 0; i < m_pJunctSwitchImage3.size(); i++)
								m_pJunctSwitchImage3.get(i).setVisible(false);

							m_pJunctSwitchImage3.get(1).setVisible(true);
							m_pJunctRoadImage3.setVisible(true);
						}
					} else {
						return true;
					}
				} else if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage4.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(3);
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 5) {
							tmpSwitch.m_nConnectedRoadNum = 4;

							m_pJunctRoadImage4.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage4.size(); i++)
								m_pJunctSwitchImage4.get(i).setVisible(false);

							m_pJunctSwitchImage4.get(2).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 5;

							m_pJunctRoadImage4.setVisible(true);

							int i;
							for (i = 0; i < m_pJunctSwitchImage4.size(); i++)
								m_pJunctSwitchImage4.get(i).setVisible(false);

							m_pJunctSwitchImage4.get(0).setVisible(true);
						}
					} else {
						return true;
					}
				} else if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage5.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(4);
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 10) {
							tmpSwitch.m_nConnectedRoadNum = 6;

							m_pJunctRoadImage5.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage5.size(); i++)
								m_pJunctSwitchImage5.get(i).setVisible(false);

							m_pJunctSwitchImage5.get(2).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 10;

							m_pJunctRoadImage5.setVisible(true);

							int i;
							for (i = 0; i < m_pJunctSwitchImage5.size(); i++)
								m_pJunctSwitchImage5.get(i).setVisible(false);

							m_pJunctSwitchImage5.get(0).setVisible(true);
						}
					} else {
						return true;
					}
				} else if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage6.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(5);
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 7) {
							tmpSwitch.m_nConnectedRoadNum = 8;
							m_pJunctRoadImage6.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage6.size(); i++)
								m_pJunctSwitchImage6.get(i).setVisible(false);

							m_pJunctSwitchImage6.get(2).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 7;
							m_pJunctRoadImage6.setVisible(true);

							int i;
							for (i = 0; i < m_pJunctSwitchImage6.size(); i++)
								m_pJunctSwitchImage6.get(i).setVisible(false);

							m_pJunctSwitchImage6.get(0).setVisible(true);
						}
					} else {
						return true;
					}
				} else if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage7.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(6);
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 8) {
							tmpSwitch.m_nConnectedRoadNum = 7;
							m_pJunctRoadImage7.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage7.size(); i++)
								m_pJunctSwitchImage7.get(i).setVisible(false);

							m_pJunctSwitchImage7.get(3).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 8;
							m_pJunctRoadImage7.setVisible(true);

							int i;
							for (i = 0; i < m_pJunctSwitchImage7.size(); i++)
								m_pJunctSwitchImage7.get(i).setVisible(false);

							m_pJunctSwitchImage7.get(1).setVisible(true);
						}
					} else {
						return true;
					}
				} else if (CCRect.containsPoint(getRectOfSprite(m_pJunctSwitchImage8.get(0)), location)) {
					playSound(Global.SOUND_TYPE.FLIP_SOUND);
					RoadSwitch tmpSwitch = m_arrSwitch.get(7);
					if (tmpSwitch.m_bSwitch) {
						if (tmpSwitch.m_nConnectedRoadNum == 10) {
							tmpSwitch.m_nConnectedRoadNum = 11;
							m_pJunctRoadImage8.setVisible(false);

							int i;
							for (i = 0; i < m_pJunctSwitchImage8.size(); i++)
								m_pJunctSwitchImage8.get(i).setVisible(false);

							m_pJunctSwitchImage8.get(3).setVisible(true);
						} else {
							tmpSwitch.m_nConnectedRoadNum = 10;
							m_pJunctRoadImage8.setVisible(true);

							int i;
							for (i = 0; i < m_pJunctSwitchImage8.size(); i++)
								m_pJunctSwitchImage8.get(i).setVisible(false);

							m_pJunctSwitchImage8.get(1).setVisible(true);
						}
					} else {
						return true;
					}
				} else if(CCRect.containsPoint(getRectOfSprite(m_pSpeedUpBtn), location)) {
					// Speed doubles only while the finger is down, because ccTouchesEnded restores
					// normal speed on release.
					onSpeedUp();
					return true;
				} else {
					Train temp = null;
					Train temp1 = null;
					RailRoad currentRoad, currentRoad1 = null;
					RoadSwitch currentTarSwitch;
					CCPoint currentTarTurnPoint, currentTarTurnPoint1 = null;
					int i;

					// Finds the first train whose head, or tail for yellow, contains the tap and
					// reverses it: the direction flag flips, the target index steps one point the
					// other way (crossing road ends with the same switch rules as onTimer), and
					// the heading offset gains 180 degrees.
					for (i = 0; i < m_arrTrain.size(); i++) {
						temp = m_arrTrain.get(i);

						currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
						currentTarTurnPoint = CCPoint.ccp(
								currentRoad.m_arrTurningPoints.get(temp.m_nCurrentTargetTurningPointIdx).x,
								currentRoad.m_arrTurningPoints.get(temp.m_nCurrentTargetTurningPointIdx).y);

						if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN) {
							temp1 = temp.tail;
							currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
							currentTarTurnPoint1 = CCPoint.ccp(
									currentRoad1.m_arrTurningPoints.get(temp1.m_nCurrentTargetTurningPointIdx).x,
									currentRoad1.m_arrTurningPoints.get(temp1.m_nCurrentTargetTurningPointIdx).y);
						}

						if (CCRect.containsPoint(getRectOfSprite(temp.m_uiTrainImage), location)
								|| (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN
								&& CCRect.containsPoint(getRectOfSprite(temp.tail.m_uiTrainImage), location))) {

							if (temp.m_bTrainDirect) {
								temp.m_bTrainDirect = false;

								temp.m_nCurrentTargetTurningPointIdx--;
								if (temp.m_nCurrentTargetTurningPointIdx < 0) {
									// Reversing past the start of a spawn road sets the train
									// forward again at turning point 1 and returns at once with
									// the change sound.
									if (temp.m_nLoadNum == 13 || temp.m_nLoadNum == 14 || temp.m_nLoadNum == 15) {
										temp.m_bTrainDirect = true;
										temp.m_nCurrentTargetTurningPointIdx = 1;

										temp.m_nInitTrainRotation += 180;
										if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN) {
											temp1.m_nInitTrainRotation += 180;
										}

										playSound(Global.SOUND_TYPE.CHANGE_SOUND);
										return true;
									}

									currentTarSwitch = m_arrSwitch.get(currentRoad.m_nSwith1 - 1);
									if (currentRoad.m_fToSwitchDirect1) {
										temp.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
										currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
										if (currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
											temp.m_nCurrentTargetTurningPointIdx = 0;
											temp.m_bTrainDirect = true;
										} else {
											temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
											temp.m_bTrainDirect = false;
											
											if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN) {
												temp1.m_bTrainDirect = false;
											}
										}
									} else {
										// When the switch does not connect back to this road, the
										// index returns to 0 and the reversed train waits at that
										// end.
										if (currentTarSwitch.m_nConnectedRoadNum == temp.m_nLoadNum) {
											temp.m_nLoadNum = currentTarSwitch.m_nRoadNum;
											currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
											if (currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
												temp.m_nCurrentTargetTurningPointIdx = 0;
												temp.m_bTrainDirect = true;
											} else {
												temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
												temp.m_bTrainDirect = false;
											}

										} else {
											temp.m_nCurrentTargetTurningPointIdx++;
										}
									}
								}

								// The extra 180 degrees makes onTimer's heading formula point the
								// sprite the other way.
								temp.m_nInitTrainRotation += 180;
								// The tail of a yellow train is reversed separately with its own
								// road and index, so both cars turn around together.
								if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN) {
									if (temp1.m_bTrainDirect) {
										temp1.m_bTrainDirect = false;

										temp1.m_nCurrentTargetTurningPointIdx--;
										if (temp1.m_nCurrentTargetTurningPointIdx < 0) {
											if (temp1.m_nLoadNum == 13
													|| temp1.m_nLoadNum == 14
													|| temp1.m_nLoadNum == 15) {
												temp1.m_bTrainDirect = true;
												temp1.m_nCurrentTargetTurningPointIdx = 1;

												return true;
											}

											currentTarSwitch = m_arrSwitch.get(currentRoad1.m_nSwith1 - 1);
											if (currentRoad1.m_fToSwitchDirect1) {
												temp1.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
												currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
												if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
													temp1.m_nCurrentTargetTurningPointIdx = 0;
													temp1.m_bTrainDirect = true;
												} else {
													temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
													temp1.m_bTrainDirect = false;
												}
											} else {
												if (currentTarSwitch.m_nConnectedRoadNum == temp1.m_nLoadNum) {
													temp1.m_nLoadNum = currentTarSwitch.m_nRoadNum;
													currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
													
													if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
														temp1.m_nCurrentTargetTurningPointIdx = 0;
														temp1.m_bTrainDirect = true;
													} else {
														temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
														temp1.m_bTrainDirect = false;
													}
												} else {
													temp1.m_nCurrentTargetTurningPointIdx++;
												}
											}
										}

										temp1.m_nInitTrainRotation += 180;
									} else {
										temp1.m_bTrainDirect = true;

										temp1.m_nCurrentTargetTurningPointIdx++;
										if (temp1.m_nCurrentTargetTurningPointIdx >= currentRoad1.m_arrTurningPoints.size()) {
											if (temp1.m_nLoadNum == 13
													|| temp1.m_nLoadNum == 14
													|| temp1.m_nLoadNum == 15) {
												if (temp1.m_nLoadNum == 13) {
													temp1.m_nLoadNum = 2;
													temp1.m_nCurrentTargetTurningPointIdx = 1;
												}
												if (temp1.m_nLoadNum == 14) {
													temp1.m_nLoadNum = 3;
													temp1.m_nCurrentTargetTurningPointIdx = 1;
												}
												if (temp1.m_nLoadNum == 15) {
													temp1.m_nLoadNum = 4;
													temp1.m_nCurrentTargetTurningPointIdx = 1;
												}
											} else {
												currentTarSwitch = m_arrSwitch.get(currentRoad1.m_nSwith2 - 1);
												if (currentRoad1.m_fToSwitchDirect2) {
													temp1.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
													currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
													
													if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
														temp1.m_nCurrentTargetTurningPointIdx = 0;
														temp1.m_bTrainDirect = true;
													} else {
														temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
														temp1.m_bTrainDirect = false;
													}
												} else {
													if (currentTarSwitch.m_nConnectedRoadNum == temp1.m_nLoadNum) {
														temp1.m_nLoadNum = currentTarSwitch.m_nRoadNum;
														currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
														
														if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
															temp1.m_nCurrentTargetTurningPointIdx = 0;
															temp1.m_bTrainDirect = true;
														} else {
															temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
															temp1.m_bTrainDirect = false;
														}
													} else {
														temp1.m_nCurrentTargetTurningPointIdx--;
													}
												}
											}
										}

										temp.tail.m_nInitTrainRotation += 180;
									}
								}

								playSound(Global.SOUND_TYPE.CHANGE_SOUND);
								return true;
							} else {
								temp.m_bTrainDirect = true;

								temp.m_nCurrentTargetTurningPointIdx++;
								if (temp.m_nCurrentTargetTurningPointIdx >= currentRoad.m_arrTurningPoints.size()) {
									if (temp.m_nLoadNum == 13 || temp.m_nLoadNum == 14 || temp.m_nLoadNum == 15) {
										if (temp.m_nLoadNum == 13) {
											temp.m_nLoadNum = 2;
											temp.m_nCurrentTargetTurningPointIdx = 1;
										}
										if (temp.m_nLoadNum == 14) {
											temp.m_nLoadNum = 3;
											temp.m_nCurrentTargetTurningPointIdx = 1;
										}
										if (temp.m_nLoadNum == 15) {
											temp.m_nLoadNum = 4;
											temp.m_nCurrentTargetTurningPointIdx = 1;
										}
									} else {
										currentTarSwitch = m_arrSwitch.get(currentRoad.m_nSwith2 - 1);
										if (currentRoad.m_fToSwitchDirect2) {
											temp.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
											currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
											if(currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
												temp.m_nCurrentTargetTurningPointIdx = 0;
												temp.m_bTrainDirect = true;
											} else {
												temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
												temp.m_bTrainDirect = false;
											}
										} else {
											if (currentTarSwitch.m_nConnectedRoadNum == temp.m_nLoadNum) {
												temp.m_nLoadNum = currentTarSwitch.m_nRoadNum;
												currentRoad = m_arrRoad.get(temp.m_nLoadNum - 1);
												
												if(currentTarSwitch.m_nIdx == currentRoad.m_nSwith1) {
													temp.m_nCurrentTargetTurningPointIdx = 0;
													temp.m_bTrainDirect = true;
												} else {
													temp.m_nCurrentTargetTurningPointIdx = currentRoad.m_arrTurningPoints.size() - 1;
													temp.m_bTrainDirect = false;
												}
											} else {
												temp.m_nCurrentTargetTurningPointIdx--;
											}
										}
									}
								}

								temp.m_nInitTrainRotation += 180;

								if (temp.m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN) {
									if (temp1.m_bTrainDirect) {
										temp1.m_bTrainDirect = false;

										temp1.m_nCurrentTargetTurningPointIdx--;
										if (temp1.m_nCurrentTargetTurningPointIdx < 0) {
											if (temp1.m_nLoadNum == 13
													|| temp1.m_nLoadNum == 14
													|| temp1.m_nLoadNum == 15) {
												temp1.m_bTrainDirect = true;
												temp1.m_nCurrentTargetTurningPointIdx = 1;
												return true;
											}

											currentTarSwitch = m_arrSwitch.get(currentRoad1.m_nSwith1 - 1);
											if (currentRoad1.m_fToSwitchDirect1) {
												temp1.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
												currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
												
												if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
													temp1.m_nCurrentTargetTurningPointIdx = 0;
													temp1.m_bTrainDirect = true;
												} else {
													temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
													temp1.m_bTrainDirect = false;
												}
											} else {
												if (currentTarSwitch.m_nConnectedRoadNum == temp1.m_nLoadNum) {
													temp1.m_nLoadNum = currentTarSwitch.m_nRoadNum;
													currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
													
													if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
														temp1.m_nCurrentTargetTurningPointIdx = 0;
														temp1.m_bTrainDirect = true;
													} else {
														temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
														temp1.m_bTrainDirect = false;
													}
												} else {
													temp1.m_nCurrentTargetTurningPointIdx++;
												}
											}
										}

										temp1.m_nInitTrainRotation += 180;
									} else {
										temp.tail.m_bTrainDirect = true;

										temp1.m_nCurrentTargetTurningPointIdx++;
										if (temp1.m_nCurrentTargetTurningPointIdx >= currentRoad1.m_arrTurningPoints.size()) {
											if (temp1.m_nLoadNum == 13 || temp1.m_nLoadNum == 14 || temp1.m_nLoadNum == 15) {
												if (temp1.m_nLoadNum == 13) {
													temp1.m_nLoadNum = 2;
													temp1.m_nCurrentTargetTurningPointIdx = 1;
												}
												if (temp1.m_nLoadNum == 14) {
													temp1.m_nLoadNum = 3;
													temp1.m_nCurrentTargetTurningPointIdx = 1;
												}
												if (temp1.m_nLoadNum == 15) {
													temp1.m_nLoadNum = 4;
													temp1.m_nCurrentTargetTurningPointIdx = 1;
												}
											} else {
												currentTarSwitch = m_arrSwitch.get(currentRoad1.m_nSwith2 - 1);
												if (currentRoad1.m_fToSwitchDirect2) {
													temp1.m_nLoadNum = currentTarSwitch.m_nConnectedRoadNum;
													currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
													
													if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
														temp1.m_nCurrentTargetTurningPointIdx = 0;
														temp1.m_bTrainDirect = true;
													} else {
														temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
														temp1.m_bTrainDirect = false;
													}
												} else {
													if (currentTarSwitch.m_nConnectedRoadNum == temp1.m_nLoadNum) {
														temp1.m_nLoadNum = currentTarSwitch.m_nRoadNum;
														currentRoad1 = m_arrRoad.get(temp1.m_nLoadNum - 1);
														
														if (currentTarSwitch.m_nIdx == currentRoad1.m_nSwith1) {
															temp1.m_nCurrentTargetTurningPointIdx = 0;
															temp1.m_bTrainDirect = true;
														} else {
															temp1.m_nCurrentTargetTurningPointIdx = currentRoad1.m_arrTurningPoints.size() - 1;
															temp1.m_bTrainDirect = false;
														}
													} else {
														temp1.m_nCurrentTargetTurningPointIdx--;
													}
												}
											}
										}

										temp.tail.m_nInitTrainRotation += 180;
									}
								}

								playSound(Global.SOUND_TYPE.CHANGE_SOUND);
								playSound(Global.SOUND_TYPE.CHANGE_SOUND);
							}

							return true;
						}
					}
				}
			}

			// A tap that hits nothing, or any tap during game over, ends here.
			return true;
	    }
		
	    /**
	     * Any finger release restores base speeds, ending fast-forward.
	     */
	    @Override
	    public boolean ccTouchesEnded(MotionEvent event) {
	    	onSpeedDown();
	    	
	    	return true;
	    }
		
	    /**
	     * Sets each current train to twice its base speed from Global; red on a 480-wide screen
	     * goes from 3.75 to 7.5 pixels per tick. A yellow train's head and tail are both set so
	     * they stay together.
	     */
	    public void onSpeedUp() {
	    	int i;
	    	for(i=0; i<m_arrTrain.size(); i++) {
	    		Train temp = m_arrTrain.get(i);
	    		
	    		switch (temp.m_nTrainType) {
				case BLUE_TRAIN:
					temp.m_rSpeed = Global.BLUE_TRAIN_SPEED * 2.0f;
					break;
				case YELLOW_TRAIN:
					temp.m_rSpeed = Global.YELLOW_TRAIN_SPEED * 2.0f;
					temp.tail.m_rSpeed = Global.YELLOW_TRAIN_SPEED * 2.0f;
					break;
				case RED_TRAIN:
					temp.m_rSpeed = Global.RED_TRAIN_SPEED * 2.0f;
					break;
				default:
					break;
				}
	    	}
	    }
	    
	    /**
	     * Sets each train's speed back to its base value from Global, both cars for yellow.
	     */
	    public void onSpeedDown() {
	    	int i;
	    	for(i=0; i<m_arrTrain.size(); i++) {
	    		Train temp = m_arrTrain.get(i);
	    		
	    		switch (temp.m_nTrainType) {
				case BLUE_TRAIN:
					temp.m_rSpeed = Global.BLUE_TRAIN_SPEED * 1.0f;
					break;
				case YELLOW_TRAIN:
					temp.m_rSpeed = Global.YELLOW_TRAIN_SPEED * 1.0f;
					temp.tail.m_rSpeed = Global.YELLOW_TRAIN_SPEED * 1.0f;
					break;
				case RED_TRAIN:
					temp.m_rSpeed = Global.RED_TRAIN_SPEED * 1.0f;
					break;
				default:
					break;
				}
	    	}
	    }
	    
		/**
		 * This is the pause button's callback, separate from the activity's lifecycle onPause. The
		 * m_fGameOver check keeps a pause from applying after a crash or while already paused, and
		 * setting it blocks taps on the field.
		 */
		public void onPause() {
			if (!m_fGameOver) {
				unschedule("onTimer");

				m_pPauseMenu.setVisible(true);
				m_pGamePausedImage.setVisible(true);

				m_fGameOver = true;
			}
		}
		
		/**
		 * Called only from the Resume button, which is visible only after onPause, so the tick is
		 * rescheduled once with the original interval.
		 */
		public void onResume() {
			m_pPauseMenu.setVisible(false);
			m_pGamePausedImage.setVisible(false);

			schedule("onTimer", m_gameTimerInterval);

			m_fGameOver = false;
		}
		
		/**
		 * The average is a running integer mean. For example, an average of 4 over 3 games plus a
		 * score of 7 gives (4*3 + 7) / 4 = 19 / 4 = 4 after truncation. Totals are saved before
		 * releaseMemory clears the lists, and a 1 s transition then leads to a new MainScene.
		 */
		public void onMenu() {
			if(Global.g_nGameScore > Global.g_nBestScore) {
				Global.g_nBestScore = Global.g_nGameScore;
			}
			Global.g_nLastScore = Global.g_nGameScore;
			Global.g_nTotalGameNum ++;
			Global.g_nAverageScore = (Global.g_nAverageScore * (Global.g_nTotalGameNum - 1) + Global.g_nGameScore) / Global.g_nTotalGameNum;
			
			saveUserInfo();

			releaseMemory();
			
			Scene scene = Scene.node();
			scene.addChild(new MainScene(), -1);
			
			Director.sharedDirector().replaceScene(newScene(1.0f, scene));
		}
		
		/**
		 * Writes the same six keys as MainScene's saveUserInfo, which MainScene.loadUserInfo reads
		 * back, so all three must keep the key names in step.
		 */
		public void saveUserInfo() {
			SharedPreferences p = Director.sharedDirector().getActivity().getSharedPreferences("SCORE_INFO", 0);
			SharedPreferences.Editor et = p.edit();
			
			et.putInt("BEST", Global.g_nBestScore);
			et.putInt("LAST", Global.g_nLastScore);
			et.putInt("AVG", Global.g_nAverageScore);
			et.putInt("TOTAL_NUM", Global.g_nTotalGameNum);
			et.putInt("TOTAL_ARRIVALS", Global.g_nTotalArrivals);
			et.putInt("TOTAL_CARRIAGES", Global.g_nTotalCarriages);
			et.commit();
		}
	}
	
}
