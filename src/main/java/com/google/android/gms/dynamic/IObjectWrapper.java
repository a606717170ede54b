/*
 * Declares a binder interface and its stub class. The static lookup turns an IBinder into an
 * IObjectWrapper, reusing the local object when one is registered and otherwise wrapping the
 * binder in b.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.zj;

public interface IObjectWrapper extends IInterface {
    class a_3 extends zj implements IObjectWrapper {

        public a_3() {
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Returns null for a null binder.
         */
        public static IObjectWrapper a(IBinder iBinder) {
            IObjectWrapper iObjectWrapper = null;
            if (iBinder != null) {
                // A stub registers itself under this descriptor through attachInterface. A binder
                // without that local object gives null here, so the else branch wraps it.
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if (queryLocalInterface instanceof IObjectWrapper) {
                    iObjectWrapper = (IObjectWrapper) queryLocalInterface;
                } else {
                    iObjectWrapper = new b(iBinder);
                }
            }
            return iObjectWrapper;
        }
    }
}
