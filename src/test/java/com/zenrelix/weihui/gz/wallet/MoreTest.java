/*
 * Walks the feedback, about and invite screens, checking input rules, the picker and viewer round
 * trip for feedback images, saving images, the QR code, the clipboard and the SMS invite. Results
 * of started screens are handed back by hand with receiveResult through returnTo, and saveImage
 * uses that to pass the save choice back from the bottom sheet. pngFiles counts PNG files in a
 * directory, so a save is checked as exactly one more file. Contacts answers contact queries with
 * one fixed row once it is registered under the contacts authority.
 */
package com.zenrelix.weihui.gz.wallet;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenrelix.weihui.gz.Fragment_My.AboutActivity;
import com.zenrelix.weihui.gz.Fragment_My.ImageShowActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyAddressBookActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with images and the image viewer, about, invite a friend. */
public class MoreTest extends MyTabTest {

    /**
     * The same link is expected as text, inside the QR code, on the clipboard and as the SMS body.
     */
    private static final String LINK = "http://app.invite.example/share/W1001.wx";

    /** the caller gets the result the finished screen set */
    private static void returnTo(Activity caller, Activity finished) {
        // The finished screen's own start intent is given as the request, along with the result
        // code and intent that screen set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** long-press on the image, then "save" in the bottom sheet */
    private static void saveImage(Activity screen, int image) {
        // The long-press starts the sheet as its own activity, and the screen does the saving only
        // once it receives the sheet's result.
        screen.findViewById(image).performLongClick();
        Activity sheet = next(screen);
        sheet.findViewById(R.id.save_pic).performClick();
        returnTo(screen, sheet);
    }

    private static long pngFiles(String dir) {
        // listFiles gives null for a directory that does not exist yet, which counts as 0, so the
        // first save still gives before + 1.
        File[] files = new File(dir).listFiles();
        return files == null ? 0 : java.util.Arrays.stream(files).filter(f -> f.getName().endsWith(".png")).count();
    }

    @Test
    public void feedbackWithUpToThreeImagesPreviewedAndDeleted() throws IOException {
        login(BUYER);
        Activity settings = fromMyTab(R.id.my_set_lay);
        settings.findViewById(R.id.set_suggestion).performClick();
        Activity feedback = next(settings);
        EditText content = feedback.findViewById(R.id.suggestion_content);
        // Short content padded with spaces is refused with the 10 to 500 characters toast before
        // anything is sent.
        content.setText("  太短了  ");
        feedback.findViewById(R.id.suggestion_btn).performClick();
        assertEquals("请输入10到500字的内容", toast());
        GridView images = feedback.findViewById(R.id.suggestion_img);
        // While no image is picked, the grid's only cell is the add cell, which opens the picker
        // for a result with a limit of 3.
        images.performItemClick(images.getChildAt(0), 0, 0);
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(3, picker.getIntExtra("max_select_count", 0));
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three real 40 by 30 PNG files are written to the cache directory, so the screen
            // receives paths that exist.
            File file = new File(app.getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(file.getPath());
        }
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        idle(100);
        // Three images plus the add cell make 4 items, and clicking the fourth cell, the add cell,
        // shows the limit toast.
        assertEquals(4, images.getAdapter().getCount());
        images.performItemClick(images.getChildAt(3), 3, 0);
        assertEquals("最多上传3张图片", toast());
        // the viewer: swipe to the second image and delete it after the confirm
        images.performItemClick(images.getChildAt(0), 0, 0);
        Activity viewer = next(feedback);
        assertEquals(ImageShowActivity.class, viewer.getClass());
        assertEquals("1/3", text(viewer, R.id.pic_num));
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("2/3", text(viewer, R.id.pic_num));
        viewer.findViewById(R.id.delete_icon).performClick();
        assertTrue(dialogText().contains("确定删除这张图片吗？"));
        clickDialog(R.id.positiveButton);
        // Deleting the second of three images leaves two, and the counter then reads 1/2.
        assertEquals("1/2", text(viewer, R.id.pic_num));
        viewer.findViewById(R.id.back_icon).performClick();
        // The expected list is the picked paths without the second one, compared with the list
        // extra the viewer sets when going back.
        picked.remove(1);
        assertEquals(picked, shadowOf(viewer).getResultIntent().getSerializableExtra("list"));
        returnTo(feedback, viewer);
        idle(100);
        // Back on the form, the grid shows the two remaining images plus the add cell.
        assertEquals(3, images.getAdapter().getCount());
        content.setText("商品分类希望能再细一些，谢谢");
        feedback.findViewById(R.id.suggestion_btn).performClick();
        // Valid content is sent with the images, and the screen finishes before the thanks toast
        // is checked.
        waitUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void aboutSavesItsImage() {
        login(BUYER);
        Activity settings = fromMyTab(R.id.my_set_lay);
        settings.findViewById(R.id.set_above).performClick();
        Activity about = next(settings);
        assertEquals("1.418", text(about, R.id.version));
        // Counting before the save keeps the check right when files from earlier saves are already
        // in savePath.
        long before = pngFiles(AboutActivity.savePath);
        saveImage(about, R.id.about_img);
        assertEquals("图片已保存到SD卡/yunge", toast());
        assertEquals(before + 1, pngFiles(AboutActivity.savePath));
    }

    /** the phone's contacts, as the contacts provider answers them */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, so the row's values line up only if the
            // projection asks for the name first and the number second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"李雷", "13900000009"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void inviteShowsTheCodeLinkAndQrCodeCopiesAndInvitesAContact() throws Exception {
        login(BUYER);
        Activity invite = fromMyTab(R.id.my_introduce_lay);
        assertEquals("W1001", text(invite, R.id.introduce_id));
        assertEquals(LINK, text(invite, R.id.introduce_link));
        // The QR image's pixels are decoded with ZXing, and the result must be exactly the link.
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.introduce_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(LINK, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        invite.findViewById(R.id.introduce_copy_link).performClick();
        assertEquals("已复制到剪贴板", toast());
        // The copy must put the link as the first item of the primary clip.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        long before = pngFiles(com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIntroduceActivity.saveDirectory);
        saveImage(invite, R.id.introduce_img);
        assertEquals("图片已保存到SD卡/shareapp", toast());
        assertEquals(before + 1, pngFiles(com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIntroduceActivity.saveDirectory));

        // Registering Contacts under ContactsContract.AUTHORITY routes the address book screen's
        // contact queries to it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        invite.findViewById(R.id.introduce_from_note).performClick();
        Activity contacts = next(invite);
        assertEquals(MyAddressBookActivity.class, contacts.getClass());
        assertTrue(shown(contacts).contains("|李雷|13900000009|"));
        ListView list = contacts.findViewById(R.id.address_book_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Clicking the contact starts an ACTION_SENDTO intent to smsto: plus the number, with the
        // link as sms_body.
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000009", sms.getDataString());
        assertEquals(LINK, sms.getStringExtra("sms_body"));
    }
}
