/*
 * Application subclass built on MultiDexApplication; onCreate runs the parent setup before
 * anything else.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class EnableMultiDex extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
    }
}
