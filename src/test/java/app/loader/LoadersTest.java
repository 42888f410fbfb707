/*
 * Exercises the app's Glide model loaders through their factories. The URL loaders are built
 * through a Registry that also holds a GlideUrl loader, and the two MediaStore Uri loaders are
 * built directly from their factories. Each test checks which models a loader accepts and what
 * LoadData it builds: its source key, its fetcher type, and the cases where it returns null.
 */
package app.loader;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri image = Uri.parse("content://media/external/images/media/7");
    private final Uri video = Uri.parse("content://media/external/video/media/7");

    @Test
    public void urlLoadersFetchOverHttpAndShareOneCachedModel() throws Exception {
        // Both factories go into one registry, and the URL loader is taken as the first loader
        // that matches a URL model.
        Registry registry = new Registry()
                .append(GlideUrl.class, InputStream.class, new CachedUrlLoader.CachedUrlLoaderFactory())
                .append(URL.class, InputStream.class, new UrlLoader.UrlLoaderFactory());
        URL url = new URL("https://server-one.example/a.jpg");
        List<ModelLoader<URL, ?>> loaders = registry.getModelLoaders(url);
        ModelLoader<URL, InputStream> loader = (UrlLoader) loaders.get(0);
        assertTrue(loader.handles(url));
        // Two builds at different sizes must return the same sourceKey instance, so the GlideUrl
        // made for a URL is reused rather than rebuilt for each request.
        ModelLoader.LoadData<InputStream> first = loader.buildLoadData(url, 10, 10, new Options());
        assertEquals(new GlideUrl(url), first.sourceKey);
        assertTrue(first.fetcher instanceof HttpUrlFetcher);
        assertSame(first.sourceKey, loader.buildLoadData(url, 20, 20, new Options()).sourceKey);
    }

    @Test
    public void mediaStoreLoadersServeOnlyThumbnailsOfTheirOwnKind() {
        // build is given null, and each MediaStore loader is built straight from its factory with
        // no registry involved.
        ModelLoader<Uri, InputStream> images = new ImageUriLoader.ImageUriLoaderFactory(context).build(null);
        ModelLoader<Uri, InputStream> videos = new VideoUriLoader.VideoUriLoaderFactory(context).build(null);
        assertTrue(images.handles(image));
        assertFalse(images.handles(video));
        assertTrue(videos.handles(video));
        assertFalse(videos.handles(image));
        // A file Uri is refused even though its path names an image; each loader accepts only
        // media store content Uris of its own kind.
        assertFalse(images.handles(Uri.parse("file:///sdcard/a.jpg")));

        // 512x384 is served and 513x384 gives null, so the image loader only serves sizes up to
        // that bound, keyed by the Uri in an ObjectKey.
        ModelLoader.LoadData<InputStream> data = images.buildLoadData(image, 512, 384, new Options());
        assertEquals(new ObjectKey(image), data.sourceKey);
        assertTrue(data.fetcher instanceof ThumbFetcher);
        assertNull(images.buildLoadData(image, 513, 384, new Options()));
        assertTrue(videos.buildLoadData(video, 100, 100, new Options()).fetcher instanceof ThumbFetcher);
        // Asking for a specific frame through VideoDecoder.TARGET_FRAME yields null, even at a
        // size the video loader serves otherwise.
        assertNull(videos.buildLoadData(video, 100, 100, new Options().set(VideoDecoder.TARGET_FRAME, 5L)));
    }
}
