/*
 * Robolectric tests that drive the seller's screens as a user does: each test logs in as SELLER or
 * BUYER through myTab, reaches a screen by clicking rows with open, and fills forms with type,
 * tier and pick. It then checks the toast, the joined shown text or the next started intent.
 * Server replies come back asynchronously, so results are awaited with waitUntil or idle. Publish
 * and edit tests reopen the store or manager screen to prove the backend kept the change. One test
 * holds the BackendServer class lock so it can use a form before its data loads.
 */
package com.zenrelix.weihui.gz.seller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyBusinessAuthenticationActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIssueProductActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIssueRecordActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyMemberRightActivity;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.ProductManagerActivity;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-store menu, publishing and editing goods, business verification, consignment, purchase requests. */
public class SellerGoodsTest extends SellerTest {

    @Test
    public void storeMenuShowsTheWaitShipBadgeAndOpensTheSellerScreens() {
        // The store menu needs the seller's count to arrive before the rows are tried; the 1 after
        // the order row is that badge.
        Activity menu = open(myTab(SELLER), R.id.my_store_lay);
        waitUntil(() -> shown(menu).contains("订单管理|1|"));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        // getNextStartedActivity takes each intent off the queue, so each click is checked against
        // its own intent.
        int[] rows = {R.id.store_issue_product, R.id.store_product_manager, R.id.store_order_manager,
                R.id.store_my_store, R.id.store_authentication};
        Class<?>[] screens = {MyIssueProductActivity.class, ProductManagerActivity.class, OrderActivity.class,
                StoreActivity.class, MyBusinessAuthenticationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void belowLevelTwoTheMenuOffersTheUpgradeAndOpensOnlyVerification() {
        // A BUYER account gets the upgrade dialog instead of each of these four screens. The
        // dialog is dismissed each time so that dialog() returns the fresh one after the next
        // click.
        Activity menu = open(myTab(BUYER), R.id.my_store_lay);
        for (int row : new int[]{R.id.store_issue_product, R.id.store_product_manager, R.id.store_order_manager,
                R.id.store_my_store}) {
            menu.findViewById(row).performClick();
            assertTrue(dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("|升级|"));
            dialog().dismiss();
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        // The upgrade dialog's positive button leads to the member rights screen.
        menu.findViewById(R.id.store_issue_product).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(MyMemberRightActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Verification is the one row that opens directly at this level.
        assertEquals(MyBusinessAuthenticationActivity.class, open(menu, R.id.store_authentication).getClass());
    }

    /** fills price tier i of the publish form */
    private static void tier(Activity issue, int i, String max, String price) {
        // The adapter must already hold row i, so tier 1 can only be filled after an add-price
        // click, as the publish test does.
        ListView tiers = (ListView) issue.findViewById(R.id.issue_product_price_listView);
        View row = tiers.getAdapter().getView(i, null, tiers);
        ((TextView) row.findViewById(R.id.issue_product_number2)).setText(max);
        ((TextView) row.findViewById(R.id.issue_product_price)).setText(price);
    }

    @Test
    public void publishedGoodsShowsInTheStoreAndComesBackInTheEditForm() throws Exception {
        Activity menu = open(myTab(SELLER), R.id.my_store_lay);
        Activity issue = open(menu, R.id.store_issue_product);
        ((Spinner) issue.findViewById(R.id.issue_product_type)).setSelection(1);
        type(issue, R.id.issue_product_name, "帆布托特包");
        // Tier 0 runs up to 9 at 25.5 and tier 1 up to 99 at 22. The edit form shows tier 1
        // starting at 10, the previous maximum 9 plus one.
        tier(issue, 0, "9", "25.5");
        issue.findViewById(R.id.issue_product_add_price).performClick();
        tier(issue, 1, "99", "22");
        type(issue, R.id.issue_product_commission, "1.5");
        type(issue, R.id.issue_product_stock_explain, "现货");
        type(issue, R.id.issue_product_explain, "加厚帆布");
        // images copies the seed pictures into the cache dir, and pick answers the grid's picker
        // with their paths.
        pick(issue, R.id.issue_product_img_gridView, images("goods5", "goods6"));
        idle(100);
        issue.findViewById(R.id.issue_product_issue).performClick();
        // Publishing finishes the screen only after the server answers, so the toast is read after
        // that.
        waitUntil(issue::isFinishing);
        assertEquals("发布成功", toast());

        Activity store = open(menu, R.id.store_my_store);
        // The store lists the goods at 22.00, the price of its last tier.
        waitUntil(() -> shown(store).contains("帆布托特包|¥ 22.00|"));
        click(store.getWindow().getDecorView(), "修改");
        Activity edit = next(store);
        waitUntil(() -> shown(edit).contains("帆布托特包"));
        // The shown text is passed as the message so a failure prints the whole form; 22 comes
        // back as 22.0.
        assertTrue(shown(edit), shown(edit).contains("|食品|") && shown(edit).contains(
                "|1|至|9|件，单价|25.5|元|10|至|99|件，单价|22.0|元|添加价格区间|库存说明：|现货|商品说明：|加厚帆布|佣金：|1.5|"));
        // the head image, the other image, the add cell
        assertEquals(3, ((GridView) edit.findViewById(R.id.issue_product_img_gridView)).getAdapter().getCount());
    }

    @Test
    public void editedGoodsIsSavedWithItsImages() {
        Activity menu = open(myTab(SELLER), R.id.my_store_lay);
        Activity manager = open(menu, R.id.store_product_manager);
        waitUntil(() -> shown(manager).contains("无线蓝牙耳机"));
        click(manager.getWindow().getDecorView(), "编辑");
        // The manager's 编辑 starts the same form, which loads goods 无线蓝牙耳机 before it is changed.
        Activity edit = next(manager);
        waitUntil(() -> shown(edit).contains("无线蓝牙耳机"));
        type(edit, R.id.issue_product_name, "降噪蓝牙耳机");
        // Only tier 1's price changes, so the manager then shows ¥109.0.
        tier(edit, 1, "99", "109");
        edit.findViewById(R.id.issue_product_issue).performClick();
        waitUntil(edit::isFinishing);

        Activity again = open(menu, R.id.store_product_manager);
        waitUntil(() -> shown(again).contains("降噪蓝牙耳机|¥109.0|"));
        click(again.getWindow().getDecorView(), "编辑");
        Activity edit2 = next(again);
        waitUntil(() -> shown(edit2).contains("|数码|商品名称：|降噪蓝牙耳机|"));
        // Four cells, read as in the publish test, are three images plus the add cell, so saving
        // kept every image.
        assertEquals(4, ((GridView) edit2.findViewById(R.id.issue_product_img_gridView)).getAdapter().getCount());
    }

    @Test
    public void editRefusesTheFormBeforeTheGoodsComeAndReportsAnImageThatFails() {
        login(SELLER);
        // A productId extra puts the form into edit mode for goods 2003.
        Intent intent = new Intent(app, MyIssueProductActivity.class).putExtra("productId", 2003);
        Activity edit;
        synchronized (BackendServer.class) { // the goods' details have not come yet
            edit = start(MyIssueProductActivity.class, intent);
            type(edit, R.id.issue_product_name, "降噪蓝牙耳机");
            type(edit, R.id.issue_product_commission, "2");
            edit.findViewById(R.id.issue_product_issue).performClick();
            // With the details held back, the tier list is still empty, so name and commission
            // alone are refused with the tier message.
            assertEquals("请完整填写价格区间", toast());
        }
        // Leaving the lock lets the details arrive; the loaded name replaces the typed one.
        waitUntil(() -> shown(edit).contains("|无线蓝牙耳机|"));
        // No file exists at this path, so the image send fails.
        pick(edit, R.id.issue_product_img_gridView, new ArrayList<>(Collections.singletonList("/gone.png")));
        View issue = edit.findViewById(R.id.issue_product_issue);
        issue.performClick();
        // The button is disabled as soon as the send starts, and is enabled again when it fails.
        assertFalse(issue.isEnabled());
        waitUntil(issue::isEnabled);
        assertEquals("提交失败，请重试", toast());
    }

    @Test
    public void publishRefusesAnIncompleteForm() {
        Activity issue = open(open(myTab(SELLER), R.id.my_store_lay), R.id.store_issue_product);
        View submit = issue.findViewById(R.id.issue_product_issue);
        ListView tiers = (ListView) issue.findViewById(R.id.issue_product_price_listView);
        // The checks run in a fixed order: name, commission, tiers, then images. Each click
        // reports only the first one that fails.
        submit.performClick();
        assertEquals("请输入商品名称", toast());
        type(issue, R.id.issue_product_name, "帆布托特包");
        // 0.0 is below the 0.01 minimum.
        type(issue, R.id.issue_product_commission, "0.0");
        submit.performClick();
        assertEquals("佣金不能低于0.01元", toast());
        type(issue, R.id.issue_product_commission, "2");
        tier(issue, 0, "1", "10");
        submit.performClick();
        assertEquals("请完整填写价格区间", toast());
        // a tier is added only after the last one is valid, and at most four
        issue.findViewById(R.id.issue_product_add_price).performClick();
        // With tier 0 as filled above, a new tier is refused.
        assertEquals("请输入正确的数量和价格", toast());
        // Trace: i=0 sets tier 0 to 10 at 9 and adds tier 1; i=1 and i=2 add tiers 2 and 3; at i=3
        // the fourth tier is filled and the add is refused.
        for (int i = 0; i < 4; i++) {
            tier(issue, i, String.valueOf(10 * (i + 1)), "9");
            issue.findViewById(R.id.issue_product_add_price).performClick();
        }
        assertEquals("最多设置4个价格区间", toast());
        assertEquals(4, tiers.getAdapter().getCount());
        submit.performClick();
        // The image check comes after asynchronous work, so its toast is awaited; the button stays
        // usable for a retry.
        waitUntil(() -> toast().equals("请上传商品图片"));
        assertTrue(submit.isEnabled());
    }

    /** the business verification form filled, the licence picked */
    private Activity verificationForm(Activity menu, String name, String address) throws Exception {
        Activity auth = open(menu, R.id.store_authentication);
        waitUntil(() -> shown(auth).contains("提交认证"));
        type(auth, R.id.business_authentication_name_edit, name);
        type(auth, R.id.business_authentication_address_edit, address);
        // The address row opens a region picker, which 确定 accepts with its default region.
        auth.findViewById(R.id.business_authentication_address_lay).performClick();
        click(dialog().getWindow().getDecorView(), "确定");
        return auth;
    }

    @Test
    public void businessVerificationIsPendingAfterSubmit() throws Exception {
        Activity menu = open(myTab(BUYER), R.id.my_store_lay);
        Activity auth = verificationForm(menu, "小明杂货", "体育西路1号");
        // pickOne answers the gallery with a file uri of the seed picture.
        pickOne(auth, R.id.business_authentication_licence_lay, "shop2");
        auth.findViewById(R.id.business_authentication_submit).performClick();
        waitUntil(() -> toast().equals("提交成功，请等待审核"));
        TextView submit = (TextView) auth.findViewById(R.id.business_authentication_submit);
        // A pending request turns the button into a disabled 认证中.
        assertEquals("认证中", submit.getText().toString());
        assertFalse(submit.isEnabled());

        Activity again = open(menu, R.id.store_authentication);
        waitUntil(() -> shown(again).contains("|小明杂货|所在地区：|广东省 广州市 天河区|详细地址：|体育西路1号|"));
        // Reopened, the form is read-only: the name editor is gone and submit stays disabled.
        assertEquals(View.GONE, again.findViewById(R.id.business_authentication_name_edit).getVisibility());
        assertFalse(again.findViewById(R.id.business_authentication_submit).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does
    public void businessVerificationRefusesWhatItChecks() throws Exception {
        Activity menu = open(myTab(BUYER), R.id.my_store_lay);
        // An empty name fails first with the generic empty-content message.
        Activity auth = verificationForm(menu, "", "体育西路1号");
        View submit = auth.findViewById(R.id.business_authentication_submit);
        submit.performClick();
        assertEquals("内容不能为空", toast());
        // A ten-character name is refused, while the four-character 小明杂货 passes.
        type(auth, R.id.business_authentication_name_edit, "小明杂货铺子有限公司");
        submit.performClick();
        assertEquals("请输入正确的姓名", toast());
        type(auth, R.id.business_authentication_name_edit, "小明杂货");
        // An address of 50 copies of 路 is refused as too long.
        type(auth, R.id.business_authentication_address_edit, new String(new char[50]).replace('\0', '路'));
        submit.performClick();
        assertEquals("请输入正确的详细地址", toast());
        type(auth, R.id.business_authentication_address_edit, "体育西路1号");
        auth.findViewById(R.id.business_authentication_licence_lay).performClick();
        // A content uri from the gallery is answered; the form still reports the licence as
        // missing.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle(100);
        submit.performClick();
        waitUntil(() -> toast().equals("请上传营业执照"));
        assertTrue(submit.isEnabled());
    }

    @Test
    public void verifiedShopIsShownReadOnly() {
        Activity auth = open(open(myTab(SELLER), R.id.my_store_lay), R.id.store_authentication);
        // SELLER's shop is already verified, so the flag shows and submit is hidden.
        waitUntil(() -> shown(auth).contains("|优选百货|所在地区：|广东 广州 天河|详细地址：|天河路100号|"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.business_authentication_flag).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.business_authentication_submit).getVisibility());
    }

    /** the consignment form filled but for the images */
    private static Activity saleForm(MainActivity main, String phone, String goodsName, String stock) {
        // Every field but the images is filled, and the address comes from the region picker's
        // default.
        Activity sale = open(main, R.id.my_sale_lay);
        type(sale, R.id.sale_name, "李商家");
        type(sale, R.id.sale_telephone, phone);
        sale.findViewById(R.id.sale_address_lay).performClick();
        click(dialog().getWindow().getDecorView(), "确定");
        type(sale, R.id.sale_address_details, "天河路100号");
        type(sale, R.id.sale_product_name, goodsName);
        type(sale, R.id.sale_product_explain, "纯棉T恤一批，尺码齐全");
        type(sale, R.id.sale_product_price, "15");
        type(sale, R.id.sale_product_stock_explain, stock);
        return sale;
    }

    @Test
    public void consignmentIsSent() throws Exception {
        // The stock text is exactly 20 characters, the least the form accepts.
        Activity sale = saleForm(myTab(SELLER), "13800000002", "库存T恤", "现有库存约两千件，颜色多样，可以分批发货");
        pick(sale, R.id.sale_img_gridView, images("goods1", "goods2"));
        sale.findViewById(R.id.sale_apply).performClick();
        waitUntil(sale::isFinishing);
        assertEquals("发布成功", toast());
    }

    @Test
    public void consignmentRefusesWhatItChecks() {
        MainActivity main = myTab(SELLER);
        String stock = "现有库存约两千件，颜色多样，可以分批发货";
        // Each row holds phone, goods name, stock text and expected toast. The rows are: a
        // 10-digit phone; an 11-character name over the 10 limit; a 4-character stock under 20; no
        // images; an empty name.
        String[][] cases = {{"1380000000", "库存T恤", stock, "请正确输入手机号码"},
                {"13800000002", "纯棉圆领短袖库存T恤衫", stock, "商品名称长度有误,限10个字"},
                {"13800000002", "库存T恤", "约两千件", "库存说明长度有误,限140个字,不低于20个字"},
                {"13800000002", "库存T恤", stock, "请放入主图"},
                {"13800000002", "", stock, "内容不能为空"}};
        for (String[] c : cases) {
            // Each case opens a fresh form, and a refused apply must leave it open.
            Activity sale = saleForm(main, c[0], c[1], c[2]);
            sale.findViewById(R.id.sale_apply).performClick();
            assertEquals(c[3], toast());
            assertFalse(sale.isFinishing());
        }
    }

    @Test
    public void postedPurchaseRequestIsListedInTheRecords() {
        Activity post = open(myTab(SELLER), R.id.my_purchase_lay);
        type(post, R.id.purchase_content, "求购");
        post.findViewById(R.id.purchase_btn).performClick();
        // A two-character request is refused before anything is sent.
        assertEquals("请输入10到500字的内容", toast());
        type(post, R.id.purchase_content, "求购帆布包200个");
        post.findViewById(R.id.purchase_btn).performClick();
        waitUntil(post::isFinishing);
        assertEquals("发布成功", toast());
        Activity records = open(post, R.id.purchase_record_btn);
        // The newest request heads the records list.
        waitUntil(() -> shown(records).startsWith("发布记录|求购帆布包200个|"));
    }

    @Test
    public void ownPurchaseRequestsAreDeletedOthersAreRefused() {
        Activity records = open(open(myTab(BUYER), R.id.my_purchase_lay), R.id.purchase_record_btn);
        assertEquals(MyIssueRecordActivity.class, records.getClass());
        ListView list = (ListView) records.findViewById(R.id.issue_record_listView);
        // The BUYER's seed has three requests, and the first is the user's own.
        waitUntil(() -> list.getChildCount() == 3);
        find(list.getChildAt(0), "删除").performClick();
        // the list is touched before the reload's first page comes
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks run one at a time so the loop stops as soon as the reload empties the adapter,
        // before the next page is processed. The loop gives up after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() != 0
                && System.currentTimeMillis() < end; )
            if (!looper.isIdle())
                looper.runOneTask();
        list.onTouchModeChanged(true);
        // After the reload, two rows remain and the deleted request is gone.
        waitUntil(() -> list.getChildCount() == 2);
        assertFalse(shown(records).contains("求购纯棉T恤500件"));
        // the next one is another user's
        click(list.getChildAt(0), "删除");
        waitUntil(() -> toast().equals("只能删除自己发布的求购信息"));
        // The refused delete leaves both rows in place.
        assertEquals(2, list.getChildCount());
    }
}
