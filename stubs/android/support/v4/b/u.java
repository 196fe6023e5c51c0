package android.support.v4.b;

import android.app.Fragment;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter (obfuscated as u): b() is the page count,
 * a(int) makes a page's fragment, and a(ViewGroup, int) returns the page's fragment, adding it to
 * the pager through the framework's FragmentManager the first time only.
 */
public abstract class u {
    private final q fragmentManager;

    public u(q fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int b();

    public abstract l a(int position);

    public l a(ViewGroup container, int position) {
        String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = a(position);
            fragmentManager.manager.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
        }
        return (l) fragment;
    }
}
