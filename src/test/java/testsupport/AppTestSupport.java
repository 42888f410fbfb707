/*
 * Shared by the app tests: runningApp() wraps each test with startApp() and an online network
 * before and finishTasks() after, waitFor() polls a condition while running the main looper,
 * follow() builds the activity a screen started, describe() renders a screen's visible text, and
 * setOnline() switches Robolectric's active network. The app's background work runs on real
 * threads while main-looper work runs only when a test idles it, so every wait idles the looper
 * before checking and gives up after 15 seconds.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.facebook.soloader.SoLoader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.image.FrescoInitializer;
import stubserver.ApiServer;

/** What the app tests share: the API server stand-in, Fresco as the splash sets it up, waiting for the app's background work. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Around each app test: startApp() and the device online before it, finishTasks() after it. */
    public static TestRule runningApp() {
        // ExternalResource runs after() even when the test fails, so the queue is drained either
        // way.
        return new ExternalResource() {
            @Override
            protected void before() {
                startApp();
                setOnline(true);
            }

            @Override
            protected void after() {
                finishTasks();
            }
        };
    }

    /**
     * Starts the API server stand-in, the manifest's Picasso provider (Robolectric starts none) and, as SplashActivity does at start, Fresco.
     * Material's SnackbarManager outlives a test while Robolectric drops its queued messages, so a snackbar that one test
     * left current would hold back the next test's: each test gets a new manager, as a new process would.
     * Robolectric keeps the public directories (Pictures) apart from its external storage directory; on a
     * device they lie inside it, as the app's FileProvider paths expect.
     */
    private static void startApp() {
        // Points Robolectric's external storage at the parent of the public Pictures directory, so
        // Pictures lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Clearing the static singleton field makes the next SnackbarManager lookup build a fresh
        // one.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppTestSupport.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        ApiServer.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Test mode is set before Fresco starts, since Fresco loads its native code through
        // SoLoader.
        SoLoader.setInTestMode();
        // Guarded by instance so Fresco is set up once and later tests in the same JVM reuse it.
        if (FrescoInitializer.instance == null) {
            FrescoInitializer.initialize(RuntimeEnvironment.getApplication());
        }
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        // 15-second deadline; the condition is checked after each idle, so one already true
        // returns at once, and the timeout assert runs only after a false check.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // A 20 ms pause gives background threads time before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than letting the loop spin on.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's queued AsyncTasks (AsyncTask's serial queue) have run. Their results then
     * wait on the main looper, which Robolectric clears before the next test; a result posted later
     * would run while Robolectric sets up the next test, before it has an ActivityThread.
     */
    public static void finishTasks() {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so the latch opens only after
        // every task queued before it; tasks queued later are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue("timed out waiting", done.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one started, created and resumed like the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent, so a second follow() on the same screen sees
        // the next one or fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            // The class comes from the intent's component and is cast to whatever the caller
            // expects; a wrong expectation shows up as a ClassCastException at the caller.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes the activity with the started intent, so extras
            // such as pos reach it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What the screen shows: the activity, its toolbar title, then each visible text and list in layout order. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("activity: " + activity.getClass().getSimpleName() + "\n");
        // The support action bar's title when the activity has one, else the window title.
        androidx.appcompat.app.ActionBar bar = activity instanceof androidx.appcompat.app.AppCompatActivity
                ? ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar() : null;
        out.append("title: ").append(bar == null ? activity.getTitle() : bar.getTitle()).append("\n");
        describe(activity.getWindow().getDecorView(), out, "");
        return out.toString();
    }

    private static void describe(android.view.View view, StringBuilder out, String indent) {
        // Hidden views and everything under them are left out.
        if (!view.isShown()) return;
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            // A list prints its adapter's item count, 0 with no adapter, then one line per
            // laid-out child, which may be fewer than the count.
            out.append(indent).append("list (").append(((androidx.recyclerview.widget.RecyclerView) view).getAdapter() == null
                    ? 0 : ((androidx.recyclerview.widget.RecyclerView) view).getAdapter().getItemCount()).append(" items):\n");
            indent += "  ";
            android.view.ViewGroup list = (android.view.ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder item = new StringBuilder();
                describe(list.getChildAt(i), item, "");
                // Each child's text is joined onto one line with " | "; a child with no visible
                // text shows as (image).
                out.append(indent).append("- ").append(item.length() == 0 ? "(image)" : item.toString().trim().replace("\n", " | ")).append("\n");
            }
            // Returns so a list's children aren't described a second time by the ViewGroup walk
            // below.
            return;
        } else if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            // Any TextView with text is printed, buttons and other subclasses included.
            out.append(indent).append(((android.widget.TextView) view).getText()).append("\n");
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out, indent);
        }
    }

    /** Turns the device's network off (or back on) for the app's connectivity checks. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what connectivity checks read as offline; online installs a
        // connected Wi-Fi NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
