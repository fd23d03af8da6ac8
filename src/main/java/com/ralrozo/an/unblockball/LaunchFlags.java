/*
 * Holds a static initialized flag, false at start; the constructor ignores its Context.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;

public class LaunchFlags {
	static boolean initialized = false;
	
	public LaunchFlags(Context context) {	
	}
}
