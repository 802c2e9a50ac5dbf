/*
 * Robolectric tests of login followed by phone verification with a one-time code, run against the
 * local server through AppDriver. see() polls the screen dump for up to 30 settle rounds, because
 * answers from background requests land after the click that caused them. One test covers
 * wrong-code rejection, resending and storing the phone on the server; the other covers which
 * accounts skip verification and where back leads from the verification screen.
 */
package com.elvetor.fivestarmyanmar.otp;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtpTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private String see(String text) {
        // Stops early once the text appears; after 30 rounds the assertion below fails with the
        // screen dump as its message.
        for (int i = 0; i < 30 && !driver.screen().contains(text); i++) driver.settle();
        String screen = driver.screen();
        assertTrue(screen, screen.contains(text));
        return screen;
    }

    private void login(String email, String password) {
        driver.start(new Intent(driver.app, LoginActivity.class))
                .type(R.id.edt_email, email).type(R.id.edt_pass, password).click(R.id.btn_login);
    }

    private void getCode(String phone) {
        driver.type(R.id.edt_phone_number, phone).click(R.id.btn_get_otp);
        // A reference code on screen means the server has answered the OTP request.
        see("Reference code");
    }

    private String refCode() {
        return ((TextView) driver.view(R.id.ref_code)).getText().toString().trim();
    }

    @Test
    public void phoneVerificationRejectsAWrongCodeResendsAndStoresThePhone() throws Exception {
        driver.launch();
        login("aung@example.com", "secret123");
        see("== GetOtpActivity");
        driver.type(R.id.edt_phone_number, "094200");
        // A six-digit phone number is too short, so the button for getting a code stays disabled.
        assertFalse(driver.view(R.id.btn_get_otp).isEnabled());
        getCode("09420044444");
        String firstRef = refCode();
        driver.type(R.id.otp_edit_text, "000000").click(R.id.btn_verify_otp);
        see("Wrong verification code");
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE).click(R.id.resent_otp_tv);
        // The resend completes in the background, so this polls until a new reference code
        // replaces the first one.
        for (int i = 0; i < 30 && refCode().equals(firstRef); i++) driver.settle();
        assertNotEquals(firstRef, refCode());
        driver.type(R.id.otp_edit_text, driver.server.lastOtpCode("09420044444")).click(R.id.btn_verify_otp);
        see("== MainActivity");
        try (Scanner s = new Scanner(new URL(driver.server.baseUrl() + "/customer/1").openStream(), "UTF-8")) {
            // The delimiter \A makes next() return the whole response body, which must now hold
            // the verified phone.
            assertTrue(s.useDelimiter("\\A").next().contains("\"phone\":\"09420044444\""));
        }
    }

    @Test
    public void onlyTheVerifiedMemberSkipsPhoneVerificationAndBackLogsOut() {
        driver.launch();
        login("aung@example.com", "secret123");
        getCode("09420055555");
        driver.type(R.id.otp_edit_text, driver.server.lastOtpCode("09420055555")).click(R.id.btn_verify_otp);
        see("== MainActivity");

        // Once the phone is verified, logging in again goes straight to the main screen.
        login("aung@example.com", "secret123");
        see("== MainActivity");
        login("email1_CV001@email.com", "pass1_4k9q2m7x");
        see("== GetOtpActivity");
        // Back from the verification screen returns to login, and the next login of that
        // unverified account asks for verification again.
        driver.back();
        see("== LoginActivity");
        login("email1_CV001@email.com", "pass1_4k9q2m7x");
        see("== GetOtpActivity");
    }
}
