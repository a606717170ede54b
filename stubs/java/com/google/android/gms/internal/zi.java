// Stand-in for Play services' internal binder proxy base (internal.zi): keeps the remote binder
// and its interface descriptor.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public class zi implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected zi(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return binder;
    }
}
