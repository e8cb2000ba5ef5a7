/*
 * Wraps a natively implemented audio player: the constructor queries the device's output sample
 * rate and frames per buffer, falls back to defaults, and hands both to native initialisation,
 * after which each public method forwards its arguments unchanged to one native function.
 */
package com.zallatix.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class ZallatixPlayer {

    static {
        // Runs once when the class is initialised, so the native methods are bound before any
        // constructor call.
        System.loadLibrary("ZallatixPlayer");
    }
    private native void spInit(int samplerate, int buffersize);
    private native void spOpenFileIn(String path, int offset, int length);
    private native void spPlay();
	private native void spChangeTempo(boolean useTempo, float tempo);
	private native void spStop();
	private native void spFree();
	
	public ZallatixPlayer(Context ctx) {
            // Device capabilities, with defaults where they are not reported
        int minSamplerate, minBuffersize;
        String samplerateString = null;
        String buffersizeString = null;
        // AudioManager.getProperty exists from API level 17; below that both strings stay null and
        // the defaults of 44100 Hz and 512 frames are used.
        if (Build.VERSION.SDK_INT >= 17) {
            AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            samplerateString = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            buffersizeString = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        }
        minSamplerate = Integer.parseInt(samplerateString == null ? "44100" : samplerateString);
        minBuffersize = Integer.parseInt(buffersizeString == null ? "512" : buffersizeString);
		spInit(minSamplerate, minBuffersize);
	}

	public void play() {
		spPlay();
	}

	public void openFile(String path, int offset, int length) {
		spOpenFileIn(path, offset, length);
	}

	public void changeTempo(boolean useTempo, float tempo) {
		spChangeTempo(useTempo, tempo);
	}

	public void stop() {
		spStop();
	}

	public void release() {
		spFree();
	}
}
