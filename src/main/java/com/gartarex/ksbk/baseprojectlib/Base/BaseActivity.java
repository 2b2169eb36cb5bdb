/*
 * Base activity that registers each instance with the shared ActivityManager through its lifecycle
 * and forwards pause and resume to an ActivityDelegate when the subclass implements DelegateHost.
 * onCreate adds the activity and builds the delegate, onResume marks it current and passes the
 * host's parameter to the delegate, onPause notifies the manager and delegate, and onDestroy
 * removes it from the list.
 */
package com.gartarex.ksbk.baseprojectlib.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartarex.ksbk.baseprojectlib.util.ActivityManager;
import com.gartarex.ksbk.baseprojectlib.util.delegate.ActivityDelegate;
import com.gartarex.ksbk.baseprojectlib.util.delegate.DelegateHost;

/**
 * 所有activity的基类，向activity管理器登记创建、恢复、暂停和销毁
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    ActivityDelegate delegate;
    ActivityFlags flags = new ActivityFlags();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses, such as ToolbarActivity when inflating its layout, can use the
        // activity as a Context.
        context = this;

        ActivityManager.getInstance().addActivity(this);

        // The delegate is created only for DelegateHost subclasses, and onPause and onResume
        // repeat the same check before using it.
        if (this instanceof DelegateHost)
            delegate = new ActivityDelegate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.getInstance().onActivityPause(this);
        if (this instanceof DelegateHost)
            delegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes this activity the manager's current one, so the current activity
        // follows whichever activity is in the foreground.
        ActivityManager.getInstance().setCurrentActivity(this);
        if (this instanceof DelegateHost)
            delegate.onResume(((DelegateHost) this).getDelegateParam());
    }
}
