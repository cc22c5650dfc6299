package com.elnotor.maxfashions;

import android.app.Activity;
import android.content.Intent;

import com.elnotor.maxfashions.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzTmpResourcesShotsTest {

    private void shot(Class<? extends Activity> c, Intent i, String name) {
        try {
            if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
            i.setClass(RuntimeEnvironment.getApplication(), c);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            long end = System.currentTimeMillis() + 2500;
            Robo.waitFor(() -> System.currentTimeMillis() > end);
            Robo.screenshot(a, new File("/tmp/shots/" + name + ".png"));
            System.out.println("SHOT " + name + "\n" + Robo.screenText(a));
        } catch (Throwable t) {
            System.out.println("SHOT FAIL " + name + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void shots() {
        Robo.startServer();
        shot(MaxTutorialActivity.class, null, "tutorial");
        shot(MaxTutorialActivity.class, new Intent().putExtra(MaxTutorialActivity.SHOW_ONLY_SIGN_IN_REGISTER_KEY, true), "tutorial_last");
        shot(MaxLoginActivity.class, null, "login");
        shot(MaxRegisterActivity.class, null, "register");
        shot(MaxForgotPasswordActivity.class, null, "forgot");
        shot(MaxCountrySelectionNewActivity.class, null, "country");
        com.elnotor.maxfashions.Utils.PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), new com.elnotor.maxfashions.models.Country(1, "", ""));
        shot(MaxHomeActivity.class, null, "home");
        shot(MaxProductsListActivity.class, new Intent().putExtra("sub_cat_id", 1).putExtra("sub_cat_name", "Dresses"), "products");
        shot(MaxUAEPageActivity.class, null, "uae");
    }
}
