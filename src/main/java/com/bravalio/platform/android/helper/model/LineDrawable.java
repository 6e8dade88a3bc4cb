/*
 * Paints a filled band mThickness pixels tall, flush with the bottom edge of its bounds, in a
 * fixed colour. Alpha and colour filter both go to the same paint, and getOpacity always reports
 * the drawable as translucent.
 */
package com.bravalio.platform.android.helper.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A line of the given thickness along the bottom of the bounds, in the helper's divider colour.
 */
public class LineDrawable extends Drawable {

    private final Paint mPaint = new Paint();
    private final int mThickness;

    public LineDrawable(Context context, int thickness) {
        mThickness = thickness;
        mPaint.setColor(Color.rgb(170, 138, 95));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For example, bounds (0, 0, 200, 50) with thickness 2 fill the rectangle from y 48 to y
        // 50 across the full width.
        canvas.drawRect(bounds.left, bounds.bottom - mThickness, bounds.right, bounds.bottom, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
