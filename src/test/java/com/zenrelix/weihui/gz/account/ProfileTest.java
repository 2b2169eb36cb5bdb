/*
 * Drives the app's profile, address, pay-password, real-name, binding and settings screens under
 * Robolectric, checking toasts, view texts and the values PreferenceHelper holds. Each test logs
 * in, opens a screen from the My tab or the personal screen, fills views or dialogs and clicks. A
 * change counts as persisted when it still shows after a second login. Screens opened from another
 * one are fetched with next, and a child's result is passed back by hand through receiveResult on
 * the parent's shadow. The helpers at the end answer the gallery pick, drive the three-wheel area
 * picker and add an address through the form.
 */
package com.zenrelix.weihui.gz.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyAddAddressActivity;
import com.zenrelix.weihui.gz.OrderPayPage.ImmOrderSureActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.zenrelix.weihui.gz.account.AccountTest.NEW_USER;
import static com.zenrelix.weihui.gz.account.AccountTest.openFromPersonal;
import static com.zenrelix.weihui.gz.account.AccountTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** api2 jobs 1-10 and 23: the personal screen, addresses, pay password, real-name verification, binding, settings */
public class ProfileTest extends AppTest {

    @Test
    public void headImageIsUploadedFromTheGallery() throws IOException {
        login(BUYER);
        Activity personal = fromMyTab(R.id.my_personal_lay);
        personal.findViewById(R.id.personal_icon_lay).performClick();
        // Must come after the click on the icon row: that click starts the pick intent which
        // pickPicture reads back as the activity's next started activity.
        pickPicture(personal);
        // The upload answers asynchronously, so the test polls for the success toast instead of
        // asserting it at once.
        waitUntil(() -> toast().equals("修改成功"));
        String headImg = PreferenceHelper.getInstance(app).get("headImg", String.class);
        // The stored path is passed as the assertion message, so a failure shows the value that
        // came back.
        assertTrue(headImg, headImg.startsWith("upload/headImg"));
        // A fresh login reloads the preferences; the same path afterwards shows the new head image
        // was saved, not only shown.
        login(BUYER);
        assertEquals(headImg, PreferenceHelper.getInstance(app).get("headImg", String.class));
    }

    @Test
    public void nameIsChangedInItsDialog() {
        login(BUYER);
        Activity personal = fromMyTab(R.id.my_personal_lay);
        assertEquals("王小明", text(personal, R.id.personal_name));
        personal.findViewById(R.id.personal_name_lay).performClick();
        // The latest dialog is the name editor the click on the name row just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.personal_name_edit2)).setText("小明同学");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitUntil(() -> text(personal, R.id.personal_name).equals("小明同学"));
        login(BUYER);
        assertEquals("小明同学", PreferenceHelper.getInstance(app).get("name", String.class));
    }

