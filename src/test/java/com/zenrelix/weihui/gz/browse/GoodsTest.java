/*
 * Tests the product details screen and the screens it opens: the image page, following, the store,
 * sharing, chat and web pages. details goes from the home grid to a product and waits until its
 * name is loaded. Several tests first act as a visitor and expect the login screen, then log in as
 * BUYER and repeat the same step. Some tests also add a level-0 user through registerNewUser.
 * Started screens are checked either by opening them with next or by reading the shadow's next
 * started intent.
 */
package com.zenrelix.weihui.gz.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.DetailPage.DetailActivity;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15, 16, 19-21, 53 and 42: product details, the store as a visitor, share, chat, web pages. */
public class GoodsTest extends BrowseTest {

    /** Home grid -> the product's details, once they show. */
    private static Activity details(String name) {
        MainActivity main = home();
        tap(main.findViewById(R.id.recyclerView), name);
        Activity detail = next(main);
        // Waiting on the goods name means the details have loaded from the server, not just that
        // the screen exists.
        waitUntil(() -> text(detail, R.id.product_details_goodsName).equals(name));
        return detail;
    }

    @Test
    public void detailsShowTheProductAndPullingUpShowsItsImages() {
        Activity detail = details("纯棉短袖T恤");
        String shown = shown(detail);
        // The asserted text holds the price ladder: one price per quantity tier with its
        // threshold, followed by stock, sales, place and the shop's row.
        assertTrue(shown, shown.contains("¥39.90|1件起批|¥35.00|≥10件|¥30.00|≥50件|")
                && shown.contains("库存：500|销量：150|所在地：天河|") && shown.contains("优选百货|天河路100号|"));
        assertEquals("纯棉短袖T恤", text(detail, R.id.toobar_title));

        ScrollView details = detail.findViewById(R.id.scrollView);
        // Pulling past the lower edge of the details brings up the image page. The two asserts
        // that follow check that the images are shown and the details are hidden.
        pullPastEdge(details, true);
        LinearLayout images = detail.findViewById(R.id.baselayout);
        assertEquals(2, images.getChildCount());
        assertFalse(details.isShown());
        // The images sit in their own scroll view. Pulling past its upper edge brings the details
        // back.
        pullPastEdge((ScrollView) images.getParent(), false);
        assertTrue(details.isShown());
    }

    @Test
    public void turnedDetailsShowTheImagesStillAndPullingUpShowsTheDetails() {
        // The screen is built directly with product_id 2001 through an ActivityController, so it
        // can be recreated later in the test.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("product_id", 2001)).setup();
        waitUntil(() -> shown(screen.get()).contains("1件起批"));
        pullPastEdge(screen.get().findViewById(R.id.scrollView), true);
        // recreate runs the screen through a configuration change, as a rotation would. The test
        // checks that the image page is still the one shown afterwards.
        screen.recreate();
        idle(500);
        Activity turned = screen.get();
        LinearLayout images = turned.findViewById(R.id.baselayout);
        assertEquals(2, images.getChildCount());
        // The tier label is missing from the shown text, so the details part is hidden after the
        // recreate.
        assertFalse(shown(turned).contains("1件起批"));
        pullPastEdge((ScrollView) images.getParent(), false);
        assertTrue(shown(turned).contains("1件起批"));
    }

