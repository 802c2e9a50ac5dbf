/*
 * Robolectric tests that drive the app through AppDriver against its local server: logging in,
 * opening the scan tab, feeding decoded QR results into the scanner view, picking and confirming a
 * promotion, then checking the countdown screen, the leave confirmation and the history page. The
 * helpers are meant to run in order: logIn reaches MainActivity, tab switches the bottom bar, and
 * scan and chooseRow act on whatever screen is current. Assertions read driver.screen(), a text
 * dump of the current screen with "[id] text" rows. points reads the member's point total straight
 * from the server's JSON so a redemption can be compared before and after.
 */
package com.elvetor.fivestarmyanmar.main.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.redeem.RedeemActivity;
import com.elvetor.fivestarmyanmar.main.scancodeverify.ScanCodeVerifyDetailActivity;
import com.elvetor.fivestarmyanmar.obj.redeemdetail.RedeemDetailEntity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanRedeemTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own driver, server and
     * activities, shut down in tearDown.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs the seed member in through the login and OTP screens; returns the main screen. */
    private Activity logIn() {
        // The code typed at the OTP step is the one the server last issued for that phone, so
        // verification passes without any real message.
        driver.launch().type(R.id.edt_email, "aung@example.com").type(R.id.edt_pass, "secret123").click(R.id.btn_login)
                .type(R.id.edt_phone_number, "09420012345").click(R.id.btn_get_otp)
                .type(R.id.otp_edit_text, driver.server.lastOtpCode("09420012345")).click(R.id.btn_verify_otp);
        assertTrue(driver.activity() instanceof MainActivity);
        return driver.activity();
    }

    /** Taps a tab of the main screen's bottom bar (the promotions page has a tab bar of its own). */
    private void tab(Activity main, int position) {
        // The bottom bar is found by position: it is the sibling placed right after the pager's
        // container in the same parent. For example, if the container is child 0, the bar is child
        // 1. Searching by type could pick up the promotions page's own TabLayout instead.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.container).getParent();
        ((TabLayout) root.getChildAt(root.indexOfChild(main.findViewById(R.id.container)) + 1)).getTabAt(position).select();
        // Runs the pending work, so a tab that starts an activity has done so before the caller
        // asserts.
        driver.settle();
    }

    /** The camera decodes a QR code showing text; the result reaches the scanner's handler. */
    private void scan(String text) {
        Result result = new Result();
        result.setContents(text);
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        // The scanner view is taken as the first child of content_frame. onFrameDecoded must
        // return true, so the test fails here if the view does not accept the result.
        assertTrue(((ZBarScannerView) ((ViewGroup) driver.view(R.id.content_frame)).getChildAt(0)).onFrameDecoded(result));
        // The accepted result reaches its handler through the main looper, so the looper is idled
        // to deliver it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseRow(int position) {
        RecyclerView list = (RecyclerView) driver.view(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // test would then fail with a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        driver.settle();
    }

    /** Scans the Bahan outlet's code (CV001) and redeems its first promotion, Buy 2 beers, get 1 free. */
    private void redeemFirstPromotionOfBahan(Activity main) {
        // The camera permission is granted before the tab switch so the scanner opens at once;
        // scannedTextBranchesAndRefusedCamera shows that without it the main screen stays.
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        tab(main, 2);
        // The shop code comes before the dash; a bare "CV001" is rejected as unsupported in
        // scannedTextBranchesAndRefusedCamera.
        scan("CV001-1");
        driver.settle();
        chooseRow(0);
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private int points() throws Exception {
        try (Scanner in = new Scanner(new URL(driver.server.baseUrl() + "/customer/1").openStream(), "UTF-8")) {
            // A horizon of 0 searches the whole body, and substring(8) drops the eight characters
            // of "point": so that only the digits are left, e.g. "point":25 gives 25. If the field
            // is missing, findWithinHorizon returns null and the test fails.
            return Integer.parseInt(in.findWithinHorizon("\"point\":\\d+", 0).substring(8));
        }
    }

    @Test
    public void scanTabOpensScannerAndAShopCodeItsPromotions() {
        Activity main = logIn();
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        tab(main, 2);
        assertTrue(driver.activity() instanceof ScannerActivity);
        // The pager stays on page 0 because the scan tab opens ScannerActivity rather than a page
        // of the pager.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertTrue(driver.screen(), driver.screen().contains("Scanning\n[btn_flash] Flash on"));
        driver.click(R.id.btn_flash);
        assertTrue(driver.screen(), driver.screen().contains("Scanning (flash on)\n[btn_flash] Flash off"));

        // This shop's list holds only its own promotions, so a promotion of CV001 must not appear.
        scan("CV003-7731");
        driver.settle();
        String screen = driver.screen();
        assertTrue(screen, driver.activity() instanceof RedeemActivity);
        assertTrue(screen, screen.contains("Coffee mix member price") && screen.contains("Snack voucher"));
        assertFalse(screen, screen.contains("Buy 2 beers"));
        // Back from the promotion list lands on MainActivity, not on the scanner, so the scanner
        // must have finished when it opened the list.
        driver.back();
        assertTrue("the scanner has finished", driver.activity() instanceof MainActivity);
    }

    @Test
    public void redeemShowsCountdownThenLeavesToRefreshedHistory() throws Exception {
        Activity main = logIn();
        int before = points();
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        tab(main, 2);
        scan("CV001-1");
        driver.settle();
        chooseRow(0);
        assertTrue(driver.screen(), driver.screen().contains("[alertTitle] Buy 2 beers, get 1 free"));
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        String screen = driver.screen();
        assertTrue(screen, driver.activity() instanceof ScanCodeVerifyDetailActivity);
        assertTrue(screen, screen.contains("[txt_detail_title] Buy 2 beers, get 1 free"));
        assertTrue(screen, screen.contains("[txt_detail_price] 15,000\n[txt_detail_unit] Ks"));
        // The pattern allows 00:14:xx or 00:15:xx because the countdown may already have ticked
        // past a minute boundary when the screen is dumped.
        assertTrue(screen, screen.matches("(?s).*\\[txt_time_countdown\\] 00:1[45]:\\d\\d.*"));
        // The redemption adds exactly 10 to the server-side point total read before the scan.
        assertEquals("the redeem activity earned its points", before + 10, points());

        Activity detail = driver.activity();
        // Back is sent as a real key-down/key-up pair, so the detail screen can intercept it and
        // ask for confirmation instead of closing.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.settle();
        assertTrue(driver.screen(), driver.activity() instanceof ScanCodeVerifyDetailActivity);
        assertTrue(driver.screen(), driver.screen().contains("Are you sure you want to leave this redemption screen?"));
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(driver.activity() instanceof MainActivity);
        // Confirming the leave returns to the main screen on page 3, whose rows show the
        // redemption just made.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        screen = driver.screen();
        assertTrue(screen, screen.contains("[txt_title] Buy 2 beers, get 1 free\n[txt_discount] 15000 Kyats\n[txt_date] "));
    }

    @Test
    public void afterTheMainScreenIsRecreatedARedeemStillLeavesToRefreshedHistory() {
        // After recreate the old main activity is gone, so the new instance is fetched from the
        // driver rather than kept from logIn.
        logIn().recreate(); // as a rotation does
        driver.settle();
        Activity main = driver.activity();
        redeemFirstPromotionOfBahan(main);
        // Only a key-down is sent here; the confirmation dialog must already appear on that event
        // alone.
        driver.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Identity, not just type: the redemption has to come back to the recreated main activity,
        // not to a stale one.
        assertTrue(driver.activity() == main);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertTrue(driver.screen(), driver.screen().contains("[txt_title] Buy 2 beers, get 1 free\n[txt_discount] 15000 Kyats\n[txt_date] "));
    }

    @Test
    public void scannedTextBranchesAndRefusedCamera() {
        Activity main = logIn();
        shadowOf(driver.app).denyPermissions(Manifest.permission.CAMERA);
        tab(main, 2);
        assertTrue(main == driver.activity());
        // Robolectric shows no system permission prompt, so the refusal is delivered by hand with
        // the request code 101.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        driver.settle();
        assertTrue(driver.screen(), driver.screen().contains("The camera is needed to scan QR codes. Please allow it."));
        // The negative button dismisses the explanation and leaves the main screen in place until
        // the grant below.
        driver.dialogButton(DialogInterface.BUTTON_NEGATIVE);

        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        driver.settle();
        assertTrue(driver.activity() instanceof ScannerActivity);
        // Each text fails the shop-code shape in its own way: no dash, two dashes, an empty part
        // before the dash, an empty part after it, or a code with no dash. After each rejection,
        // OK resumes scanning.
        for (String text : new String[]{"hello", "A-B-C", "-B", "A-", "CV001"}) {
            scan(text);
            driver.settle();
            assertTrue(text, driver.screen().contains("This QR code is not supported"));
            driver.dialogButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(text, driver.screen().contains("Scanning"));
        }
        scan("https://shop.example/promo?id=1");
        // A web address is opened as a Custom Tab: a VIEW intent with the address as data and the
        // Custom Tabs session extra.
        Intent tab = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://shop.example/promo?id=1", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void refusedRedeemShowsServerMessage() {
        // A redemption of the same promotion by member 1 is seeded first, so the server refuses
        // the new one.
        driver.server.addRedeem("1", "1", "CV001", "2024-05-01 09:00:00");
        Activity main = logIn();
        redeemFirstPromotionOfBahan(main);
        // The refusal keeps the user on the promotion list, with the server's message on screen.
        assertTrue(driver.activity() instanceof RedeemActivity);
        assertTrue(driver.screen(), driver.screen().contains("You have already redeemed this promotion"));
    }

    @Test
    public void countdownTextAndChosenLanguage() {
        new SavePrefer(driver.app).setLanguage("my");
        // countdown_time 3725 seconds is 1 h 2 min 5 s, and price "1500.00" is shown as 1,500.
        RedeemDetailEntity detail = new Gson().fromJson("{\"status_code\":200,\"data\":{\"records\":{\"reward_code\":\"AB12CD\","
                + "\"campaign_detail\":{\"id\":\"9\",\"name_en\":\"Tea\",\"name_mm\":\"လက်ဖက်ရည်\",\"detail_en\":\"<p>en</p>\","
                + "\"detail_mm\":\"<p>mm</p>\",\"countdown_time\":\"3725\",\"price\":\"1500.00\"}}}}", RedeemDetailEntity.class);
        // A one-element array lets the anonymous ContextWrapper hand back the intent, since a
        // local captured by an inner class must be effectively final.
        final Intent[] started = new Intent[1];
        // The wrapper records the intent instead of starting it, so the test can then launch it
        // through the driver.
        ScanCodeVerifyDetailActivity.start(new ContextWrapper(driver.app) {
            @Override
            public void startActivity(Intent intent) {
                started[0] = intent;
            }
        }, detail);
        driver.start(started[0]);
        String screen = driver.screen();
        // 01:02:05, or 01:02:04 if a second has already ticked.
        assertTrue(screen, screen.matches("(?s).*\\[txt_time_countdown\\] 01:02:0[45].*"));
        assertTrue(screen, screen.contains("[txt_detail_title] လက်ဖက်ရည်") && screen.contains("[txt_detail_price] 1,500"));
        // After 62 s, 3725 − 62 = 3663 s, which is 01:01:03 (or 01:01:02 with the extra tick).
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertTrue(driver.screen(), driver.screen().matches("(?s).*\\[txt_time_countdown\\] 01:01:0[23].*"));
        // 3700 more seconds runs past zero, and the display has to stop at 00:00:00 rather than go
        // negative.
        ShadowLooper.idleMainLooper(3700, TimeUnit.SECONDS);
        assertTrue(driver.screen(), driver.screen().contains("[txt_time_countdown] 00:00:00"));
    }
}
