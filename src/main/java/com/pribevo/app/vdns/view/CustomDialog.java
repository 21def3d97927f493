/*
 * Builds dialogs from one layout. The Builder collects a title, a message, button texts, listeners
 * and two cancel flags. create() inflates the layout into a new CustomDialog, applies the flags
 * and binds both buttons. create() does not show the dialog, and each call makes a fresh dialog
 * from the Builder's current values.
 */
package com.pribevo.app.vdns.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribevo.app.vdns.R;

/**
 * A dialog with a title, a message and up to two buttons, made by its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Both cancel flags start as true, so unless they are changed the dialog can be cancelled
         * by the back key and by a touch outside.
         */
        private boolean canceledOnClickBack = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCanceledOnClickBack(boolean cancel) {
            this.canceledOnClickBack = cancel;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // requestWindowFeature has to run before setContentView, or the dialog throws;
            // dropping the title leaves only the layout's own title view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout is inflated with no parent; setContentView then places it in the dialog's
            // window.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            dialog.setContentView(layout);
            // A transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(canceledOnClickBack);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            // which is passed to the listener as BUTTON_POSITIVE or BUTTON_NEGATIVE, so one
            // listener can handle both buttons.
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button with no text is never wired up. GONE removes it from the layout, so a
            // one-button dialog keeps no empty slot.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the automatic dismiss, so it has to call dismiss itself
                    // if the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
