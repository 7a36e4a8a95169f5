// Stand-in for the support library's AlertDialog and its Builder (obfuscated build names c and c.a).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A framework AlertDialog, made by the builder c.a.
 */
public class c extends android.app.AlertDialog {

    c(Context context) {
        super(context);
    }

    /**
     * Builds a message dialog with an OK and a Cancel button. The settings are kept in the dialog
     * parameters a until a() creates the dialog.
     */
    public static class a {

        /** The dialog parameters (AlertController.AlertParams). */
        public static class Params {
            public Context context;
            public CharSequence message;
            public DialogInterface.OnClickListener positiveListener;
            public DialogInterface.OnClickListener negativeListener;
            /** Called when the dialog is cancelled (back key or touch outside). */
            public DialogInterface.OnCancelListener p;
        }

        public final Params a = new Params();

        public a(Context context) {
            a.context = context;
        }

        /** Sets the message. */
        public a b(String message) {
            a.message = message;
            return this;
        }

        /** Adds the positive button, labelled OK. */
        public a a(DialogInterface.OnClickListener listener) {
            a.positiveListener = listener;
            return this;
        }

        /** Adds the negative button, labelled Cancel. */
        public a b(DialogInterface.OnClickListener listener) {
            a.negativeListener = listener;
            return this;
        }

        /** Creates the dialog from the parameters; show() it to display it. */
        public c a() {
            c dialog = new c(a.context);
            dialog.setMessage(a.message);
            if (a.positiveListener != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, a.context.getText(android.R.string.ok),
                        a.positiveListener);
            }
            if (a.negativeListener != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, a.context.getText(android.R.string.cancel),
                        a.negativeListener);
            }
            dialog.setOnCancelListener(a.p);
            return dialog;
        }
    }
}
