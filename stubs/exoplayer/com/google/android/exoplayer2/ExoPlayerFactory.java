/*
 * Stand-in for ExoPlayer 2.9, which no registry here serves. Audio output is a device: this
 * stand-in keeps what the app hands the player and plays no sound. Only what the app names is here.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context, null, null, null, null, null, Looper.getMainLooper());
    }
}
