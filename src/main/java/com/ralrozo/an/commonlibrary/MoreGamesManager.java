package com.ralrozo.an.commonlibrary;

/**
 * The "more games" promotion. It lists the maker's other games from an outside service, which this
 * build has not got, so there is no instance and the callers show nothing.
 */
public class MoreGamesManager {
    public static MoreGamesManager getInstance() {
        return null;
    }

    public static void show() {
    }
}
