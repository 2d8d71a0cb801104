/*
 * Exposes a platform InputContentInfo through a private interface, so each public getter and
 * requestPermission forwards to the single implementation held in impl. wrap returns null for null
 * input. Otherwise it casts the object to InputContentInfo, so any other type fails with
 * ClassCastException at wrap time.
 */
package editor.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper {
    /**
     * Set once at construction and never null, because wrap builds it only from a non-null
     * argument.
     */
    private final InputContentInfoApi impl;

    private InputContentInfoWrapper(InputContentInfoApi impl) {
        this.impl = impl;
    }

    public static InputContentInfoWrapper wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        return new InputContentInfoWrapper(new InputContentInfoImpl(inputContentInfo));
    }

    public Uri getContentUri() {
        return this.impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }

    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    /**
     * Forwards to the platform call that grants this app temporary read access to the content URI.
     */
    public void requestPermission() {
        this.impl.requestPermission();
    }

    /**
     * Returns the wrapped platform object itself, the same instance that was passed to wrap.
     */
    public Object getInfo() {
        return this.impl.getInfo();
    }

    private interface InputContentInfoApi {
        ClipDescription getDescription();

        Object getInfo();

        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();
    }

    private static final class InputContentInfoImpl implements InputContentInfoApi {
        final InputContentInfo inputContentInfo;

        InputContentInfoImpl(Object inputContentInfo) {
            // The cast happens in the constructor, so a wrong type fails inside wrap rather than
            // on first use.
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }

        @Override // editor.input.InputContentInfoWrapper.InputContentInfoApi
        public ClipDescription getDescription() {
            return this.inputContentInfo.getDescription();
        }

        @Override // editor.input.InputContentInfoWrapper.InputContentInfoApi
        public Object getInfo() {
            return this.inputContentInfo;
        }

        @Override // editor.input.InputContentInfoWrapper.InputContentInfoApi
        public Uri getContentUri() {
            return this.inputContentInfo.getContentUri();
        }

        @Override // editor.input.InputContentInfoWrapper.InputContentInfoApi
        public void requestPermission() {
            this.inputContentInfo.requestPermission();
        }

        @Override // editor.input.InputContentInfoWrapper.InputContentInfoApi
        public Uri getLinkUri() {
            return this.inputContentInfo.getLinkUri();
        }
    }
}
