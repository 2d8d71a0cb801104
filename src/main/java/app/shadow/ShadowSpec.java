/*
 * Holds one shadow's parameters: two colors, x/y offsets, blur radius, scale, blur style and an
 * enabled flag. ShadowViewHelper reads these fields directly through package access. The Builder
 * creates its spec up front, and each setter changes that same instance. build() returns that
 * object rather than a copy, so setter calls made after build() still change it.
 */
package app.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;

import app.uikit.ShadowConfig;

public class ShadowSpec {
    int ambientColor;
    float offsetX;
    float offsetY;
    float radius;
    float scale;
    int spotColor;
    BlurMaskFilter.Blur blurStyle;
    /**
     * Starts true; no constructor changes it, only setEnabled or
     * ShadowViewHelper.setShadowEnabled.
     */
    boolean enabled = true;

    public static class Builder {

        private final ShadowSpec spec;

        public Builder(float radius) {
            this.spec = new ShadowSpec(radius);
        }

        public Builder(ShadowConfig.Definition definition) {
            // The definition's single color is used for both ambient and spot color.
            int color = definition.ambientColor;
            this.spec = new ShadowSpec(color, color, definition.offsetX, definition.offsetY, definition.radius, definition.scale, BlurMaskFilter.Blur.NORMAL);
        }

        public ShadowSpec build() {
            return this.spec;
        }

        public Builder setEnabled(boolean enabled) {
            this.spec.enabled = enabled;
            return this;
        }

        public Builder setColors(int ambientColor, int spotColor) {
            this.spec.ambientColor = ambientColor;
            this.spec.spotColor = spotColor;
            return this;
        }

        public Builder setScale(float scale) {
            this.spec.scale = scale;
            return this;
        }

        /**
         * The int argument is widened to float, so offsets set here are whole units.
         */
        public Builder setOffsetX(int offsetX) {
            this.spec.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.spec.offsetY = offsetY;
            return this;
        }
    }

    ShadowSpec(float radius) {
        this(radius, BlurMaskFilter.Blur.NORMAL);
    }

    ShadowSpec(float radius, BlurMaskFilter.Blur blurStyle) {
        // Defaults: fixed ambient and spot colors, zero offsets and scale 1.
        this(Color.parseColor("#0D000000"), Color.parseColor("#0DFFFFFF"), 0.0f, 0.0f, radius, 1.0f, blurStyle);
    }

    ShadowSpec(int ambientColor, int spotColor, float offsetX, float offsetY, float radius, float scale, BlurMaskFilter.Blur blurStyle) {
        this.ambientColor = ambientColor;
        this.spotColor = spotColor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.radius = radius;
        this.scale = scale;
        this.blurStyle = blurStyle;
    }
}
