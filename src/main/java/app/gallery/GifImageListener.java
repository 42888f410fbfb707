/*
 * A Fresco controller listener for GifAdapter rows. Once the final image is set, it paints the
 * image view's background white. A failure leaves the view as it was.
 */
package app.gallery;

import android.graphics.Color;
import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;

public final class GifImageListener extends BaseControllerListener<Object> {
    public final GifAdapter.GifViewHolder holder;

    public GifImageListener(GifAdapter.GifViewHolder gifViewHolder) {
        this.holder = gifViewHolder;
    }

    @Override
    public final void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        // In Fresco this runs for the final image, not for the low-resolution thumbnail request.
        this.holder.image.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
    }
}
