/*
 * An image view that always measures as a square, with each side equal to the size in the width
 * spec.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class GridImageView extends AppCompatImageView {
   public GridImageView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   // Square view: the height follows the measured width
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The height spec is ignored and super.onMeasure is not called, so the drawable's size has
      // no effect; a width spec of 300 gives a 300 by 300 view.
      int size = View.MeasureSpec.getSize(widthMeasureSpec);
      this.setMeasuredDimension(size, size);
   }
}
