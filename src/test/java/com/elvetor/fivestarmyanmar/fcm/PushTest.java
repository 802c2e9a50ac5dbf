/*
 * Robolectric tests that drive the app through AppDriver and its local server. Each test logs in
 * and then does one of three things: it delivers a push and checks the posted notification and the
 * screen its tap opens, it checks Firebase topic subscriptions, or it reads a customer's point
 * total from the server. push() sends the RECEIVE broadcast, runs MyFirebaseMessagingService with
 * the intent the receiver queued, and waits for the notification at id 0 to change. tap() then
 * fires that notification's content intent. JUnit builds a new instance, and so a new driver, for
 * each test, and tearDown stops it.
 */
package com.elvetor.fivestarmyanmar.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.login.LoginActivity;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.productdetail.ProductDetailActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications and their tap targets, topics, and the activity points. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final AppDriver d = new AppDriver();
    /**
     * Shadow of the app's notification manager. push() and the assertions read notification id 0
     * and the full posted list from it.
     */
    private final ShadowNotificationManager bar = shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the driver is stopped even when an assertion
        // threw.
        d.stop();
    }

    private void login(String email, String password) {
        // CLEAR_TASK with NEW_TASK drops whatever screen was open before, so login always starts
        // from a bare LoginActivity.
        d.start(new Intent(d.app, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                .type(R.id.edt_email, email).type(R.id.edt_pass, password).click(R.id.btn_login);
    }

    private void member() {
        // Completes the phone check with the OTP the local server recorded for that number; the
        // assertion prints the screen if MainActivity was not reached.
        login("aung@example.com", "secret123");
        d.type(R.id.edt_phone_number, "09420012345").click(R.id.btn_get_otp)
                .type(R.id.otp_edit_text, d.server.lastOtpCode("09420012345")).click(R.id.btn_verify_otp);
        assertTrue(d.screen(), d.activity() instanceof MainActivity);
    }

    /** Delivers a push as the push service does: the RECEIVE broadcast, whose receiver starts the service. */
    private Notification push(String... extras) throws Exception {
        // Action and category are set as in a push-service delivery, so that the app's receiver
        // for this action picks the broadcast up.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(d.app.getPackageName());
        // Extras are read as key, value pairs: push("type", "product") puts type=product, so
        // callers pass an even count.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        d.app.sendBroadcast(i);
        d.settle();
        // Robolectric records service starts instead of running them; the queued intent is taken
        // here and the service is run by hand below.
        Intent started = shadowOf(d.app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        // Remembers what id 0 held before. Every message is posted under that one id, so success
        // shows as the entry changing.
        Notification before = bar.getNotification(0);
        // Creates the service with the queued intent and delivers one start command (flags 0,
        // start id 1), as the system would.
        Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
        // Polls up to 100 times at 20 ms, about two seconds, until the entry at id 0 is a
        // different object.
        for (int t = 0; t < 100 && bar.getNotification(0) == before; t++) Thread.sleep(20);
        assertNotSame("no notification", before, bar.getNotification(0));
        return bar.getNotification(0);
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        // A missing extra is passed through as null so a test can assert that no title was set.
        return s == null ? null : s.toString();
    }

    /** Taps the notification and returns the screen it opened. */
    private Activity tap(Notification n) throws Exception {
        Activity before = d.activity();
        // Fires the notification's PendingIntent as a tap would. If the current activity is
        // unchanged afterwards, the test fails.
        n.contentIntent.send();
        d.settle();
        assertNotSame("the tap opened nothing", before, d.activity());
        return d.activity();
    }

    private int tab() {
        // Page index of MainActivity's outer ViewPager: the push tests read 1 as the promotions
        // tab and 0 as the home tab.
        return ((ViewPager) d.view(R.id.container)).getCurrentItem();
    }

    @Test
    public void pushShowsItsNotificationAndTheTapOpensThePromotionsTab() throws Exception {
        member();
        // Carries both notification fields and data fields. The checks show the notification title
        // wins over the data title, and type promotion opens page 1.
        Notification n = push("gcm.notification.title", "Beer festival", "gcm.notification.body", "Two for one today",
                "title", "data title", "type", "promotion", "value", "3");
        assertEquals("Beer festival", text(n, Notification.EXTRA_TITLE));
        assertEquals("Two for one today", text(n, Notification.EXTRA_TEXT));
        assertTrue(tap(n) instanceof MainActivity);
        assertEquals(1, tab());
    }

    @Test
    public void dataMessagesGiveTitleAndBodyAndTheirTypeChoosesTheScreen() throws Exception {
        member();
        // A data-only message: its title and body fields become the notification text, and type
        // product with value 2 opens that product's detail.
        Notification n = push("title", "New in store", "body", "Orange soda", "type", "product", "value", "2");
        assertEquals("New in store", text(n, Notification.EXTRA_TITLE));
        assertEquals("Orange soda", text(n, Notification.EXTRA_TEXT));
        assertTrue(tap(n) instanceof ProductDetailActivity);
        assertTrue(d.screen(), d.screen().contains("[txt_detail_title] Orange soda 500 ml"));

        // A type other than product or promotion, or no type at all, opens MainActivity on page 0.
        // m[1] names each case in failure messages.
        String[][] others = {{"type", "open", "value", "2"}, {"type", "survey"}, {"body", "No type"}};
        for (String[] m : others) {
            n = push(m);
            assertTrue(m[1], tap(n) instanceof MainActivity);
            assertEquals(m[1], 0, tab());
        }
        // n is the last push of the loop, the body-only one, so it has no title.
        assertNull(text(n, Notification.EXTRA_TITLE));
        assertEquals("No type", text(n, Notification.EXTRA_TEXT));
        // Every message is posted under one id: the newest replaces the one shown.
        assertEquals(1, bar.getAllNotifications().size());
    }

    @Test
    public void businessTopicIsLeftByAnotherAccountAndByAMemberLogin() {
        // Topic for business id CV001, the id business() logs in with.
        String topic = "business_CV001";
        business();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        // Going back and choosing another account from the business login must unsubscribe the
        // topic.
        d.back().click(R.id.btn_login_bus).click(R.id.textview_use_another_account);
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));

        d.back();
        business();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        // A member login after a business login must also leave the topic.
        login("aung@example.com", "secret123");
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
    }

    private void business() {
        // Business login from a fresh task: the business id, then the PIN, with each step waiting
        // out "Please wait" before the next input.
        d.start(new Intent(d.app, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                .click(R.id.btn_login_bus).type(R.id.edittext_business_id, "CV001").click(R.id.button_business_login);
        settleWhile("Please wait");
        d.type(R.id.edittext_pin_code, "1234").click(R.id.button_pin_login);
        settleWhile("Please wait");
        assertTrue(d.screen(), d.screen().contains("Five Star Mart Bahan"));
    }

    private void settleWhile(String text) {
        // Settles at most 20 times while the text is shown. It never fails by itself; if the text
        // stays, the next step or assertion fails.
        for (int i = 0; i < 20 && d.screen().contains(text); i++) d.settle();
    }

    @Test
    public void loginPostsTheAllActivityOnlyWhenNameBirthDateAddressAndPhoneAreFilled() throws Exception {
        // Surname is not one of the checked fields.
        String[] blank = {"name", "birth_date", "address", "phone", "surname"};
        for (int i = 0; i < blank.length; i++) {
            // Case i registers p<i>@example.com with every field, then renames the key blank[i] to
            // x so the server gets no such field. Appending i keeps each phone distinct.
            String form = "email=p" + i + "%40example.com&password=secret9&name=Mya&surname=Min&birth_date=2000-01-1"
                    + "&address=Yangon&phone=0942001111" + i;
            String id = call("/register", form.replace(blank[i] + "=", "x=")).get("id").getAsString();
            login("p" + i + "@example.com", "secret9");
            // Only the surname case (i = 4) keeps all checked fields: 1 for the login plus 20 for
            // the all activity gives 21. The other four get only the login's 1.
            int expected = i == 4 ? 21 : 1;
            // Settles up to 30 times until the expected total appears. One more settle then gives
            // any extra posting time to land, so a wrongly added 20 would still be caught.
            for (int t = 0; t < 30 && points(id) != expected; t++) d.settle();
            d.settle();
            assertEquals(blank[i], expected, points(id));
        }
    }

    @Test
    public void changingThePasswordPostsItsActivity() throws Exception {
        member();
        // Seed customer 1 reaches 141 after the member login, before the password change.
        for (int t = 0; t < 30 && points("1") != 141; t++) d.settle();
        assertEquals(141, points("1"));
        d.menu(R.id.action_profile).click(R.id.txt_profile_password)
                .type(R.id.edt_password_old, "secret123").type(R.id.edt_password_new, "newpass1").menu(R.id.action_save);
        assertTrue(d.screen(), d.screen().contains("Your profile has been updated"));
        d.dialogButton(BUTTON_NEGATIVE);
        // The password change adds 5: 141 becomes 146.
        assertEquals(146, points("1"));
    }

    private int points(String id) throws Exception {
        // Reads the point field of the record returned by GET /customer/<id>.
        return call("/customer/" + id, null).get("point").getAsInt();
    }

    /** The local server's answer (data.records) to a GET, or a POST of the form. */
    private JsonObject call(String path, String form) {
        return d.call(path, form).getAsJsonObject("data").getAsJsonObject("records");
    }
}
