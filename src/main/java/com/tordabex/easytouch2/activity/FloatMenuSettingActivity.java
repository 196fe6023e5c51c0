/*
 * Two-page editor for the floating menu. A ViewPager holds MainMenuFragment on page 0 and
 * SettingMenuFragment on page 1. Arrow buttons switch pages, and two dot images show which page is
 * active. Both swipes and arrow clicks update the arrows and the dots. The toolbar's reset item
 * resets whichever fragment is showing. An inherited adManager loads a banner and is paused,
 * resumed and destroyed with the activity.
 */
package com.tordabex.easytouch2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.activity.menu.MainMenuFragment;
import com.tordabex.easytouch2.activity.menu.SettingMenuFragment;
import com.b.a.a.c;
import com.b.a.a.d;

public class FloatMenuSettingActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView dotSelected;
    private ImageView dotUnselected;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_float_menu_setting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dotSelected = (ImageView) findViewById(R.id.img_dot_select);
        dotUnselected = (ImageView) findViewById(R.id.img_dot_unselect);
        nextButton = (ImageView) findViewById(R.id.img_next_fragment);
        previousButton = (ImageView) findViewById(R.id.img_pre_fragment);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        SettingsPagerAdapter adapter= new SettingsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Both page callbacks update the same indicators. onPageScrolled reports the leftmost
        // visible page, so the arrows and dots follow a drag before it settles.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateDots(position);
            if (position==0){
                updateNavigation(true);
            } else {
                updateNavigation(false);
            }
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                if (position==0){
                    updateNavigation(true);
                } else {
                    updateNavigation(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The listener fires only on page changes, so the first-page state is set by hand here.
        updateNavigation(true);
        updateDots(0);
        // adManager is not declared here; it comes from BaseActivity.
        adManager.loadBannerAd((LinearLayout) findViewById(R.id.linear_ad_view_fragment_setting));
    }

    /**
     * With startFragment true, only the next arrow shows; with false, only the previous arrow
     * shows. The visible arrow plays translate_right, and the hidden arrow's animation is cleared
     * so it does not keep running while gone. The animation is loaded again on each call.
     */
    private void updateNavigation(boolean startFragment) {
        Animation translateRight = AnimationUtils.loadAnimation(this, R.anim.translate_right);
        if (startFragment){
            previousButton.setVisibility(View.GONE);
            previousButton.clearAnimation();
            nextButton.setVisibility(View.VISIBLE);
            nextButton.startAnimation(translateRight);
        }else {
            nextButton.setVisibility(View.GONE);
            nextButton.clearAnimation();
            previousButton.setVisibility(View.VISIBLE);
            previousButton.startAnimation(translateRight);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = false;
        if (id == R.id.action_reset) {
            // Reset is sent to whichever page is current; the cast relies on page 0 being
            // MainMenuFragment and page 1 SettingMenuFragment.
            if (viewPager.getCurrentItem()==0){
                // FragmentPagerAdapter.instantiateItem returns the fragment the FragmentManager
                // already holds for that position. It calls getItem only if none exists, so the
                // reset reaches the fragment on screen.
                MainMenuFragment mainMenuFragment = (MainMenuFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                mainMenuFragment.resetItems();
            } else if (viewPager.getCurrentItem()==1){
                SettingMenuFragment settingMenuFragment = (SettingMenuFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                settingMenuFragment.resetItems();
            }

            // Reset is reported as handled even when the current page is neither 0 nor 1.
            handled=true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Only two pages exist, so next always goes to page 1 and previous to page 0. The arrows are
     * updated here as well as by the page listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_next_fragment:
                viewPager.setCurrentItem(1, true);
                updateNavigation(false);
                break;
            case R.id.img_pre_fragment:
                viewPager.setCurrentItem(0, true);
                updateNavigation(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adManager is checked for null before each lifecycle call, because it comes from the base
        // class and is not created here.
        if (adManager!=null){
            adManager.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adManager!=null){
            adManager.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adManager!=null){
            adManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Swaps the two drawables between the dot images. Page 0 gives the first image img_point; page
     * 1 gives it img_point2. Any other index leaves both unchanged.
     */
    private void updateDots(int i){
        if (i==0){
            dotSelected.setImageResource(R.drawable.img_point);
            dotUnselected.setImageResource(R.drawable.img_point2);
        } else if(i==1){
            dotSelected.setImageResource(R.drawable.img_point2);
            dotUnselected.setImageResource(R.drawable.img_point);
        }
    }

    /**
     * These overridden callbacks have empty bodies and do nothing here.
     */
    @Override
    public void j() {

    }

    @Override
    public void k() {

    }

    @Override
    public void l() {

    }

    @Override
    public void a(d interstitialSuccessToDisplayListener) {

    }

    @Override
    public void m() {

    }

    @Override
    public void n() {

    }

    @Override
    public void a(c listAdapter) {

    }

    @Override
    public void a(int actionType, Intent data) {

    }

    @Override
    public void c(Intent data) {

    }

    @Override
    public void a(c listAdapter, String uri, String pkgName) {

    }

    /**
     * Builds the two pages on demand. The page order here must match the casts in
     * onOptionsItemSelected.
     */
    public class SettingsPagerAdapter extends FragmentPagerAdapter {

        final int PAGE_COUNT = 2;
        private String[] titles = {"<1/2 Main>", "<2/2 Setting>"};


        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * A position other than 0 or 1 returns null. getCount is 2, so only 0 and 1 are requested.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MainMenuFragment();
                    break;
                case 1:
                    fragment = new SettingMenuFragment();
                    break;

            }

            return fragment;
        }
    }
}
