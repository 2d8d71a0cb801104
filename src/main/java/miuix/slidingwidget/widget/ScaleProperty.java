/*
 * Property that stores the animated value straight in the owner's scale field, ignoring the
 * CompoundButton passed in.
 */
package miuix.slidingwidget.widget;

import android.widget.CompoundButton;

import miuix.animation.g.b_2;

class ScaleProperty extends b_2<CompoundButton> {

    final SlidingDelegate owner;

     ScaleProperty(SlidingDelegate owner, String name) {
        super(name);
        this.owner = owner;
    }

    public float getValue(CompoundButton object) {
        return owner.scale;
    }

    public void setValue(CompoundButton object, float value) {
        owner.scale = value;
    }

}
