// Stand-in for Firebase JobDispatcher's Trigger: when a job may run, in seconds from scheduling.
package com.firebase.jobdispatcher;

public class Trigger {

    final int windowStart;

    private Trigger(int windowStart) {
        this.windowStart = windowStart;
    }

    /** The stand-in runs the job at the window's start. */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart);
    }
}
