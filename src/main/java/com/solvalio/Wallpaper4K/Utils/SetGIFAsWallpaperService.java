/*
 * Draws an animated GIF as a live wallpaper. Each GifEngine decodes a Movie when its surface is
 * created, trying a file under AppConfig.gifFolder, then a path kept in shared preferences, then a
 * bundled asset. onSurfaceChanged turns the surface and movie sizes into a cover scale and
 * centring offsets. onVisibilityChanged starts or stops frameRunnable on a main-thread Handler,
 * which draws the current frame and re-posts itself while the wallpaper is visible. The engine's
 * fields are the state it shares with the runnable, read on every frame.
 */
package com.solvalio.Wallpaper4K.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ads.AppConfig;

public class SetGIFAsWallpaperService  extends WallpaperService {

    public SetGIFAsWallpaperService() {
    }

    @Override
    public Engine onCreateEngine() {
        // Each call gets a new engine with its own movie, handler and sizes.
        return new GifEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final class GifEngine extends Engine {

        public SurfaceHolder surfaceHolder;
        public Movie movie;
        public Handler handler;
        public float offsetX;
        public float offsetY;
        public float scale;
        public int surfaceWidth;
        public int surfaceHeight;
        public int movieWidth;
        public String defaultAsset = "default_image.gif";
        public boolean visible;
        /**
         * The runnable re-posts itself with no delay, so frames are drawn as fast as the main
         * looper allows; once visible is false the check fails and the loop ends.
         */
        public Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                // movie stays null when neither the file nor the asset decodes; nothing is drawn.
                if (visible && movie != null) {
                    Canvas canvas = surfaceHolder.lockCanvas();
                    canvas.save();
                    canvas.scale(scale, scale);
                    movie.draw(canvas, offsetX, offsetY);
                    canvas.restore();
                    surfaceHolder.unlockCanvasAndPost(canvas);

                    // Frame time wraps at the movie length. For example, with a 2000 ms movie, a
                    // clock ending in 3500 ms gives time 1500. A still GIF has duration 0 and
                    // stays at time 0.
                    int duration = movie.duration();
                    movie.setTime(duration == 0 ? 0 : (int) (System.currentTimeMillis() % duration));

                    // Removing first keeps at most one copy of the runnable queued, even when
                    // onVisibilityChanged has just posted another.
                    handler.removeCallbacks(frameRunnable);
                    handler.postDelayed(frameRunnable, 0);
                }
            }
        };

        public GifEngine() {
            // The main looper runs frameRunnable, so drawing and its reads of the engine fields
            // happen on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clearing queued frames keeps the runnable from drawing after the engine is
            // destroyed.
            handler.removeCallbacks(frameRunnable);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);

            this.surfaceWidth = width;
            this.surfaceHeight = height;
            // Relies on movie having been set in onSurfaceCreated, which runs before the first
            // surface change; a movie that could not be decoded leaves nothing to scale.
            if (movie == null) return;
            this.movieWidth = movie.width();
            int movieHeight = movie.height();


            // Taking the larger ratio makes the movie cover the whole surface, cropping the other
            // axis. For example, a 400x300 movie on a 1080x1920 surface gives scaleX 2.7 and
            // scaleY 6.4, so scale is 6.4.
            float scaleX = surfaceWidth / (float) movieWidth;
            float scaleY = surfaceHeight / (float) movieHeight;

            if (scaleX > scaleY) {
                scale = scaleX;
            } else {
                scale = scaleY;
            }

            float dx = (surfaceWidth - (movieWidth * scale)) / 2;
            float dy = (surfaceHeight - (movieHeight * scale)) / 2;

            // Offsets are divided by scale because draw works in the already scaled canvas.
            // Continuing the example, the scaled width 2560 gives dx -740 and offsetX -115.625,
            // while dy is 0.
            offsetX = dx / scale;
            offsetY = dy / scale;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            // mark(16384) lets the decoder reset back to the start of the stream as long as it has
            // read no more than 16 KB.
            try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(AppConfig.gifFolder, AppConfig.gifFileName)), 16384)) {
                stream.mark(16384);
                movie = Movie.decodeStream(stream);

            } catch (IOException e) {
                // Fall back to the GIF saved in preferences, then to the bundled default asset
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("status_app", Context.MODE_PRIVATE);
                // The file path is the "path" preference, a slash, then the "gif_name" preference,
                // each defaulting to "0".
                try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(prefs.getString("path",
                            "0") + "/" + prefs.getString("gif_name",
                            "0"))), 16384)) {
                    stream.mark(16384);
                    movie = Movie.decodeStream(stream);

                } catch (IOException e1) {
                    e1.printStackTrace();
                    try (InputStream asset = getResources().getAssets().open(defaultAsset)) {
                        movie = Movie.decodeStream(asset);

                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(frameRunnable);
            } else {
                handler.removeCallbacks(frameRunnable);
            }
        }
    }
}
