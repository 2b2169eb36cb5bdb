package com.zenrelix.weihui.gz.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.R;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** Screens of the "my" tab: opened from its rows, as the user does. */
abstract class MyTabTest extends AppTest {

    /** Level 0 users of the seed: 1004 (verified, invited by the buyer) and 1005 (invited by 1004) */
    static final String MEMBER = "13800000004", MEMBER2 = "13800000005";

    static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** the dialog shown last; it must be showing */
    static Dialog dialog() {
        assertTrue("no dialog", dialogShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** clicks a button of the dialog shown last (CustomDialog: R.id.positiveButton / negativeButton) */
    static void clickDialog(int button) {
        dialog().findViewById(button).performClick();
        idle(100);
    }

    /** types the pay password into the PayPasswordDialog, which sends it at six digits */
    static void payPassword(String password) {
        ((EditText) dialog().findViewById(R.id.passwd_et)).setText(password);
        idle(100);
    }
}
