package com.ralrozo.an.commonlibrary;

/** Another name for the SoundManager effects. */
public class Display extends SoundManager {
}