    @Test
    public void followingAProductNeedsLoginAndPutsItInFollowedGoods() {
        Activity detail = details("无线蓝牙耳机");
        detail.findViewById(R.id.focus_bt).performClick();
        assertEquals(".Account.LoginActivity", started(detail));
        // As a visitor, the click only starts the login screen and the box stays unchecked.
        assertFalse("nothing was followed", ((CheckBox) detail.findViewById(R.id.focus_bt)).isChecked());

        login(BUYER);
        detail = details("无线蓝牙耳机");
        CheckBox follow = detail.findViewById(R.id.focus_bt);
        assertFalse(follow.isChecked());
        follow.performClick();
        // The test waits until the latest dialog stops showing. Here that is taken as the sign
        // that the follow request has finished.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // home starts a new main screen while the details screen stays alive, so its checkbox can
        // be used again further down.
        MainActivity main = home();
        selectTab(main, 1);
        main.findViewById(R.id.found_attention_product_btn).performClick();
        View followed = main.findViewById(R.id.found_viewPager);
        waitUntil(() -> texts(followed).contains("红富士苹果5斤装"));
        ((TabLayout) followed.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The expected text starts with the sort tabs' titles, so the earphones are the first
        // goods under tab 1.
        waitUntil(() -> texts(followed).contains("最新|关注度|库存|无线蓝牙耳机|"));
        // unfollowed, the details show it so
        follow.performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A freshly opened details screen reads the follow state again and shows it unchecked.
        assertFalse(((CheckBox) details("无线蓝牙耳机").findViewById(R.id.focus_bt)).isChecked());
    }

    @Test
    public void aVisitorOpensTheStoreWithItsDetailsCategoriesAndGoods() {
        Activity detail = details("修身牛仔裤");
        detail.findViewById(R.id.merchant_bt).performClick();
        Activity store = next(detail);
        waitUntil(() -> shown(store).contains("每日坚果礼盒"));
        assertEquals("优选百货", text(store, R.id.toobar_title));
        assertEquals("全场满100减10，欢迎选购", text(store, R.id.explain));
        assertEquals("关注：1", text(store, R.id.attention_num));
        assertEquals("浏览：121", text(store, R.id.browse_num));
        // The control for editing the shop's explanation is hidden when a visitor opens the store.
        assertFalse(store.findViewById(R.id.modify_explain).isShown());
        assertFalse(shown(store).contains("红富士苹果5斤装"));

        TabLayout sorts = store.findViewById(R.id.tablayout);
        // Five sort tabs; tab 3 carries the category label asserted below, and selecting it keeps
        // only that category's goods.
        assertEquals(5, sorts.getTabCount());
        sorts.getTabAt(3).select();
        waitUntil(() -> !shown(store).contains("每日坚果礼盒"));
        assertEquals("数码", sorts.getTabAt(3).getText());
        assertTrue(shown(store).contains("无线蓝牙耳机|") && shown(store).contains("10000毫安充电宝|"));
        // the shop row of the details opens the same store
        tap(detail.findViewById(R.id.scrollView), "进店 >");
        // The shop row starts the store with shopId 101. The default 0 would show the extra was
        // missing.
        assertEquals(101, shadowOf(detail).getNextStartedActivity().getIntExtra("shopId", 0));
    }

    @Test
    public void followingTheStoreNeedsLoginAndTogglesIt() {
        Activity detail = details("修身牛仔裤");
        detail.findViewById(R.id.merchant_bt).performClick();
        Activity visitor = next(detail);
        waitUntil(() -> text(visitor, R.id.attention_num).equals("关注：1"));
        visitor.findViewById(R.id.attention).performClick();
        assertEquals(".Account.LoginActivity", started(visitor));

        // The loop expects this user's first toggle to raise the count from 1 to 2 and the second
        // toggle to bring it back to 1.
        login("13800000003");
        detail = details("修身牛仔裤");
        for (String count : new String[]{"关注：2", "关注：1"}) {
            detail.findViewById(R.id.merchant_bt).performClick();
            Activity store = next(detail);
            // Any loaded count is enough here, because the count before the toggle is not
            // asserted.
            waitUntil(() -> text(store, R.id.attention_num).startsWith("关注："));
            CheckedTextView follow = store.findViewById(R.id.attention);
            boolean was = follow.isChecked();
            follow.performClick();
            // The wait lasts until the server's answer flips the checked state.
            waitUntil(() -> follow.isChecked() != was);
            detail.findViewById(R.id.merchant_bt).performClick();
            Activity again = next(detail);
            waitUntil(() -> text(again, R.id.attention_num).equals(count));
            // Reopening the store shows the flipped state and the expected count, so both come
            // from the server and not from the earlier screen.
            assertEquals(!was, ((CheckedTextView) again.findViewById(R.id.attention)).isChecked());
        }
    }

    @Test
    public void shareHandsTheInviteLinkToTheShareChooser() {
        login(BUYER);
        Activity detail = details("纯棉短袖T恤");
        tap(detail.findViewById(R.id.scrollView), "分享");
        // The chooser intent wraps the actual send intent under EXTRA_INTENT, and the link is in
        // that inner intent's EXTRA_TEXT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Only the end of the link is checked: the invite path with the share code. The host part
        // is not checked.
        assertTrue(text, text.endsWith("/share/W1001.wx"));
    }

    @Test
    public void chatWithTheSellerNeedsLoginAndAMember() {
        Activity detail = details("纯棉短袖T恤");
        detail.findViewById(R.id.connect_shops).performClick();
        assertEquals(".Account.LoginActivity", started(detail));
        // a member (level 1) chats with the goods' owner
        login(BUYER);
        detail = details("纯棉短袖T恤");
        detail.findViewById(R.id.connect_shops).performClick();
        Activity chat = next(detail);
        // A member's chat opens with the goods owner's user name. The chat screen shows that name.
        assertEquals("1002", chat.getIntent().getStringExtra("userName"));
        assertTrue(shown(chat), shown(chat).contains("1002"));
        // a new user (level 0) is told to upgrade first
        registerNewUser("13900000009");
        detail = details("纯棉短袖T恤");
        detail.findViewById(R.id.connect_shops).performClick();
        // A level-0 user only gets a toast, and no screen is started.
        assertEquals("升级为会员后才能发起聊天", toast());
        nothingStarted(detail);
    }

    @Test
    public void webPagesLoadTheRegisterAgreementAndAskForTheHelpPage() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_telephone_register).performClick();
        Activity register = next(login);
        register.findViewById(R.id.register_rule_content).performClick();
        Activity agreement = next(register);
        // The register agreement link opens a web screen that loads an HTML file bundled in the
        // app's assets.
        assertEquals("file:///android_asset/register_protocol.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

        login(BUYER);
        MainActivity main = home();
        selectTab(main, 3);
        // The my tab needs a moment to lay out before its settings row can be clicked.
        idle(100);
        main.findViewById(R.id.my_set_lay).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.set_help).performClick();
        Activity help = next(settings);
        assertEquals("http://help.example/appInfo/help.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
