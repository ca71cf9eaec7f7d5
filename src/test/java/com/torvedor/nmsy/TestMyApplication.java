/*
 * Replaces the application class in tests so that every MediaPlayer data source is reported
 * playable before MyApplication.onCreate runs.
 */
package com.torvedor.nmsy;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric, which takes this class in place of MyApplication: Android
 * plays the app's tones (R.raw.ring_dock), Robolectric's MediaPlayer has to be told that a data
 * source is playable before MyApplication.onCreate loads the ring tone.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		// Every source gets an empty MediaInfo, and this must come before super.onCreate, which
		// loads the tone.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		super.onCreate();
	}
}
