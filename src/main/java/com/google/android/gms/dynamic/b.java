/*
 * Wraps an IBinder as an IObjectWrapper under the same descriptor string as the stub.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.zi;

public final class b extends zi implements IObjectWrapper {
    b(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
