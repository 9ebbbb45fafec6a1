package com.fenvidor.flower.listener;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.fenvidor.flower.R;
import com.fenvidor.flower.util.PreferenceUtil;

/**
 * A click plays the click sound when sound is on and runs onMusicIsOver once that sound has
 * finished; with sound off onMusicIsOver runs at once.
 */
public abstract class BaseClickListener implements View.OnClickListener {
    private Context mContext;

    public BaseClickListener(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (PreferenceUtil.getPlaySound(mContext)) {
            final MediaPlayer clickMusic = MediaPlayer.create(mContext, R.raw.click2);
            clickMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    clickMusic.release();
                    onMusicIsOver();
                }
            });
            clickMusic.start();
        } else {
            onMusicIsOver();
        }
    }

    public abstract void onMusicIsOver();
}
