/*
 * Robolectric tests for the profile screen, its field editors and the member card, driven through
 * the AppDriver and its local server. Each profile test logs in, opens the profile from the
 * toolbar, edits through an editor screen and saves with the toolbar action. save() then closes
 * the success dialog. call() reads the server's stored customer back so each check covers both the
 * screen and what was posted. The tests cover refusals of empty, malformed or short values and the
 * date picker's format. They also cover restoring an editor after pause, points for a completed
 * profile, a password change followed by a new login, and the QR code that holds the card number.
 */
package com.elvetor.fivestarmyanmar.main.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.login.LoginActivity;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.profile.membercard.MemberCardActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import androidx.test.platform.app.InstrumentationRegistry;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final AppDriver d = new AppDriver();

    @After
    public void tearDown() {
        d.stop();
    }

    /** Logs in through the login and OTP screens and opens the profile from the main screen's toolbar. */
    private void openProfile(String email, String password, String phone) {
        d.launch().type(R.id.edt_email, email).type(R.id.edt_pass, password).click(R.id.btn_login)
                .type(R.id.edt_phone_number, phone).click(R.id.btn_get_otp)
                .type(R.id.otp_edit_text, d.server.lastOtpCode(phone)).click(R.id.btn_verify_otp);
        // Login and OTP must land on the main screen before the toolbar's profile action exists.
        assertTrue(d.activity() instanceof MainActivity);
        // The profile is opened from the main screen's options menu.
        d.menu(R.id.action_profile);
        assertTrue(d.activity() instanceof ProfileActivity);
    }

    private String text(int id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private boolean shows(String text) {
        // Matches a whole text view line of the screen dump, "[id] text", not a part of some
        // longer text.
        return d.screen().contains("] " + text + "\n");
    }

    /** Saves the open editor and closes its success dialog, back on the profile. */
    private void save() {
        d.menu(R.id.action_save);
        // Saving must succeed; a refusal dialog would fail here and print the screen.
        assertTrue(d.screen(), shows("Your profile has been updated"));
        // The success dialog's negative button closes it, and the editor returns to the profile.
        d.dialogButton(BUTTON_NEGATIVE);
        assertTrue(d.activity() instanceof ProfileActivity);
    }

    /** The local server's answer (data.records) to a GET, or a POST of the form. */
    private JsonObject call(String path, String form) {
        // Unwraps data.records from the server's answer; a null form means a GET.
        return d.call(path, form).getAsJsonObject("data").getAsJsonObject("records");
    }

    @Test
    public void profileShowsTheStoredCustomerAndAnEditedNameOnReturn() throws Exception {
        openProfile("aung@example.com", "secret123", "09420012345");
        // The birth date is stored with an unpadded day, as 1990-05-7.
        for (String v : new String[]{"Aung", "Kyaw", "aung@example.com", "1990-05-7", "No. 12, Bo Cho Road, Bahan, Yangon", "09420012345"}) {
            assertTrue(v, shows(v));
        }
        // Tapping a profile field opens its editor filled with the current value.
        d.click(R.id.txt_profile_name);
        assertEquals("Aung", text(R.id.edt_name));
        d.type(R.id.edt_name, "Aung Aung");
        save();
        assertEquals("Aung Aung", text(R.id.txt_profile_name));
        // The server must hold the new name, not only the screen.
        assertEquals("Aung Aung", call("/customer/1", null).get("name").getAsString());
    }

    @Test
    public void eachEditTypePostsItsOwnFieldAndEmptyOrMalformedValuesAreRefused() throws Exception {
        openProfile("aung@example.com", "secret123", "09420012345");
        // Each row is: profile field, editor input, server key, new value and the message for an
        // empty value.
        Object[][] edits = {
                {R.id.txt_profile_surname, R.id.edt_surname, "surname", "Min", "Please enter your surname"},
                {R.id.txt_profile_email, R.id.edt_email, "email", "aung.min@example.com", "Please enter your e-mail"},
                {R.id.txt_profile_address, R.id.edt_address, "address", "No. 3, Pyay Road, Kamayut", "Please enter your address"},
                {R.id.txt_profile_phone, R.id.edt_phone, "phone", "09420099999", "Please enter your phone number"}};
        for (Object[] e : edits) {
            // Saving an empty value must raise the field's own refusal message.
            d.click((int) e[0]).type((int) e[1], "").menu(R.id.action_save);
            assertTrue((String) e[4], shows((String) e[4]));
            // The refusal's positive button leaves the editor open, so the valid value is typed
            // into the same form.
            d.dialogButton(BUTTON_POSITIVE).type((int) e[1], (String) e[3]);
            save();
            assertEquals(e[3], text((int) e[0]));
            // The server key must change too, showing each editor posts its own field.
            assertEquals(e[3], call("/customer/1", null).get((String) e[2]).getAsString());
        }
        // A value without "@" is refused with its own message.
        d.click(R.id.txt_profile_email).type(R.id.edt_email, "aung.example.com").menu(R.id.action_save);
        assertTrue(shows("Invalid e-mail format"));
        // Back leaves the editor without saving the bad e-mail.
        d.dialogButton(BUTTON_POSITIVE).back();

        // The birth date comes from the date picker the field opens.
        d.click(R.id.txt_profile_birth_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1995, 2, 5);
        d.dialogButton(BUTTON_POSITIVE);
        // The field pads the month but not the day, giving "1995-03-5".
        assertEquals("1995-03-5", text(R.id.edt_date));
        save();
        assertEquals("1995-03-5", text(R.id.txt_profile_birth_date));
        assertEquals("1995-03-5", call("/customer/1", null).get("birth_date").getAsString());

        // Leaving the app and coming back keeps one form with the typed text.
        d.click(R.id.txt_profile_name).type(R.id.edt_name, "Ko Aung");
        Activity editor = d.activity();
        // Pausing and resuming the editor must not add the form again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        // view_add holds exactly one form after resuming, and the typed text survives.
        assertEquals(1, ((ViewGroup) d.view(R.id.view_add)).getChildCount());
        assertEquals("Ko Aung", text(R.id.edt_name));
    }

    @Test
    public void completingTheProfilePostsTheAllActivity() throws Exception {
        // Registers a new customer by form POST, with %40 encoding "@", and keeps its id for later
        // reads.
        String id = call("/register", "name=Mya&email=mya%40example.com&password=secret9").get("id").getAsString();
        openProfile("mya@example.com", "secret9", "09420077777");
        // The points before the edits are the baseline for the sums below.
        int points = call("/customer/" + id, null).get("point").getAsInt();
        d.click(R.id.txt_profile_address).type(R.id.edt_address, "No. 5, Inya Road");
        save();
        // Birth date still missing: only the field's own activity (5 points).
        assertEquals(points + 5, call("/customer/" + id, null).get("point").getAsInt());
        d.click(R.id.txt_profile_birth_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2001, 10, 30);
        d.dialogButton(BUTTON_POSITIVE);
        save();
        // Now complete: the field's activity and the "all" one (20 points).
        assertEquals(points + 5 + 5 + 20, call("/customer/" + id, null).get("point").getAsInt());
    }

    @Test
    public void changePasswordRefusesShortOrWrongOldPasswordsAndTheNewOneLogsIn() {
        openProfile("aung@example.com", "secret123", "09420012345");
        d.click(R.id.txt_profile_password);
        // Each row is old password, new password and the expected refusal: short old, short new,
        // empty new, then a wrong old one.
        String[][] refused = {{"abc", "newpass1", "The password must have at least 4 characters"},
                {"secret123", "abc", "The password must have at least 4 characters"},
                {"secret123", "", "Please enter the new password"},
                {"wrong12", "newpass1", "The old password is wrong"}};
        for (String[] r : refused) {
            d.type(R.id.edt_password_old, r[0]).type(R.id.edt_password_new, r[1]).menu(R.id.action_save);
            assertTrue(r[2], shows(r[2]));
            // Each refusal is closed with its positive button, leaving the editor open for the
            // next attempt.
            d.dialogButton(BUTTON_POSITIVE);
        }
        d.type(R.id.edt_password_old, "secret123").type(R.id.edt_password_new, "newpass1");
        save();

        // Starts the login screen in a cleared task, as after a fresh start.
        d.start(new Intent(d.app, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        d.type(R.id.edt_email, "aung@example.com").type(R.id.edt_pass, "secret123").click(R.id.btn_login);
        // The old password no longer works.
        assertTrue(shows("Wrong password"));
        // The new password passes login and reaches the main screen.
        d.dialogButton(BUTTON_POSITIVE).type(R.id.edt_pass, "newpass1").click(R.id.btn_login);
        assertTrue(d.activity() instanceof MainActivity);
    }

    /** Reads the QR code the card shows. */
    private String qr() throws Exception {
        // The card's QR image must be a BitmapDrawable for its pixels to be read.
        Bitmap b = ((BitmapDrawable) ((ImageView) d.view(R.id.img_qrCode)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        // Pixels are copied row by row with a stride of the width, as RGBLuminanceSource expects.
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // A clean image: read as a pure code (the finder search misses some codes with the narrow margin).
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void memberCardFromTheProfileShowsNameGroupedCodeAndItsQrCode() throws Exception {
        openProfile("aung@example.com", "secret123", "09420012345");
        d.click(R.id.txt_profile_member_card);
        assertTrue(d.activity() instanceof MemberCardActivity);
        assertEquals("Aung", text(R.id.card_name));
        // The card shows the number in groups of four digits.
        assertEquals("5214 0032 1876 0011", text(R.id.card_number));
        // The QR code holds the same number without spaces.
        assertEquals("5214003218760011", qr());
        d.click(R.id.btn_close);
        assertTrue(d.activity() instanceof ProfileActivity);
    }

    @Test
    public void memberCardAfterRegistrationClosesToTheMainScreen() throws Exception {
        // Registration followed by the phone and OTP steps, the same chain as login but from the
        // register screen.
        d.launch().click(R.id.txt_register).type(R.id.edt_name, "Thida").type(R.id.edt_email, "thida@example.com")
                .type(R.id.edt_pass, "secret7").type(R.id.edt_re_pass, "secret7").click(R.id.btn_register)
                .type(R.id.edt_phone_number, "09420055555").click(R.id.btn_get_otp)
                .type(R.id.otp_edit_text, d.server.lastOtpCode("09420055555")).click(R.id.btn_verify_otp);
        // A new registration goes straight to the member card.
        assertTrue(d.activity() instanceof MemberCardActivity);
        assertEquals("Thida", text(R.id.card_name));
        // A new card number is 16 digits shown as four groups of four.
        assertTrue(text(R.id.card_number).matches("\\d{4} \\d{4} \\d{4} \\d{4}"));
        // The QR code holds the shown number with its spaces removed.
        assertEquals(text(R.id.card_number).replace(" ", ""), qr());
        d.click(R.id.btn_close);
        // Closing this card leads to the main screen, not the profile as in the test above.
        assertTrue(d.activity() instanceof MainActivity);
    }
}
