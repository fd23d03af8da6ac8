/*
 * Holds one exit's index, grid cell, draw position and image name from a Bundle. Missing numbers
 * default to 1, and a missing imageName gives null.
 */
package com.ralrozo.an.unblockball;

import android.os.Bundle;

public class ExitState {
	
	int exitIndex, row, col;
	float drawX, drawY;
	String imageName;
	
	public ExitState(Bundle bundle){
		exitIndex =  bundle.getInt("nExitIndex", 1);
		drawX = bundle.getFloat("nExitDrawX", 1);
		drawY = bundle.getFloat("nExitDrawY", 1);
		row = bundle.getInt("nExitRow", 1);
		col = bundle.getInt("nExitCol", 1);
		
		imageName = bundle.getString("imageName");
	}
	

}
