/*
 * Text view that copies its text to the clipboard on a long press when copying is enabled,
 * labelled with a copy title; both settings come from XML attributes and can be changed in code.
 */
package com.valdelix.usercontrols;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.khalilAbadBeheshti.mobilebank.R;

import app.core.ToastHelper;

public class SmartTextView extends AppCompatTextView implements View.OnLongClickListener {
    private boolean copyEnabled;
    private String copyTitle;

    /**
     * Copying is off unless the copyEnabled attribute is set; the view registers itself as its
     * long-click listener, so setting another listener stops copying.
     */
    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartTextView);
        copyEnabled = a.getBoolean(R.styleable.SmartTextView_copyEnabled, false);
        copyTitle = a.getString(R.styleable.SmartTextView_copyTitle);
        a.recycle();
        this.setOnLongClickListener(this);
    }

    public String getCopyTitle() {
        return copyTitle;
    }

    @Override
    public boolean onLongClick(View v) {
        if (copyEnabled) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(copyTitle, getText().toString());
            clipboard.setPrimaryClip(clip);
            // The toast names what was copied using copyTitle.
            ToastHelper.showToast(getContext(), copyTitle + " کپی شد.", true);
        }
        // Returns false so the long press is not consumed and other long-press handling can still
        // run.
        return false;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    public void setCopyTitle(String copyTitle) {
        this.copyTitle = copyTitle;
    }
}
