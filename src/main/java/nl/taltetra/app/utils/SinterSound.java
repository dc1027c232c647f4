/*
 * Plays short UI sounds from the app's assets. The constructor loads nine assets into one
 * SoundPool and keeps the ids it returns. Each play method plays the matching id once at full
 * volume. Loading is asynchronous, so a play call made before its sample has loaded produces no
 * sound.
 */
package nl.taltetra.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/**
 * Class which handles sounds managing, when user clicks on some activity, sound has to be played, hence this class.
 * 
 */
public class SinterSound {

	/**
	 * maxStreams is 1, so starting a sound stops one that is still playing.
	 */
	private SoundPool mSoundPool;

	/**
	 * Ids returned by SoundPool.load; each stays 0 when its load is never reached because an
	 * earlier openFd threw.
	 */
	private int mBackMenuSoundId;

	private int mMijAlertSoundId;

	private int mBekijkenSoundId;

	private int mLuisterenSoundId;

	private int mOudersSoundId;

	private int mPrijsvraagSoundId;

	private int mMuziekSoundId;

	private int mTVKamerSoundId;

	private int mSpelletjesSoundId;

	public SinterSound(Context applicationContext) {

		// The arguments are one stream at most, the music stream, and source quality 0.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// Load sounds

		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Only logs the result; status 0 means the sample loaded.
				Log.d("SOUND POOL", "onLoadComplete, sampleId = " + sampleId + ", status = " + status);
			}
		});

		// One try block covers all the loads, so a missing asset skips every load after it, and
		// play with a 0 id does nothing.
		try {

			// The second load argument is the priority.
			mBackMenuSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/Swoosh.mp3"), 0);
			mMijAlertSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/MijterAlert.mp3"), 0);
			mBekijkenSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/Bekijken.mp3"), 0);
			mLuisterenSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/Luisteren.mp3"), 0);
			mOudersSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/Ouders.mp3"), 0);
			mPrijsvraagSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/Prijsvraag.mp3"), 0);
			mMuziekSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/Muziek.mp3"), 0);
			mTVKamerSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/TVKamer.mp3"), 0);
			mSpelletjesSoundId = mSoundPool.load(applicationContext.getAssets().openFd("sound/spelletjes.mp3"), 0);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void playBackMenuSound() {
		// The arguments are full left and right volume, priority 0, loop 0 (play once) and rate 1
		// (normal speed).
		mSoundPool.play(mBackMenuSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playMijterAlertSound() {
		mSoundPool.play(mMijAlertSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playBekijkenSound() {
		mSoundPool.play(mBekijkenSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playLuisterenSound() {
		mSoundPool.play(mLuisterenSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playOudersSound() {
		mSoundPool.play(mOudersSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playPrijsvraagSound() {
		mSoundPool.play(mPrijsvraagSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playMuziekSound() {
		mSoundPool.play(mMuziekSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playTVKamerSound() {
		mSoundPool.play(mTVKamerSoundId, 1.f, 1.f, 0, 0, 1);
	}

	public void playSpelletjesSound() {
		mSoundPool.play(mSpelletjesSoundId, 1.f, 1.f, 0, 0, 1);
	}

}
