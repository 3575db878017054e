/*
 * Draws one filled, anti-aliased circle in the error colour, centred and as large as the view's
 * shorter side allows. A public manager flag decides on each draw whether to paint it.
 */
package com.solmevia.skydesign.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solmevia.weather.R;

/**
 * A red dot marking something new on a row; it draws only while its manager is enabled.
 */
public class BadgeView extends View {
    /** Switches the dot on and off. */
    public static final class BadgeManager {
        /**
         * A plain field with no setter, so changing it doesn't redraw. invalidate must be called
         * on the view for the dot to appear or vanish.
         */
        public boolean enabled = true;
    }

    public final BadgeManager badgeManager = new BadgeManager();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is resolved once, from the constructor's context.
        paint.setColor(ContextCompat.getColor(context, R.color.sky_common_color_dn_error));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeManager.enabled) {
            // The radius is half the shorter side. Example: a 20x12 view gets a dot 12 px wide,
            // centred and touching the top and bottom.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
