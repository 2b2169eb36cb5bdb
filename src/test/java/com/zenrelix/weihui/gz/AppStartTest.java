package com.zenrelix.weihui.gz;

import android.app.Activity;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensTheHomeTabWithTheServedGoods() {
        Activity launcher = start(PermissionsActivity.class);
        idle(1200);
        Activity main = next(launcher);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(launcher.isFinishing());
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("纯棉短袖T恤"));
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("服装") && shown.contains("最近上新") && shown.contains("首页"));
        // the fee settings are kept for the pay screens
        waitUntil(() -> PreferenceHelper.getInstance(app).getPrefs().contains("alipay_poundage"));
        assertEquals(1, PreferenceHelper.getInstance(app).getPrefs().getInt("wx_poundage", -1));
    }
}
