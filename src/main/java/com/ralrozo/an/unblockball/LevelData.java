package com.ralrozo.an.unblockball;

/**
 * Level record kept by GameScreen; the level itself is read into GameScreen's own fields.
 */
public class LevelData {
}
