/*
 * Robolectric tests that go from login to the main screen's More page and check where each of its
 * items leads. Each test logs in through the shared AppDriver, and more() then moves the pager to
 * page index 4 and clicks the grid item whose label matches. The checks cover the store location
 * screen, the social dialog's three Custom Tabs links, the settings screen, the language sheet,
 * the contact sheet's dial intents and the notification switch. The language sheet must bring back
 * MainActivity on page 4. The notification switch must follow the Firebase topic subscription.
 */
package com.elvetor.fivestarmyanmar.main.More;

import android.content.Intent;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.setting.SettingActivity;
import com.elvetor.fivestarmyanmar.main.store_location.StoreLocationActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * The topic the notification switch adds and removes; tests check it in the subscribed topics
     * before and after each toggle.
     */
    private static final String TOPIC = "five_star_myanmar";
    private final AppDriver d = new AppDriver();

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the next test starts with a new launch of
        // the driver.
        d.stop();
    }

    /** Logs in through the login and OTP screens; ends on the main screen. */
    private void login() {
        // Java evaluates the chained receiver before the argument, so lastOtpCode is read only
        // after the get-OTP click has asked the server for a code.
        d.launch().type(R.id.edt_email, "aung@example.com").type(R.id.edt_pass, "secret123").click(R.id.btn_login)
                .type(R.id.edt_phone_number, "09420012345").click(R.id.btn_get_otp)
                .type(R.id.otp_edit_text, d.server.lastOtpCode("09420012345")).click(R.id.btn_verify_otp);
        // Every test below relies on starting from the main screen.
        assertTrue(d.activity() instanceof MainActivity);
    }

    /** Selects the main screen's More tab and taps the grid item with this label. */
    private void more(int label) {
        ((ViewPager) d.view(R.id.container)).setCurrentItem(4);
        // The text search below runs after settling so it sees the views of the page just
        // selected.
        d.settle();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so
        // other views can match too.
        d.activity().getWindow().getDecorView().findViewsWithText(found, d.activity().getString(label), View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Only the grid label counts; its parent is the view clicked, and the first such match
            // wins.
            if (v.getId() == R.id.name_tv) {
                ((View) v.getParent()).performClick();
                d.settle();
                return;
            }
        }
        // Reached only when no name_tv view carries the label, so a missing item fails the test
        // with its text.
        fail("no More item " + d.activity().getString(label));
    }

    private String text(int id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private int tab() {
        return ((ViewPager) d.view(R.id.container)).getCurrentItem();
    }

    @Test
    public void moreMenuOpensStoreLocationsSocialLinksAndSettings() {
        login();
        more(R.string.more_menu_store_location);
        assertTrue(d.activity() instanceof StoreLocationActivity);
        // Leaves the store location screen so the next more() call finds the main screen again.
        d.back();
        // names[i] and urls[i] are paired by index, which is also the dialog's list position, so
        // the order must match the dialog's.
        String[] names = {"Facebook", "Youtube", "Website"};
        int[] urls = {R.string.social_menu_facebook, R.string.social_menu_youtube, R.string.social_menu_website};
        for (int i = 0; i < names.length; i++) {
            // The dialog is opened anew for each link, since the check reads the latest dialog.
            more(R.string.more_menu_social);
            AlertDialog social = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(names[i], social.getListView().getAdapter().getItem(i));
            // Clicks row i with no row view and an id equal to the position.
            social.getListView().performItemClick(null, i, i);
            // getNextStartedActivity takes the intent off the queue, so each loop pass reads only
            // its own launch.
            Intent tab = shadowOf(d.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(d.app.getString(urls[i]), tab.getDataString());
            // EXTRA_SESSION is what marks this VIEW intent as a Custom Tabs launch rather than a
            // plain browser intent.
            assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
            d.settle();
        }
        more(R.string.more_menu_setting);
        assertTrue(d.activity() instanceof SettingActivity);
    }

    @Test
    public void languageSheetSwitchesTheAppAndReturnsToTheMainScreensSettingsTab() {
        login();
        more(R.string.more_menu_setting);
        // English is the language a new login starts with.
        assertEquals("English", text(R.id.lang_view));
        d.click(R.id.language_view).click(R.id.menu_choose_language_my);
        // Choosing a language brings back MainActivity, and the next assertion requires it on page
        // 4, the More page.
        assertTrue(d.activity() instanceof MainActivity);
        assertEquals(4, tab());
        // The screen dump holds one line per text view in the form "[id] text", so this matches a
        // view whose whole text is the string.
        assertTrue(d.screen().contains("] နောက်ထပ်\n"));
        more(R.string.more_menu_setting);
        // After the switch, the settings screen must show this value instead of English.
        assertEquals("မြန်မာ", text(R.id.lang_view));
        d.click(R.id.language_view).click(R.id.menu_choose_language_en);
        assertTrue(d.activity() instanceof MainActivity);
        assertEquals(4, tab());
        assertTrue(d.screen().contains("] More\n"));
    }

    @Test
    public void contactSheetDialsEachNumberAndTheVersionShows() throws Exception {
        login();
        more(R.string.more_menu_setting);
        // The version label must equal the installed package's versionName.
        assertEquals(d.app.getPackageManager().getPackageInfo(d.app.getPackageName(), 0).versionName, text(R.id.txtVersionView));
        // Guards against both sides being empty, which would let the equality pass.
        assertFalse(text(R.id.txtVersionView).isEmpty());
        for (int item : new int[]{R.id.menu_choose_contact1, R.id.menu_choose_contact2}) {
            // The contact sheet is reopened for each number.
            d.click(R.id.contact_view);
            // The shown text is read before the click so it can be compared with the dialled
            // number.
            String number = text(item);
            d.view(item).performClick();
            Intent dial = shadowOf(d.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel", dial.getData().getScheme());
            // The tel URI's scheme-specific part must equal the shown text exactly, so the number
            // is passed on unchanged.
            assertEquals(number, dial.getData().getSchemeSpecificPart());
            d.settle();
        }
    }

    @Test
    public void notificationSwitchFollowsTheTopicAndKeepsItsState() {
        login();
        // Login alone subscribes the device to the topic.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(TOPIC));
        more(R.string.more_menu_setting);
        Switch on = (Switch) d.view(R.id.noti_switch);
        // The switch starts on, matching the subscription.
        assertTrue(on.isChecked());
        on.performClick();
        d.settle();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(TOPIC));
        // A language change starts the main screen again; the topic stays off, as does the switch.
        d.click(R.id.language_view).click(R.id.menu_choose_language_en);
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(TOPIC));
        more(R.string.more_menu_setting);
        Switch off = (Switch) d.view(R.id.noti_switch);
        // A new settings screen after the restart still shows the switch off.
        assertFalse(off.isChecked());
        off.performClick();
        d.settle();
        // Turning it back on subscribes again.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(TOPIC));
    }
}
