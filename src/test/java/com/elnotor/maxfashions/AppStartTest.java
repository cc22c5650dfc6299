/*
 * Checks that the launcher intent for the app's own package resolves to MaxTutorialActivity, and
 * that starting that activity with the same intent shows the tutorial's opening sentence. The
 * class setup calls Robo.startServer once before the test runs.
 */
package com.elnotor.maxfashions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elnotor.maxfashions.activities.MaxTutorialActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher starts under Robolectric and shows the tutorial's first page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        Robo.startServer();
    }

    @Test
    public void launcherShowsTutorialFirstPage() {
        // setPackage limits resolution to this app, so get(0) below picks this app's own launcher
        // entry. An empty result would throw IndexOutOfBoundsException instead of failing the
        // assertion.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(MaxTutorialActivity.class.getName(), info.activityInfo.name);
        // setup drives create, start and resume, so the first page is laid out before its text is
        // read.
        Activity activity = Robolectric.buildActivity(MaxTutorialActivity.class, main).setup().get();
        assertTrue(Robo.screenText(activity).contains("The latest fashion for women, men and kids, in your pocket."));
    }
}
