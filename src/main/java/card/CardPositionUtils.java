package card;

/**
 * Which rows of the result list are drawn as padded cards: every row but the list's own header,
 * empty and footer rows (their layouts, by id).
 */
public class CardPositionUtils {
    private static final int LAYOUT_RESULT_HEADER = 2131558747;
    private static final int LAYOUT_RESULT_EMPTY = 2131558752;
    private static final int LAYOUT_RESULT_EMPTY_2 = 2131558753;
    private static final int LAYOUT_RESULT_FOOTER = 2131558755;

    public static boolean needsCardPadding(int viewType) {
        return viewType != LAYOUT_RESULT_HEADER && viewType != LAYOUT_RESULT_EMPTY
                && viewType != LAYOUT_RESULT_EMPTY_2 && viewType != LAYOUT_RESULT_FOOTER;
    }

    public static boolean needsPadding(int viewType) {
        return needsCardPadding(viewType);
    }
}
