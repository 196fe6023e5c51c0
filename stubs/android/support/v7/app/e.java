package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.q;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity (obfuscated as e), over the framework's
 * Activity: a(Toolbar) sets the action bar, f() returns it, e() returns the fragment manager.
 * The activity's theme must have no window action bar for a(Toolbar) to work.
 */
public class e extends Activity {

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a f() {
        return new a(getActionBar());
    }

    public q e() {
        return new q(getFragmentManager());
    }
}
