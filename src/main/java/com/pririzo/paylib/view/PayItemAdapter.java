/*
 * Feeds the pay dialog's ListView from a list of PayItemInfo. The adapter keeps the caller's list
 * rather than a copy, so count, items and ids always reflect that list. The row layout and its
 * views are looked up by resource name at run time through ResUtils, so the layout must define
 * pay_item_icon and pay_item_name.
 */
package com.pririzo.paylib.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.config.PayItemInfo;

import java.util.List;

/**
 * The pay dialog's rows: each channel's icon and name; an item's id is its channel's id.
 */
public class PayItemAdapter extends BaseAdapter {
    private final List<PayItemInfo> items;
    private final Activity activity;

    public PayItemAdapter(List<PayItemInfo> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PayItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id rather than its position. The tests pass this value, via
        // getItemIdAtPosition, into performItemClick.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one and inflates yh_pay_item otherwise.
        // attachToRoot is false because an AdapterView adds its rows itself.
        View view = convertView != null ? convertView : activity.getLayoutInflater()
                .inflate(ResUtils.getResourseId(activity, "layout", "yh_pay_item"), parent, false);
        // Icon and name are set on every call, reused rows included, so a recycled row never keeps
        // an earlier channel's content.
        PayItemInfo item = items.get(position);
        ((ImageView) view.findViewById(ResUtils.getResourseId(activity, "id", "pay_item_icon"))).setImageResource(item.getIconID());
        ((TextView) view.findViewById(ResUtils.getResourseId(activity, "id", "pay_item_name"))).setText(item.getName());
        return view;
    }
}
