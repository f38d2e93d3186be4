/*
 * Stand-in for the component library's job scheduler (not served by any registry): a service that,
 * once started, checks each added job at its own interval and runs it when it can run.
 */
package com.ox.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class ScheduleJobService extends Service {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Context context) {
        context.startService(new Intent(context, ScheduleJobService.class));
    }

    /**
     * Schedules the job; its interval is asked for each time, after this call returns.
     */
    public static void addJob(final Job job) {
        handler.post(new Runnable() {
            private boolean scheduled;

            @Override
            public void run() {
                if (scheduled && job.canRun()) {
                    job.doJob();
                }
                scheduled = true;
                handler.postDelayed(this, job.getIntervalTime());
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface Job {

        boolean canRun();

        void doJob();

        long getIntervalTime();
    }
}
