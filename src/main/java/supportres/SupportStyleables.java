package supportres;

import com.miui.alterel.R;

/**
 * The card support drawables' styleable ids: the CardStateDrawable attributes,
 * declared in res/values/p10_attrs.xml.
 */
public final class SupportStyleables {
    public static final int[] cardStateDrawable = R.styleable.CardStateDrawable;
    public static final int cardStateDrawableBackgroundColor = R.styleable.CardStateDrawable_csdBackgroundColor;
    public static final int cardStateDrawableCornerRadius = R.styleable.CardStateDrawable_csdCornerRadius;
    public static final int cardStateDrawableNormalAlpha = R.styleable.CardStateDrawable_csdNormalAlpha;
    public static final int cardStateDrawablePressedAlpha = R.styleable.CardStateDrawable_csdPressedAlpha;
    public static final int cardStateDrawableHoveredAlpha = R.styleable.CardStateDrawable_csdHoveredAlpha;
    public static final int cardStateDrawableFocusedAlpha = R.styleable.CardStateDrawable_csdFocusedAlpha;
    public static final int cardStateDrawableActivatedAlpha = R.styleable.CardStateDrawable_csdActivatedAlpha;
    public static final int cardStateDrawableCheckedAlpha = R.styleable.CardStateDrawable_csdCheckedAlpha;
    public static final int cardStateDrawableHoveredCheckedAlpha = R.styleable.CardStateDrawable_csdHoveredCheckedAlpha;
    public static final int cardStateDrawableIntrinsicWidth = R.styleable.CardStateDrawable_csdIntrinsicWidth;
    public static final int cardStateDrawableIntrinsicHeight = R.styleable.CardStateDrawable_csdIntrinsicHeight;

    private SupportStyleables() {
    }
}
