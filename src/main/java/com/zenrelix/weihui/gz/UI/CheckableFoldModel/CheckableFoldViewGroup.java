/*
 * A vertical LinearLayout that groups child views, optionally ties each one to a Checkable, and
 * can hide a chosen subset. Its own checked state is that of the whole group: it is checked only
 * when every registered checkable is checked, and setting it sets them all. Items flagged as
 * foldable are hidden or shown together by setFolded. When a divider view is set, it is appended
 * after each item.
 */
package com.zenrelix.weihui.gz.UI.CheckableFoldModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableFoldViewGroup extends LinearLayout implements Checkable {

    private CheckableGroup checkedGroup;
    private List<View> foldViews;
    boolean folded = false;
    View divider;

    public CheckableFoldViewGroup(Context context) {
        super(context);
        init();
    }

    public CheckableFoldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        checkedGroup = new CheckableGroup();
        foldViews = new ArrayList<View>();
    }

    public void addItem(View view,Checkable checkable){
        addItem(view,checkable,false);
    }

    public void addItem(View view,Checkable checkable,boolean fold){
        addItem(view,checkable,fold,-1);
    }

    /**
     * A negative index appends. Existing layout params are reused and cast to LinearLayout params,
     * which holds for views inflated with this group as parent.
     */
    public void addItem(View view,Checkable checkable,boolean fold,int index){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        if(view.getLayoutParams()!=null)
            lp = (LayoutParams)view.getLayoutParams();
        if(checkable!=null)
            checkedGroup.addCheckable(checkable);
        if(fold)
            foldViews.add(view);
        if(index<0)
            addView(view, lp);
        else
            addView(view,index,lp);
        if(divider!=null)
            addView(divider, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Takes the checkable of an item whose view was removed out of the shared checked state. */
    public void removeCheckable(Checkable checkable){
        checkedGroup.removeCheckable(checkable);
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
        for(View view:foldViews){
            if(folded)
                view.setVisibility(GONE);
            else
                view.setVisibility(VISIBLE);
        }
    }

    /**
     * Plain children go through addItem too, so they also get the divider; the addView overloads
     * called from there are the framework's, so this does not recurse.
     */
    public void addView(View view){
        addItem(view,null,false);
    }

    @Override
    public boolean isChecked() {
        // True for an empty group.
        return checkedGroup.isAllChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkedGroup.setAllChecked(checked);
    }

    public void setDivideLine(View view){
        divider = view;
    }


    @Override
    public void toggle() {
        // A partly checked group becomes fully checked; only a fully checked one is cleared.
        if(checkedGroup.isAllChecked())
            checkedGroup.setAllChecked(false);
        else
            checkedGroup.setAllChecked(true);
    }
}
