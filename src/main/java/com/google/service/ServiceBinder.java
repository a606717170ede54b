/*
 * Gives clients a binder that keeps a reference back to the service, so code in the same process
 * can reach the service through it.
 */
package com.google.service;

import android.os.Binder;

/**
 * The binder an EnhancedIntentService returns to every client.
 */
class ServiceBinder extends Binder {

  final EnhancedIntentService service;

  ServiceBinder(EnhancedIntentService service) {
    this.service = service;
  }
}
