/*
 * Builds the face check prompt. The Builder collects the texts, the flags and the confirm
 * listener, and create inflates the layout and applies them all in one go. Since confirm runs only
 * the given listener, that listener has to dismiss the dialog itself. cancelable governs both the
 * back key and touches outside.
 */
package com.mitevex.train.sdsf.myversion;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mitevex.train.sdsf.R;

/**
 * The face check prompt: a title, a text, a confirm button with its own text and listener (the
 * dialog stays open), and a cancel button, unless hidden.
 */
public class FaceConfirmDialog extends Dialog {

    /**
     * Private, so Builder.create is the only way to get the dialog.
     */
    private FaceConfirmDialog(Context context) {
        super(context, R.style.Theme_System_Alert);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String updateText;
        /**
         * Both flags start true, so a builder with no setters gives a cancelable dialog that shows
         * its cancel button.
         */
        private boolean cancelable = true;
        private boolean showCancel = true;
        private View.OnClickListener updateListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setUpdateText(String updateText) {
            this.updateText = updateText;
            return this;
        }

        public Builder setUpdateListener(View.OnClickListener updateListener) {
            this.updateListener = updateListener;
            return this;
        }

        public FaceConfirmDialog create() {
            FaceConfirmDialog dialog = new FaceConfirmDialog(context);
            // The title feature has to be dropped before setContentView, because Android refuses
            // feature requests once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_face_confirm);
            ((TextView) dialog.findViewById(R.id.face_confirm_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.face_confirm_content)).setText(content);
            TextView update = dialog.findViewById(R.id.face_confirm_update);
            // Texts that were never set reach setText as null, which shows an empty field.
            update.setText(updateText);
            update.setOnClickListener(updateListener);
            dialog.findViewById(R.id.face_confirm_cancel).setVisibility(showCancel ? View.VISIBLE : View.GONE);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
