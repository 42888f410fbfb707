/*
 * Binder interface for reporting an ad error string or a named event with a Bundle.
 */
package app.ads2;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {
    void onAdError(String str) throws RemoteException;

    void onAdEvent(String str, Bundle bundle, String str2) throws RemoteException;
}
