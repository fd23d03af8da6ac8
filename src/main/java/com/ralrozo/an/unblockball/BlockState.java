/*
 * Holds one block's grid cell, size, grid span, current and target draw positions and type, all
 * read from a Bundle. It also builds the block's rectangle outline as four linked segments.
 */
package com.ralrozo.an.unblockball;

import android.os.Bundle;

public class BlockState{
	int index, row, col;
	float blockWidth, blockHeight, drawX, drawY, targetX, targetY, lastX, lastY;
	int gridWidth, gridHeight, blockType;
	boolean moving, settled;
	LineSegment[] corners = new LineSegment[4];

	BlockState(Bundle bundle){
		index = bundle.getInt("nBlockIndex", 0);
		row = bundle.getInt("nCurrentRow", 1);
		col = bundle.getInt("nCurrentCol", 1);
		blockWidth = bundle.getFloat("nBlockWidth", 1);
		blockHeight = bundle.getFloat("nBlockHeight", 1);
		gridWidth = bundle.getInt("nBWidth", 1);
		gridHeight = bundle.getInt("nBHeight",1);
		drawX = bundle.getFloat("nCurDrawPosX", 1);
		drawY = bundle.getFloat("nCurDrawPosY", 1);
		targetX = bundle.getFloat("nTarDrawPosX", 1);
		targetY = bundle.getFloat("nTarDrawPosY", 1);
		blockType = bundle.getInt("blockType", 0);

		settled = false;

		// Edges share their end points, closing the outline back to the first start point
		corners[0] = new LineSegment(drawX, drawY, drawX + blockWidth, drawY);
		// Worked case: drawX 0, drawY 0, width 40 and height 20 give a top edge (0,0)-(40,0), then
		// a right edge to (40,20), a bottom edge to (0,20) and a left edge back to (0,0), running
		// clockwise on screen.
		corners[1] = new LineSegment(corners[0].end, drawX + blockWidth, drawY + blockHeight);
		corners[2] = new LineSegment(corners[1].end, drawX, drawY + blockHeight);
		corners[3] = new LineSegment(corners[2].end, corners[0].start);

	}
}
