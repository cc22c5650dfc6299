/*
 * Shared helpers for the Robolectric tests. They start one StoreServer per JVM and publish its URL
 * in the max.api.base system property. A wait loop runs the main looper, where the app's server
 * answers are delivered, until a condition holds or 15 seconds pass. On top of that loop are a
 * direct API call, a login helper, and readers that collect a window's visible texts or draw it
 * into a PNG.
 */
package com.elnotor.maxfashions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotor.maxfashions.activities.MaxLoginActivity;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.MaxApiRequestObject;

import com.elnotor.maxfashions.stubserver.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helpers: the stand-in server the app is pointed at, waiting on the main looper, reading the screen. */
public final class Robo {

    /**
     * Stays null until the first startServer call, then is shared by every test class in the same
     * JVM.
     */
    private static StoreServer server;

    private Robo() {
    }

    /** Starts the stand-in store server once per JVM and points the app's APIManager at it. */
    public static synchronized String startServer() {
        if (server == null) {
            try {
                server = StoreServer.start(0);
            } catch (java.io.IOException e) {
                // Wrapping the IOException lets @BeforeClass methods call this without declaring a
                // checked exception.
                throw new IllegalStateException(e);
            }
            // Set only on the first start, so code that reads the property before this call sees
            // no server address.
            System.setProperty("max.api.base", server.baseUrl());
        }
        return server.baseUrl();
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs every task already queued on the main looper before the condition is
            // checked, so waitFor(() -> true) just drains the queue once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that comes true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives server and network threads time to post their answers
                // between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends a request the way the app does and waits for the server's answer. */
    public static JSONObject call(MaxApiRequestObject request, String method) {
        // A one-element array lets the lambda store the answer. It stays null until the callback
        // fires.
        JSONObject[] answer = {null};
        // Only the response is kept. A callback that delivers a null response leaves the wait
        // running until the 15-second timeout.
        APIManager.getServerResponse(new MaxApiObject(request, method), (error, response, message) -> answer[0] = response);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Fills the login screen's fields and taps its login button. */
    public static void login(MaxLoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.usernameEt)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        login.findViewById(R.id.loginBt).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of the activity's window, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so layouts with blank labels add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first order: a view's own text comes before its children's, following the layout's
        // child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. An activity that has not been laid out has zero
        // width or height, and createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the folder, such as target, if it is missing. mkdirs' result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
