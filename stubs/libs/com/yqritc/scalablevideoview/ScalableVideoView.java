package com.yqritc.scalablevideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Stand-in for the scalable video view: plain, since playing video is a device's work. A blank
 * view that plays nothing and never reports itself prepared.
 */
public class ScalableVideoView extends View {

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the raw resource to play. */
    public void setRawData(int rawResId) throws IOException {
    }

    /** Prepares playback; the listener would hear when it is ready. */
    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException, IllegalStateException {
    }

    public void pause() {
    }

    public void start() {
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void setLooping(boolean looping) {
    }
}
