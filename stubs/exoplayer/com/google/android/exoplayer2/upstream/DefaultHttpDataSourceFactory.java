/*
 * Stand-in for ExoPlayer 2.9, which no registry here serves. Audio output is a device: this
 * stand-in keeps what the app hands the player and plays no sound. Only what the app names is here.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Would open HTTP connections with this user agent; the stand-in opens none.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
