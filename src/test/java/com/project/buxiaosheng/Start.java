package com.project.buxiaosheng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.reactivex.android.plugins.RxAndroidPlugins;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start under Robolectric (not part of the test suite): brings up the stand-in server,
 * signs in, opens the launcher, or the screen named by -Dscreen with the extras of -Dextras written
 * as the Android shell's am start takes them (--es/--ei/--el/--ez/--ed name value), and writes a
 * PNG of each screen shown under target/screens/.
 * mvn -q test -Dtest=Start [-Dscreen=CompeleteOutOrderActivity] [-Dextras="--el id 1"]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        // answers reach the screen through the main looper after onCreate, as in the app
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> s);
        shoot(Robolectric.buildActivity(MainActivity.class).setup().get(), "MainActivity");
        String screen = System.getProperty("screen", "");
        if (screen.isEmpty()) return;
        Intent intent = new Intent();
        if (!screen.endsWith("Fragment")) {
            for (ActivityInfo info : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + screen)) intent.setClassName(context, info.name);
            }
        }
        String[] extras = System.getProperty("extras", "").trim().split("\\s+");
        for (int i = 0; i + 2 < extras.length; i += 3) {
            String name = extras[i + 1], value = extras[i + 2];
            switch (extras[i]) {
                case "--ei": intent.putExtra(name, Integer.parseInt(value)); break;
                case "--el": intent.putExtra(name, Long.parseLong(value)); break;
                case "--ez": intent.putExtra(name, Boolean.parseBoolean(value)); break;
                case "--ed": intent.putExtra(name, Double.parseDouble(value)); break;
                default: intent.putExtra(name, value);
            }
        }
        if (screen.endsWith("Fragment")) {  // a fragment gets the extras as its arguments
            intent = FragmentHostActivity.intent(context,
                    Class.forName("com.project.buxiaosheng.View.fragment." + screen).asSubclass(android.support.v4.app.Fragment.class), intent.getExtras());
        }
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        shoot(Robolectric.buildActivity(type, intent).setup().get(), screen);
    }

    private static void shoot(Activity activity, String name) throws Exception {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
