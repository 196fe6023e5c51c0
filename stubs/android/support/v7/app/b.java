package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the support library's AlertDialog (obfuscated as b), over the framework's
 * AlertDialog: a(View) custom title, a(int, CharSequence, OnClickListener) button, b(View) view.
 */
public class b extends AlertDialog {

    public b(Context context) {
        super(context);
    }

    public void a(View titleView) {
        setCustomTitle(titleView);
    }

    public void a(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    public void b(View view) {
        setView(view);
    }
}
