/*
 * Robolectric tests of the password reset flow through AppDriver: asking for a reset code by
 * e-mail, then entering that code with the new password twice. The code is read from the local
 * server's record, and see() settles until a text appears before asserting. One test follows the
 * flow through to a login with the new password. The other walks through each refusal with the
 * language switched: the format and mismatch messages are asserted in English, the unknown-account
 * and wrong-code messages in Myanmar.
 */
package com.elvetor.fivestarmyanmar.forgotpassword;

import android.content.DialogInterface;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private void see(String text) {
        // Settles up to 30 times until the screen contains the text, then asserts, printing the
        // screen on failure.
        for (int i = 0; i < 30 && !driver.screen().contains(text); i++) driver.settle();
        assertTrue(driver.screen(), driver.screen().contains(text));
    }

    private void sendEmail(String email) {
        // Submits with the keyboard's Done action on the field rather than with a button.
        driver.type(R.id.edt_email, email).editorAction(R.id.edt_email, IME_ACTION_DONE);
    }

    private void setPassword(String code, String password, String repeat) {
        // Code, new password and its repeat, submitted with Done on the repeat field.
        driver.type(R.id.edt_reset_code, code).type(R.id.edt_new_password_one, password)
                .type(R.id.edt_new_password_two, repeat).editorAction(R.id.edt_new_password_two, IME_ACTION_DONE);
    }

    private void login(String password) {
        driver.type(R.id.edt_email, "aung@example.com").type(R.id.edt_pass, password).click(R.id.btn_login);
    }

    @Test
    public void recoverCodeSetsANewPasswordThatReplacesTheOldOne() {
        driver.launch().click(R.id.btn_forgot);
        sendEmail("aung@example.com");
        see("Please check your e-mail for the reset code");
        // Confirms the code-sent dialog before the code form is filled.
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        setPassword(driver.server.lastRecoverCode("aung@example.com"), "newpass", "newpass");
        see("Your password has been reset");
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the reset the app is back on LoginActivity.
        see("== LoginActivity");
        // The old password must now fail and the new one reach the phone check.
        login("secret123");
        see("Wrong password");
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        login("newpass");
        see("== GetOtpActivity");
    }

    @Test
    public void bothStepsRefuseBadInputWithMessagesInTheChosenLanguage() {
        // The flag switches the language on the login screen before the forgot screen opens.
        driver.launch().click(R.id.flag_img).click(R.id.btn_forgot);
        // No dot in the domain, so the format check refuses it, in English.
        sendEmail("aung@example");
        see("Invalid e-mail format");
        sendEmail("nobody@example.com");
        see("ဤအီးမေးလ်ဖြင့် အကောင့် မရှိပါ");
        sendEmail("aung@example.com");
        see("Please check your e-mail for the reset code");
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        setPassword("WRONGCODE", "newpass", "newpass");
        see("ပြန်လည်ရယူရေး ကုဒ် မှားယွင်းနေသည်");
        // Right code, but the repeat differs by one letter, so the mismatch message shows in
        // English.
        setPassword(driver.server.lastRecoverCode("aung@example.com"), "newpass", "newpas");
        see("The new passwords do not match");
    }
}
