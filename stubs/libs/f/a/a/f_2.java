package f.a.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the material dialog (called by its shrunk name f_2): plain, since the library is
 * only served in a form the code cannot call. A real Dialog with a title, a progress bar, the
 * content text and a positive button (framework ids title, progress, message, button1).
 */
public class f_2 extends Dialog {

    private f_2(d_2 builder) {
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
            if (builder.widgetColor != null) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(builder.widgetColor));
                progressBar.setProgressTintList(ColorStateList.valueOf(builder.widgetColor));
            }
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
            final DialogInterface.OnClickListener onPositive = builder.onPositive;
            positiveButton.setOnClickListener(v -> {
                if (onPositive != null) {
                    onPositive.onClick(this, DialogInterface.BUTTON_POSITIVE);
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
     * The dialog's builder (shrunk name d_2); each setter returns the builder.
     */
    public static class d_2 {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private boolean showProgress;
        private Integer contentColor;
        private Integer widgetColor;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnClickListener onPositive;

        public d_2(Context context) {
            this.context = context;
        }

        /** Title from a string resource. */
        public d_2 D(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        /** Content text from a string resource. */
        public d_2 g(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /**
         * Shows a progress bar. Every caller asks for an indeterminate one, so the round
         * indeterminate bar is the one drawn.
         */
        public d_2 A(boolean indeterminate, int max) {
            showProgress = true;
            return this;
        }

        /** Horizontal or round progress bar; every caller asks for the round one. */
        public d_2 B(boolean horizontal) {
            return this;
        }

        /** Colour of the content text. */
        public d_2 w(int color) {
            contentColor = color;
            return this;
        }

        /** Colour of the progress bar. */
        public d_2 p(int color) {
            widgetColor = color;
            return this;
        }

        public d_2 e(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public d_2 d(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** Positive button text from a string resource. */
        public d_2 y(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        /** Called when the positive button is pressed, before the dialog closes. */
        public d_2 v(DialogInterface.OnClickListener callback) {
            onPositive = callback;
            return this;
        }

        /** Builds the dialog. */
        public f_2 b() {
            return new f_2(this);
        }

        /** Builds and shows the dialog. */
        public f_2 C() {
            f_2 dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
