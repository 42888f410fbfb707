package app.image;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.systrace.FrescoSystrace;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

/**
 * Builds the image pipeline and the shared controller-builder supplier. HomeGifLoadTask reads
 * instance, so this must run before such a task finishes; SplashActivity runs it at start.
 */
public final class FrescoInitializer {

    public static PipelineDraweeControllerBuilderSupplier instance;

    public static volatile boolean initialized = false;

    /**
     * Initializes Fresco with default configuration.
     *
     * @param context the context to use
     */
    public static void initialize(Context context) {

        Class<ImagePipelineFactory> clazz = ImagePipelineFactory.class;
        FrescoSystrace.isTracing();
        // A repeated call only logs a warning. The pipeline factory and the controller are still
        // rebuilt below.
        if (initialized) {
            FLog.w(
                    FrescoInitializer.class,
                    "Fresco has already been initialized! `Fresco.initialize(...)` should only be" +
                            " called 1 single time to avoid memory leaks!");
        } else {
            initialized = true;
        }

        // Native code is loaded through SoLoader; if it cannot be set up, initialization fails.
        FrescoSystrace.isTracing();
        try {
            SoLoader.init(context, 0);
        } catch (IOException e) {
            throw new RuntimeException("Could not initialize SoLoader", e);
        } finally {
            FrescoSystrace.isTracing();
        }

        // The singletons built here keep the application context, not the caller's context.
        Context applicationContext = context.getApplicationContext();
        synchronized (clazz) {
            FrescoSystrace.isTracing();

            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(applicationContext);
            ImagePipelineConfig defaultConfig = builder.build();
            // Locking the same class again is reentrant, so this nested block cannot deadlock.
            synchronized (clazz) {
                if (ImagePipelineFactory.hasBeenInitialized()) {
                    FLog.w(
                            ImagePipelineFactory.class,
                            "ImagePipelineFactory has already been initialized! `ImagePipelineFactory" +
                                    ".initialize(...)` should only be called once to avoid unexpected behavior.");
                }

                ImagePipelineFactory.setInstance(new ImagePipelineFactory(defaultConfig));
            }
            FrescoSystrace.isTracing();
        }

        FrescoSystrace.isTracing();
        // SimpleDraweeView and instance share the same new supplier.
        instance = new PipelineDraweeControllerBuilderSupplier(applicationContext);
        SimpleDraweeView.initialize(instance);
        FrescoSystrace.isTracing();
        FrescoSystrace.isTracing();
    }
}
