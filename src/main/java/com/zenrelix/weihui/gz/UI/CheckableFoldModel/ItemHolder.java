/*
 * Plain holder for an icon and four text views of one list item, filled and read through its
 * setters and getters. The fields are package-visible, so classes in this package can also reach
 * them directly.
 */
package com.zenrelix.weihui.gz.UI.CheckableFoldModel;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder{
    ImageView icon;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;

    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public void setText3(TextView text3) {
        this.text3 = text3;
    }

    public TextView getText3() {
        return text3;
    }

    public void setText2(TextView text2) {
        this.text2 = text2;
    }

    public TextView getText2() {
        return text2;
    }

    public void setText1(TextView text1) {
        this.text1 = text1;
    }

    public TextView getText1() {
        return text1;
    }

    public void setText4(TextView text4) {
        this.text4 = text4;
    }

    public TextView getText4() {
        return text4;
    }

}
