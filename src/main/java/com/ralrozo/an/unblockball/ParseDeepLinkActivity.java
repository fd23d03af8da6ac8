/*
 * Activity whose onCreate runs only the default Activity setup and shows no layout.
 */
package com.ralrozo.an.unblockball;

import android.app.Activity;
import android.os.Bundle;

public class ParseDeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
