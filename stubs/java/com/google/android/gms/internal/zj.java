// Stand-in for Play services' internal binder stub base (internal.zj): a Binder that is its own
// interface.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class zj extends Binder implements IInterface {
    public IBinder asBinder() {
        return this;
    }
}
