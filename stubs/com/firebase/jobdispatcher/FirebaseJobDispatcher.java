// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: a scheduled job runs on the main
// thread once its trigger's delay has passed, while the process lives. A job scheduled under the
// tag of a job still waiting replaces that job.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class FirebaseJobDispatcher {

    private static final HashMap<String, Runnable> waiting = new HashMap<>();

    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Never throws here; the library's mustSchedule throws when scheduling fails.
     */
    public void mustSchedule(final Job job) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // A job replaced while waiting does not run.
                if (waiting.get(job.tag) != this) return;
                waiting.remove(job.tag);
                try {
                    job.service.newInstance().runJob(context, job);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        waiting.put(job.tag, run);
        new Handler(Looper.getMainLooper()).postDelayed(run, job.trigger.windowStart * 1000L);
    }
}
