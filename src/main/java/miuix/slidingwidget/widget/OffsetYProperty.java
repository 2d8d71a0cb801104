/*
 * Animatable float property kept in the owner's offsetY field; the CompoundButton argument is
 * ignored, so every read and write goes to the delegate.
 */
package miuix.slidingwidget.widget;

import android.widget.CompoundButton;

import miuix.animation.g.b_2;

class OffsetYProperty extends b_2<CompoundButton> {

    final SlidingDelegate owner;

     OffsetYProperty(SlidingDelegate owner, String name) {
        super(name);
        this.owner = owner;
    }

    public float getValue(CompoundButton object) {
        return owner.offsetY;
    }

    public void setValue(CompoundButton object, float value) {
        owner.offsetY = value;
    }

}
