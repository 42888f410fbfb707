/*
 * The service answers through one of two callbacks, an error object or a file descriptor; both may
 * throw RemoteException across the binder.
 */
package app.ads2;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.zzaz;

/** Binder-style listener for the ad service's answer. */
public interface ServiceResponseListener {
    void onError(zzaz error) throws RemoteException;

    void onFileDescriptor(ParcelFileDescriptor fd) throws RemoteException;
}
