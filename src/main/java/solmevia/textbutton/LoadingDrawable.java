/*
 * Draws a spinning loading indicator, centred in the drawable's bounds: a fixed ring track, plus a
 * 270-degree arc and a filled arrow head that turn together by the current angle. A ValueAnimator
 * built in the constructor drives that angle from 0 to 360 once a second, without end. It redraws
 * on each frame and moves to the next colour of State.colors on each repeat. The owner fills
 * State's sizes and colours before drawing; start and stop only control the animator.
 */
package solmevia.textbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * The text button's loading icon: an arc with an arrow head turning over a ring track. Each turn moves
 * to the next of the state's colours.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    /** What the icon draws with; the text button sets the sizes in px. */
    public static final class State {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float strokeWidth;
        public float indicatorRadius;
        /**
         * This array must hold at least one colour, because the constructor reads element 0 and
         * the repeat listener takes the index modulo its length.
         */
        public int[] colors = {0xFF3482FF};
        /**
         * currentIndex and currentColor move together: the repeat listener advances both, and stop
         * leaves both where they are.
         */
        public int currentIndex;
        public int currentColor;
        public int arrowWidth;
        public int arrowHeight;
        /**
         * This is the track colour only. setAlpha and setColorFilter change paint and never
         * trackPaint, so the ring ignores both.
         */
        public int fillColor;
    }

    public final Resources resources;
    public final State state = new State();
    private final RectF arcBounds = new RectF();
    private final Path arrow = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float rotation;

    public LoadingDrawable(Context context) {
        this.resources = context.getResources();
        state.paint.setStyle(Paint.Style.STROKE);
        state.paint.setStrokeCap(Paint.Cap.ROUND);
        state.trackPaint.setStyle(Paint.Style.STROKE);
        state.currentColor = state.colors[0];
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            rotation = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                state.currentIndex = (state.currentIndex + 1) % state.colors.length;
                state.currentColor = state.colors[state.currentIndex];
            }
        });
    }

    @Override
    public int getIntrinsicWidth() {
        // This is the ring's diameter plus one stroke width, so a stroke centred on the ring fits.
        // A radius of 15px and a stroke of 4px give 2 * (15 + 4) = 38px.
        return (int) (2 * (state.indicatorRadius + state.strokeWidth));
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float r = state.indicatorRadius;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        state.trackPaint.setStrokeWidth(state.strokeWidth);
        state.trackPaint.setColor(state.fillColor);
        canvas.drawCircle(cx, cy, r, state.trackPaint);
        state.paint.setColor(state.currentColor);
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        // Before rotation, the arc starts at -90 degrees (the top) and sweeps 270 degrees
        // clockwise, so it ends at the ring's left point.
        canvas.drawArc(arcBounds, -90f, 270f, false, state.paint);
        // The arrow head sits at the arc's end (the left of the ring) and points along it.
        arrow.reset();
        arrow.moveTo(cx - r - state.arrowWidth / 2f, cy);
        arrow.lineTo(cx - r + state.arrowWidth / 2f, cy);
        arrow.lineTo(cx - r, cy - state.arrowHeight);
        arrow.close();
        // The style is switched to FILL for the arrow and back to STROKE afterwards. If it were
        // left on FILL, the next frame's drawArc would paint a filled segment instead of a line.
        state.paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrow, state.paint);
        state.paint.setStyle(Paint.Style.STROKE);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        state.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The guard stops a second start from restarting the turn at 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        // Resetting the angle makes a stopped icon draw at its start position.
        rotation = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
