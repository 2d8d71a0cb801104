/*
 * Property keeping the animated value in the owner's thumbRadius field; the CompoundButton
 * argument is not used for reads or writes.
 */
package miuix.slidingwidget.widget;

import android.widget.CompoundButton;

import miuix.animation.g.b_2;

class ThumbRadiusProperty extends b_2<CompoundButton> {

    final SlidingDelegate owner;

     ThumbRadiusProperty(SlidingDelegate owner, String name) {
        super(name);
        this.owner = owner;
    }

    public float getValue(CompoundButton object) {
        return owner.thumbRadius;
    }

    public void setValue(CompoundButton object, float value) {
        owner.thumbRadius = value;
    }

}
