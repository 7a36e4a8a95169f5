/*
 * A LinearLayout that, on its first draw, records the canvas's largest bitmap width and height
 * into TextureLimits when the canvas is hardware accelerated. After that it turns off its own
 * drawing.
 */
package com.mivorio.dev337735.app765023;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A LinearLayout normally skips onDraw, so drawing must be enabled for the measurement to run.
    this.setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      if (canvas.isHardwareAccelerated()) {
        TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
        TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
      }
    }

    // Stops onDraw from being called again; child views still draw normally.
    this.setWillNotDraw(true);
  }
}
