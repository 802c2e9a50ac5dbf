/*
 * Drives registration end to end under Robolectric through AppDriver. It first submits the form
 * with a short password, then with mismatched passwords, then with an e-mail the test expects to
 * be taken, and checks each error message. A valid form then leads to the phone OTP step and the
 * member card. Finally it reads the new customer back from the driver's server over HTTP and
 * inspects what was logged under the AppEventsLogger tag.
 */
package com.elvetor.fivestarmyanmar.register;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failing ones, so the driver is stopped
        // either way.
        driver.stop();
    }

    private void see(String text) {
        // Settles the app up to 30 times, stopping early once the text is on screen; the assertion
        // message is the whole screen, so a failure shows what was there instead.
        for (int i = 0; i < 30 && !driver.screen().contains(text); i++) driver.settle();
        assertTrue(driver.screen(), driver.screen().contains(text));
    }

    private void register(String email, String password, String repeat) {
        // Types e-mail, password and repeated password, then clicks register; each attempt below
        // goes through here.
        driver.type(R.id.edt_email, email).type(R.id.edt_pass, password).type(R.id.edt_re_pass, repeat).click(R.id.btn_register);
    }

    @Test
    public void registrationChecksTheFormThenVerifiesThePhoneAndShowsTheMemberCard() throws Exception {
        driver.launch().click(R.id.txt_register).type(R.id.edt_name, "Hla Hla");
        register("hla@example.com", "abc", "abc");
        // "abc" has three characters, one fewer than the minimum the expected message names.
        see("The password must have at least 4 characters");
        register("hla@example.com", "abcd", "abce");
        see("The passwords do not match");
        register("aung@example.com", "abcd", "abcd");
        see("This e-mail is already registered");
        register("hla@example.com", "abcd", "abcd");
        see("== GetOtpActivity");

        driver.type(R.id.edt_phone_number, "09420033333").click(R.id.btn_get_otp);
        see("Reference code");
        // The code is looked up on the driver's server by the same phone number, so the test needs
        // no knowledge of how it was made.
        driver.type(R.id.otp_edit_text, driver.server.lastOtpCode("09420033333")).click(R.id.btn_verify_otp);
        see("[card_name] Hla Hla");
        // The delimiter \A matches only at the start of input, so next() returns the whole
        // response body as one token.
        try (Scanner s = new Scanner(new URL(driver.server.baseUrl() + "/customer/5").openStream(), "UTF-8")) {
            // The customer record sits under data.records in the response.
            JSONObject created = new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("data").getJSONObject("records");
            assertEquals("hla@example.com", created.getString("email"));
            assertEquals("09420033333", created.getString("phone"));
            // kaiyang.register (50) and kaiyang.login (1)
            assertEquals(51, created.getInt("point"));
        }
        driver.click(R.id.btn_close);
        see("== MainActivity");
        // The analytics event names the method, not the member.
        List<String> events = new ArrayList<>();
        // The event logger writes each event as its name followed by its parameters, so the joined
        // messages can be searched as text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) events.add(item.msg);
        assertTrue(events.toString(), events.toString().contains("Registration Method=EMAIL"));
        // The e-mail must appear in none of the logged events.
        assertFalse(events.toString(), events.toString().contains("hla@example.com"));
    }
}
