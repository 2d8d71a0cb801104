/*
 * Bottom panel for app-specific cleaning. After inflation it looks up a suggestion text, a next
 * button, a clear button and a shadow view, and routes clicks on the two buttons to a
 * ButtonClickListener. The clear button moves from showCleaning (disabled, cleaning text) to
 * showDone (enabled, activated, done text), and isClearButtonDone reads that state back from the
 * displayed text. Header handling for HeaderAttachable is delegated to HeaderViewUtils.
 */
package com.miui.optimizecenter.appspecificclean.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.miui.alterel.R;
import com.miui.optimizecenter.widget.recyclerview.header.HeaderAttachable;
import com.miui.optimizecenter.widget.recyclerview.header.HeaderViewUtils;

public class AppSpecificCleanLayout extends FrameLayout implements View.OnClickListener, HeaderAttachable {
    private Button nextButton;
    private Button clearButton;
    private View shadowView;
    private TextView suggestText;
    private ButtonClickListener buttonListener;

    public AppSpecificCleanLayout(Context context) {
        this(context, null);
    }

    /**
     * Jump mode shows jump_to_next with activated cleared; otherwise it shows next_step with
     * activated set.
     */
    public void setNextButtonJumpMode(boolean isJump) {
        if (isJump) {
            nextButton.setText(getResources().getString(R.string.jump_to_next));
            nextButton.setActivated(false);
        } else {
            nextButton.setText(getResources().getString(R.string.next_step));
            nextButton.setActivated(true);
        }
    }

    public void setClearButtonEnabled(boolean isEnabled) {
        clearButton.setEnabled(isEnabled);
    }

    /**
     * The state is read from the label, so this is true only after showDone has set that exact
     * string.
     */
    public boolean isClearButtonDone() {
        return clearButton.getText().equals(getResources().getString(R.string.btn_text_done));
    }

    /**
     * Disabling the button here also makes onClick drop clear-button clicks until showDone enables
     * it again.
     */
    public void showCleaning() {
        clearButton.setEnabled(false);
        clearButton.setText(getResources().getString(R.string.clean_ing));
    }

    public void showDone() {
        clearButton.setEnabled(true);
        clearButton.setActivated(true);
        clearButton.setText(getResources().getString(R.string.btn_text_done));
    }

    @Override
    public void onClick(View view) {
        // In onFinishInflate each button is tagged with itself, so the tag's identity tells which
        // one was clicked. setButtonClickListener must have been called before any click arrives.
        if (nextButton != null && view.getTag() == nextButton) {
            buttonListener.onButtonClicked(view);
        } else if (clearButton != null && view.getTag() == clearButton && clearButton.isEnabled()) {
            buttonListener.onCleanButtonClicked(view);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        suggestText = findViewById(R.id.suggest_content);
        nextButton = findViewById(R.id.button);
        nextButton.setOnClickListener(this);
        nextButton.setTag(nextButton);
        clearButton = findViewById(R.id.clear_immediately_button);
        clearButton.setOnClickListener(this);
        // The clear button starts out not activated; only showDone activates it.
        clearButton.setActivated(false);
        clearButton.setTag(clearButton);

        shadowView = findViewById(R.id.shadow_view);
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        buttonListener = listener;
    }

    public void setSuggestContent(String suggest) {
        suggestText.setText(suggest);
    }


    public AppSpecificCleanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each of the four views flips on its own, so two calls restore the original layout.
     */
    public void toggleViews() {
        nextButton.setVisibility(nextButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
        shadowView.setVisibility(shadowView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        suggestText.setVisibility(suggestText.getVisibility() == VISIBLE ? GONE : VISIBLE);
        clearButton.setVisibility(clearButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    public void attachHeader(View view) {
        HeaderViewUtils.setHeaderView(this, view);
    }

    public LiveData<View> getHeaderView() {
        return HeaderViewUtils.getHeaderLiveData(this);
    }

    public interface ButtonClickListener {
        void onButtonClicked(View view);

        void onCleanButtonClicked(View view);
    }
}
