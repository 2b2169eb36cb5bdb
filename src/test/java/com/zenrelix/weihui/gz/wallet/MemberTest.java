/*
 * Robolectric tests of the member screens under the "my" tab: the team list with its consume
 * rewards, and the membership rights screen with its upgrade buttons. Each test logs in as a
 * seeded account whose level, verification and wallet decide what the screens offer. Upgrades lead
 * either to the pay screen, where only the wallet succeeds, or to a verification screen, and the
 * expected starts are read from the next started activity.
 */
package com.zenrelix.weihui.gz.wallet;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyBusinessAuthenticationActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyMemberRightActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyPersonAuthenticationActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyTeamActivity;
import com.zenrelix.weihui.gz.PayModel.PayActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My team with its consume rewards; membership rights and the paid upgrade. */
public class MemberTest extends MyTabTest {

    /**
     * The class of the next screen started from this one.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** the membership screen once the levels and the user's level are loaded */
    private static Activity memberRights() {
        Activity rights = fromMyTab(R.id.my_member_lay);
        // The agent row comes last, so seeing it means the levels list has loaded.
        waitUntil(() -> shown(rights).contains("|代理商|3650|9999|升级|"));
        // The idle gives the user's own level time to apply, since it decides which upgrade
        // buttons stay visible.
        idle(300);
        return rights;
    }

    @Test
    public void teamShowsMembersAndOpensASubTeam() {
        login(BUYER);
        Activity team = fromMyTab(R.id.my_team_lay);
        // A team row shows the member's join time, how many people they brought in and the team's
        // spending.
        waitUntil(() -> shown(team).contains("张小花|2024-02-10 09:00:00|拓展1人 团队消费¥70.00|"));
        ListView list = team.findViewById(R.id.team_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity sub = next(team);
        assertEquals(MyTeamActivity.class, sub.getClass());
        waitUntil(() -> shown(sub).contains("|赵小强|"));
        // A sub-team hides the arrow and tapping its rows starts nothing, so the team can be
        // entered one level down and no further.
        assertEquals(View.GONE, sub.findViewById(R.id.arrow_right).getVisibility());
        ListView subList = sub.findViewById(R.id.team_list);
        subList.performItemClick(subList.getChildAt(0), 0, 0);
        assertNull(shadowOf(sub).getNextStartedActivity());
    }

    @Test
    public void aConsumeRowOpensNoTeam() {
        login(BUYER); // the buyer's receipt gives the seller a consume row
        // The buyer confirms receipt of an order directly through the API, and the empty callback
        // ignores the answer.
        ApiClient.createRequest("/app/order/accept.api").addParam("id", "4506").execute(new ApiClient.ApiCallback() {
            @Override
            public void onResult(String result) {
            }
        });
        // The idle lets the receipt finish before the login switches to the seller.
        idle(300);
        login(SELLER);
        Activity team = fromMyTab(R.id.my_team_lay);
        team.findViewById(R.id.team_consume_reward_btn).performClick();
        waitUntil(() -> shown(team).contains("|王小明|会员|"));
        ListView list = team.findViewById(R.id.team_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A consume row opens no team screen.
        assertNull(shadowOf(team).getNextStartedActivity());
    }

    @Test
    public void aRewardNotEarnedOpensTheUpgradePrompt() {
        login(MEMBER);
        Activity team = fromMyTab(R.id.my_team_lay);
        team.findViewById(R.id.team_consume_reward_btn).performClick();
        // The reward is shown on the member's consume row, but this account is not a member and
        // cannot claim it.
        waitUntil(() -> shown(team).contains("赵小强|会员|消费¥70.00|2024-03-23 10:00:00|奖励¥4.00|"));
        ((ListView) team.findViewById(R.id.team_list)).getChildAt(0).findViewById(R.id.team_consume_up).performClick();
        assertTrue(dialogText().contains("您暂时还不是会员,无法领取奖金,是否升级"));
        // Agreeing to the prompt leads to the membership rights screen.
        clickDialog(R.id.positiveButton);
        assertEquals(MyMemberRightActivity.class.getName(), started(team));
    }

    @Test
    public void anUpgradeIsPaidOnlyFromTheWallet() {
        login(MEMBER); // level 0, verified, wallet 200
        Activity rights = memberRights();
        // Each level row shows its name, two prices and an upgrade button.
        assertTrue(shown(rights).contains("|会员|99|99|升级|商家|365|999|升级|"));
        rights.findViewById(R.id.memberRight_up1).performClick();
        // The upgrade closes the rights screen and starts the pay screen for level 1.
        assertTrue(rights.isFinishing());
        Activity pay = next(rights);
        assertEquals(PayActivity.class, pay.getClass());
        assertEquals(1, pay.getIntent().getIntExtra("level", 0));
        pay.findViewById(R.id.weixin_lay).performClick();
        pay.findViewById(R.id.next).performClick();
        // Paying with WeChat fails and the pay screen stays open.
        waitUntil(() -> toast().equals("支付失败"));
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.wallet_lay).performClick();
        pay.findViewById(R.id.next).performClick();
        waitUntil(MyTabTest::dialogShowing);
        // Paying from the wallet asks for the pay password for 99.00.
        assertTrue(dialogText().contains("¥ 99.00"));
        payPassword(PASSWORD);
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", toast());
        Activity after = memberRights();
        // The first upgrade button is hidden once the level is reached.
        assertEquals(View.INVISIBLE, after.findViewById(R.id.memberRight_up1).getVisibility());
        Activity wallet = fromMyTab(R.id.my_wallet_lay);
        // The wallet pays the 99: 200 − 99 = 101.00.
        waitUntil(() -> text(wallet, R.id.wallet_balance).equals("¥101.00"));
    }

    @Test
    public void upgradeNeedsVerificationFirst() {
        login(MEMBER2); // level 0, not verified
        Activity rights = memberRights();
        rights.findViewById(R.id.memberRight_up1).performClick();
        // An unverified account is offered a free upgrade, but agreeing sends it to personal
        // verification.
        assertTrue(dialogText().contains("确定免费升级为会员？"));
        clickDialog(R.id.positiveButton);
        assertEquals(MyPersonAuthenticationActivity.class.getName(), started(rights));
        rights.findViewById(R.id.memberRight_up2).performClick();
        assertTrue(dialogText().contains("确定免费升级为商家？"));
        clickDialog(R.id.positiveButton);
        assertEquals(MyPersonAuthenticationActivity.class.getName(), started(rights));

        login(BUYER); // verified, without a verified shop
        Activity buyer = memberRights();
        // For the verified buyer the first upgrade button is hidden.
        assertEquals(View.INVISIBLE, buyer.findViewById(R.id.memberRight_up1).getVisibility());
        buyer.findViewById(R.id.memberRight_up2).performClick();
        clickDialog(R.id.positiveButton);
        // The second upgrade then asks for business verification.
        assertEquals(MyBusinessAuthenticationActivity.class.getName(), started(buyer));
        buyer.findViewById(R.id.memberRight_up3).performClick();
        // The agent upgrade only shows a toast and leaves the screen open.
        assertTrue(toast().contains("加盟代理请致电"));
        assertFalse(buyer.isFinishing());
    }
}
