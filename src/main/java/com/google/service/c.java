package com.google.service;

import android.os.Binder;

/**
 * The binder an EnhancedIntentService returns to every client.
 */
class c extends Binder {

  final EnhancedIntentService a;

  c(EnhancedIntentService service) {
    this.a = service;
  }
}
