/*
 * Shows one line of text in a titleless, alert-styled dialog. setTips can be called before or
 * after show, since the constructor has already found the text view.
 */
package com.mitevex.train.sdsf.myversion;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.mitevex.train.sdsf.R;

/**
 * A dialog that shows one tip.
 */
public class TipDialog extends Dialog {
    private final TextView tipText;

    public TipDialog(Context context) {
        super(context, R.style.Theme_System_Alert);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        tipText = findViewById(R.id.tip_text);
    }

    public void setTips(String tips) {
        tipText.setText(tips);
    }
}
