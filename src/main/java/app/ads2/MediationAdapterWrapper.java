/*
 * The adapter is fixed for the wrapper's life while immersiveMode can change; the flag starts
 * false and is only stored here. showAd takes the context as an IObjectWrapper and may throw
 * RemoteException.
 */
package app.ads2;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Wraps a mediation adapter and the immersive mode it shows its ad in. */
public class MediationAdapterWrapper {
    /** The adapter itself. */
    public interface Adapter {
        void showAd(IObjectWrapper context) throws RemoteException;
    }

    public final Adapter delegate;
    public boolean immersiveMode;

    public MediationAdapterWrapper(Adapter delegate) {
        this.delegate = delegate;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }
}
