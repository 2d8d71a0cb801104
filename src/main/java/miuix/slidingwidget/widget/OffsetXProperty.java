/*
 * Animatable float property kept in the owner's offsetX field; the CompoundButton argument is
 * ignored, so reads and writes always go to the delegate.
 */
package miuix.slidingwidget.widget;

import android.widget.CompoundButton;

import miuix.animation.g.b_2;

class OffsetXProperty extends b_2<CompoundButton> {

    final SlidingDelegate owner;

     OffsetXProperty(SlidingDelegate owner, String name) {
        super(name);
        this.owner = owner;
    }

    public float getValue(CompoundButton object) {
        return owner.offsetX;
    }

    public void setValue(CompoundButton object, float value) {
        owner.offsetX = value;
    }

}
