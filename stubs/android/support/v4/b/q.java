package android.support.v4.b;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentManager (obfuscated as q): holds the framework's
 * FragmentManager for the pager adapter u.
 */
public class q {
    final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }
}
