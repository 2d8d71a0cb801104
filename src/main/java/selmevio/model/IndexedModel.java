/*
 * Plain holder pairing a model object with an index and a parent. The constructor rejects a null
 * model or parent through Kotlin's null checks, though the public fields can be changed
 * afterwards.
 */
package selmevio.model;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedModel {
    public int index;
    public Object model;
    public Object parent;

    public IndexedModel(int index, Object model, Object parent) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.index = index;
        this.model = model;
        this.parent = parent;
    }
}
