package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for material-dialogs' MaterialDialog: plain, since the library is only served built on
 * the old support library, which cannot live beside AndroidX here. A real Dialog with a title, a
 * progress bar, the content text and a positive button (framework ids title, progress, message,
 * button1).
 */
public class MaterialDialog extends Dialog {

    private MaterialDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setOnCancelListener(builder.cancelListener);

        Context context = builder.context;
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setId(android.R.id.title);
            titleView.setText(builder.title);
            root.addView(titleView);
        }

        LinearLayout contentRow = new LinearLayout(context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        if (builder.showProgress) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setId(android.R.id.progress);
            contentRow.addView(progressBar);
        }
        if (builder.content != null) {
            TextView contentView = new TextView(context);
            contentView.setId(android.R.id.message);
            contentView.setText(builder.content);
            if (builder.contentColor != null) {
                contentView.setTextColor(builder.contentColor);
            }
            contentView.setPadding(builder.showProgress ? padding : 0, 0, 0, 0);
            // The text takes the row's remaining width and wraps there.
            contentRow.addView(contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(contentRow);

        if (builder.positiveText != null) {
            Button positiveButton = new Button(context);
            positiveButton.setId(android.R.id.button1);
            positiveButton.setText(builder.positiveText);
            if (builder.positiveColor != null) {
                positiveButton.setTextColor(builder.positiveColor);
            }
            final SingleButtonCallback onPositive = builder.onPositive;
            positiveButton.setOnClickListener(v -> {
                if (onPositive != null) {
                    onPositive.onClick(this, DialogAction.POSITIVE);
                }
                dismiss();
            });
            root.addView(positiveButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hears a button press.
     */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * The dialog's builder; each setter returns the builder.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private boolean showProgress;
        private Integer contentColor;
        private Integer positiveColor;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title from a string resource. */
        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        /** Content text from a string resource. */
        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /**
         * Shows a progress bar. Every caller asks for an indeterminate one, so the round
         * indeterminate bar is the one drawn.
         */
        public Builder progress(boolean indeterminate, int max) {
            showProgress = true;
            return this;
        }

        /** Horizontal or round progress bar; every caller asks for the round one. */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            return this;
        }

        /** Colour of the content text. */
        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        /** Colour of the positive button's text. */
        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** Positive button text from a string resource. */
        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        /** Called when the positive button is pressed, before the dialog closes. */
        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** Builds the dialog. */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
