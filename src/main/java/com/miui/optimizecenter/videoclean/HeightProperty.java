/*
 * Lets an animator read and write a view's layout height, hiding the view once the height reaches
 * zero and showing it again otherwise.
 */
package com.miui.optimizecenter.videoclean;

import android.view.View;
import android.view.ViewGroup;

class HeightProperty extends d.e.e.f.a_2<View> {
    final ResultFragment owner;

    HeightProperty(ResultFragment resultFragment, String name) {
        super(name);
        owner = resultFragment;
    }

    @Override
    public Integer get(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view without layout params reports a height of 0.
        return layoutParams == null ? 0 : layoutParams.height;
    }

    @Override
    public void setValue(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Without layout params the write is skipped entirely, so visibility is left unchanged
        // too.
        if (layoutParams != null) {
            layoutParams.height = height;
            // Reassigning the params makes the view re-measure with the new height.
            view.setLayoutParams(layoutParams);
            if (height == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
