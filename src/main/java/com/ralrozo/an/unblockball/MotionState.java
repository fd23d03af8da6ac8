/*
 * Plain record of one animated element's position, motion, size, transform, opacity and colour
 * vectors.
 */
package com.ralrozo.an.unblockball;

public class MotionState{
	
	int id, level;
	float speed, x, y, accelX, accelY, targetX, targetY, scale, rotation, opacity;
	boolean active, done;
	float width, height, startX, startY;
	float pivotX, pivotY;

	float position[] = new float[3],
		  velocity[] = new float[3],
		  color[] = new float[4];
}
