// Stand-in for com.amulyakhare.textdrawable.TextDrawable (the TextDrawable library is not available here).
// Only what the app calls: builder().buildRect(text, color) and builder().buildRoundRect(text, color, radius).
// A Drawable that fills its bounds with the colour and draws the text centred on it in white.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private final String text;
    private final int color;
    private final float radius; // 0 for a plain rectangle
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, float radius) {
        this.text = text == null ? "" : text;
        this.color = color;
        this.radius = radius;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        Builder() {
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(text, color, 0f);
        }

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(text, color, radius);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        if (radius > 0) {
            canvas.drawRoundRect(new RectF(b), radius, radius, fillPaint);
        } else {
            canvas.drawRect(b, fillPaint);
        }
        textPaint.setTextSize(Math.min(b.width(), b.height()) / 2f);
        float baseline = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, b.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // A plain rectangle in a fully opaque colour reports OPAQUE in this stub, unlike the
        // TextDrawable library, which reports TRANSLUCENT for every shape. For example, buildRect
        // with 0xFF3F51B5 has radius 0 and alpha 0xFF, so it gives OPAQUE here.
        return (radius == 0 && (color >>> 24) == 0xFF) ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
