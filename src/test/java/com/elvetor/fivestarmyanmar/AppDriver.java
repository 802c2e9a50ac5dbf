/*
 * Drives the app under Robolectric as a user would. The constructor starts a local server on a
 * free port and stores its address as the API domain, so the app's requests reach it. Each public
 * action touches a view, menu or dialog and then calls settle. settle runs the main looper until
 * the AsyncTask pool and the shared OkHttp client are idle, and follows any activities started or
 * finished meanwhile. The stack list mirrors the back stack with one Robolectric controller per
 * activity, the last one being on screen; open, destroy and follow keep it in step with lifecycle
 * calls. screen renders the visible texts as lines that tests can assert on.
 */
package com.elvetor.fivestarmyanmar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.utility.KeyConfig;
import com.elvetor.fivestarmyanmar.utility.OkHttpUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person would under Robolectric: starts it from its launcher against the local
 * server, follows the activities it starts and finishes, and reads what the screen shows.
 */
public class AppDriver {

    public final LocalServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppDriver() {
        // Port 0 lets the server choose a free port. Its base URL is stored as the dynamic domain
        // before any activity starts, and FiveStarMyanmarActivity writes the default domain only
        // when none is stored, so the app keeps this one.
        server = LocalServer.start(0);
        new SavePrefer(app).setStringValueWithKey(KeyConfig.DYNAMIC_DOMAIN, server.baseUrl());
    }

    /** Starts the launcher activity of the manifest. */
    public AppDriver launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public AppDriver start(Intent intent) {
        open(intent);
        return settle();
    }

    private void open(Intent intent) {
        try {
            // The intent must name an explicit component; with an implicit intent getComponent()
            // is null and this line throws.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // CLEAR_TASK destroys every controller on the stack first, top down. Otherwise only
            // the current top is paused and stopped, and it stays below the new activity.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
            } else if (!stack.isEmpty()) {
                top().pause().stop();
            }
            // setup() takes the activity through create, start and resume and makes it visible, so
            // it is on screen when open returns.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : top().get();
    }

    /**
     * A showing dialog is searched first, so an id it shares with the activity resolves to the
     * dialog. Without a match the top activity is searched, which throws when no activity is open.
     */
    public View view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return v != null ? v : activity().findViewById(id);
    }

    public AppDriver type(int id, String text) {
        ((EditText) view(id)).setText(text);
        return settle();
    }

    public AppDriver click(int id) {
        View v = view(id);
        // performClick returns false when the view has no click listener, so clicking an inert
        // view fails the test at once instead of doing nothing.
        if (!v.performClick()) throw new IllegalStateException("nothing handles a click on " + name(id));
        return settle();
    }

    /** Presses the keyboard's action key (such as Done) in a text field. */
    public AppDriver editorAction(int id, int actionId) {
        ((EditText) view(id)).onEditorAction(actionId);
        return settle();
    }

    /** Chooses a toolbar or options menu item. */
    public AppDriver menu(int itemId) {
        activity().onOptionsItemSelected(new RoboMenuItem(itemId));
        return settle();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the showing alert dialog. */
    public AppDriver dialogButton(int which) {
        // Both the support AlertDialog and the platform one are handled, because the two classes
        // share no type that declares getButton.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        return settle();
    }

    /** Rebuilds the top activity, as a rotation does. */
    public AppDriver recreate() {
        top().recreate();
        return settle();
    }

    /** Closes the top activity at once, before answers still on their way reach it. */
    public AppDriver close() {
        // The top is destroyed directly rather than finished, so answers still in flight arrive
        // after the activity is gone.
        destroy(stack.size() - 1);
        return settle();
    }

    public AppDriver back() {
        activity().onBackPressed();
        return settle();
    }

    /** Runs the main looper until the background requests have answered and nothing is left to do. */
    public AppDriver settle() {
        // The loop ends after 15 quiet rounds of 20 ms each, about 300 ms with nothing to do, or
        // after 10 seconds at most, so a request that never answers cannot hang the test.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 15 && System.currentTimeMillis() < end) {
            // Idleness is read before idling, so queued work counts as busy even when running it
            // leaves the looper idle.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= follow() || requestsRunning();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /**
     * Only AsyncTask's shared pool and the calls in flight on the shared OkHttp client are
     * counted; requests on any other executor or client are not waited for.
     */
    private static boolean requestsRunning() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
                || OkHttpUtils.createDefault().dispatcher().runningCallsCount() > 0;
    }

    private boolean follow() {
        boolean changed = false;
        Intent next;
        // Drains every activity start the app has recorded since the last round; an intent without
        // a component is skipped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            open(next);
            changed = true;
        }
        // Walking from the top down means removing index i never shifts the indexes still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                destroy(i);
                changed = true;
            }
        }
        return changed;
    }

    /** Destroys the activity at index i of the stack; the one below the top comes back to the front. */
    private void destroy(int i) {
        // The activity beneath is restarted and resumed only when the top itself goes; removing an
        // inner activity leaves the top as it is.
        boolean wasTop = i == stack.size() - 1;
        stack.remove(i).pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) top().restart().start().resume();
    }

    /** What the screen shows: the top activity's texts, then a showing dialog's. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = activity();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) dump(a.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("== dialog\n");
            dump(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb) {
        // A hidden view and everything under it are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty field prints its hint in parentheses; for example, an empty edt_email with
            // the hint Email prints as [edit edt_email] (Email).
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            // Empty texts without an id are left out, while a view with an id always prints, so a
            // test can look for [id] even when it has no text.
            if (!text.isEmpty() || v.getId() != View.NO_ID) {
                sb.append(v instanceof EditText ? "[edit " : "[").append(name(v.getId())).append("] ").append(text).append('\n');
            }
        } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
            sb.append("[image ").append(name(v.getId())).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb);
        }
    }

    /**
     * Ids with no resource entry, such as generated view ids, fall back to their number.
     */
    private String name(int id) {
        if (id == View.NO_ID) return "";
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    /** Asks the local server directly (POST when a form is given), to read or set up what it stores. */
    public JsonObject call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            // Setting doOutput turns the request into a POST with the form bytes as its body;
            // without a form it stays a GET.
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                // The body must be a JSON object. An error status makes getInputStream throw, and
                // that surfaces as IllegalStateException.
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        server.stop();
    }
}
