/*
 * Draws a compass rose: the letters N, E, S and W, each with a small triangular arrow above it. It
 * draws the same top-centered label and arrow four times, rotating the canvas 90 degrees about the
 * view center between them. Text and arrow sizes are computed once in the constructor from the
 * text size and dp values.
 */
package com.garritia.privgpslite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.DisplayUtil;

import com.garritia.privgpslite.R;

public class CompassView extends View {

  public static final String DIRECTIONS[] = {"N", "E", "S", "W"};

  public final Paint textPaint = new Paint();
  public Paint arrowPaint;

  public int textY;

  public int arrowTop;
  public int arrowHeight;
  public float arrowWidth;
  public float arrowHalfWidth;

  public CompassView(Context context) {
    this(context, null, 0);
  }

  public CompassView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // initialize text
    textPaint.setColor(Color.WHITE);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.compass_view_text_size));

    // initialize arrow
    arrowPaint = new Paint();
    arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    arrowPaint.setAntiAlias(true);
    arrowPaint.setStrokeWidth(1);

    Rect textBounds = new Rect();
    textPaint.getTextBounds(DIRECTIONS[0], 0, 1, textBounds);
    // Baseline y for the letters: the height of N's bounds plus 18 dp. This leaves the arrow,
    // which spans 8 to 14 dp from the top, above the text.
    textY = textBounds.bottom - textBounds.top + DisplayUtil.dpToPx(18);
    arrowTop = DisplayUtil.dpToPx(8);
    arrowHeight = DisplayUtil.dpToPx(6);
    // Side of an equilateral triangle whose height is arrowHeight, since height = side * sqrt(3) /
    // 2; a height of 6 dp gives a side of about 6.93 dp.
    arrowWidth = (2 * arrowHeight) / (float) Math.sqrt(3);
    arrowHalfWidth = arrowWidth / 2;
  }

  @Override
  public void onDraw(Canvas canvas) {
    float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
    // The four 90 degree turns add up to a full circle, and restore resets the canvas matrix after
    // the loop either way.
    canvas.save();
    for (int i = 0; i < DIRECTIONS.length; i++) {
      // draw north, east, south, west text
      canvas.drawText(DIRECTIONS[i], centerX, textY, textPaint);
      // draw direction arrow, red for north
      Path path = new Path();
      path.moveTo(centerX, arrowTop);
      path.lineTo(centerX - arrowHalfWidth, arrowTop + arrowHeight);
      path.lineTo(centerX + arrowHalfWidth, arrowTop + arrowHeight);
      path.lineTo(centerX, arrowTop);
      path.close();
      if (i == 0) {
        arrowPaint.setColor(Color.RED);
      } else {
        arrowPaint.setColor(Color.WHITE);
      }
      canvas.drawPath(path, arrowPaint);
      // rotate canvas for next direction
      canvas.rotate(90f, centerX, centerY);
    }
    canvas.restore();
  }
}
