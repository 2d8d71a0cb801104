/*
 * Owns one SavedStateRegistry for a TaskExecutor owner and ties it to that owner's lifecycle.
 * performAttach is allowed only while the lifecycle is still INITIALIZED; it hands the lifecycle a
 * Recreator for the owner and then attaches the registry. performRestore attaches first when
 * needed and accepts a bundle only before the owner reaches STARTED. performSave passes an
 * outgoing bundle to the registry. Instances come from create, which goes through the Companion.
 */
package app.savedstate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateRegistryController {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Set once performAttach completes, so performRestore triggers the attach itself only when it
     * has not yet happened.
     */
    private boolean attached;
    private final TaskExecutor owner;
    private final SavedStateRegistry registry;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SavedStateRegistryController create(TaskExecutor owner) {
            Intrinsics.e(owner, "owner");
            return new SavedStateRegistryController(owner, (DefaultConstructorMarker) null);
        }
    }

    public SavedStateRegistryController(TaskExecutor owner, DefaultConstructorMarker defaultConstructorMarker) {
        this(owner);
    }

    private SavedStateRegistryController(TaskExecutor owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    public static final SavedStateRegistryController create(TaskExecutor taskExecutor) {
        return Companion.create(taskExecutor);
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return this.registry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(this.owner));
        this.registry.performAttach(lifecycle);
        // Set only after both steps succeed, so a rejected attach leaves it false.
        this.attached = true;
    }

    public final void performRestore(Bundle bundle) {
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Any state below STARTED, such as INITIALIZED or CREATED, restores; STARTED and RESUMED
        // reach the throw below.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.registry.f(bundle);
            return;
        }
        throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.getCurrentState()).toString());
    }

    public final void performSave(Bundle outBundle) {
        Intrinsics.e(outBundle, "outBundle");
        this.registry.g(outBundle);
    }
}
