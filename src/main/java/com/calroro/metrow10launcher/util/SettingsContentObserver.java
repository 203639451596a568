/*
 * Runs on the given Handler when its registered content changes, and on each notification calls
 * Util.setSoundLevel with the stored context and ImageView.
 */
package com.calroro.metrow10launcher.util;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.widget.ImageView;

public class SettingsContentObserver extends ContentObserver {
    private Context context;
    private ImageView iv_volume;
    private int previousVolume;

    public SettingsContentObserver(Context c, Handler handler, ImageView iv_volume) {
        super(handler);
        context = c;
        this.iv_volume = iv_volume;
        // The context must be able to supply the audio service, since the constructor reads the
        // music stream volume from it.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Runs for every change, whatever selfChange is.
        Util.setSoundLevel(context, iv_volume);
    }
}
