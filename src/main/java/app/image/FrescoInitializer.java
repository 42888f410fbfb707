package app.image;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.nativecode.NativeCodeInitializer;

import common.FrescoLog;
import common.FrescoSettings;

import java.lang.reflect.InvocationTargetException;

import loader.SoLoader;
import loader.SoLoaderFallback;

import pipeline.ImagePipelineConfig;
import pipeline.ImagePipelineFactory;

import trace.TraceUtils;

/**
 * Builds the image pipeline and the shared ImageController. HomeGifLoadTask reads instance, so
 * this must run before such a task finishes.
 */
public final class FrescoInitializer {

    public static ImageController instance;

    public static volatile boolean initialized = false;

    /**
     * Initializes Fresco with default configuration.
     *
     * @param context the context to use
     */
    public static void initialize(Context context) {

        Class<ImagePipelineFactory> clazz = ImagePipelineFactory.class;
        TraceUtils.isTracing();
        // A repeated call only logs a warning. The pipeline factory and the controller are still
        // rebuilt below.
        if (initialized) {
            FrescoLog.warn(
                    FrescoInitializer.class,
                    "Fresco has already been initialized! `Fresco.initialize(...)` should only be" +
                            " called 1 single time to avoid memory leaks!");
        } else {
            initialized = true;
        }
        FrescoSettings.useNativeCode = true;

        boolean loaderReady;
        synchronized (SoLoader.class) {
            loaderReady = SoLoader.delegate != null;
        }

        // Native code is set up by reflection. If init cannot be found or accessed, or if it
        // throws, a fallback loader is installed. Other exceptions propagate.
        if (!loaderReady) {
            TraceUtils.isTracing();

            try {
                NativeCodeInitializer.class
                        .getMethod("init", Context.class)
                        .invoke(null, context);
            } catch (IllegalAccessException e) {
                SoLoader.init(new SoLoaderFallback());
            } catch (InvocationTargetException e) {
                SoLoader.init(new SoLoaderFallback());
            } catch (NoSuchMethodException e) {
                SoLoader.init(new SoLoaderFallback());
            } finally {
                TraceUtils.isTracing();
            }
        }

        // The singletons built here keep the application context, not the caller's context.
        Context applicationContext = context.getApplicationContext();
        synchronized (clazz) {
            TraceUtils.isTracing();

            ImagePipelineConfig.Builder builder = new ImagePipelineConfig.Builder(applicationContext);
            ImagePipelineConfig defaultConfig = new ImagePipelineConfig(builder);
            // Locking the same class again is reentrant, so this nested block cannot deadlock.
            synchronized (clazz) {
                if (ImagePipelineFactory.instance != null) {
                    FrescoLog.warn(
                            ImagePipelineFactory.class,
                            "ImagePipelineFactory has already been initialized! `ImagePipelineFactory" +
                                    ".initialize(...)` should only be called once to avoid unexpected behavior.");
                }

                ImagePipelineFactory.instance = new ImagePipelineFactory(defaultConfig);
            }
            TraceUtils.isTracing();
        }

        TraceUtils.isTracing();
        // Both static fields point to the same new controller.
        SimpleDraweeView.j = instance = new ImageController(applicationContext);
        TraceUtils.isTracing();
        TraceUtils.isTracing();
    }
}
