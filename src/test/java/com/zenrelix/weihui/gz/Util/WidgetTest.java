package com.zenrelix.weihui.gz.Util;

import android.widget.LinearLayout;

import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.UI.MyRadioGroup;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The common widgets, where no screen of the app reaches a case */
public class WidgetTest extends AppTest {

    @Test
    public void radioGroupTakesAndDropsAChildGroupWithoutARadioButton() {
        MyRadioGroup group = new MyRadioGroup(app);
        LinearLayout row = new LinearLayout(app);
        group.addView(row);
        group.removeView(row);
        assertEquals(-1, group.getCheckedRadioButtonId());
    }
}
