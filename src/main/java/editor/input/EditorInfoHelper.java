/*
 * Fills an EditorInfo with the text around the cursor so an input method can read it. On API 30
 * and later the platform sub-text setter does the work. On older versions the text and selection
 * offsets go into the extras bundle. They are cleared when the offsets don't fit or the input type
 * matches the password check, and text longer than 2048 chars is cut down around the selection.
 */
package editor.input;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import pool.NullChecks;

public abstract class EditorInfoHelper {
    private static final String[] EMPTY_STRING_ARRAY;
    static {
        EMPTY_STRING_ARRAY = new String[0];
    }
    /**
     * Holds the only call to the API 30 method; callers reach it only after checking that SDK_INT
     * >= 30.
     */
    private abstract static class Api30Helper {

        static void applySurroundingSubText(EditorInfo info, CharSequence subText, int subTextSelStart) {
            info.setInitialSurroundingSubText(subText, subTextSelStart);
        }
    }
    /**
     * Direction 0 asks whether index holds the low half of a surrogate pair, so a cut just before
     * it would split the pair. Direction 1 asks whether it holds the high half, so a cut just
     * after it would split the pair.
     */
    private static boolean isSurrogateAt(CharSequence charSequence, int index, int direction) {
        switch (direction) {
            case 0:
                return Character.isLowSurrogate(charSequence.charAt(index));
            case 1:
                return Character.isHighSurrogate(charSequence.charAt(index));
            default:
                return false;
        }
    }

    private static boolean isPasswordInputType(int inputType) {
        // 4095 keeps the low twelve bits of inputType, and only three exact values match.
        int n = inputType & 4095;
        return n == 129 || n == 225 || n == 18;
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {

        // The array is stored as given, not copied.
        editorInfo.contentMimeTypes = mimeTypes;
    }

    public static void setInitialSurroundingText(final EditorInfo editorInfo, final CharSequence initialSurroundingText, final int maxCharsBeforeSelection) {
        NullChecks.checkNotNull(initialSurroundingText);
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Helper.applySurroundingSubText(editorInfo, initialSurroundingText, maxCharsBeforeSelection);
            return;
        }
        final int initialSelStart = editorInfo.initialSelStart;
        final int initialSelEnd = editorInfo.initialSelEnd;
        // The offset argument is subtracted from both selection ends, and a reversed selection is
        // swapped. For example, selection 12..8 with offset 5 gives head 3 and end 7.
        final int selectionHead = (initialSelStart > initialSelEnd) ? (initialSelEnd - maxCharsBeforeSelection) : (initialSelStart - maxCharsBeforeSelection);
        final int selectionEnd = (initialSelStart > initialSelEnd) ? (initialSelStart - maxCharsBeforeSelection) : (initialSelEnd - maxCharsBeforeSelection);
        final int length = initialSurroundingText.length();
        // Out-of-range offsets store null text with positions 0,0 instead of positions that don't
        // point into the text.
        if (maxCharsBeforeSelection < 0 || selectionHead < 0 || selectionEnd > length) {
            putSurroundingTextExtras(editorInfo, null, 0, 0);
            return;
        }
        if (isPasswordInputType(editorInfo.inputType)) {
            putSurroundingTextExtras(editorInfo, null, 0, 0);
            return;
        }
        if (length <= 2048) {
            putSurroundingTextExtras(editorInfo, initialSurroundingText, selectionHead, selectionEnd);
            return;
        }
        putTruncatedSurroundingText(editorInfo, initialSurroundingText, selectionHead, selectionEnd);
    }

    public static void setInitialSurroundingTextAtStart(final EditorInfo editorInfo, final CharSequence initialSurroundingText) {
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Helper.applySurroundingSubText(editorInfo, initialSurroundingText, 0);
            return;
        }
        setInitialSurroundingText(editorInfo, initialSurroundingText, 0);
    }

    private static void putSurroundingTextExtras(final EditorInfo editorInfo, final CharSequence cs , final int selHead, final int selEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder charSequence;
        if (cs != null) {
            // Copying into a SpannableStringBuilder keeps later edits to the caller's text out of
            // the bundle; null stays null to clear the stored value.
            charSequence = new SpannableStringBuilder(cs);
        }
        else {
            charSequence = null;
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", charSequence);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd);
    }

    private static void putTruncatedSurroundingText(EditorInfo editorInfo, final CharSequence initialSurroundingText, final int selectionHead, final int selectionEnd) {
        final int selectionLength = selectionEnd - selectionHead;
        // a selection longer than 1024 chars is left out of the sub-text
        final int keptSelectionLength = (selectionLength > 1024) ? 0 : selectionLength;
        final int charsAfterSelection = initialSurroundingText.length() - selectionEnd;
        final int budget = 2048 - keptSelectionLength;
        // Up to 80% of the budget goes before the selection and the after-text gets the rest. For
        // length 5000 and selection 3000..3010: budget 2038, after = min(1990, 2038-1630) = 408,
        // before = 1630, start 1370, total 2048.
        int afterLength = Math.min(charsAfterSelection, budget - Math.min(selectionHead, (int)(budget * 0.8)));
        int beforeLength = Math.min(selectionHead, budget - afterLength);
        int start = selectionHead - beforeLength;
        // avoid cutting a surrogate pair at either end
        if (isSurrogateAt(initialSurroundingText, start, 0)) {
            start++;
            beforeLength--;
        }
        if (isSurrogateAt(initialSurroundingText, selectionEnd + afterLength - 1, 1)) {
            afterLength--;
        }
        final int totalLength = beforeLength + keptSelectionLength + afterLength;
        // If the selection was dropped, the before and after parts are joined and the stored
        // selection collapses to a cursor at beforeLength; otherwise one contiguous slice is
        // taken.
        final CharSequence subText = (keptSelectionLength != selectionLength) ? TextUtils.concat(initialSurroundingText.subSequence(start, start + beforeLength), initialSurroundingText.subSequence(selectionEnd, afterLength + selectionEnd)) : initialSurroundingText.subSequence(start, totalLength + start);
        putSurroundingTextExtras(editorInfo, subText, beforeLength, keptSelectionLength + beforeLength);
    }
}
