/*
 * Drives the my tab's followed shops, coupons, chats and system messages through their own clicks,
 * and checks what each screen shows and which screen it starts next, with the extras it passes.
 * Each test logs in first, then opens its screen from a row of the my tab. systemMessages and
 * openMessage are steps shared by the message tests, and openMessage relies on the first page that
 * systemMessages has already waited for. Started screens are often only checked as recorded
 * intents, so the target screen is never built.
 */
package com.zenrelix.weihui.gz.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelix.weihui.gz.CouponActive.CouponActiveActivity;
import com.zenrelix.weihui.gz.DetailPage.DetailActivity;
import com.zenrelix.weihui.gz.EaseChat.ChatActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyMemberRightActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.SystemMsgActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followed shops, my coupons, chat conversations and system messages with their actions. */
public class MessageTest extends MyTabTest {

    /** the messages screen on its system tab, with the first page shown */
    private static Activity systemMessages() {
        Activity msg = fromMyTab(R.id.my_msg_lay);
        msg.findViewById(R.id.msg_system_btn_lay).performClick();
        // Waiting for the activity message's title means the first page has loaded before any row
        // is clicked.
        waitUntil(() -> shown(msg).contains("|年货节活动招募|"));
        return msg;
    }

    /** opens the system message at that row (newest first: 0 upgrade, 1 activity, 2 coupon, 3 welcome) */
    private static Activity openMessage(Activity msg, int row) {
        ListView list = msg.findViewById(R.id.msg_system_listView);
        // getChildAt only returns laid-out rows, so row must be among the visible children of the
        // first page.
        list.performItemClick(list.getChildAt(row), row, 0);
        Activity shown = next(msg);
        assertEquals(SystemMsgActivity.class, shown.getClass());
        return shown;
    }

    /**
     * The first followed shop's row must start its store screen with that shop's id, 101.
     */
    @Test
    public void followedShopsOpenTheirStore() {
        login(BUYER);
        Activity followed = fromMyTab(R.id.my_attention_lay);
        waitUntil(() -> shown(followed).contains("|优选百货|"));
        ListView list = followed.findViewById(R.id.my_attention_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The store intent is read back as a recorded start, so the store screen itself is never
        // created.
        Intent store = shadowOf(followed).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The default of 0 makes a missing shopId extra fail the check.
        assertEquals(101, store.getIntExtra("shopId", 0));
    }

    /**
     * My coupons must leave out the event coupon and mark only the expired coupon with its stamp.
     */
    @Test
    public void couponsHideTheUsedAndGreyTheExpired() {
        login(BUYER);
        Activity coupons = fromMyTab(R.id.my_coupon_lay);
        waitUntil(() -> shown(coupons).contains("|满100减10|") && shown(coupons).contains("|满50减5|"));
        // The event coupon's name must not show anywhere in the list.
        assertFalse(shown(coupons).contains("年货节"));
        ListView list = coupons.findViewById(R.id.my_coupon_lv);
        // Each laid-out row is checked: coupon_old_img is visible only on the row titled 满50减5 and
        // gone on every other row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean expired = ((TextView) row.findViewById(R.id.coupon_title)).getText().toString().equals("满50减5");
            assertEquals(expired ? View.VISIBLE : View.GONE, row.findViewById(R.id.coupon_old_img).getVisibility());
        }
    }

    @Test
    public void aChatOpenedWithASellerIsListedAndReopens() {
        login(BUYER);
        // The product screen is opened directly with the product_id extra, and its contact button
        // then starts the chat.
        Activity detail = start(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("product_id", 2001));
        waitUntil(() -> shown(detail).contains("纯棉短袖T恤"));
        detail.findViewById(R.id.connect_shops).performClick();
        Activity chat = next(detail);
        assertEquals(ChatActivity.class, chat.getClass());
        Activity msg = fromMyTab(R.id.my_msg_lay);
        // The idle gives the conversation list time to fill, so the seller 1002 can be listed.
        idle(200);
        assertTrue(shown(msg).contains("|1002|"));
        // The conversation list is found as the first child of the root view of the fragment in
        // fragment_ll, so changing that layout breaks this lookup.
        ViewGroup conversations = (ViewGroup) ((FragmentActivity) msg).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_ll).getView();
        ListView list = (ListView) conversations.getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent again = shadowOf(msg).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), again.getComponent().getClassName());
        // Reopening passes the conversation's user name as a String extra, not as an int.
        assertEquals("1002", again.getStringExtra("userName"));
    }

    @Test
    public void systemMessagesCountTheUnreadAndKeepTheReadOnes() {
        login(BUYER);
        Activity msg = systemMessages();
        assertTrue(shown(msg).contains("|系统消息|4|"));
        assertTrue(shown(msg).contains("|新人优惠券|未读|"));
        // Row 2 is the coupon message, following the buyer's order given on openMessage.
        Activity shown = openMessage(msg, 2);
        assertTrue(shown(shown).contains("|新人优惠券|2024-03-10 08:00:00|满200减30优惠券一张，点击领取。|"));
        // Opening the screen again reloads the list, so the count falling from 4 to 3 and the read
        // label show that opening the message marked it read.
        idle(300);
        Activity again = systemMessages();
        assertTrue(shown(again).contains("|系统消息|3|"));
        assertTrue(shown(again).contains("|新人优惠券|已读|"));
    }

    @Test
    public void systemMessageActions() {
        login(BUYER);
        Activity msg = systemMessages();
        // take a coupon: once only, then it is in my coupons
        Activity coupon = openMessage(msg, 2);
        // clickMenuItem takes a menu item id, and here id 1 is the action of every message type
        // tested.
        shadowOf(coupon).clickMenuItem(1);
        assertTrue(dialogText().contains("是否领取优惠券?"));
        clickDialog(R.id.positiveButton);
        waitUntil(() -> toast().equals("领取成功"));
        // A second take of the same coupon must give the already-taken toast instead of another
        // coupon.
        shadowOf(coupon).clickMenuItem(1);
        clickDialog(R.id.positiveButton);
        waitUntil(() -> toast().equals("您已领取过该优惠券"));
        Activity coupons = fromMyTab(R.id.my_coupon_lay);
        // The taken coupon then shows in my coupons under its full title.
        waitUntil(() -> shown(coupons).contains("|新人券 满200减30|"));
        // join an activity: below merchant level the upgrade prompt
        Activity activity = openMessage(msg, 1);
        shadowOf(activity).clickMenuItem(1);
        assertTrue(dialogText().contains("您暂时还不是商家,不能参与此活动,是否升级?"));
        clickDialog(R.id.positiveButton);
        assertEquals(MyMemberRightActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // upgrade
        Activity upgrade = openMessage(msg, 0);
        // The upgrade message's action starts the member rights screen directly, with no dialog.
        shadowOf(upgrade).clickMenuItem(1);
        assertEquals(MyMemberRightActivity.class.getName(),
                shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
        // a merchant joins the activity of the message's coupon
        login(SELLER);
        Activity join = openMessage(systemMessages(), 0);
        assertTrue(shown(join).contains("|年货节活动招募|"));
        shadowOf(join).clickMenuItem(1);
        Intent active = shadowOf(join).getNextStartedActivity();
        assertEquals(CouponActiveActivity.class.getName(), active.getComponent().getClassName());
        // The coupon id 4003 goes from the message to the coupon activity screen.
        assertEquals(4003, active.getIntExtra("couponId", 0));
    }
}
