/*
 * Blends two packed ARGB colors for an animator by interpolating red, green and blue in
 * near-linear light rather than in raw sRGB. Each channel is raised to the power 2.2, mixed by
 * fraction, then raised to 1/2.2 and rescaled to 0..255, while alpha is mixed directly.
 */
package app.animation;

import android.animation.TypeEvaluator;

/**
 * Gamma校正的{@link TypeEvaluator}。
 *
 */
public class GammaColorEvaluator implements TypeEvaluator {
	private static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

	public static GammaColorEvaluator getInstance() {
		return INSTANCE;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		// Both values must be Integer colors, otherwise the casts throw ClassCastException.
		int startColor = (Integer) startValue;
		int endColor = (Integer) endValue;

		float startA = ((startColor >> 24) & 0xFF) / 255.0f;
		float endA = ((endColor >> 24) & 0xFF) / 255.0f;

		float startR = (float) Math.pow(((startColor >> 16) & 0xFF) / 255.0f, 2.2);
		float startG = (float) Math.pow(((startColor >> 8) & 0xFF) / 255.0f, 2.2);
		float startB = (float) Math.pow((startColor & 0xFF) / 255.0f, 2.2);

		float endR = (float) Math.pow(((endColor >> 16) & 0xFF) / 255.0f, 2.2);
		float endG = (float) Math.pow(((endColor >> 8) & 0xFF) / 255.0f, 2.2);
		float endB = (float) Math.pow((endColor & 0xFF) / 255.0f, 2.2);

		// compute the interpolated color in linear space
		float a = startA + fraction * (endA - startA);
		float r = startR + fraction * (endR - startR);
		float g = startG + fraction * (endG - startG);
		float b = startB + fraction * (endB - startB);

		// alpha is interpolated linearly, only scaled to the [0..255] range
		a = a * 255.0f;

		// convert back to sRGB in the [0..255] range
		r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
		g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
		b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

		// Example: halfway from 0xFF000000 to 0xFFFFFFFF, linear red is 0.5, and 0.5^(1/2.2)*255 ≈
		// 186, giving 0xFFBABABA instead of the plain midpoint 0xFF808080.
		return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
	}

}
