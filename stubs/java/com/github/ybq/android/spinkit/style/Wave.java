/*
 * Stand-in for SpinKit's Wave progress drawable (no registry here serves SpinKit): five bars in one
 * colour, drawn still. Only what the app calls.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws five still bars, taller toward the middle, with no animation, unlike SpinKit's Wave, which
 * animates its bars in turn.
 */
public class Wave extends Drawable {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float slot = bounds.width() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            float inset = bounds.height() * 0.1f * Math.abs(i - BARS / 2);
            canvas.drawRect(bounds.left + i * slot + slot * 0.15f, bounds.top + inset,
                    bounds.left + (i + 1) * slot - slot * 0.15f, bounds.bottom - inset, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
