/*
 * Stores a TaskExecutor owner on a view as a tag under the shared owner tag key.
 */
package app.savedstate;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

public abstract class ViewTreeOwners {
    public static final void setOwner(View $this$setOwner, TaskExecutor owner) {
        Intrinsics.e($this$setOwner, "<this>");
        $this$setOwner.setTag(ViewTagIds.viewTagKey, owner);
    }
}
