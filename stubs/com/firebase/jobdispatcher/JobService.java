// Stand-in for Firebase JobDispatcher's JobService: FirebaseJobDispatcher runs a scheduled job on
// a new instance of the job's service, on the main thread.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** The stand-in reschedules nothing, so there is nothing to report to. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
    }

    /**
     * Nothing here calls onStopJob, which the library calls when it stops a running job.
     */
    void runJob(Context context, JobParameters job) {
        attachBaseContext(context);
        onCreate();
        onStartJob(job);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
