package ui.card;

import com.miui.alterel.R;

/**
 * Theme attributes that the card list look reads.
 */
public abstract class AppInfo {
    public static final int cardStyle = R.attr.cardStyle;
    public static final int cardInsetTop = R.attr.cardInsetTop;
    public static final int cardInsetBottom = R.attr.cardInsetBottom;
    public static final int cardInsetStart = R.attr.cardInsetStart;
    public static final int cardInsetEnd = R.attr.cardInsetEnd;
    public static final int cardMarginStart = R.attr.cardMarginStart;
    public static final int cardMarginEnd = R.attr.cardMarginEnd;
    public static final int cardPaddingTop = R.attr.cardPaddingTop;
    public static final int cardPaddingBottom = R.attr.cardPaddingBottom;
    public static final int cardRadius = R.attr.cardRadius;
    public static final int cardBackground = R.attr.cardBackground;
    public static final int cardSecondaryBackground = R.attr.cardSecondaryBackground;
    public static final int cardForeground = R.attr.cardForeground;
}
