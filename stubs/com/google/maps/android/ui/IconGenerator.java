// Stand-in for maps-utils' IconGenerator, with the members the app's code calls: `(Context)`,
// `setStyle(int style)` (1 default, 2 white, 3 red, 4 blue, 5 green, 6 purple, 7 orange) and
// `Bitmap makeIcon(String)`, which draws the label on a plain rounded bubble with a pointer at its bottom centre.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class IconGenerator {

    private final Context context;
    private int bubbleColor = 0xFFFFFFFF;
    private int textColor = 0xFF222222;

    public IconGenerator(Context context) {
        this.context = context;
    }

    /** Sets the bubble style. */
    public void setStyle(int style) {
        switch (style) {
            case 3: bubbleColor = 0xFFCC0000; break;
            case 4: bubbleColor = 0xFF0099CC; break;
            case 5: bubbleColor = 0xFF669900; break;
            case 6: bubbleColor = 0xFF9933CC; break;
            case 7: bubbleColor = 0xFFFF8800; break;
            default: bubbleColor = 0xFFFFFFFF; break;
        }
        textColor = bubbleColor == 0xFFFFFFFF ? 0xFF222222 : 0xFFFFFFFF;
    }

    /** The icon for {@code text}: the label on the bubble. */
    public Bitmap makeIcon(String text) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics));
        textPaint.setFakeBoldText(true);
        Paint.FontMetrics font = textPaint.getFontMetrics();

        float paddingX = 10f * density;
        float paddingY = 5f * density;
        float pointer = 6f * density;
        float radius = 4f * density;
        float textWidth = textPaint.measureText(text == null ? "" : text);
        float textHeight = font.descent - font.ascent;
        int width = Math.max(1, (int) Math.ceil(textWidth + 2f * paddingX));
        float bubbleHeight = Math.max(1f, (float) Math.ceil(textHeight + 2f * paddingY));
        int height = Math.max(1, (int) Math.ceil(bubbleHeight + pointer));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Unlike maps-utils, which lays the label out in a TextView over nine-patch bubble
        // drawables with a shadow, this stub paints a rounded rectangle, a triangular pointer and
        // a thin translucent outline itself, so the icon's size and look differ from the
        // library's.
        Path bubble = new Path();
        bubble.addRoundRect(new RectF(0f, 0f, width, bubbleHeight), radius, radius, Path.Direction.CW);
        bubble.moveTo(width / 2f - pointer, bubbleHeight - 1f);
        bubble.lineTo(width / 2f, height);
        bubble.lineTo(width / 2f + pointer, bubbleHeight - 1f);
        bubble.close();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(bubbleColor);
        canvas.drawPath(bubble, fill);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(Math.max(1f, density));
        border.setColor(0x40000000);
        canvas.drawPath(bubble, border);
        if (text != null) {
            canvas.drawText(text, (width - textWidth) / 2f, paddingY - font.ascent, textPaint);
        }
        return bitmap;
    }
}
