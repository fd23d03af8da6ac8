/*
 * Holds only ids, and each field stays 0 until it is assigned.
 */
package com.ralrozo.an.unblockball;

/**
 * Drawable ids of the chosen board theme: background, blocks by size (columns x rows) and the
 * exit strip. setThemeImages fills them.
 */
public class Overlay {
	public int backgroundImage;
	public int block1x1, block1x2, block1x3, block1x4, block2x1, block3x1, block4x1;
	public int exitImage;
}
