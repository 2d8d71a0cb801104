/*
 * Wraps an InputConnection so that content committed by an input method is first offered to a
 * listener as an InputContentInfoWrapper. If the listener returns true the commit counts as
 * handled. Otherwise it passes on to the wrapped connection.
 */
package editor.input;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import pool.ObjectChecks;

public abstract class InputConnectionHelper {
    public interface CommitContentListener {
        boolean onCommitContent(InputContentInfoWrapper info, int flags, Bundle opts);
    }

    public static InputConnection createCommitContentConnection(InputConnection ic, EditorInfo editorInfo, final CommitContentListener listener){
        ObjectChecks.requireNonNull(ic, "inputConnection must be non-null");
        ObjectChecks.requireNonNull(editorInfo, "editorInfo must be non-null");
        ObjectChecks.requireNonNull(listener, "onCommitContentListener must be non-null");
        // Passing false makes the wrapper immutable, so setTarget cannot later swap the target
        // connection.
        return new InputConnectionWrapper(ic,false){
            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                if (listener.onCommitContent(InputContentInfoWrapper.wrap(inputContentInfo) , flags, opts)) {
                    return true;
                }
                return super.commitContent(inputContentInfo, flags, opts);
            }
        };
    }
}
