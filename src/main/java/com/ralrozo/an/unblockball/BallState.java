/*
 * Holds one ball's state read from a Bundle: index, draw position, speeds, diameter, draw and
 * colour indices and split data. The constructor also builds eight probe segments around the ball.
 * Four start at the edge midpoints and four at the bounding-box corners. Each segment runs from
 * its probe point to that point offset by ballWidth and ballHeight.
 */
package com.ralrozo.an.unblockball;

import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

public class BallState {
	int index;
	float posX, posY;
	/**
	 * speedXCopy and speedYCopy receive the same Bundle values as speedX and speedY, keeping a
	 * second record of the starting speeds; diameterCopy does the same for diameter.
	 */
	double startX, startY, endX, endY, speedX, speedXCopy, speedY, speedYCopy;
	int lastRow;

	boolean moving = false;
	boolean visible = true;
	boolean selected = false;
	boolean dragging = false;
	boolean active = true;
	int frameCount;
	float velocityX, velocityY;

	int ballWidth, ballHeight;

	float diameter, radius, diameterCopy;

	float[] matrixValues = new float[9];
	float[] inverseMatrixValues = new float[9];
	LineSegment[] corners = new LineSegment[8];

	int drawType, splitCount = 1;
	int colorIndex, ballSplit;

	ArrayList<PointF> trail;

	BallState(Bundle bundle) {
		index = bundle.getInt("nBallIndex", 0);
		posX = bundle.getFloat("nCurDrawPosX", 1);
		posY = bundle.getFloat("nCurDrawPosY", 1);
		// Speeds are read as ints and widened to double; a missing key gives 0 on that axis.
		speedX = bundle.getInt("nBallSpeedX", 0);
		speedXCopy = bundle.getInt("nBallSpeedX", 0);
		speedY = bundle.getInt("nBallSpeedY", 0);
		speedYCopy = bundle.getInt("nBallSpeedY", 0);
		bundle.getInt("nBallRow", 0);
		bundle.getInt("nBallCol", 0);
		splitCount = bundle.getInt("nSplitCountToCalcXScore", 1);
		diameter = bundle.getFloat("nBallDiameter", 20);
		diameterCopy = bundle.getFloat("nBallDiameter", 20);
		radius = diameter / 2;
		drawType = bundle.getInt("ballDraw", 1);
		colorIndex = bundle.getInt("ballType", 1);
		ballSplit = bundle.getInt("ballSplit", 0);

		trail = new ArrayList<PointF>();

		moving = false;
		selected = false;
		active = true;

		lastRow = -1;

		// Indices 0 to 3 are the bottom, left, top and right edge midpoints. For example, posX 10,
		// posY 20 and diameter 20 give radius 10, so corners[1] starts at (10, 30) and corners[3]
		// at (30, 30).
		corners[1] = new LineSegment(posX, posY + radius, ballWidth + posX,
				posY + radius + ballHeight);
		corners[3] = new LineSegment(posX + diameter, posY + radius, posX
				+ diameter + ballWidth, posY + radius + ballHeight);
		corners[2] = new LineSegment(posX + radius, posY, posX + radius
				+ ballWidth, ballHeight + posY);
		corners[0] = new LineSegment(posX + radius, posY + diameter, posX
				+ radius + ballWidth, posY + diameter + ballHeight);
		// Bounding-box corners
		corners[4] = new LineSegment(posX, posY, ballWidth + posX, ballHeight
				+ posY);
		corners[5] = new LineSegment(posX + diameter, posY, posX + diameter
				+ ballWidth, ballHeight + posY);
		corners[6] = new LineSegment(posX + diameter, posY + diameter, posX
				+ diameter + ballWidth, posY + diameter + ballHeight);
		corners[7] = new LineSegment(posX, posY + diameter, ballWidth + posX,
				posY + diameter + ballHeight);
	}

}
