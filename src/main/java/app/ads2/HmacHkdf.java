/*
 * Bundles unrelated callbacks behind one class: kind selects the behaviour and target holds the
 * object each behaviour casts and uses, so a wrong target type fails with ClassCastException only
 * when a method runs. The HMAC methods read target as a Mac algorithm name, and extract's output
 * can be passed as prk to expand, as in HKDF. getKdfId maps that same name to an HPKE KDF
 * identifier.
 */
package app.ads2;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.zzaz;
import com.google.android.gms.ads.internal.util.zzby;
import com.google.android.gms.ads.internal.util.zze;

import java.io.File;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacHkdf implements KeyDerivation, FileSource, ListenerCall, ItemHandler, ShowAction, ResultCallback {
    public final int kind;
    public final Object target;

    public HmacHkdf(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public HmacHkdf(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public HmacHkdf(EventTime eventTime) {
        // EventTime targets always get kind 7, which no switch here names, so accept, onFailure
        // and onSuccess take their default branches.
        this.kind = 7;
        this.target = eventTime;
    }

    @Override
    public final void show(boolean immersive, Context context, ShowCallback callback) {
        try {
            AdapterHolder holder = (AdapterHolder) this.target;
            try {
                ((MediationAdapterWrapper) holder.adapter).setImmersiveMode(immersive);
                MediationAdapterWrapper adapter = (MediationAdapterWrapper) holder.adapter;
                try {
                    adapter.delegate.showAd(com.google.android.gms.dynamic.ObjectWrapper.wrap(context));
                } catch (Throwable e) {
                    throw new AdapterException(e);
                }
            } catch (AdapterException e) {
                throw new AdShowException(e.getCause());
            }
        } catch (Throwable undeclared) {
            // The show exception is not declared by the interface, so it is rethrown unchecked.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 3:
                {
                    LoadStateTracker tracker = (LoadStateTracker) this.target;
                    // Only a loaded result sets state to 1; an unloaded one leaves the state as it
                    // was, so this never resets it.
                    if (((LoadResult) obj).isLoaded()) {
                        tracker.state = 1;
                    }
                    return;
                }
            case 4:
                {
                    // The stored payload is handed to whichever listener is passed in, so every
                    // listener accept receives gets the same payload.
                    EventPayload payload = (EventPayload) this.target;
                    ((ListenerTarget) obj).handle(payload);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        switch (this.kind) {
            // Kind 2 ignores failures; every other kind reports to the target as a
            // ServiceResponseListener.
            case 2:
                return;
            default:
                try {
                    ((ServiceResponseListener) this.target).onError(zzaz.zzb(th));
                    return;
                } catch (RemoteException e) {
                    zze.zzb("Ad service can't call client", e);
                    return;
                }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 2:
                // Kind 2 passes the success value, as a String, to a zzby built from the web
                // view's context and version string, then calls zzb on it.
                new zzby(((AdWebView) this.target).getContext(), ((AdWebView) this.target).getVersionInfo().versionString, (String) obj).zzb();
                return;
            default:
                try {
                    ((ServiceResponseListener) this.target).onFileDescriptor((ParcelFileDescriptor) obj);
                    return;
                } catch (RemoteException e) {
                    zze.zzb("Ad service can't call client", e);
                    return;
                }
        }
    }

    public final int getMacLength() throws GeneralSecurityException {
        return Mac.getInstance((String) this.target).getMacLength();
    }

    public final byte[] getKdfId() throws GeneralSecurityException {
        // Matching is exact and case-sensitive, so only these three names map to an ID; any other
        // spelling throws.
        switch ((String) this.target) {
            case "HmacSha256":
                return HpkeUtil.HKDF_SHA256_ID;
            case "HmacSha384":
                return HpkeUtil.HKDF_SHA384_ID;
            case "HmacSha512":
                return HpkeUtil.HKDF_SHA512_ID;
            default:
                throw new GeneralSecurityException("Could not determine HPKE KDF ID");
        }
    }

    // HKDF expand: chains HMAC blocks with a counter until the requested length is filled.
    public final byte[] expand(int length, byte[] prk, byte[] info) throws GeneralSecurityException {
        Mac mac = CryptoEngines.MAC.getInstance((String) this.target);
        // The counter is sent as one byte starting at 1, so at most 255 blocks exist; with a
        // 32-byte MAC the limit is 8160 bytes.
        if (length > mac.getMacLength() * 255) {
            throw new GeneralSecurityException("size too large");
        }
        byte[] output = new byte[length];
        mac.init(new SecretKeySpec(prk, (String) this.target));
        // The first round chains from an empty block, and each later round feeds back the previous
        // one.
        byte[] block = new byte[0];
        int counter = 1;
        int offset = 0;
        while (true) {
            mac.update(block);
            mac.update(info);
            mac.update((byte) counter);
            block = mac.doFinal();
            int blockLength = block.length;
            int next = offset + blockLength;
            // For length 70 with a 32-byte MAC, blocks 1 and 2 fill offsets 0 to 63, block 3 gives
            // next 96, the loop stops and only 6 of its bytes are copied; for length 0 one MAC is
            // still computed and nothing is copied.
            if (next >= length) {
                break;
            }
            System.arraycopy(block, 0, output, offset, blockLength);
            counter++;
            offset = next;
        }
        System.arraycopy(block, 0, output, offset, length - offset);
        return output;
    }

    // HKDF extract: a missing or empty salt is replaced by zero bytes of the MAC length.
    public final byte[] extract(byte[] ikm, byte[] salt) throws GeneralSecurityException {
        Mac mac = CryptoEngines.MAC.getInstance((String) this.target);
        if (salt != null && salt.length != 0) {
            mac.init(new SecretKeySpec(salt, (String) this.target));
        } else {
            mac.init(new SecretKeySpec(new byte[mac.getMacLength()], (String) this.target));
        }
        return mac.doFinal(ikm);
    }

    @Override
    public final File getFile() {
        return (File) this.target;
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged even when checked; the method
     * never returns, and its return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
