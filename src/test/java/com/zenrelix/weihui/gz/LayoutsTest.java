/*
 * Inflates every XML file in the layout resource directory into a throwaway parent inside a real
 * activity, and collects each failure instead of stopping at the first.
 */
package com.zenrelix.weihui.gz;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class LayoutsTest extends AppTest {

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root; elsewhere list() returns null and the loop throws.
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                // Maps the file name to its R.layout constant by reflection, so a file without a
                // matching field is recorded as a failure.
                int id = R.layout.class.getField(name).getInt(null);
                LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), true);
            } catch (Exception e) {
                failed.add(name + ": " + e);
            }
        }
        // Also requires more than 100 layouts, so an empty or wrong directory cannot pass with
        // nothing checked.
        assertTrue(failed.toString(), failed.isEmpty() && files.length > 100);
    }
}
