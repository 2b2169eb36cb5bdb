/*
 * Keeps an ordered list of Checkables and sets or tests them all at once. Duplicates are allowed,
 * removal drops the first match, and isAllChecked is true when the list is empty.
 */
package com.zenrelix.weihui.gz.UI.CheckableFoldModel;

import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

public class CheckableGroup {
    private List<Checkable> checkables = new ArrayList<Checkable>();

    public void addCheckable(Checkable checkable){
        checkables.add(checkable);
    }

    public void removeCheckable(Checkable checkable){
        checkables.remove(checkable);
    }

    public void setAllChecked(boolean checked){
        for(Checkable checkable:checkables)
            checkable.setChecked(checked);
    }

    public boolean isAllChecked(){
        for(Checkable checkable:checkables)
            if(!checkable.isChecked())
                return false;
        return true;
    }
}
