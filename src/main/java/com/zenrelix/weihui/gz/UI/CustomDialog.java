/*
 * Builds a dialog from the dialog_normal_layout with a title, either a message or a custom content
 * view, and up to two buttons. The Builder only stores values. create() inflates the layout, fills
 * it, and wires each button to call its listener and then dismiss the dialog. Nothing is applied
 * to a dialog after create() returns, so all setters must come first.
 */
package com.zenrelix.weihui.gz.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(true);
    }


    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;// 肯定按钮显示文本
        private String negativeText;// 否定按钮显示文本
        private View contentView;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int message) {
            // The cast to String holds only for plain string resources, since getText returns
            // styled text as another CharSequence type.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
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

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            // A button whose text was never set keeps whatever the layout gives it and gets no
            // click handler.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            // The listener receives the dialog and BUTTON_POSITIVE; the dialog is
                            // dismissed whether or not a listener was set.
                            positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            }
            // A message wins over a content view; the content view replaces the children of
            // dialog_content only when no message was set.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
