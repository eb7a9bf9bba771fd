/*
 * Draws a hue ring with a swatch of the current color at its center, and turns touches into color
 * choices. A touch away from the swatch maps its angle to a color sampled from gradientColors with
 * the picker's alpha, then writes that color into the hex field. Pressing the swatch and releasing
 * inside it reports the color through the listener. Layout, center and radius all come from the
 * owning ColorPickerDialog.
 */
package com.go.launchershell.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {
    
    final ColorPickerDialog picker;
    
    private Paint wheelPaint, colorPaint;
    
    private final int[] gradientColors;
    
    private boolean insideCircle, dragging;
    
    private ColorPickerListener listener;
    
    ColorWheelView(ColorPickerDialog picker, Context context, ColorPickerListener listener, int initialColor) {
        super(context);
        
        this.picker = picker;
        
        this.listener = listener;
        
        // Twelve stops swept clockwise on screen; the first and last entries match so the ring
        // closes without a seam, and colorAt samples this same array so picks match the drawn
        // ring.
        this.gradientColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                0xFF00FFFF, 0xFF00FF00, 0xFFFF9900, 0xFFFF7800, 0xFFFFFF00,
                0xFFFFFFFF, 0xFF808080, 0xFF000000, 0xFFFF0000 };

        SweepGradient gradient = new SweepGradient(0, 0, gradientColors, null);
        
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(gradient);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setStrokeWidth(this.picker.radius);

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(initialColor);
        colorPaint.setStrokeWidth(5);
        
        this.picker.alpha = Color.alpha(initialColor);
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        // The ring's path radius is centerX minus 0.8 stroke widths: centerX 160 and stroke 72
        // give 102.4, so the thick stroke stays inside the view.
        float r = this.picker.centerX - wheelPaint.getStrokeWidth() * 0.8F;

        // The wheel center sits at (1.5*centerX, centerX) in a view 3*centerX wide; onTouchEvent
        // subtracts the same offsets.
        canvas.translate(this.picker.centerX * 1.5F, this.picker.centerX);
        canvas.drawOval(new RectF(-r, -r, r, r), wheelPaint);
        if (this.picker.colorChanged) {
            canvas.drawCircle(0, 0, this.picker.radius, colorPaint);
        }
        // While the swatch is pressed, an outer ring is drawn opaque if the finger is still inside
        // and half-transparent if not; style and color are restored afterwards because the same
        // paint draws the swatch.
        if (dragging && this.picker.colorChanged) {
            int color = colorPaint.getColor();
            colorPaint.setStyle(Paint.Style.STROKE);
            if (insideCircle) {
                colorPaint.setAlpha(255);
            } else {
                colorPaint.setAlpha(128);
            }
            canvas.drawCircle(0, 0, this.picker.radius + colorPaint.getStrokeWidth(), colorPaint);
            colorPaint.setStyle(Paint.Style.FILL);
            colorPaint.setColor(color);
        }
    }
    
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size that ignores the measure specs: 3*centerX wide and 2*centerY tall.
        setMeasuredDimension(this.picker.centerX * 3, this.picker.centerY * 2);
    }
    
    public void setColor(int color) {
        colorPaint.setColor(color);
        invalidate();
    }
    
    /**
     * Replaces only the alpha of the current color and mirrors it into the hex field, with the
     * watcher disabled around setText.
     */
    public void setAlpha(int value) {
        this.picker.hexWatcherEnabled = false;
        this.picker.alpha = value;
        int color = colorPaint.getColor();
        int ourAlpha = Color.argb(value, Color.red(color), Color.green(color), Color.blue(color));
        colorPaint.setColor(ourAlpha);
        this.picker.hexInput.setText(this.picker.formatColor(ourAlpha));
        invalidate();
        this.picker.hexWatcherEnabled = true;
    }
    
    /**
     * Linear blend rounded to int: a=0, b=255 and proportion 0.5 give round(127.5) = 128.
     */
    private int interpolate(int a, int b, float proportion) {
        return Math.round((b - a) * proportion) + a;
    }

    /**
     * Samples the stops linearly; with 12 stops, position 0.5 gives p = 5.5, blending stops 5 and
     * 6 equally. Each stop's own alpha is dropped in favor of picker.alpha.
     */
    private int colorAt(int[] colors, float position) {
        if (position <= 0) {
            return colors[0];
        } else if (position >= 1) {
            return colors[colors.length - 1];
        }

        float p = position * (colors.length - 1);
        int i = (int) p;
        p -= i;

        int c0 = colors[i];
        int c1 = colors[i + 1];

        int r = interpolate(Color.red(c0), Color.red(c1), p);
        int g = interpolate(Color.green(c0), Color.green(c1), p);
        int b = interpolate(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(this.picker.alpha, r, g, b);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean inside;
        float x = event.getX() - this.picker.centerX * 1.5F;
        float y = event.getY() - this.picker.centerY;
        double distance = Math.sqrt(x * x + y * y);

        // inside means within radius of the center, which is on the swatch, not on the ring.
        inside = distance <= this.picker.radius;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.picker.colorChanged = true;
            // A press on the swatch starts a drag that only tracks inside and outside; any other
            // press and its moves pick a color by angle.
            dragging = inside;
            insideCircle = inside;
            // Fall through
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                if (insideCircle != inside) {
                    insideCircle = inside;
                    invalidate();
                }
            } else {
                // Translate angle to [0.0, 1.0)
                float angle = (float) Math.atan2(y, x) / 6.283185F;
                if (angle < 0) {
                    angle += 1;
                }
                int color = colorAt(gradientColors, angle);
                colorPaint.setColor(color);
                this.picker.hexInput.setText(this.picker.formatColor(color));
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                // Only a release still on the swatch reports the color.
                if (inside) {
                    if (this.picker.colorChanged) {
                        listener.onColorSelected(colorPaint.getColor());
                        listener.onStateChanged(this.picker.colorChanged);
                    }
                }
                dragging = false;
                invalidate();
            }
            break;
        }

        return true;
    }

    public int getColor() {
        return colorPaint.getColor();
    }
}
