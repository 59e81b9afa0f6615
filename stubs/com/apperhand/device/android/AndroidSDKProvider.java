/*
 * Stand-in for the ad SDK, which can't be had here: the one call the activity makes, doing
 * nothing. No ads are shown.
 */
package com.apperhand.device.android;

import android.app.Activity;

public class AndroidSDKProvider {

	public static void initSDK(Activity activity) {
	}
}
