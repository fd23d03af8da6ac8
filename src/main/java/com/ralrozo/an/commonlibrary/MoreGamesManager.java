/*
 * Holds a handler and message id from init; show() sends that message, so the handler's thread
 * does the work.
 */
package com.ralrozo.an.commonlibrary;

import android.os.Handler;

/**
 * The "more games" promotion. The game hands it the handler and message that show its promo overlay
 * (init, once the overlay is built); from then on there is an instance and show() sends that message.
 */
public class MoreGamesManager {
    private static MoreGamesManager instance;
    private static Handler handler;
    private static int showMessage;

    public static void init(Handler handler, int showMessage) {
        MoreGamesManager.handler = handler;
        MoreGamesManager.showMessage = showMessage;
        instance = new MoreGamesManager();
    }

    public static MoreGamesManager getInstance() {
        return instance;
    }

    public static void show() {
        // Throws NullPointerException if init has not run; it does not need the instance.
        handler.sendEmptyMessage(showMessage);
    }
}
