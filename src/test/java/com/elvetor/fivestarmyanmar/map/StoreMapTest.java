/*
 * Robolectric tests of the store location screen and the promotions tab's near-me map, run against
 * the local server through AppDriver. Location permission and a last-known GPS fix are placed on
 * the application's shadows before a screen opens, or a pending request is refused by hand.
 * Helpers find views by walking the decor view tree, find the GoogleMap by recursing through
 * fragment managers, and read outlet names from the Records stored as marker tags. Some tests
 * redirect AsyncTask execution through ShadowPausedAsyncTask.overrideExecutor to control when
 * network requests run relative to UI steps.
 */
package com.elvetor.fivestarmyanmar.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.map.NearMeStoreLocationFragment;
import com.elvetor.fivestarmyanmar.main.promotion.PromotionListActivity;
import com.elvetor.fivestarmyanmar.main.promotion.model.shop_response.Records;
import com.elvetor.fivestarmyanmar.main.store_location.StoreLocationActivity;
import com.elvetor.fivestarmyanmar.utility.KeyConfig;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store locations (More tab) and the near-me map of the promotions tab, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {

    /**
     * All six Yangon outlet names in sorted order, as markers() returns them, so it compares
     * directly with a list's toString().
     */
    private static final String ALL_YANGON = "[Five Star Mart Bahan, Five Star Mart Tamwe, Golden Drinks Kamayut, "
            + "Hlaing River Shop, Mayangone Mini Market, Shwe Taung Store Sanchaung]";

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void storeLocationFillsSpinnersMovesTheMapAndMarksTheShopsAround() {
        // The fix is set before login so the map opened later starts at the device's position.
        allowLocationAt(16.8110, 96.1560);
        loginToMain();
        // The main bottom bar is the TabLayout with five tabs; index 4 is the More tab.
        tabs(5).getTabAt(4).select();
        driver.settle();
        clickText("Store Location");
        assertTrue(driver.activity() instanceof StoreLocationActivity);
        // The first row of each spinner is a prompt, and the real entries follow it.
        assertEquals("[Select State / Region, Mandalay, Naypyitaw, Yangon]", rows(R.id.spin1).toString());
        assertTrue(driver.screen(), driver.screen().contains("Map at 16.81100, 96.15600 (zoom 13)"));

        choose(R.id.spin1, "Yangon");
        assertEquals("[Select Township, Bahan, Hlaing, Kamayut, Mayangone, Sanchaung, Tamwe]", rows(R.id.spin2).toString());
        // Choosing a state moves the camera to that state's coordinates and loads its six shops as
        // markers.
        assertTrue(driver.screen().contains("Map at 16.84090, 96.17350 (zoom 13)\n6 markers"));
        assertEquals(ALL_YANGON, markers().toString());

        choose(R.id.spin2, "Tamwe");
        assertTrue(driver.screen().contains("Map at 16.80500, 96.18000 (zoom 13)"));

        // View id 2 is the map's my-location button. Pressing it resets both spinners, leaving
        // only the prompt as a township, and returns the camera to the device fix.
        driver.click(2); // the map's my-location button
        assertEquals(0, ((Spinner) driver.view(R.id.spin1)).getSelectedItemPosition());
        assertEquals("[Select Township]", rows(R.id.spin2).toString());
        assertTrue(driver.screen().contains("Map at 16.81100, 96.15600 (zoom 13)"));
    }

    @Test
    public void markerShowsTheShopAndLeadsToDialDirectionAndItsPromotions() {
        openStoreLocationAt("Yangon");
        // Installed before the marker click so the shop dialog is drawn before its promotions
        // request can answer.
        networkAfterFirstFrame();
        map().clickMarker(marker("Five Star Mart Bahan"));
        driver.settle();
        String dialog = driver.screen();
        assertTrue(dialog, dialog.contains("[title_text_view] Five Star Mart Bahan\n"));
        // Each value row begins with ": ", which the assertions include.
        assertTrue(dialog, dialog.contains("[address_value_text_view] : 12/BAHANA(N)123456 Bahan Yangon\n"));
        assertTrue(dialog, dialog.contains("[phone_value_text_view] : 09420000001\n"));
        assertTrue(dialog, dialog.contains("[promotion_value_text_view] : Buy 2 beers, get 1 free\n"));

        // The phone row starts a dial intent whose uri is "tel: " with a space before the number.
        assertEquals("tel: 09420000001", startedBy(R.id.phone_value_text_view).getData().toString());
        // Directions open a maps address whose daddr is the shop's coordinates to four decimals.
        assertEquals("http://maps.google.com/maps?daddr=16.8110,96.1560", startedBy(R.id.get_location_button).getData().toString());

        // The promotion list opened from the dialog is filtered to this shop's campaigns.
        driver.click(R.id.more_detail_value_text_view);
        assertTrue(driver.activity() instanceof PromotionListActivity);
        String list = driver.screen();
        assertTrue(list, list.contains("Buy 2 beers, get 1 free") && list.contains("Coffee mix member price"));
        assertFalse(list, list.contains("Snack voucher"));
    }

    @Test
    public void markerDialogClosedBeforeItsPromotionsFailToLoadLeavesTheMap() {
        openStoreLocationAt("Yangon");
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held in a list and not run, so the promotions request is still
        // pending when the dialog closes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        map().clickMarker(marker("Five Star Mart Bahan"));
        driver.settle();
        ShadowDialog.getLatestDialog().cancel();
        driver.settle();
        // With the server stopped, the held request can only fail.
        driver.server.stop(); // the promotions request gets no answer
        // The held tasks run on the real thread pool only after the dialog is gone. The failure
        // must then leave the store location screen with no dialog ("== dialog" marks one in the
        // dump).
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        driver.settle();
        assertTrue(driver.screen(), driver.activity() instanceof StoreLocationActivity && !driver.screen().contains("== dialog"));
    }

    @Test
    public void nearMeStartsAtTheDeviceAndMarksOnlyShopsWithACampaign() {
        allowLocationAt(16.8110, 96.1560);
        loginToMain();
        // Index 1 of the five-tab bar is the promotions tab, whose own two-tab bar holds the
        // near-me map at index 1.
        tabs(5).getTabAt(1).select();
        driver.settle();
        tabs(2).getTabAt(1).select();
        driver.settle();
        // Only shops with a campaign get markers: 4 here against the 6 of ALL_YANGON.
        assertTrue(driver.screen().contains("Map at 16.81100, 96.15600 (zoom 13)\n4 markers"));
        assertEquals("[Five Star Mart Bahan, Five Star Mart Tamwe, Golden Drinks Kamayut, Shwe Taung Store Sanchaung]",
                markers().toString());
    }

    @Test
    public void withLocationRefusedBothMapsStillOpenAtTheDefaultPlace() {
        loginToMain();
        tabs(5).getTabAt(1).select();
        driver.settle();
        tabs(2).getTabAt(1).select();
        driver.settle();
        // No fix and no grant were set, so the page has requested location; that request is
        // answered with a refusal.
        refuseLocation();
        // With location refused, the map opens at its fallback coordinates and loads no shops.
        assertTrue(driver.screen(), driver.screen().contains("Map at -33.85233, 151.21061 (zoom 13)\n0 markers"));
        // The my-location button (view id 2) is hidden when location is refused.
        assertEquals(View.GONE, driver.view(2).getVisibility());

        driver.start(new Intent(driver.app, StoreLocationActivity.class));
        refuseLocation();
        assertTrue(driver.screen().contains("Map at -33.85233, 151.21061 (zoom 13)\n0 markers"));
        choose(R.id.spin1, "Yangon");
        // Picking a state still loads its six shops without any location.
        assertEquals(6, markers().size());
    }

    @Test
    public void townshipListFollowsTheChosenStateInTheChosenLanguage() {
        new SavePrefer(driver.app).setLanguage(KeyConfig.LANGUAGE_MY_KEY);
        // The state is picked by its name in the chosen language, because rows() reads the shown
        // text.
        openStoreLocationAt("မန္တလေး");
        // subList(1, 4) skips the prompt row, leaving the three states in the chosen language.
        assertEquals("[နေပြည်တော်, မန္တလေး, ရန်ကုန်]", rows(R.id.spin1).subList(1, 4).toString());
        assertEquals("[ချမ်းမြသာစည်, ချမ်းအေးသာဇံ, မဟာအောင်မြေ]", rows(R.id.spin2).subList(1, 4).toString());
        // 4 rows: the prompt plus three townships of the chosen state.
        assertEquals(4, rows(R.id.spin2).size());

        choose(R.id.spin1, "ရန်ကုန်");
        assertEquals("[ကမာရွတ်, စမ်းချောင်း, တာမွေ, ဗဟန်း, မရမ်းကုန်း, လှိုင်]", rows(R.id.spin2).subList(1, 7).toString());
        // 7 rows: the prompt plus Yangon's six townships.
        assertEquals(7, rows(R.id.spin2).size());

        ((Spinner) driver.view(R.id.spin1)).setSelection(0);
        driver.settle();
        // Going back to the prompt row clears the township list down to its own prompt.
        assertEquals(1, rows(R.id.spin2).size());
    }

    @Test
    public void shopsReloadOnlyWhenTheCameraSettlesMoreThanFiveKmFromTheLastLoad() {
        // With no state chosen, markers appear only through loads triggered by camera moves.
        openStoreLocationAt(null);
        pan(16.83, 96.30);   // far from the start: reloads, no shop within 10 km
        pan(16.83, 96.265);  // 3.7 km: Tamwe would be in reach, but no reload
        assertEquals(0, markers().size());
        pan(16.83, 96.23);   // another 3.7 km, 7.5 km from the last load: reloads
        assertEquals("[Five Star Mart Bahan, Five Star Mart Tamwe]", markers().toString());
        pan(16.83, 96.17);   // 6.4 km: reloads
        assertEquals(ALL_YANGON, markers().toString());
    }

    // ---------------------------------------------------------------- steps

    private void loginToMain() {
        driver.launch().type(R.id.edt_email, "aung@example.com").type(R.id.edt_pass, "secret123").click(R.id.btn_login);
        driver.type(R.id.edt_phone_number, "09420012345").click(R.id.btn_get_otp);
        driver.type(R.id.otp_edit_text, driver.server.lastOtpCode("09420012345")).click(R.id.btn_verify_otp);
        assertTrue(driver.screen(), driver.activity() instanceof MainActivity);
    }

    /** Opens store locations as the More tab does, with location allowed, and picks a state (or none). */
    private void openStoreLocationAt(String state) {
        // Permission is granted but no fix is set here, unlike allowLocationAt.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        driver.start(new Intent(driver.app, StoreLocationActivity.class));
        if (state != null) choose(R.id.spin1, state);
    }

    private void allowLocationAt(double lat, double lng) {
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // The fix is stored as the last known GPS location, stamped with the current time.
        shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Answers the pending location request as a user who refuses it. */
    private void refuseLocation() {
        // The activity's own last request is reused, so its request code and permissions match
        // what its handler expects.
        ShadowActivity.PermissionsRequest request = shadowOf(driver.activity()).getLastRequestedPermission();
        driver.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        driver.settle();
    }

    /**
     * The local server answers before Robolectric has drawn a new dialog's first frame; on a device the network is
     * slower than a frame. Background requests here start once the current main-thread step is done.
     */
    private void networkAfterFirstFrame() {
        Handler main = new Handler(Looper.getMainLooper());
        // Each task is posted to the main looper and only then handed to the real thread pool, so
        // it starts after the current main-thread step has finished.
        ShadowPausedAsyncTask.overrideExecutor(task -> main.post(() -> AsyncTask.THREAD_POOL_EXECUTOR.execute(task)));
    }

    private void pan(double lat, double lng) {
        // Moving the camera at zoom 13 and settling lets the map's camera listeners decide whether
        // to reload shops.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));
        driver.settle();
    }

    private void choose(int spinnerId, String name) {
        ((Spinner) driver.view(spinnerId)).setSelection(rows(spinnerId).indexOf(name));
        driver.settle();
    }

    /** The names a spinner offers, as its rows show them. */
    private List<String> rows(int spinnerId) {
        Spinner spinner = (Spinner) driver.view(spinnerId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row view is built through the adapter and its text1 is read, so the check
            // covers the shown label, not the underlying data.
            out.add(((TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.text1)).getText().toString());
        }
        return out;
    }

    private Intent startedBy(int id) {
        driver.view(id).performClick();
        return shadowOf(driver.app).getNextStartedActivity();
    }

    private GoogleMap map() {
        // Throws rather than returning null so that tests fail with a clear message when no
        // near-me map exists.
        GoogleMap map = map(((FragmentActivity) driver.activity()).getSupportFragmentManager());
        if (map == null) throw new AssertionError("no map");
        return map;
    }

    /** The map of a near-me page held by this manager or, at any depth, a child manager of its fragments. */
    private static GoogleMap map(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Depth-first: a NearMeStoreLocationFragment gives its map; any other fragment's child
            // manager is searched, and the first non-null map wins.
            GoogleMap map = f instanceof NearMeStoreLocationFragment ? ((NearMeStoreLocationFragment) f).getmGoogleMap() : map(f.getChildFragmentManager());
            if (map != null) return map;
        }
        return null;
    }

    private Marker marker(String outlet) {
        // Every marker's tag is read as a Records; the first marker with that outlet name is
        // returned.
        for (Marker m : map().getMarkers()) if (((Records) m.getTag()).getOutlet_name().equals(outlet)) return m;
        throw new AssertionError("no marker " + outlet);
    }

    /** The outlet names of the markers on the map, sorted. */
    private List<String> markers() {
        List<String> out = new ArrayList<>();
        for (Marker m : map().getMarkers()) out.add(((Records) m.getTag()).getOutlet_name());
        // sort(null) uses the strings' natural order, matching the order of ALL_YANGON.
        out.sort(null);
        return out;
    }

    private TabLayout tabs(int count) {
        for (View v : views(driver.activity().getWindow().getDecorView())) {
            // The first TabLayout in pre-order with exactly that many tabs is taken, which tells
            // the five-tab main bar apart from the two-tab promotions bar.
            if (v instanceof TabLayout && ((TabLayout) v).getTabCount() == count) return (TabLayout) v;
        }
        throw new AssertionError("no tabs of " + count);
    }

    private void clickText(String text) {
        for (View v : views(driver.activity().getWindow().getDecorView())) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                while (!v.isClickable()) v = (View) v.getParent();
                v.performClick();
                driver.settle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static List<View> views(View v) {
        List<View> out = new ArrayList<>(Arrays.asList(v));
        // Pre-order list: the view itself, then each child's subtree in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