    @Test
    public void nameDialogRefusesAnEmptyOrTooLongName() {
        login(BUYER);
        Activity personal = fromMyTab(R.id.my_personal_lay);
        // The two names cover both refusals: an empty one, and a 13-letter one, one past the
        // 12-character limit the toast names.
        for (String name : new String[]{"", "abcdefghijklm"}) {
            personal.findViewById(R.id.personal_name_lay).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.personal_name_edit2)).setText(name);
            dialog.findViewById(R.id.positiveButton).performClick();
            // Both refusals are checked synchronously, so they happen before any request is sent.
            assertEquals(name.isEmpty() ? "请输入昵称" : "昵称不能超过6个汉字或12个字符", toast());
        }
        // Gives any stray request time to land before proving the shown name is unchanged.
        idle(300);
        assertEquals("王小明", text(personal, R.id.personal_name));
    }

    @Test
    public void sexIsChangedInItsDialog() {
        login(BUYER);
        Activity personal = fromMyTab(R.id.my_personal_lay);
        assertEquals("男", text(personal, R.id.personal_sex));
        personal.findViewById(R.id.personal_sex_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing this option is shown as the second sex label and stored as 0, as the assertion
        // after the new login expects.
        dialog.findViewById(R.id.personal_nv).performClick();
        dialog.findViewById(R.id.positiveButton).performClick();
        waitUntil(() -> text(personal, R.id.personal_sex).equals("女"));
        login(BUYER);
        assertEquals(0, (int) PreferenceHelper.getInstance(app).get("sex", Integer.class));
    }

    @Test
    public void regionIsPickedFromTheAreaDatabase() {
        login(BUYER);
        Activity personal = fromMyTab(R.id.my_personal_lay);
        personal.findViewById(R.id.personal_area_lay).performClick();
        pickArea(1, 2, 2); // 广东省 深圳市 南山区
        // The picked names are joined with single spaces in the personal screen and in the stored
        // region.
        waitUntil(() -> text(personal, R.id.personal_area).equals("广东省 深圳市 南山区"));
        login(BUYER);
        assertEquals("广东省 深圳市 南山区", PreferenceHelper.getInstance(app).get("region", String.class));
    }

    @Test
    public void addressIsAddedAndEditedInTheAddressBook() {
        login(BUYER);
        Activity book = openFromPersonal(R.id.personal_address_manager_lay);
        ListView list = (ListView) book.findViewById(R.id.address_list);
        // The buyer starts with two addresses, so the list must load them before a third is added.
        waitUntil(() -> list.getCount() == 2);
        addAddress(book, "李小四", true);
        // The new address is the default one, so it moves to the head of the list.
        waitUntil(() -> texts(list).startsWith("李小四|"));
        // In texts, view texts are joined with '|'. The default marker follows the first entry, so
        // only the new address carries it. In the list a Beijing address repeats the city name and
        // parts are separated by two spaces.
        assertEquals("李小四|13700000000|北京市  北京市  东城区  朝阳路88号3单元|默认|王小明|13800000001|"
                + "广东  广州  天河  体育西路1号101室|王大明|13800000009|广东  深圳  南山  科技园路18号|", texts(list));
        // Row 1 is now the Guangzhou address, pushed down by the new default; clicking it opens
        // the edit form for it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity form = next(book);
        // The edit form is filled from the chosen entry, with the area parts separated by single
        // spaces.
        assertEquals("广东 广州 天河", text(form, R.id.add_address_area));
        type(form, R.id.add_address_address, "体育西路2号202室");
        // Menu item 1 submits the address form, here and in every other test that saves one.
        shadowOf(form).clickMenuItem(1);
        waitUntil(form::isFinishing);
        assertEquals("修改成功", toast());
        // Robolectric does not deliver the form's result, so it is handed to the book, which then
        // reloads the edited line.
        shadowOf(book).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitUntil(() -> texts(list).contains("体育西路2号202室"));
    }

    @Test
    public void addressFormRefusesBadFields() {
        login(BUYER);
        // Started on its own with no book behind it, so no result has to be passed back.
        Activity form = start(MyAddAddressActivity.class);
        shadowOf(form).clickMenuItem(1);
        assertEquals("内容不能为空", toast());
        // Each field is wrong at first; the form reports one fault per submit, in the order name,
        // phone, detail address, and each fix reveals the next.
        type(form, R.id.add_address_name, "李");
        type(form, R.id.add_address_telephone, "12700000000");
        type(form, R.id.add_address_address, "朝阳路8号");
        form.findViewById(R.id.add_address_area_lay).performClick();
        // Only the second province is tapped; the other two wheels keep their first rows, giving a
        // two-part area text.
        pickArea(2, 0, 0);
        assertEquals("北京市 东城区", text(form, R.id.add_address_area));
        shadowOf(form).clickMenuItem(1);
        assertEquals("请输入收货人姓名", toast());
        type(form, R.id.add_address_name, "李小四");
        shadowOf(form).clickMenuItem(1);
        assertEquals("请输入正确的手机号", toast());
        type(form, R.id.add_address_telephone, "13700000000");
        shadowOf(form).clickMenuItem(1);
        assertEquals("请输入正确的详细地址", toast());
        type(form, R.id.add_address_address, "朝阳路8号3单元");
        shadowOf(form).clickMenuItem(1);
        waitUntil(form::isFinishing);
        assertEquals("添加成功", toast());
    }

    @Test
    public void anAddressIsPickedForCheckout() {
        login(BUYER);
        // The extras a buy-now passes: goods, count and shop.
        Intent buyNow = new Intent(app, ImmOrderSureActivity.class).putExtra("goodsId", 2001)
                .putExtra("num", 1).putExtra("shopId", 101);
        Activity checkout = start(ImmOrderSureActivity.class, buyNow);
        // The checkout first shows the buyer's default address, loaded asynchronously.
        waitUntil(() -> text(checkout, R.id.adress_name).equals("王小明"));
        checkout.findViewById(R.id.adress_rl).performClick();
        Activity book = next(checkout);
        ListView list = (ListView) book.findViewById(R.id.address_list);
        // Not made default, so the new address becomes the third row, the one clicked below.
        addAddress(book, "李小四", false);
        waitUntil(() -> texts(list).contains("李小四"));
        // Opened from the checkout, the book finishes with the clicked address instead of opening
        // the edit form as in the address-book test.
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitUntil(book::isFinishing);
        shadowOf(checkout).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        waitUntil(() -> text(checkout, R.id.adress_name).equals("李小四"));
    }

    @Test
    public void payPasswordIsSetWhenThereIsNone() {
        // This user has no pay password yet, so the screen offers setting one.
        login("13800000003");
        Activity set = openFromPersonal(R.id.personal_modify_pay_pwd_lay);
        // With no password to replace, the old-password field is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.reset_old_password).getVisibility());
        // Five digits are refused before the confirmation is even compared.
        type(set, R.id.rest_new_password, "24681");
        set.findViewById(R.id.reset_submit).performClick();
        assertEquals("支付密码须为6位数字", toast());
        type(set, R.id.rest_new_password, "246810");
        type(set, R.id.reset_confirm_password, "246811");
        set.findViewById(R.id.reset_submit).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(set, R.id.reset_confirm_password, "246810");
        set.findViewById(R.id.reset_submit).performClick();
        waitUntil(set::isFinishing);
        assertEquals("设置成功", toast());
        login("13800000003");
        // After a new login the payPassword flag reads 1, meaning one is now set.
        assertEquals(1, (int) PreferenceHelper.getInstance(app).get("payPassword", Integer.class));
    }

    @Test
    public void payPasswordIsChangedWithTheOldOne() {
        login(BUYER);
        Activity change = openFromPersonal(R.id.personal_modify_pay_pwd_lay);
        // Submitting with every field empty is refused first.
        change.findViewById(R.id.reset_submit).performClick();
        assertEquals("内容不能为空", toast());
        type(change, R.id.reset_old_password, "000000");
        type(change, R.id.rest_new_password, "246810");
        type(change, R.id.reset_confirm_password, "246810");
        change.findViewById(R.id.reset_submit).performClick();
        // The wrong old password is refused by the server, so the toast is awaited, not asserted
        // at once.
        waitUntil(() -> toast().equals("原支付密码错误"));
        // The buyer's current pay password is the shared PASSWORD from AppTest.
        type(change, R.id.reset_old_password, PASSWORD);
        change.findViewById(R.id.reset_submit).performClick();
        waitUntil(change::isFinishing);
        assertEquals("修改成功", toast());
    }

    @Test
    public void realNameVerificationIsPendingAfterSubmit() throws IOException {
        // A newly registered user has no verification record, so the editable form shows.
        register(NEW_USER, "");
        Activity auth = openFromPersonal(R.id.personal_authentication_lay);
        EditText name = (EditText) auth.findViewById(R.id.person_authentication_name_edit);
        EditText id = (EditText) auth.findViewById(R.id.person_authentication_id_edit);
        View submit = auth.findViewById(R.id.person_authentication_submit);
        // A one-character name is refused before the ID number is checked.
        name.setText("张");
        submit.performClick();
        assertEquals("请输入正确的姓名", toast());
        name.setText("张三");
        // The form refuses this 18-digit number; the one ending in X below passes.
        id.setText("110105194912310021");
        submit.performClick();
        assertEquals("请输入正确的身份证号", toast());
        // Tapping the photo area before a valid ID number is typed gives only a toast and starts
        // no pick.
        auth.findViewById(R.id.person_authentication_lay).performClick();
        assertEquals("请先填写有效的身份证号码", toast());
        id.setText("11010519491231002X");
        submit.performClick();
        assertEquals("请上传身份证照片", toast());
        // With a valid number the tap starts the gallery pick that pickPicture answers.
        auth.findViewById(R.id.person_authentication_lay).performClick();
        pickPicture(auth);
        submit.performClick();
        // Once submitted, the record is shown read-only: the entered name in the text view, the
        // button labelled as pending and disabled, and the edit field hidden.
        waitUntil(() -> text(auth, R.id.person_authentication_name_text).equals("张三"));
        assertEquals("认证中", text(auth, R.id.person_authentication_submit));
        assertFalse(submit.isEnabled());
        assertEquals(View.GONE, name.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does
    public void aPickWithNoReadablePictureIsNotTaken() {
        login("13800000005");
        Activity personal = fromMyTab(R.id.my_personal_lay);
        personal.findViewById(R.id.personal_icon_lay).performClick();
        // A media entry with no readable file behind it; the head image pick is dropped without an
        // upload.
        pickNoPicture(personal);
        personal.findViewById(R.id.personal_authentication_lay).performClick();
        Activity auth = next(personal);
        type(auth, R.id.person_authentication_name_edit, "张三");
        type(auth, R.id.person_authentication_id_edit, "11010519491231002X");
        auth.findViewById(R.id.person_authentication_lay).performClick();
        // The same empty pick on the verification form leaves no photo, so submitting still asks
        // for one.
        pickNoPicture(auth);
        auth.findViewById(R.id.person_authentication_submit).performClick();
        assertEquals("请上传身份证照片", toast());
    }

    @Test
    public void verifiedUserSeesTheRecordReadOnly() {
        login(BUYER);
        Activity auth = openFromPersonal(R.id.personal_authentication_lay);
        // The buyer is already verified, so the record loads with a flag shown and no submit
        // button.
        waitUntil(() -> text(auth, R.id.person_authentication_name_text).equals("王小明"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.person_authentication_flag).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.person_authentication_submit).getVisibility());
    }

    @Test
    public void bindingQqOrWeixinBindsNothing() {
        login(BUYER);
        Activity bind = openFromPersonal(R.id.personal_bind);
        bind.findViewById(R.id.bind_qq).performClick();
        bind.findViewById(R.id.bind_wx).performClick();
        // Both bind attempts end asynchronously; toast returns only the latest, the
        // cancelled-authorisation message.
        idle(300);
        assertEquals("已取消授权", toast());
        assertEquals("未绑定", text(bind, R.id.bind_qq_status));
        assertEquals("未绑定", text(bind, R.id.bind_wx_status));
    }

    @Test
    public void settingsOpenTheHelpPage() {
        login(BUYER);
        Activity set = fromMyTab(R.id.my_set_lay);
        set.findViewById(R.id.set_help).performClick();
        Activity web = next(set);
        assertEquals("http://help.example/appInfo/help.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsThePrefsAndOpensLogin() {
        login(BUYER);
        Activity set = fromMyTab(R.id.my_set_lay);
        // Logging out starts the login screen, clears the login state and the stored user id, then
        // finishes the settings screen.
        set.findViewById(R.id.set_exit).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceHelper.getInstance(app).get("loginStats", Boolean.class));
        assertEquals(0L, (long) PreferenceHelper.getInstance(app).get("id", Long.class));
        waitUntil(set::isFinishing);
    }

    // ---- helpers ----

    /** answers the gallery pick the screen started with a picture of the Pictures folder */
    private void pickPicture(Activity activity) throws IOException {
        // The pick intent is the last activity the screen started; the action is checked to prove
        // the right request was made.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // mkdirs creates the Pictures folder when absent and does nothing when it exists.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "pick.png");
        // A picture from the test resources is copied in; REPLACE_EXISTING lets repeated picks
        // overwrite the same file.
        try (InputStream in = getClass().getResourceAsStream("/server/img/head2.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The screen receives the result as from a gallery: RESULT_OK with the file URI as data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** answers the gallery pick with a media entry that no readable picture file backs */
    private static void pickNoPicture(Activity activity) {
        // Unlike pickPicture, this does not check the started intent's action.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Gives the screen time to try reading the entry before the test goes on.
        idle(100);
    }

    /** taps the items (1 = the first) of the shown area picker's three wheels, 0 = untouched, then OK */
    private static void pickArea(int province, int city, int district) {
        // The picker is the dialog the preceding click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.personal_wheelView1, R.id.personal_wheelView2, R.id.personal_wheelView3};
        int[] rows = {province, city, district};
        for (int i = 0; i < 3; i++) {
            if (rows[i] > 0) {
                // Each wheel's first child holds the item views; child rows[i] of it is tapped, so
                // pickArea(2, 0, 0) taps child 2 of the province wheel and leaves the other two as
                // they are.
                ViewGroup items = (ViewGroup) ((ViewGroup) dialog.findViewById(wheels[i])).getChildAt(0);
                items.getChildAt(rows[i]).performClick();
            }
        }
        // OK applies the three wheels' current rows to the screen that opened the picker.
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** the address book's add button: a Beijing address, the default one when asked */
    private static void addAddress(Activity book, String name, boolean isDefault) {
        book.findViewById(R.id.address_add).performClick();
        Activity form = next(book);
        type(form, R.id.add_address_name, name);
        type(form, R.id.add_address_telephone, "13700000000");
        form.findViewById(R.id.add_address_area_lay).performClick();
        // Taps the second province only, as in the form test, giving the two-part Beijing area.
        pickArea(2, 0, 0);
        type(form, R.id.add_address_address, "朝阳路88号3单元");
        // The default switch is tapped only when asked; an untapped form saves a non-default
        // address.
        if (isDefault) {
            form.findViewById(R.id.add_address_default).performClick();
        }
        shadowOf(form).clickMenuItem(1);
        waitUntil(form::isFinishing);
        assertEquals("添加成功", toast());
        // Handing the form's result back makes the book reload its list with the new entry.
        shadowOf(book).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }
}
