/*
 * Feeds a list of Coupon objects to a list widget, one checkable text row per coupon showing its
 * buy-full threshold and price through the full_minus format string. Rows are recycled: on first
 * inflation the CheckedTextView is stored as the row's tag and fetched back when the row is
 * reused.
 */
package com.zenrelix.weihui.gz.OrderPayPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenrelix.weihui.gz.JavaBean.Coupon;
import com.zenrelix.weihui.gz.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so coupons the owner appends to its own list appear here after
     * notifyDataSetChanged.
     */
    List<Coupon> coupons;

    public CouponAdapter(Context c, List<Coupon> list) {
        context = c;
        coupons = list;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Coupon coupon = coupons.get(position);
        CheckedTextView textView;
        if (convertView != null) {
            // A recycled row always carries its CheckedTextView as the tag, set in the else branch
            // below.
            textView = (CheckedTextView) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.text_checkd, parent, false);
            textView = (CheckedTextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(textView);
        }
        textView.setText(String.format(context.getString(R.string.full_minus), coupon.getBuyFull(), coupon.getPrice()));
        return convertView;
    }
}
