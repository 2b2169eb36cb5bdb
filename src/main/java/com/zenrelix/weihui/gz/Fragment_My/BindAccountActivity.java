/*
 * Shows the account-binding screen; it only inflates its layout and sets up the toolbar with a
 * back arrow and a localized title.
 */
package com.zenrelix.weihui.gz.Fragment_My;

import android.os.Bundle;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.zenrelix.weihui.gz.R;

public class BindAccountActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.Personal_bind_account));
    }
}
