/*
 * Tests HmacHkdf in two roles. One is an HKDF over a named HMAC, checked against RFC 5869's first
 * SHA-256 case. The other is a dispatcher whose int kind decides what show, accept, onFailure,
 * onSuccess and getFile do with the object it was built with.
 */
package app.ads2;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.zzaz;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HmacHkdfTest {
    private static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    @Test
    public void hkdfMatchesRfc5869Case1AndNamesItsKdf() throws Exception {
        HmacHkdf hkdf = new HmacHkdf(0, "HmacSha256");
        // The input key material is 22 bytes of 0b and the salt is 13 bytes. Extract yields a
        // 32-byte pseudorandom key.
        byte[] prk = hkdf.extract(hex("0b".repeat(22)), hex("000102030405060708090a0b0c"));
        assertArrayEquals(hex("077709362c2e32df0ddc3f0dc47bba6390b6c73bb50f9c3122ec844ad7c2b3e5"), prk);
        // Expanding that key with 10 bytes of info to 42 bytes must give the case's output.
        assertArrayEquals(hex("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf34007208d5b887185865"),
                hkdf.expand(42, prk, hex("f0f1f2f3f4f5f6f7f8f9")));
        // HKDF can produce at most 255 blocks of the 32-byte MAC, so 8161 bytes is one past the
        // limit and throws.
        assertThrows(GeneralSecurityException.class, () -> hkdf.expand(32 * 255 + 1, prk, new byte[0]));
        assertEquals(32, hkdf.getMacLength());
        // Each id is two bytes. Names match case-sensitively, so HmacSHA256 has no id and throws.
        assertArrayEquals(new byte[] {0, 1}, hkdf.getKdfId());
        assertArrayEquals(new byte[] {0, 3}, new HmacHkdf(0, "HmacSha512").getKdfId());
        assertThrows(GeneralSecurityException.class, () -> new HmacHkdf(0, "HmacSHA256").getKdfId());
    }

    @Test
    public void dispatchesByKind() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> seen = new ArrayList<>();
        AdapterHolder holder = new AdapterHolder();
        holder.adapter = new MediationAdapterWrapper(wrapped -> seen.add(ObjectWrapper.unwrap(wrapped)));
        // Kind 0 passes the wrapped context to the adapter and turns immersive mode on when asked.
        new HmacHkdf(0, holder).show(true, context, null);
        assertTrue(((MediationAdapterWrapper) holder.adapter).immersiveMode);
        RemoteException failure = new RemoteException("down");
        holder.adapter = new MediationAdapterWrapper(wrapped -> { throw failure; });
        // A RemoteException from the adapter comes back as AdShowException with that same
        // exception as its cause.
        AdShowException shown = assertThrows(AdShowException.class, () -> new HmacHkdf(0, holder).show(false, context, null));
        assertSame(failure, shown.getCause());

        LoadStateTracker tracker = new LoadStateTracker();
        // Kind 3 sets the tracker's state to 1 only when the result reports true.
        new HmacHkdf(3, tracker).accept((LoadResult) () -> false);
        assertEquals(0, tracker.state);
        new HmacHkdf(3, tracker).accept((LoadResult) () -> true);
        assertEquals(1, tracker.state);
        EventPayload payload = new EventPayload();
        new HmacHkdf(4, payload).accept((ListenerTarget) seen::add);

        ServiceResponseListener listener = new ServiceResponseListener() {
            @Override
            public void onError(zzaz error) {
                seen.add(error.message);
            }

            @Override
            public void onFileDescriptor(ParcelFileDescriptor fd) throws RemoteException {
                seen.add("fd");
                throw new RemoteException("gone");
            }
        };
        // Kind 1 turns a failure into onError with the exception's message, and a success into
        // onFileDescriptor, whose RemoteException is swallowed. Kind 2 drops the failure.
        new HmacHkdf(1, listener).onFailure(new IllegalStateException("bad"));
        new HmacHkdf(1, listener).onSuccess(null); // logged, not thrown
        new HmacHkdf(2, listener).onFailure(new IllegalStateException("dropped"));
        // The entries trace back to: context from show, payload from kind 4, "bad" from onError
        // and "fd" from onSuccess. The failing show and kind 2 add nothing.
        assertEquals(List.of(context, payload, "bad", "fd"), seen);
        assertSame(context.getCacheDir(), new HmacHkdf(context.getCacheDir(), 5).getFile());
    }
}
