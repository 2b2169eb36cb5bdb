/*
 * Base for per-activity helpers: it keeps the owning BaseActivity, and onResume stores the value
 * it receives in param for subclasses; onPause is empty here.
 */
package com.gartarex.ksbk.baseprojectlib.util.delegate;

import com.gartarex.ksbk.baseprojectlib.Base.BaseActivity;

/**
 * DelegateHost activity的暂停与恢复由BaseActivity转交到这里
 */
public class ActivityDelegate {

    protected final BaseActivity activity;
    protected Object param;

    public ActivityDelegate(BaseActivity activity) {
        this.activity = activity;
    }

    public void onPause() {
    }

    public void onResume(Object param) {
        this.param = param;
    }
}
