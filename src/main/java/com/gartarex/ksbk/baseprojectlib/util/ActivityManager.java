/*
 * Process-wide singleton that tracks live BaseActivity instances in creation order, along with a
 * current activity. The current activity is set on resume and falls back to the most recently
 * added remaining activity when one is removed.
 */
package com.gartarex.ksbk.baseprojectlib.util;

import com.gartarex.ksbk.baseprojectlib.Base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理项目中所有的activity,可获得当前activity实例
 */
public class ActivityManager {

    private static ActivityManager instance;

    private List<BaseActivity> activities = new ArrayList<>();

    private BaseActivity currentActivity;

    private ActivityManager() {

    }

    /**
     * The method is already synchronized, so the inner check and lock add nothing beyond that
     * single lock.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null)
            synchronized (ActivityManager.class) {
                if (instance == null)
                    instance = new ActivityManager();
            }
        return instance;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);

        // If the list is empty after removal, currentActivity keeps its previous value, which may
        // be the activity that was just removed.
        int lastIndex = activities.size() - 1;
        if (lastIndex == -1)
            return;
        currentActivity = activities.get(lastIndex);
    }

    public void onActivityPause(BaseActivity activity) {

    }
}
