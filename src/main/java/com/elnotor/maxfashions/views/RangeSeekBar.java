/*
 * Touches pick the nearer thumb, move its normalized position, redraw, and report both values to
 * the listener on release, or on every move too if enabled. Positions map to pixels through
 * normalizedToScreen, which leaves one thumb radius of margin at each end so thumbs are never cut
 * off. The code keeps normalizedMinValue <= normalizedMaxValue: the setters and trackTouchEvent
 * both clamp to hold that rule. Values go out by mapping back through the number type of the
 * absolute minimum.
 */
package com.elnotor.maxfashions.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.elnotor.maxfashions.R;

/**
 * Bar with two thumbs that select a range between an absolute minimum and maximum. Values are kept
 * normalized (0 to 1) and handed out in the number type of the absolute values.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Called with both selected values when a drag ends, and on each move as well after
     * setNotifyWhileDragging(true).
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Marks which thumb the current gesture holds; pressedThumb is NO_THUMB between gestures.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept only for its runtime type, which decides the Number type that normalizedToValue
     * returns.
     */
    private final T absoluteMinValue;
    /**
     * Both bounds are stored as doubles, so the maths is the same whatever the Number type is.
     */
    private final double absoluteMin;
    private final double absoluteMax;
    /**
     * Sizes are in dp times the density; at density 2 the thumb radius is 24 px and the line is 8
     * px.
     */
    private final float density;
    private final float thumbRadius;
    private final float lineHeight;

    /**
     * Starts at the full range, 0 to 1, so a new bar selects everything.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private int pressedThumb = NO_THUMB;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;

    /**
     * The absolute bounds are final, so a different range needs a new bar.
     */
    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Converts the stored fraction on each call, so the result follows the latest drag or setter
     * call.
     */
    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // The value is clamped to 0 through the current maximum, so set the maximum first when
        // raising both; for example, on 0-100 with the maximum at 50, setSelectedMinValue(80)
        // leaves the minimum at 0.5, that is 50.
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        // Only redraws; the listener is not told about changes made through the setters.
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Mirror of the minimum setter, clamped to the current minimum through 1; for example, on
        // 0-100 with the minimum at 50, setSelectedMaxValue(20) leaves the maximum at 50.
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Linear map back to a value; on 10-110, the fraction 0.25 gives 10 + 0.25 * 100 = 35.
        double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
        // Integer and Long round to the nearest whole number, so 0.333 on 0-10 gives 3; Float
        // narrows the double, and every other type falls through to Double.
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) value);
        }
        return (T) Double.valueOf(value);
    }

    // Equal bounds leave no range: every value maps to the start.
    private double valueToNormalized(T value) {
        // The result is not clamped, so a value outside the range gives a fraction below 0 or
        // above 1, which the setters then clamp; for example, 75 on 50-150 gives 0.25.
        return absoluteMax == absoluteMin ? 0d : (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private float normalizedToScreen(double normalized) {
        // For example, with a width of 300 px and a radius of 24 px, 0.5 maps to 24 + 0.5 * 252 =
        // 150, the centre.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        // Inverse of normalizedToScreen, clamped so a finger past either end pins the thumb at 0
        // or 1; x = 10 with radius 24 gives a negative fraction, which becomes 0.
        return Math.max(0d, Math.min(1d, (x - thumbRadius) / (getWidth() - 2 * thumbRadius)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit from the parent the bar asks for 200 dp; under an exact or at-most
        // limit it takes the full size offered.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        // It wants three thumb radii of height, 72 px at radius 24, but resolveSize lets an exact
        // or smaller limit win.
        int height = resolveSize((int) Math.ceil(thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track and both thumbs are drawn on the vertical centre line.
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        paint.setColor(getResources().getColor(R.color.gray));
        // The gray track covers the full travel of the thumb centres, from one radius in on the
        // left to one radius in on the right.
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);

        paint.setColor(getResources().getColor(R.color.black));
        // The black bar between the two thumb centres is drawn over the gray track and marks the
        // selection.
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
        // A held thumb is drawn at full radius and a free one at 80%, which is the only visual
        // sign of pressing.
        canvas.drawCircle(minX, centerY, pressedThumb == MIN_THUMB ? thumbRadius : thumbRadius * 0.8f, paint);
        canvas.drawCircle(maxX, centerY, pressedThumb == MAX_THUMB ? thumbRadius : thumbRadius * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so its touches reach the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a DOWN near a thumb starts a gesture; returning false for any other DOWN
                // means this view gets no further events from that gesture.
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == NO_THUMB) {
                    return false;
                }
                setPressed(true);
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moves the thumb to the touch point at once, so a tap near a thumb snaps it
                // there.
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no held thumb are ignored.
                if (pressedThumb != NO_THUMB) {
                    trackTouchEvent(event);
                    // During a drag, the listener hears only if setNotifyWhileDragging(true) was
                    // called.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NO_THUMB) {
                    // CANCEL ends the gesture without moving the thumb to the last point, but the
                    // listener is still told the current values.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        trackTouchEvent(event);
                    }
                    // pressedThumb is cleared before invalidate, so the thumb redraws at its
                    // resting size.
                    pressedThumb = NO_THUMB;
                    setPressed(false);
                    invalidate();
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
        }
        // While enabled, every event is consumed, including moves and ups that follow a grabbed
        // DOWN.
        return true;
    }

    // The nearer thumb within twice its radius; on a tie (thumbs on top of each other) a touch
    // left of them takes the minimum one.
    private int thumbAt(float x) {
        // Both distances are in pixels from each thumb's centre.
        float minDistance = Math.abs(x - normalizedToScreen(normalizedMinValue));
        float maxDistance = Math.abs(x - normalizedToScreen(normalizedMaxValue));
        // A touch farther than two radii from both thumbs grabs nothing; at radius 24, being 49 px
        // from each is too far.
        if (Math.min(minDistance, maxDistance) > thumbRadius * 2) {
            return NO_THUMB;
        }
        if (minDistance == maxDistance) {
            // A touch exactly midway between two separate thumbs is also a tie, and since it lies
            // right of the minimum it picks MAX_THUMB.
            return x < normalizedToScreen(normalizedMinValue) ? MIN_THUMB : MAX_THUMB;
        }
        // Otherwise the strictly nearer thumb wins; being 10 px from the minimum and 30 px from
        // the maximum selects MIN_THUMB.
        return minDistance < maxDistance ? MIN_THUMB : MAX_THUMB;
    }

    private void trackTouchEvent(MotionEvent event) {
        // This is the fraction under the finger, already clamped to 0-1.
        double normalized = screenToNormalized(event.getX());
        if (pressedThumb == MIN_THUMB) {
            // The held thumb cannot pass the other one: dragging the minimum past the maximum
            // stops it at the maximum, and the reverse holds in the else branch, which keeps min
            // <= max.
            normalizedMinValue = Math.min(normalized, normalizedMaxValue);
        } else {
            normalizedMaxValue = Math.max(normalized, normalizedMinValue);
        }
        invalidate();
    }
}
