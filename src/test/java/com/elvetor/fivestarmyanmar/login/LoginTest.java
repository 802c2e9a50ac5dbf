/*
 * Robolectric tests of login through AppDriver and its local server: e-mail login with its form
 * checks and refusals, the language flag, and Facebook login for known and new accounts. The
 * Facebook identity is given through facebook.* system properties that facebook() sets and
 * tearDown clears, so one test's identity does not leak into the next. customer() reads a customer
 * record straight from the local server over HTTP, which is how point totals, phones and e-mails
 * are checked after each flow.
 */
package com.elvetor.fivestarmyanmar.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
        // System properties outlive the test, so each facebook.* key a test may have set is
        // cleared here.
        for (String k : new String[]{"id", "first_name", "last_name", "email"}) System.clearProperty("facebook." + k);
    }

    /** Settles until the screen shows text (the first request of a run may answer late). */
    private String see(String text) {
        for (int i = 0; i < 30 && !driver.screen().contains(text); i++) driver.settle();
        String screen = driver.screen();
        assertTrue(screen, screen.contains(text));
        return screen;
    }

    private JSONObject customer(String id) throws Exception {
        // Plain GET on the local server; try-with-resources closes the Scanner and its stream.
        try (Scanner s = new Scanner(new URL(driver.server.baseUrl() + "/customer/" + id).openStream(), "UTF-8")) {
            // With the \A delimiter, next() returns the whole response body as one token.
            return new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("data").getJSONObject("records");
        }
    }

    private void login(String email, String password) {
        driver.type(R.id.edt_email, email).type(R.id.edt_pass, password).click(R.id.btn_login);
    }

    private void facebook(String id, String first, String email) {
        System.setProperty("facebook.id", id);
        System.setProperty("facebook.first_name", first);
        // A null e-mail leaves any earlier value in place; the tests pass null only before any
        // e-mail was set in that test.
        if (email != null) System.setProperty("facebook.email", email);
        // Starts LoginActivity on the driver and taps the Facebook button.
        driver.start(new Intent(driver.app, LoginActivity.class)).click(R.id.fb);
    }

    private void verifyPhone(String phone) {
        driver.type(R.id.edt_phone_number, phone).click(R.id.btn_get_otp);
        // Waits for the OTP screen's reference code, then types the code the server recorded for
        // that phone.
        see("Reference code");
        driver.type(R.id.otp_edit_text, driver.server.lastOtpCode(phone)).click(R.id.btn_verify_otp);
    }

    @Test
    public void emailLoginOpensPhoneVerificationAndRecordsTheLogin() throws Exception {
        driver.launch();
        login("aung@example.com", "secret123");
        see("== GetOtpActivity");
        // kaiyang.login (1) and, the profile being complete, kaiyang.editprofile all (20)
        for (int i = 0; i < 30 && customer("1").getInt("point") != 141; i++) driver.settle();
        assertEquals(141, customer("1").getInt("point"));
    }

    @Test
    public void loginChecksTheFormBeforeAskingTheServer() {
        // The first three inputs are form errors; the last two are an unknown e-mail and a wrong
        // password. Throughout, the screen must stay on LoginActivity.
        driver.launch().click(R.id.btn_login);
        see("Please enter your e-mail");
        login("aung@example", "secret123");
        see("Invalid e-mail format");
        login("aung@example.com", "");
        see("Please enter your password");
        login("nobody@example.com", "secret123");
        see("No account with this e-mail");
        login("aung@example.com", "secret12");
        see("Wrong password");
        assertTrue(driver.activity() instanceof LoginActivity);
    }

    @Test
    public void languageFlagSwitchesTheServerMessagesLanguage() {
        driver.launch().click(R.id.flag_img);
        login("aung@example.com", "wrong");
        see("စကားဝှက် မှားယွင်းနေသည်");
        // Closing the error dialog and tapping the flag again switches back to English.
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE).click(R.id.flag_img);
        login("aung@example.com", "wrong");
        see("Wrong password");
    }

    @Test
    public void facebookRegistersANewAccountAndLogsInAKnownOne() throws Exception {
        driver.launch();
        // This id goes straight to the phone check, and the phone is stored on customer 2, the
        // known-account case.
        facebook("100000000000001", "Su Su", null);
        see("== GetOtpActivity");
        verifyPhone("09420011111");
        see("== MainActivity");
        assertEquals("09420011111", customer("2").getString("phone"));

        // An unknown id with an e-mail registers a new account, stored as customer 5.
        facebook("200000000000002", "Mya", "mya@example.com");
        see("== GetOtpActivity");
        verifyPhone("09420022222");
        see("[card_name] Mya");
        JSONObject created = customer("5");
        assertEquals("200000000000002", created.getString("fb_id"));
        assertEquals("mya@example.com", created.getString("email"));
        // kaiyang.login (1) and kaiyang.register (50)
        assertEquals(51, created.getInt("point"));
    }

    @Test
    public void facebookAccountWithoutEmailIsAskedForOne() throws Exception {
        driver.launch();
        // An unknown id without an e-mail is sent to VerifyEmailActivity first.
        facebook("300000000000003", "Ko", null);
        see("== VerifyEmailActivity");
        driver.type(R.id.edt_email, "aung@example.com").click(R.id.btn_verify_email);
        // An e-mail already in use is refused, and the negative button returns to LoginActivity.
        see("This e-mail is already registered");
        driver.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(driver.activity() instanceof LoginActivity);

        // The same id again, now with a free e-mail, reaches MainActivity and is stored as
        // customer 5.
        facebook("300000000000003", "Ko", null);
        see("== VerifyEmailActivity");
        driver.type(R.id.edt_email, "ko@example.com").click(R.id.btn_verify_email);
        see("== MainActivity");
        assertEquals("ko@example.com", customer("5").getString("email"));
    }
}
