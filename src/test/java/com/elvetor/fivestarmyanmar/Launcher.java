package com.elvetor.fivestarmyanmar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The app's start command (see README): starts the local server and the app from its launcher
 * under Robolectric, then runs the steps of the file named by -Dlaunch.script, one a line
 * ("type ID TEXT", "click ID", "back"; ID names a view id of the app or of android), printing the screen after each.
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
            int id = w.length > 1 ? driver.app.getResources().getIdentifier(w[1], "id", driver.app.getPackageName()) : 0;
            if (id == 0 && w.length > 1) id = driver.app.getResources().getIdentifier(w[1], "id", "android");
            if (w[0].equals("type")) driver.type(id, w.length > 2 ? w[2] : "");
            else if (w[0].equals("click")) driver.click(id);
            else if (w[0].equals("back")) driver.back();
            System.out.println("> " + step + "\n" + driver.screen());
        }
        driver.stop();
    }
}
