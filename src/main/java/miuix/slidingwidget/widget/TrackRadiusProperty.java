/*
 * Property keeping the animated value in the owner's trackRadius field; the CompoundButton
 * argument is not used for reads or writes.
 */
package miuix.slidingwidget.widget;

import android.widget.CompoundButton;

import miuix.animation.g.b_2;

class TrackRadiusProperty extends b_2<CompoundButton> {

    final SlidingDelegate owner;

     TrackRadiusProperty(SlidingDelegate owner, String name) {
        super(name);
        this.owner = owner;
    }

    public float getValue(CompoundButton object) {
        return owner.trackRadius;
    }

    public void setValue(CompoundButton object, float value) {
        owner.trackRadius = value;
    }

}
