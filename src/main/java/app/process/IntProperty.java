/*
 * Int-valued Property base whose boxed set unboxes the value and delegates to the primitive
 * setValue that subclasses implement.
 */
package app.process;

import android.util.Property;

public abstract class IntProperty<T> extends Property<T, Integer>
{
    public IntProperty(String name)
    {
        super(Integer.class, name);
    }

    public abstract void setValue(T object, int value);

    public final void set(T object, Integer value)
    {
        setValue(object, value);
    }
}
