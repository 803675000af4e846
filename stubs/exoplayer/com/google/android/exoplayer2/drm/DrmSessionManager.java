/*
 * Stand-in for ExoPlayer 2.9, which no registry here serves. Audio output is a device: this
 * stand-in keeps what the app hands the player and plays no sound. Only what the app names is here.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
