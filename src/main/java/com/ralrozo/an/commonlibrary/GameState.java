package com.ralrozo.an.commonlibrary;

/** Another name for the message overlay. */
public class GameState extends MessageOverlay {
}
