package com.tordabex.easytouch2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.MemoryUtils;

/**
 * Shows the touch-dot icons in a grid. A tap stores the chosen icon and asks the service to redraw
 * the dot with it.
 */
public class MoreIconActivity extends Activity implements AdapterView.OnItemClickListener {

    private int[] icons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedArray array = getResources().obtainTypedArray(R.array.touch_dot_icons);
        icons = new int[array.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        // The dot icons are white, so the grid takes the menu panel colour.
        gridView.setBackgroundColor(getResources().getColor(R.color.color_panel_default));
        gridView.setAdapter(new IconAdapter());
        gridView.setOnItemClickListener(this);
        setContentView(gridView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSettings.getInstance(this).setTouchDotIconSelected(icons[position]);
        // The service only matches this action as spelled, "ccom" included.
        startService(new Intent(this, MainAppService.class)
                .setAction("ccom.assistant.easytouch.assistivetouch.assistive_refreshicon_action"));
        finish();
    }

    private class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iconView = (ImageView) convertView;
            if (iconView == null) {
                int size = MemoryUtils.dpToPx(72, MoreIconActivity.this);
                int padding = MemoryUtils.dpToPx(12, MoreIconActivity.this);
                iconView = new ImageView(MoreIconActivity.this);
                iconView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                iconView.setPadding(padding, padding, padding, padding);
            }
            iconView.setImageResource(icons[position]);
            return iconView;
        }
    }
}
