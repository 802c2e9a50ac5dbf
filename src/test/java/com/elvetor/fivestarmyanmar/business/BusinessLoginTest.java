/*
 * Drives business login end to end against the local server, starting from the login screen's
 * business button. A business id leads to the PIN step, to activation by registered phone number,
 * or to an error. The helpers build each step: openBusinessLogin launches the app and enters an
 * id, openId types and submits it, and pin types a PIN and submits it. Every submit goes through
 * await, which keeps settling while the progress dialog shows. Results are checked on the screen
 * text, in the stored preferences and through direct calls to the server.
 */
package com.elvetor.fivestarmyanmar.business;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.new_business_login.NewBusinessActivity;
import com.elvetor.fivestarmyanmar.business.report.BusinessReportActivity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Business login: business id, PIN, activation and forgot PIN, from the login screen's business button. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLoginTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own driver and
     * server, and tearDown stops them.
     */
    private final AppDriver d = new AppDriver();

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void shopWithAccountGoesFromBusinessIdToPinScreen() {
        // CV001 already has an account, so its business id goes straight to the PIN step.
        openBusinessLogin("CV001");
        assertTrue(d.activity() instanceof NewBusinessActivity);
        String s = d.screen();
        assertTrue(s, s.contains("ENTER PIN CODE") && s.contains("[textview_business_id] CV001"));
    }

    @Test
    public void pinLogsInOpensPinScreenNextTimeAndAnotherAccountClearsIt() {
        openBusinessLogin("CV001");
        pin(R.id.edittext_pin_code, "1234", R.id.button_pin_login);
        assertTrue(d.activity() instanceof BusinessReportActivity);
        assertTrue(d.screen().contains("Five Star Mart Bahan"));

        // Back returns to the login screen, where the business button now opens the PIN step for
        // CV001 directly.
        d.back();
        d.click(R.id.btn_login_bus);
        assertTrue(d.screen(), d.screen().contains("[textview_business_id] CV001"));
        // Choosing another account must clear CVID_TEMP, so the next visit asks for a business id
        // again.
        d.click(R.id.textview_use_another_account);
        assertTrue(d.screen().contains("[edit edittext_business_id]"));
        assertEquals("", new SavePrefer(d.app).getStringValueWithKey("CVID_TEMP"));
        d.back();
        d.click(R.id.btn_login_bus);
        assertTrue(d.screen().contains("[edit edittext_business_id]"));
    }

    @Test
    public void shopWithoutAccountIsActivatedWithAGeneratedAccount() {
        openBusinessLogin("CV002");
        // Recreating the activity, as a rotation does, must keep the activation step with its
        // phone field.
        d.recreate();
        assertTrue(d.screen(), d.screen().contains("[edit edittext_register_number]"));
        d.type(R.id.edittext_register_number, "09420000002");
        await(R.id.button_enter_business_name);
        pin(R.id.edittext_pin_code, "4321", R.id.button_pin_login);
        assertTrue(d.activity() instanceof BusinessReportActivity);
        assertTrue(d.screen().contains("Golden Drinks Kamayut"));

        // After activation the server holds a customer id for CV002, and the app stored the same
        // id as USER_ID_TEMP.
        String id = d.call("/shop/exist", "cvid=CV002").getAsJsonObject("data").getAsJsonObject("records").get("customer_id").getAsString();
        assertEquals(id, new SavePrefer(d.app).getStringValueWithKey("USER_ID_TEMP"));
        JsonObject account = d.call("/customer/" + id, null).getAsJsonObject("data").getAsJsonObject("records");
        // The generated account's name and email are built from CV002, as asserted here.
        assertEquals("outlet1_CV002", account.get("name").getAsString());
        assertEquals("email1_CV002@email.com", account.get("email").getAsString());
        // The new PIN works against /loginbypin directly, so it was saved on the server and not
        // only in the app.
        assertEquals(200, d.call("/loginbypin", "customer_id=" + id + "&pincode=4321").get("status_code").getAsInt());
    }

    @Test
    public void forgotPinSetsANewPinAndTheOldOneFails() {
        openBusinessLogin("CV003");
        d.click(R.id.textview_reset_pin_code);
        d.type(R.id.edittext_register_number, "09420000003");
        await(R.id.button_enter_business_name);
        pin(R.id.edittext_pin_code, "1111", R.id.button_pin_login);
        assertTrue(d.activity() instanceof BusinessReportActivity);
        assertTrue(d.screen().contains("Shwe Taung Store Sanchaung"));

        // The next visit opens the PIN step for CV003, where 5678 is refused because the PIN was
        // just reset to 1111.
        d.back();
        d.click(R.id.btn_login_bus);
        pin(R.id.edittext_pin_code, "5678", R.id.button_pin_login);
        assertTrue(d.screen(), d.screen().contains("Wrong PIN"));
        d.dialogButton(BUTTON_POSITIVE);
        pin(R.id.edittext_pin_code, "1111", R.id.button_pin_login);
        assertTrue(d.activity() instanceof BusinessReportActivity);
        // Resetting the PIN keeps the shop's existing customer id 4 instead of creating another
        // account.
        assertEquals("4", d.call("/shop/exist", "cvid=CV003").getAsJsonObject("data").getAsJsonObject("records").get("customer_id").getAsString());
    }

    @Test
    public void pinMustHaveTheFieldsLengthAndOnlyDigits() {
        openBusinessLogin("CV001");
        // The field keeps at most four characters, so 123456 becomes 1234.
        d.type(R.id.edittext_pin_code, "123456");
        assertEquals("1234", text(R.id.edittext_pin_code));
        // Two digits are refused with a message, and the PIN screen stays open.
        pin(R.id.edittext_pin_code, "12", R.id.button_pin_login);
        assertTrue(d.screen().contains("Please enter the complete PIN code"));
        d.dialogButton(BUTTON_POSITIVE);
        assertTrue(d.activity() instanceof NewBusinessActivity);

        d.click(R.id.textview_use_another_account);
        openId("CV002");
        // CV002 has no account yet; submitting its activation with an empty number asks for the
        // registered number.
        await(R.id.button_enter_business_name);
        assertTrue(d.screen().contains("Please check your registered number"));
        d.dialogButton(BUTTON_POSITIVE);
        // A number other than the shop's registered one is refused.
        d.type(R.id.edittext_register_number, "09420000009");
        await(R.id.button_enter_business_name);
        assertTrue(d.screen().contains("The registered phone number does not match"));
        d.dialogButton(BUTTON_POSITIVE);
        d.type(R.id.edittext_register_number, "09420000002");
        await(R.id.button_enter_business_name);
        pin(R.id.edittext_pin_code, "12", R.id.button_pin_login);
        assertTrue(d.screen(), d.screen().contains("Please enter the complete PIN code"));
        d.dialogButton(BUTTON_POSITIVE);
        // A letter in the PIN is refused as well. No PIN was ever accepted, so the server still
        // has an empty customer id for CV002.
        pin(R.id.edittext_pin_code, "12a4", R.id.button_pin_login);
        assertTrue(d.screen().contains("The PIN code may contain digits only"));
        assertEquals("", d.call("/shop/exist", "cvid=CV002").getAsJsonObject("data").getAsJsonObject("records").get("customer_id").getAsString());
    }

    @Test
    public void businessIdIsRoutedByTheShopsCustomerId() {
        // An empty id shows a prompt and stays on the business id field.
        openBusinessLogin("");
        assertTrue(d.screen().contains("Please enter you business id"));
        d.dialogButton(BUTTON_POSITIVE);
        openId("CV999");
        assertTrue(d.screen(), d.screen().contains("Business ID not found"));
        d.dialogButton(BUTTON_POSITIVE);
        openId("CV002");
        String s = d.screen();
        assertTrue(s, s.contains("Activate Business ID") && s.contains("[textview_business_id] CV002"));
        // Activation shows the business id but no PIN field, and CVID_TEMP stays empty because no
        // account is linked yet.
        assertFalse(s.contains("[edit edittext_pin_code]"));
        assertEquals("", new SavePrefer(d.app).getStringValueWithKey("CVID_TEMP"));

        // Two backs return to the login screen. A CVID_TEMP written into the preferences by hand,
        // with no login behind it, still leads to the business id field.
        d.back().back();
        new SavePrefer(d.app).setStringValueWithKey("CVID_TEMP", "CV001");
        d.click(R.id.btn_login_bus);
        assertTrue(d.screen().contains("[edit edittext_business_id]"));
    }

    private void openBusinessLogin(String id) {
        d.launch().click(R.id.btn_login_bus);
        openId(id);
    }

    private void openId(String id) {
        d.type(R.id.edittext_business_id, id);
        await(R.id.button_business_login);
    }

    private void pin(int field, String pin, int button) {
        d.type(field, pin);
        await(button);
    }

    /** Clicks, then settles again while the progress dialog still waits for the server. */
    private void await(int id) {
        d.click(id);
        // Runs at most 20 extra settles, each up to 10 seconds, and stops as soon as Please wait
        // leaves the screen.
        for (int i = 0; i < 20 && d.screen().contains("Please wait"); i++) d.settle();
    }

    private String text(int id) {
        return ((android.widget.TextView) d.view(id)).getText().toString();
    }
}
