/*
 * Keeps one ExoPlayer for the whole process in a static field, created lazily by getInstance so
 * every caller shares the same playback state. The class extends SimpleExoPlayer only to expose
 * its constructors. getInstance builds the player through ExoPlayerFactory, so the shared object
 * is a plain SimpleExoPlayer, not a MediaPlayerSingleton.
 */
package com.quadevo.musicalfm.utils;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

public class MediaPlayerSingleton extends SimpleExoPlayer {

    /**
     * Stays null until the first getInstance call and is never reset in this class.
     */
    private static SimpleExoPlayer exoPlayerInstance;

    /**
     * The three constructors pass their arguments straight to the matching SimpleExoPlayer
     * constructors and add nothing.
     */
    protected MediaPlayerSingleton(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, BandwidthMeter bandwidthMeter, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper applicationLooper) {
        super(context, renderersFactory, trackSelector, loadControl, bandwidthMeter, drmSessionManager, applicationLooper);
    }

    protected MediaPlayerSingleton(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, drmSessionManager, bandwidthMeter, analyticsCollectorFactory, looper);
    }

    protected MediaPlayerSingleton(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Clock clock, Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, drmSessionManager, bandwidthMeter, analyticsCollectorFactory, clock, looper);
    }

    public static SimpleExoPlayer getInstance(Context context){
        // Only the first call creates the player, using its context; later calls return the cached
        // player and ignore the context they pass.
        if(exoPlayerInstance == null){
            exoPlayerInstance = ExoPlayerFactory.newSimpleInstance(context);
        }
        return exoPlayerInstance;
    }
}
