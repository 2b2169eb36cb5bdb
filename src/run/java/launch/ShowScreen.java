package launch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the screen named by -Dscreen (default the launcher, PermissionsActivity) with the extras of
 * -Dextras ("name=text,name:int=1,name:long=1,name:double=1.5,name:boolean=true"), follows the
 * screens it starts, then writes the shown screen as a PNG and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShowScreen {

    @Test
    public void show() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        String screen = System.getProperty("screen", "com.zenrelix.weihui.gz.PermissionsActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
        String extras = System.getProperty("extras", "");
        for (String extra : extras.split(",")) {
            if (extra.isEmpty())
                continue;
            String[] nameValue = extra.split("=", 2);
            String[] nameType = nameValue[0].split(":");
            String type = nameType.length > 1 ? nameType[1] : "string";
            String value = nameValue[1];
            if (type.equals("int")) intent.putExtra(nameType[0], Integer.parseInt(value));
            else if (type.equals("long")) intent.putExtra(nameType[0], Long.parseLong(value));
            else if (type.equals("double")) intent.putExtra(nameType[0], Double.parseDouble(value));
            else if (type.equals("boolean")) intent.putExtra(nameType[0], Boolean.parseBoolean(value));
            else intent.putExtra(nameType[0], value);
        }
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent)
                .setup().get();
        settle();
        // follow the screens that this one starts (the launcher opens MainActivity after a second)
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && next.getComponent() != null;
             next = shadowOf(activity).getNextStartedActivity()) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }

        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720, height = root.getHeight() > 0 ? root.getHeight() : 1440;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screens.dir", "target/screens"), activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("png: " + png.getAbsolutePath());
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper for a few seconds, so that delayed starts and the server's replies arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
