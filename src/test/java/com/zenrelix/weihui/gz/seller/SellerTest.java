package com.zenrelix.weihui.gz.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the seller's tests: the "my" tab, clicks by shown text, picked images. */
abstract class SellerTest extends AppTest {

    /** logs in and shows the "my" tab of the home screen */
    static MainActivity myTab(String mobile) {
        login(mobile);
        return mainTab(3);
    }

    /** taps a row of the screen and opens the screen it starts */
    static Activity open(Activity from, int row) {
        from.findViewById(row).performClick();
        return next(from);
    }

    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** clicks the shown view with that text */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        view.performClick();
        idle(100);
    }

    /** the row of a list that shows the text */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static EditText editIn(View root) {
        if (root instanceof EditText)
            return (EditText) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) root).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** the screen comes back to the front, as after the screen it started closes */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(100);
    }

    /** real images in the app's storage, copied from the stand-in's seed images */
    ArrayList<String> images(String... names) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(app.getCacheDir(), name + ".png");
            Files.copy(Paths.get("stubs/server/data/img/" + name + ".png"), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** taps the add cell of an image grid and answers the image picker with the images */
    static void pick(Activity activity, int grid, ArrayList<String> paths) {
        GridView view = (GridView) activity.findViewById(grid);
        int add = view.getAdapter().getCount() - 1;
        view.performItemClick(view.getAdapter().getView(add, null, view), add, add);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        idle(100);
    }

    /** taps the view that opens the gallery and answers it with one image */
    void pickOne(Activity activity, int view, String name) throws IOException {
        activity.findViewById(view).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertNotNull(gallery);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(images(name).get(0)))));
        idle(100);
    }
}
