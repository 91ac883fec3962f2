// Stand-in for speedviewlib's AwesomeSpeedometer: a plain View that draws a 270-degree dial from
// 0 to MAX_SPEED in the speedometer colour, a needle at the current speed (held at the end of the
// dial above it) and the speed as a number.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AwesomeSpeedometer extends View {
    /**
     * Fixed here with no setter, unlike the library's speedometer, whose maximum speed can be set
     * through setMaxSpeed.
     */
    private static final float MAX_SPEED = 1000;
    private static final float START_ANGLE = 135, SWEEP_ANGLE = 270;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density = getResources().getDisplayMetrics().density;
    private float speed;
    private int speedometerColor = Color.GRAY;

    public AwesomeSpeedometer(Context context) {
        super(context);
    }

    public AwesomeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeedAt(float speed) {
        this.speed = speed;
        invalidate();
    }

    public void setSpeedometerColor(int color) {
        speedometerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 12 * density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(speedometerColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);

        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * Math.max(0, Math.min(speed, MAX_SPEED)) / MAX_SPEED);
        float needle = radius - stroke;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * needle, cy + (float) Math.sin(angle) * needle, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 6 * density, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 4);
        canvas.drawText(String.valueOf(Math.round(speed)), cx, cy + radius * 0.6f, paint);
    }
}
