/*
 * Turns a ShadowSpec into density-scaled values for one view. It draws the shadow through
 * NativeShadow when the SDK check and NativeShadow.NATIVE_ENABLED allow it, and otherwise only
 * invalidates the view. applyShadow is the single path that picks the color and scales offsets and
 * radius; the constructor, setSpec, applyDefinition and onConfigChanged all call it. hasShadow
 * records whether the shadow is shown. While it is, setClipChildren2 turns clipChildren off on a
 * number of ancestors and saves their flags in clipStates for restoring.
 */
package app.shadow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.uikit.DeviceCapabilities;
import app.uikit.DeviceUtils;
import app.uikit.NativeShadow;
import app.uikit.ShadowConfig;

public class ShadowViewHelper {
    protected Context context;
    protected int shadowColor;
    /**
     * Ancestors' original clipChildren flags, nearest parent first; null while hidden.
     */
    protected boolean[] clipStates;
    protected Paint paint;
    protected boolean supportsNative;
    protected RectF bounds;
    protected boolean hasShadow;
    protected float shadowDx;
    protected float shadowDy;
    protected float shadowRadius;
    protected float shadowScale;
    protected float density;
    protected int shadowAlpha;
    protected boolean useFullShadow;
    protected app.shadow.ShadowSpec spec;

    public ShadowViewHelper(Context context, ShadowSpec spec, boolean useFullShadow) {
        this.shadowDx = 0.0f;
        this.shadowDy = 0.0f;
        this.shadowRadius = 0.0f;
        this.shadowScale = 1.0f;
        this.density = 0.0f;
        this.bounds = new RectF();
        this.paint = new Paint();
        this.hasShadow = false;
        this.context = context;
        this.spec = spec;
        this.useFullShadow = useFullShadow;
        boolean hasNative = false;
        // Native shadows need both this SDK level and the native flag.
        if (DeviceCapabilities.getSdkLevel() >= 2) {
            hasNative = NativeShadow.NATIVE_ENABLED;
        } else {
            hasNative = false;
        }
        this.supportsNative = hasNative;
        float displayDensity = context.getResources().getDisplayMetrics().density;
        // hasShadow stays false here, so nothing is shown until a later call sets it.
        applyShadow(useFullShadow, displayDensity, spec);
    }

    // Turns clipping off on the given number of ancestors while the shadow is shown, and restores it afterwards.
    private void setClipChildren2(View view, boolean hasShadow, int depth) {
        // The view is refreshed before any ancestor flags change.
        this.hasShadow = hasShadow;
        refreshShadow(view);
        if (hasShadow) {
            boolean[] previous = this.clipStates;
            this.clipStates = new boolean[depth];
            View current = view;
            for (int i = 0; i < depth; ++i) {
                ViewParent parent = current.getParent();
                ViewGroup vg;
                if (parent != null) {
                    vg = (ViewGroup) parent;
                    // Reusing a recorded flag stops a repeated call from saving the false it set
                    // itself. Example: a parent starts true; the first call stores true and sets
                    // false, and updateClipping later keeps true instead of reading false.
                    this.clipStates[i] = (previous != null && i < previous.length) ? previous[i] : vg.getClipChildren();
                    vg.setClipChildren(false);
                    current = (View) parent;
                } else {
                    // A missing parent ends the walk; unfilled slots stay false.
                    return;
                }
            }
            return;
        } else {
            // Flags are restored only if enough were recorded; clipStates is cleared either way.
            if (this.clipStates != null && this.clipStates.length >= depth) {
                View current = view;
                for (int i = 0; i < depth; ++i) {
                    ViewParent parent = current.getParent();
                    ViewGroup vg;
                    if (parent != null) {
                        vg = (ViewGroup) parent;
                        vg.setClipChildren(this.clipStates[i]);
                        current = (View) parent;
                    } else {
                        break;
                    }
                }
            }
            this.clipStates = null;
        }
    }

    /**
     * No-op when the requested state equals hasShadow.
     */
    public void setClipped(View view, boolean clipped, int depth) {
        if (hasShadow != clipped) {
            setClipChildren2(view, clipped, depth);
        }
    }

    public void drawShadow(View view) {
        boolean nativeSupport = supportsNative;
        if (!nativeSupport) return;
        NativeShadow.applyShadow(view, shadowColor, shadowDx, shadowDy, shadowRadius, spec.scale, spec.enabled);
    }

    public boolean isNativeSupported() {
        return supportsNative;
    }

    public void onConfigChanged(View view, Configuration config, boolean useFullShadow) {
        this.useFullShadow = useFullShadow;
        // Example: 480 dpi gives density 3.0.
        float displayDensity = config.densityDpi * 1.0f / 160.0f; // DisplayMetrics.DENSITY_DEFAULT
        applyShadow(useFullShadow, displayDensity, spec);
        refreshShadow(view);
    }

    protected void updateOffsets(float density, ShadowSpec spec) {
        shadowDx = DeviceUtils.scaleDp(density, spec.offsetX);
        shadowDy = DeviceUtils.scaleDp(density, spec.offsetY);
        shadowRadius = DeviceUtils.scaleDp(density, spec.radius);
    }

    public void refreshShadow(View view) {
        if (supportsNative) {
            if (hasShadow) {
                NativeShadow.applyShadow(view, shadowColor, shadowDx, shadowDy, shadowRadius, spec.scale, spec.enabled);
            } else {
                NativeShadow.reset(view);
            }
        } else {
            view.invalidate();
        }
    }

    public void setShadowEnabled(boolean enabled) {
        // Changes only the spec's flag, which may be shared with other holders. It takes effect at
        // the next drawShadow or refreshShadow.
        if (spec != null && spec.enabled != enabled) {
            spec.enabled = enabled;
        }
    }

    public void applyDefinition(ShadowConfig.Definition config) {
        spec = new ShadowSpec.Builder(config).build();
        float displayDensity = context.getResources().getDisplayMetrics().density;
        applyShadow(useFullShadow, displayDensity, spec);
        // Sets hasShadow without refreshing or touching ancestors. A later setClipped with the
        // same value is then a no-op; updateClipping applies the state regardless.
        boolean shadow = shadowRadius > 0.0f;
        hasShadow = shadow;
    }

    public void setSpec(ShadowSpec spec) {
        this.spec = spec;
        float displayDensity = context.getResources().getDisplayMetrics().density;
        applyShadow(useFullShadow, displayDensity, spec);
        boolean shadow = shadowRadius > 0.0f;
        hasShadow = shadow;
    }

    protected void applyShadow(boolean useFullShadow, float density, ShadowSpec spec) {
        // Full shadow uses ambientColor, otherwise spotColor.
        int color = useFullShadow ? spec.ambientColor : spec.spotColor;
        shadowColor = color;
        // Top byte of the ARGB color; the mask keeps it in 0..255 despite sign extension, e.g.
        // 0x80112233 gives 128.
        shadowAlpha = (color >> 24) & 0xFF;
        paint.setColor(color);
        if ((double) this.density != (double) density) {
            this.density = density;
        }
        updateOffsets(density, spec);
        // Runs after updateOffsets so the paint gets the newly scaled values.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public void updateClipping(View view, int depth) {
        // Reapplies the current state; called while shown, it keeps the ancestors' flags already
        // recorded.
        setClipChildren2(view, hasShadow, depth);
    }
}
