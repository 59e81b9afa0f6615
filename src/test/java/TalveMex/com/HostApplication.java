package TalveMex.com;

import android.app.Application;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's set-up under Robolectric: its media stand-in is told that every sound exists, so
 * that MediaPlayer.create answers a player as on a device. Each lasts an hour, which no run
 * reaches: the stand-in schedules one more completion each time a looping player completes, so
 * short media would pile up events until a game with sound on stalls.
 */
public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Every data source gets a one-hour duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}
}
