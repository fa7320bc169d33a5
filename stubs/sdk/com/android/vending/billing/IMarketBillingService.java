// Stand-in for the Market app's billing IPC interface (IMarketBillingService.aidl, retired): only the call BillingService makes, as a plain Java interface and Binder (no AIDL tool here).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    /**
     * One billing request as a Bundle in, its immediate answer as a Bundle out.
     */
    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    /**
     * The service's side. Only a binder of the same process is understood: there is no
     * cross-process proxy.
     */
    public static abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMarketBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMarketBillingService) {
                return (IMarketBillingService) iin;
            }
            return null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
