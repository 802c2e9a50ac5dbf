/*
 * Robolectric tests for the history page of the main screen, driven through the AppDriver and its
 * local server, which the tests fill with redeems before logging in. historyTab logs in and
 * selects tab 3 through the TabLayout beside the pager, then hands back that page's view for the
 * list and refresh layout. The tests check paging in blocks of 20 with a trailing loading row, a
 * detail screen, load-more failures and a later retry, and the not-found row replaced by pull to
 * refresh. They also check HistoryConverter directly on parsed JSON records.
 */
package com.elvetor.fivestarmyanmar.main.history;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.history.adapter.HistoryConverter;
import com.elvetor.fivestarmyanmar.main.history.adapter.HistoryType;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.HistoryItem;
import com.elvetor.fivestarmyanmar.main.historydetail.HistoryDetailActivity;
import com.elvetor.fivestarmyanmar.obj.campaign_history.Record;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Stops the driver after every test; the retry test also stops its own second server.
        driver.stop();
    }

    /** Logs in through the login and OTP screens and opens the history tab; returns its page. */
    private View historyTab(String email, String password, String phone) {
        driver.launch().type(R.id.edt_email, email).type(R.id.edt_pass, password).click(R.id.btn_login)
                .type(R.id.edt_phone_number, phone).click(R.id.btn_get_otp)
                .type(R.id.otp_edit_text, driver.server.lastOtpCode(phone)).click(R.id.btn_verify_otp);
        Activity main = driver.activity();
        assertTrue(main instanceof MainActivity);
        // The TabLayout is found as the view right after the pager in their shared parent, not by
        // id.
        ViewPager pager = main.findViewById(R.id.container);
        ViewGroup root = (ViewGroup) pager.getParent();
        ((TabLayout) root.getChildAt(root.indexOfChild(pager) + 1)).getTabAt(3).select();
        driver.settle();
        // Selecting the tab must also move the pager, or the returned page would not be the one
        // shown.
        assertEquals(3, pager.getCurrentItem());
        // Returns the root view of the fragment the adapter gives for position 3.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
    }

    /**
     * Drags the list down and lets go. The spinner's move animation runs only as a real screen
     * draws, so its end (which calls the layout's refresh listener) is signalled as drawing would.
     */
    private void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share one timestamp; only their type and coordinates drive the gesture.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Thirteen moves, 50 px apart, carry the finger from y 50 to y 650, far enough to pass the
        // refresh trigger.
        for (int y = 50; y <= 650; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 650, 0));
        // Refreshing right after release shows the drag passed the trigger; the listener has not
        // run yet.
        assertTrue(layout.isRefreshing());
        // View.onAnimationEnd is protected, so it is reached by reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Only the children with a running animation, the spinner among them, get the end call.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
        // Lets the reload started by the listener finish before the caller checks the rows.
        driver.settle();
    }

    @Test
    public void historyListsRedeemsPagesToTheEndAndOpensADetail() {
        for (int i = 0; i < 25; i++) {
            // Seconds 00 to 24 give each of the 25 redeems its own time.
            driver.server.addRedeem("1", "2", "CV001", String.format("2022-01-01 10:00:%02d", i));
        }
        RecyclerView list = historyTab("aung@example.com", "secret123", "09420012345").findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        // 21 rows are the first page of 20 history rows followed by one loading row.
        assertEquals("a page of 20 and the loading row", 21, rows.getItemCount());
        assertEquals(HistoryType.TYPE_LOAD, rows.getItemViewType(20));
        String screen = driver.screen();
        // The screen dump lines are "[id] text"; these rows must show title, price in Kyats and a
        // dd/MM/yyyy date.
        assertTrue(screen, screen.contains("[txt_title] Year-end beer festival\n[txt_discount] 10000 Kyats\n[txt_date] 15/12/2023 10:30:00"));
        assertTrue(screen, screen.contains("[txt_title] Thingyan water festival deal\n[txt_discount] 5000 Kyats\n[txt_date] 12/04/2023 14:05:00"));

        // Bringing the loading row into view asks for the next page.
        list.scrollToPosition(20);
        driver.settle();
        // 27 rows are the first 20 plus a last page of 7, with no loading row left, so row 26 is
        // history.
        assertEquals("the last page is appended and the loading row dropped", 27, rows.getItemCount());
        assertEquals(HistoryType.TYPE_HISTORY, rows.getItemViewType(26));
        // Scrolling to the end again loads nothing more: the count stays 27.
        list.scrollToPosition(26);
        driver.settle();
        assertEquals(27, rows.getItemCount());

        list.scrollToPosition(0);
        driver.settle();
        // Clicking the first row's view must open its detail screen with the same title, price,
        // date and description.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        screen = driver.screen();
        assertTrue(screen, driver.activity() instanceof HistoryDetailActivity);
        assertTrue(screen, screen.contains("[txt_detail_title] Year-end beer festival"));
        assertTrue(screen, screen.contains("[txt_detail_price] Special Price 10000 Kyats"));
        assertTrue(screen, screen.contains("[txt_detail_date] 15/12/2023 10:30:00"));
        assertTrue(screen, screen.contains("[txt_detail] Year-end discount on beer."));
    }

    @Test
    public void failedLoadMoresKeepTheListAndTheRetryGetsTheNextPage() {
        // 25 redeems for this customer, enough for a first page of 20 and a loading row.
        for (int i = 0; i < 25; i++) driver.server.addRedeem("3", "3", "CV004", String.format("2024-06-01 18:45:%02d", i));
        RecyclerView list = historyTab("email1_CV001@email.com", "pass1_4k9q2m7x", "09420099999").findViewById(R.id.recycler_view);
        // With the server down, the load-more request below gets no answer.
        driver.server.stop();
        scrollToEnd(list); // no answer
        // A new server on the same port starts without the redeems added before.
        LocalServer server = LocalServer.start(driver.server.port());
        try {
            scrollToEnd(list); // "No redeem history": the server lost the redeems
            // Neither failure drops the 20 rows or the loading row.
            assertEquals(21, list.getAdapter().getItemCount());
            for (int i = 0; i < 25; i++) server.addRedeem("3", "3", "CV004", String.format("2024-06-01 18:45:%02d", i));
            scrollToEnd(list);
            // With the redeems back, the retry brings all 25 rows and the loading row is gone.
            assertEquals(25, list.getAdapter().getItemCount());
        } finally {
            // The second server is stopped even if an assertion fails; the driver's own server was
            // stopped earlier.
            server.stop();
        }
    }

    private void scrollToEnd(RecyclerView list) {
        // Going to the top first makes the jump to the last row a fresh scroll each time, even
        // when the list is already at its end.
        list.scrollToPosition(0);
        driver.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle();
    }

    @Test
    public void noHistoryShowsNotFoundUntilAPullFindsARedeem() throws Exception {
        View page = historyTab("email1_CV001@email.com", "pass1_4k9q2m7x", "09420099999");
        RecyclerView.Adapter<?> rows = ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        // No redeems gives one row, and it is the not-found type.
        assertEquals(1, rows.getItemCount());
        assertEquals(HistoryType.TYPE_NOT_FOUND, rows.getItemViewType(0));

        // The redeem is added after the first load, so only a refresh can show it.
        driver.server.addRedeem("3", "3", "CV004", "2024-06-01 18:45:00");
        pull((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout));
        // Still one row, but it is now a history row that replaces the not-found one.
        assertEquals(1, rows.getItemCount());
        assertEquals(HistoryType.TYPE_HISTORY, rows.getItemViewType(0));
        assertTrue(driver.screen(), driver.screen().contains("[txt_title] Snack voucher\n[txt_discount] 500 Kyats\n[txt_date] 01/06/2024 18:45:00"));
        // The spinner must stop once the reload is done.
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void converterRowsTakeTheLanguageAndUsedDateAndSkipBadDates() {
        // The second record's date is not in "yyyy-MM-dd HH:mm:ss" form, so the converter must
        // drop it.
        List<Record> records = new Gson().fromJson("[{\"used_date\":\"2023-12-20 18:45:07\",\"campaign\":{\"name_en\":\"Tea\","
                + "\"name_mm\":\"လက်ဖက်ရည်\",\"image_en\":\"http://i/en.png\",\"image_mm\":\"http://i/mm.png\",\"price\":\"1500.00\"}},"
                + "{\"used_date\":\"20/12/2023\",\"campaign\":{\"name_en\":\"Bad\",\"price\":\"1\"}}]", new TypeToken<List<Record>>() {
        }.getType());
        List<HistoryItem> en = new HistoryConverter().createHistoryList(records, "en");
        // Only the first record survives.
        assertEquals(1, en.size());
        assertEquals("Tea", en.get(0).getName());
        assertEquals("http://i/en.png", en.get(0).getImageUrl());
        // The used date "2023-12-20 18:45:07" is rewritten as "20/12/2023 18:45:07".
        assertEquals("20/12/2023 18:45:07", en.get(0).getDate());
        // The price "1500.00" loses its decimals and gains the currency: "1500 Kyats".
        assertEquals("1500 Kyats", en.get(0).getDiscount());
        List<HistoryItem> my = new HistoryConverter().createHistoryList(records, "my");
        // With "my", the name and image come from the _mm fields instead of the _en ones.
        assertEquals("လက်ဖက်ရည်", my.get(0).getName());
        assertEquals("http://i/mm.png", my.get(0).getImageUrl());
    }
}
