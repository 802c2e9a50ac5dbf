package com.elvetor.fivestarmyanmar;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The app's start command (see README), left out of the plain test run: starts the local server
 * and the app from its launcher under Robolectric, then runs the steps of the file named by
 * -Dlaunch.script, one a line ("type ID TEXT", "click ID", "code RECEIVER ID", "tap TEXT", "back";
 * ID names a view id of the app or of android), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver().launch();
        System.out.println(driver.screen());
        String script = System.getProperty("launch.script", "");
        List<String> steps = script.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(script));
        for (String step : steps) {
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            if (w[0].equals("type")) driver.type(id(driver, w[1]), w.length > 2 ? w[2] : "");
            else if (w[0].equals("click")) driver.click(id(driver, w[1]));
            else if (w[0].equals("code")) driver.type(id(driver, w[2]), w[1].contains("@")
                    ? driver.server.lastRecoverCode(w[1]) : driver.server.lastOtpCode(w[1]));
            else if (w[0].equals("tap")) tap(driver, step.trim().substring(3).trim());
            else if (w[0].equals("back")) driver.back();
            System.out.println("> " + step + "\n" + driver.screen());
        }
        driver.stop();
    }

    private static int id(AppDriver driver, String name) {
        int id = driver.app.getResources().getIdentifier(name, "id", driver.app.getPackageName());
        return id != 0 ? id : driver.app.getResources().getIdentifier(name, "id", "android");
    }

    /** Taps the first shown view reading TEXT (a showing dialog's before the activity's), or its nearest clickable parent. */
    private static void tap(AppDriver driver, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (v == null) v = find(driver.activity().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalStateException("no shown view reads " + text);
        View target = v;
        while (target != null && !target.isClickable()) target = target.getParent() instanceof View ? (View) target.getParent() : null;
        (target != null ? target : v).performClick();
        driver.settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
