/*
 * Sets up the effect pool and the music player once at start. The context is not used, and later
 * calls keep the first stream count.
 */
package com.ralrozo.an.commonlibrary;

import android.content.Context;

/** Creates the sound pool with this many streams and the music player (SoundManager.getInstance()). */
public class ResourcePool {
    public static void init(Context c, int streams) {
        SoundManager.init(streams);
    }
}
