package app.util;

/**
 * Helper class to keep track of indent level and write lines of text with the correct amount of
 * indent.
 */
public class IndentingWriter {
    private final StringBuilder mStringBuilder = new StringBuilder();

    /**
     * True when the next text starts a new line; false initially, so the first line is never
     * indented.
     */
    private boolean mHasIndent = false;
    private int mCurIndent = 0;

    /**
     * Moves to the next "indent level", which applies to lines appended afterwards.
     *
     * @return this, for chaining
     */
    public IndentingWriter indent() {
        mCurIndent++;
        return this;
    }

    /**
     * Moves to the previous "indent level".
     *
     * @return this, for chaining
     * @throws IllegalStateException if the indent level is already 0
     */
    public IndentingWriter outdent() {
        if (mCurIndent == 0) {
            throw new IllegalStateException("Cannot set indent level below 0.");
        }

        mCurIndent--;
        return this;
    }

    private void appendIndent() {
        for (int i = 0; i < mCurIndent; i++) {
            // Two spaces per level, so level 2 prefixes four spaces.
            mStringBuilder.append("  ");
        }
    }

    /**
     * Appends text; line breaks in it are kept and each following line is indented.
     *
     * @param line The text to be written.
     * @return this, for chaining
     */
    public IndentingWriter appendText(String line) {
        appendLines(line);
        return this;
    }

    /**
     * Recurses once per line: at level 1, a fresh writer given "a\nb" produces "a\n  b". Empty
     * text appends nothing.
     */
    private void appendLines(String lines) {
        int firstBreak = lines.indexOf("\n");
        if (firstBreak == 0) {
            mStringBuilder.append("\n");
            mHasIndent = true;
            if (lines.length() > 1) {
                appendLines(lines.substring(firstBreak + 1));
            }
        } else if (firstBreak >= 1) {
            appendLines(lines.substring(0, firstBreak));
            mStringBuilder.append("\n");
            // Indent is deferred until text follows, so a trailing newline adds no spaces yet.
            mHasIndent = true;
            if (lines.length() > firstBreak + 1) {
                appendLines(lines.substring(firstBreak + 1));
            }
        } else {  // NO linebreak
            if (mHasIndent) {
                appendIndent();
                mHasIndent = false;
            }
            mStringBuilder.append(lines);
        }
    }

    public IndentingWriter append(Object input) {
        // A null input throws NullPointerException from toString().
        appendLines(input.toString());
        return this;
    }

    @Override
    public String toString() {
        return mStringBuilder.toString();
    }
}
