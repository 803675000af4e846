/*
 * Stand-in for ExoPlayer 2.9, which no registry here serves. Audio output is a device: this
 * stand-in keeps what the app hands the player and plays no sound. Only what the app names is here.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A media source for one stream URI.
 */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * The stream this source reads (stand-in only, so that what the app prepared can be seen).
     */
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
