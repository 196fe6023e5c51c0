package android.support.v4.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.b.l;
import android.support.v4.b.u;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's ViewPager, showing one page at a time without swiping.
 * a(int, boolean) goes to a page: the adapter adds that page's fragment once, the pager shows it,
 * hides the other pages and tells the listeners (f, added with a(f)) the selected page.
 */
public class ViewPager extends FrameLayout {
    private final List<f> listeners = new ArrayList<f>();
    private u adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(u adapter) {
        this.adapter = adapter;
        a(currentItem, false);
    }

    public u getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void a(int item, boolean smoothScroll) {
        l page = adapter.a(this, item);
        FragmentManager manager = page.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment other : manager.getFragments()) {
            if (other != page && other.getId() == getId()) {
                transaction.hide(other);
            }
        }
        transaction.show(page).commitNowAllowingStateLoss();
        currentItem = item;
        for (f listener : listeners) {
            listener.a(item);
        }
    }

    public void a(f listener) {
        listeners.add(listener);
    }

    /**
     * Page-change listener: a(int, float, int) scrolled, a(int) selected, b(int) scroll state.
     */
    public interface f {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int position);

        void b(int state);
    }
}
