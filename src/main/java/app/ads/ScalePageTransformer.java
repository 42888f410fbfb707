/*
 * Animates ViewPager page changes. Each page is first reset, and its translation is set to cancel
 * the pager's horizontal offset; it is hidden if it lies a full page or more from center. Pages
 * within one position of center then shrink to no less than 85% and fade to half opacity, and a
 * margin-based translation replaces the cancelling one.
 */
package app.ads;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        float pageWidth = view.getWidth();

        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
        view.setRotation(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        view.setTranslationY(0.0f);
        view.setTranslationX(-pageWidth * position);
        view.setAlpha(position <= -1.0f || position >= 1.0f ? 0.0f : 1.0f);

        // Shrink and fade the page as it moves away from the center.
        if (position >= -1.0f && position <= 1.0f) {
            float pageHeight = view.getHeight();
            // For example, position 0.1 gives scale 0.9 and alpha (0.05 / 0.15) × 0.5 + 0.5, about
            // 0.67. Any |position| of 0.15 or more bottoms out at 0.85 and alpha 0.5.
            float scale = Math.max(0.85f, 1.0f - Math.abs(position));
            float shrink = 1.0f - scale;
            float vertMargin = pageHeight * shrink / 2.0f;
            float horzMargin = view.getWidth() * shrink / 2.0f;
            view.setPivotY(pageHeight * 0.5f);
            if (position < 0.0f) {
                view.setTranslationX(horzMargin - vertMargin / 2.0f);
            } else {
                view.setTranslationX(vertMargin / 2.0f + -horzMargin);
            }
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha((scale - 0.85f) / 0.14999998f * 0.5f + 0.5f);
        }
    }
}
