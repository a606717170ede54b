/*
 * Wraps one request of an EnhancedIntentService so it can run on the service's executor, keeping
 * the intent passed to a separate from the intent the request was started with.
 */
package com.google.service;

import android.content.Intent;

/**
 * Runs one request of an EnhancedIntentService on its executor: a(prepared), then finishRequest(original).
 */
final class RequestRunner implements Runnable {

  private final EnhancedIntentService service;
  private final Intent preparedIntent;
  private final Intent originalIntent;

  RequestRunner(EnhancedIntentService service, Intent preparedIntent, Intent originalIntent) {
    this.service = service;
    this.preparedIntent = preparedIntent;
    this.originalIntent = originalIntent;
  }

  @Override
  public void run() {
    service.a(preparedIntent);
    // Reached only after a returns normally; if a throws, this runnable never calls finishRequest.
    service.finishRequest(originalIntent);
  }
}
