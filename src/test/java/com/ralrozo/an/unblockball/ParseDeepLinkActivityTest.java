/*
 * Starts ParseDeepLinkActivity on its own and checks that it stays open, runs under the game's
 * package, and carries the app_name string as its application label.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseDeepLinkActivityTest {

    @Test
    public void startsFromManifestWithAppResources() {
        ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("com.ralrozo.an.unblockball", activity.getPackageName());
        assertEquals(activity.getString(R.string.app_name), activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
    }
}
