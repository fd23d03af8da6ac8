/*
 * Empty Activity subclass; it adds nothing to the default Activity behaviour.
 */
package com.ralrozo.an.unblockball;

import android.app.Activity;

public class IGT_SavedGames  extends Activity {
}
