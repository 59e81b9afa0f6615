package TalveMex.com;

import android.app.Application;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's set-up under Robolectric: its media stand-in is told that every sound exists, so
 * that MediaPlayer.create answers a player as on a device.
 */
public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}
}
