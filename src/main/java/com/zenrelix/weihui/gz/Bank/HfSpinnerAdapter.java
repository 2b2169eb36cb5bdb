package com.zenrelix.weihui.gz.Bank;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for HfArea and HfBank: each row shows the bean's toString, and getItem returns
 * the bean itself.
 */
public class HfSpinnerAdapter<T> extends ArrayAdapter<T> {

    public HfSpinnerAdapter(Context context, List<T> list, int layoutRes) {
        super(context, layoutRes, list);
    }
}
