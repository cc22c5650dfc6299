/*
 * Launches whatever activity the manifest declares for the launcher, with the app pointed at the
 * local server, as the single test run by hand. It runs the main looper once, then saves a PNG of
 * the window and prints the window's visible texts. Native graphics mode gives the PNG real
 * rendered pixels at a fixed 360x640 dp xhdpi screen.
 */
package com.elnotor.maxfashions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under its host: starts the stand-in server, points the app at it, starts the
 * manifest's launcher activity and writes out what the screen shows (texts, target/screen.png).
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server must be up before the activity is built, so that any requests the first
        // screen sends at start go to it.
        System.out.println("stand-in server: " + Robo.startServer());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match. get(0) throws when the manifest declares no launcher
        // activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // Making the intent explicit hands the activity the same launch intent the launcher would
        // send.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by name because the launcher activity is known only from the
        // manifest at run time.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Runs only what is already queued on the main looper. Answers that arrive later are not
        // waited for before the screenshot.
        Robo.waitFor(() -> true);
        File png = new File("target/screen.png");
        Robo.screenshot(activity, png);
        System.out.println("started " + info.activityInfo.name + "\n--- screen ---\n"
                + Robo.screenText(activity) + "--- picture: " + png.getAbsolutePath());
    }
}
