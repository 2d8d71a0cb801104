/*
 * Property routing animated values through the owner's progress getter and setter; the target is
 * ignored and writes truncate to int, e.g. 49.9 sets 49.
 */
package miuix.slidingwidget.widget;

import android.widget.CompoundButton;

import miuix.animation.g.b_2;

class ProgressProperty extends b_2<CompoundButton> {

    final SlidingDelegate owner;

     ProgressProperty(SlidingDelegate owner, String name) {
        super(name);
        this.owner = owner;
    }

    public float getValue(CompoundButton object) {
        return owner.getProgress();
    }

    public void setValue(CompoundButton object, float value) {
        owner.setProgress((int) value);
    }

}
