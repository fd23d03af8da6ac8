package com.ralrozo.an.commonlibrary;

/** Another name for the music player: start(ms) resumes the music after ms. */
public class MediaManager {
    private static final MediaManager instance = new MediaManager();

    public static MediaManager getInstance() {
        return SoundManager.getInstance() == null ? null : instance;
    }

    public void start(int ms) {
        SoundManager.getInstance().resumeMusic(ms);
    }
}
