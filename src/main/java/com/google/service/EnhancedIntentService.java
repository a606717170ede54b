package com.google.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A {@link android.app.Service} that hands each received Intent to an executor
 * and stops itself once no request is pending.
 */
public abstract class EnhancedIntentService extends Service {

  /**
   * Count of started requests not yet completed. Guarded by lock together with lastStartId.
   */
  private int pendingRequests;
  /**
   * Latest startId. stopSelfResult stops the service only if this is still the most recent start,
   * so a request arriving late keeps it alive.
   */
  private int lastStartId;
  private Object lock = new Object();

  private Binder binder;
  ExecutorService executor = Executors.newSingleThreadExecutor();

  public abstract void a(Intent intent);

  /**
   * Completes a request and stops the service when no other request is pending.
   */
  final void finishRequest(final Intent wakeIntent) {
    // The original Intent may be null; completeWakefulIntent is called only with a non-null one.
    if(wakeIntent != null){
      WakefulBroadcastReceiver.completeWakefulIntent(wakeIntent);
    }

    synchronized (lock) {
      // Decrement and stop share one lock with onStartCommand, so a new start cannot slip in
      // between them.
      if (--pendingRequests == 0) {
        stopSelfResult(lastStartId);
      }
    }
  }

  /**
   * Hook that may replace the Intent. Returning null ends the request without running a.
   */
  protected Intent b(final Intent input) {
    return input;
  }

  /**
   * Returning true marks the request as done without using the executor.
   */
  public boolean c(final Intent intent) {
    return false;
  }

  @Override
  public final synchronized IBinder onBind(final Intent intent) {
    if (Log.isLoggable("EnhancedIntentService", Log.DEBUG)) {
      Log.d("EnhancedIntentService", "Service received bind request");
    }
    // Created lazily, and the same binder is returned to every client.
    if (binder == null) {
      binder = new ServiceBinder(this);
    }
    return binder;
  }

  /**
   * Records the start id, counts the request and hands the prepared Intent
   * to the executor.
   */
  @Override
  public final int onStartCommand(final Intent intent, int flags, final int startId) {
    // Both early returns below call finishRequest, so this increment is always matched for them.
    synchronized (lock) {
      this.lastStartId = startId;
      pendingRequests++;
    }
    final Intent myWakefulIntent = b(intent);
    if (myWakefulIntent == null) {
      finishRequest(intent);
      return START_NOT_STICKY;
    }

    if (c(myWakefulIntent)) {
      finishRequest(intent);
      return START_NOT_STICKY;
    }

    executor.execute(new RequestRunner(this, myWakefulIntent, intent));
    // If the process dies before the request completes, the system delivers the Intent again.
    return START_REDELIVER_INTENT;
  }

}
