/*
 * A View that records the largest bitmap width and height of a hardware-accelerated canvas into
 * TextureLimits on its first draw. It then removes itself from its parent.
 */
package com.mivorio.dev337735.app765023;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {

  public MaxTextureSizeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setWillNotDraw(false);
  }

  public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setWillNotDraw(false);
  }

  /**
   * Measures once, then detaches itself, so it expects a ViewGroup parent; the getMaximumBitmap
   * calls exist only from ICE_CREAM_SANDWICH on.
   */
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      if (canvas.isHardwareAccelerated()) {
        TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
        TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
      }
    }

    ((ViewGroup) this.getParent()).removeView(this);
    this.setWillNotDraw(true);
  }
}
