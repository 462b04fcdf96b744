/*
 * Gives sound and vibration feedback for four UI events: a button click, a failed login and two
 * item actions. Each method plays its own raw sound, then vibrates with its own duration value,
 * and two flags read once from the shared settings switch each part on or off.
 */
package at.solsavio.connect.tools;

import android.content.Context;
import android.media.MediaPlayer;

import at.solsavio.R;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.singleton.Common_Settings;

public class MyPlayer {
	public MyPlayer(Context context){
		mContext = context;
		// The sound and vibrate flags are read here only, so later changes in the settings do not
		// affect an existing instance.
		mSound = Common_Settings.getInstance().isSound();
		mVibrate = Common_Settings.getInstance().isVibrate();
	}

	public void ButtonClick(){
		MediaPlayer mp;
		if (mSound){
			mp = MediaPlayer.create(mContext, R.raw.button_click);
			mp.start();
			// Spins until playback ends, so the caller's thread is held for the whole sound before
			// the player is reset and released.
			while(mp.isPlaying()){}
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			VersionUtilities.vibrate(mContext, 100);
		}
	}

	public void Bad_Login(){
		MediaPlayer mp;
		if (mSound){
			mp = MediaPlayer.create(mContext, R.raw.bad);
			mp.start();
			while(mp.isPlaying()){}
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			VersionUtilities.vibrate(mContext, 800);
		}
	}

	public void Mat_Add(){
		MediaPlayer mp;
		if (mSound){
			mp = MediaPlayer.create(mContext, R.raw.mat_add);
			mp.start();
			while(mp.isPlaying()){}
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			VersionUtilities.vibrate(mContext, 300);
		}
	}

	public void Mat_Sub(){
		MediaPlayer mp;
		if (mSound){
			mp = MediaPlayer.create(mContext, R.raw.mat_sub);
			mp.start();
			while(mp.isPlaying()){}
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			VersionUtilities.vibrate(mContext, 400);
		}
	}

	// ------------------------- private Declarations -----------------------------------------
	private final Context mContext;
	private final boolean mSound;
	private final boolean mVibrate;
}
