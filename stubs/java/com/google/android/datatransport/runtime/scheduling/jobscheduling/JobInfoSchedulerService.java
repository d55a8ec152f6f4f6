// Stand-in for com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService (Google Data Transport, an AAR not on Maven's class path): called members only.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

/**
 * Abstract and empty; the library class implements onStartJob and onStopJob.
 */
public abstract class JobInfoSchedulerService extends JobService {
}
