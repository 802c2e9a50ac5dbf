/*
 * Exercises the business report screens after a PIN login as CV001. It covers the outlet summary,
 * the current and ended campaign tabs, a campaign's redeem report with date ranges and paging,
 * e-mail export, the lucky draw detail and winner screens, and logout. Data is shaped by calling
 * the local server directly, through redeem or /register, before or during a test. Results are
 * read from the screen text, or from RecyclerView rows whose visible texts are joined by |.
 * waitForReport polls the detail fragment's loading flag, because settle only watches the shared
 * OkHttp client and the AsyncTask pool.
 */
package com.elvetor.fivestarmyanmar.business;

import android.app.DatePickerDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.BusinessReportActivity;
import com.elvetor.fivestarmyanmar.business.report.BusinessReportPagerAdapter;
import com.elvetor.fivestarmyanmar.business.report.detail.BusinessReportDetailFragment;
import com.elvetor.fivestarmyanmar.business.report.lucky_draw_detail.BusinessReportLuckyDrawDetailActivity;
import com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list.BusinessReportLuckyDrawRankingActivity;
import com.elvetor.fivestarmyanmar.login.LoginActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Business report: summary, campaign tabs, report detail, export, lucky draw and logout, after the PIN login of CV001. */
@RunWith(RobolectricTestRunner.class)
public class BusinessReportTest {

    /**
     * JUnit creates a new instance per test method, so each test gets its own driver and server.
     */
    private final AppDriver d = new AppDriver();

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void summaryFollowsTheOutletChosenInTheSheet() {
        // This redeem at CV004 sets up the figures expected later for the second outlet in the
        // sheet.
        redeem("1", "3", "CV004");
        login();
        String s = d.screen();
        assertTrue(s, s.contains("[textview_business_report_business_id] Five Star Mart Bahan\n"));
        // header joins the campaign count, the redeem count and the total discount; for Bahan it
        // reads 3|3|30,000.
        assertEquals("3|3|30,000", header());

        // The arrow opens the outlet sheet. Choosing row 1 switches the title, the header and the
        // lucky draw list to that outlet.
        d.click(R.id.imageview_business_report_arrow);
        assertEquals("Five Star Mart Bahan", rowText(list(R.id.business_report_outlet_recycler_view), 0));
        clickRow(list(R.id.business_report_outlet_recycler_view), 1);
        assertTrue(d.screen().contains("[textview_business_report_business_id] Five Star Mart Tamwe\n"));
        assertEquals("1|1|500", header());
        assertEquals(1, list(R.id.recycler_view_lucky_draw).getAdapter().getItemCount());
    }

    @Test
    public void campaignTabsListTheirCampaignsAndRefreshOnPull() {
        login();
        // Tab 1 holds the current campaigns and tab 2 the ended ones. Each row reads
        // name|redeemed|discount|date range.
        RecyclerView current = tab(1);
        assertEquals(3, current.getAdapter().getItemCount());
        assertEquals("Buy 2 beers, get 1 free|1 redeemed|15,000 MMK|01/Jan/2024 - 31/Dec/2035", rowText(current, 0));
        assertEquals("Coffee mix member price|0 redeemed|0 MMK|01/Jan/2024 - 31/Dec/2035", rowText(current, 1));
        RecyclerView ended = tab(2);
        assertEquals(2, ended.getAdapter().getItemCount());
        assertEquals("Year-end beer festival|2 redeemed|20,000 MMK|01/Dec/2023 - 31/Dec/2023", rowText(ended, 0));
        assertEquals("Thingyan water festival deal|2 redeemed|10,000 MMK|10/Apr/2023 - 20/Apr/2023", rowText(ended, 1));

        // Customer 1 redeems campaign 2 straight at the server. The row changes only after a pull,
        // from 0 to 1 redeemed and from 0 to 2,000 MMK.
        redeem("1", "2", "CV001");
        pull(current);
        assertEquals(3, current.getAdapter().getItemCount());
        assertEquals("Coffee mix member price|1 redeemed|2,000 MMK|01/Jan/2024 - 31/Dec/2035", rowText(current, 1));
    }

    @Test
    public void reportDetailListsTheCodesRedeemedInThePickedRange() {
        login();
        openReport();
        String s = d.screen();
        // Before any range is picked the report shows 0 redeemed codes.
        assertTrue(s, s.contains("[business_report_detail_id_label] Five Star Mart Bahan") && s.contains("] 0 redeemed codes"));

        // Months are zero-based as in Calendar, so the arguments 2024, 2, 2 give 02/Mar/2024, the
        // day that holds one code.
        pickDates(2024, 2, 2, 2024, 2, 2);
        s = d.screen();
        assertTrue(s, s.contains("[business_report_detail_start_date_picker] 02/Mar/2024\n[business_report_detail_end_date_picker] 02/Mar/2024"));
        assertTrue(s, s.contains("] 1 redeemed codes"));
        assertEquals("D5F7GJ|Su Su|2024-03-02 11:00:00", rowText(list(R.id.business_report_recyclerview), 0));

        // The range from 01/Jan/2023 to 01/Mar/2024 ends one day before the code redeemed on
        // 02/Mar/2024, so the list empties.
        pickDates(2023, 0, 1, 2024, 2, 1);
        assertTrue(d.screen().contains("[business_report_detail_start_date_picker] 01/Jan/2023"));
        assertTrue(d.screen().contains("] 0 redeemed codes"));
        assertEquals(0, list(R.id.business_report_recyclerview).getAdapter().getItemCount());
    }

    @Test
    public void reportPagesByScrollingAndStopsAfterTheLastPage() {
        // Registers 21 members, and each one redeems campaign 1 at CV001; together with the code
        // already there this gives 22.
        for (int i = 1; i <= 21; i++) {
            String id = d.call("/register", "name=P" + i + "&email=p" + i + "@example.com&password=pass1234")
                    .getAsJsonObject("data").getAsJsonObject("records").get("id").getAsString();
            redeem(id, "1", "CV001");
        }
        login();
        openReport();
        d.click(R.id.business_report_detail_start_date_picker);
        pick(2024, 0, 1);
        d.click(R.id.business_report_detail_end_date_picker);
        // Year -1 leaves the end date at today, so every code from 01/Jan/2024 on is counted.
        pick(-1, 0, 0);
        RecyclerView rv = list(R.id.business_report_recyclerview);
        assertTrue(d.screen().contains("] 22 redeemed codes"));
        // Only a first page of 20 rows loads; scrolling to the end fetches the other 2.
        assertEquals(20, rv.getAdapter().getItemCount());

        scrollToEnd(rv);
        assertEquals(22, rv.getAdapter().getItemCount());

        // A redeem made after the last page is not appended by scrolling further, because paging
        // has stopped. The count label keeps 22 until a pull reloads from page one, which gives 20
        // rows and the new total of 23.
        redeem("1", "1", "CV001");
        scrollToEnd(rv);
        assertEquals(22, rv.getAdapter().getItemCount());
        assertEquals("D5F7GJ|Su Su|2024-03-02 11:00:00", rowText(rv, 21));
        assertTrue(d.screen().contains("] 22 redeemed codes"));
        pull(rv);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(d.screen().contains("] 23 redeemed codes"));
    }

    @Test
    public void exportNeedsAMonthAndMailsThatMonthsReport() {
        login();
        openReport();
        // Export opens a bottom sheet that lists the months having codes, here only 2024-03.
        toolbarMenu(R.id.business_report_detail_toolbar, R.id.action_export_report_to_email);
        RecyclerView months = (RecyclerView) sheet().findViewById(R.id.business_report_month_recycler);
        assertEquals(1, months.getAdapter().getItemCount());
        assertEquals("2024-03", rowText(months, 0));

        // Sending without a chosen month shows an error, and no mail reaches the server.
        sheet().findViewById(R.id.business_report_send_mail_text_view).performClick();
        d.settle();
        assertTrue(d.screen().contains("Please select a month"));
        assertNull(d.server.lastMail("email1_CV001@email.com"));
        d.dialogButton(BUTTON_POSITIVE);

        clickRow(months, 0);
        sheet().findViewById(R.id.business_report_send_mail_text_view).performClick();
        d.settle();
        assertTrue(d.screen(), d.screen().contains("The report has been sent to your e-mail"));
        String mail = d.server.lastMail("email1_CV001@email.com");
        // The mail names the business id and the month, and lists the code and the count.
        assertTrue(mail, mail.contains("(CV001), 2024-03:") && mail.contains("D5F7GJ") && mail.contains("1 redeemed codes"));
    }

    @Test
    public void closingTheReportBeforeItsAnswersArriveLeavesTheCampaigns() {
        login();
        openReport();
        ((Toolbar) d.view(R.id.business_report_detail_toolbar)).getMenu().performIdentifierAction(R.id.action_export_report_to_email, 0);
        // Export is triggered without settling and the activity is closed at once, so the answers
        // arrive after the screen is gone. The campaign screen must then be on top.
        d.close();
        assertTrue(d.activity() instanceof BusinessReportActivity);

        openReport();
        toolbarMenu(R.id.business_report_detail_toolbar, R.id.action_export_report_to_email);
        clickRow((RecyclerView) sheet().findViewById(R.id.business_report_month_recycler), 0);
        sheet().findViewById(R.id.business_report_send_mail_text_view).performClick();
        // Closing right after Send still lets the mail go out, and the campaign screen comes back
        // to the front.
        d.close();
        assertTrue(d.activity() instanceof BusinessReportActivity);
        assertNotNull(d.server.lastMail("email1_CV001@email.com"));
    }

    @Test
    public void luckyDrawTabOpensDetailsAndWinners() {
        login();
        RecyclerView draws = list(R.id.recycler_view_lucky_draw);
        // Row 0 is an ended draw that shows Ended and a winner list link; row 1 is running and
        // shows neither.
        assertEquals("Ended|120|Thingyan lucky draw|Start: 01/Apr/2024 - End: 30/Apr/2024|View winner list", rowText(draws, 0));
        assertEquals("1500|Grand lucky draw|Start: 01/Jan/2024 - End: 31/Dec/2035", rowText(draws, 1));

        clickRow(draws, 0);
        assertTrue(d.activity() instanceof BusinessReportLuckyDrawDetailActivity);
        String s = d.screen();
        assertTrue(s, s.contains("[textview_lucky_draw_end_of_campaign] Ended\n[textview_lucky_draw_count] 120\n"
                + "[textview_lucky_draw_name] Thingyan lucky draw\n[textview_lucky_draw_date] Start: 01/Apr/2024 - End: 30/Apr/2024\n"
                + "[textview_lucky_draw_detail] Every redeem is a ticket. Three outlets win."));
        // The ended draw's image has a color filter; the running draw's image has none.
        assertNotNull(((ImageView) d.view(R.id.imageview_lucky_draw)).getColorFilter());
        d.click(R.id.button_lucky_draw_view_winner_list);
        assertTrue(d.activity() instanceof BusinessReportLuckyDrawRankingActivity);
        // Winner rows read place|outlet, with the place on two lines.
        assertEquals("1st\nPrize|Five Star Mart Bahan", rowText(list(R.id.recycler_view_lucky_draw_winner), 0));
        assertEquals("3rd\nPrize|Five Star Mart Tamwe", rowText(list(R.id.recycler_view_lucky_draw_winner), 2));
        // Two backs leave the winner list and then the detail screen, returning to the report.
        d.back().back();

        clickRow(draws, 1);
        s = d.screen();
        assertTrue(s, s.contains("[textview_lucky_draw_count] 1500\n[textview_lucky_draw_name] Grand lucky draw"));
        assertFalse(s, s.contains("Ended") || s.contains("View winner list"));
        assertNull(((ImageView) d.view(R.id.imageview_lucky_draw)).getColorFilter());
        d.back();

        // The winner link inside the first row opens the ranking directly, without passing through
        // the detail screen.
        draws.getChildAt(0).findViewById(R.id.button_lucky_draw_view_winner_list).performClick();
        d.settle();
        assertTrue(d.activity() instanceof BusinessReportLuckyDrawRankingActivity);
    }

    @Test
    public void logoutAsksFirstThenLeavesTheTopicAndClosesTheReport() {
        login();
        // Login subscribes to the topic business_ plus the business id. No keeps the screen and
        // the subscription; Yes drops the subscription and returns to the login screen.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("business_CV001"));
        toolbarMenu(R.id.business_report_toolbar, R.id.menu_campaign_log_out);
        assertTrue(d.screen().contains("Do you want to log out?"));
        d.dialogButton(BUTTON_NEGATIVE);
        assertTrue(d.activity() instanceof BusinessReportActivity);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("business_CV001"));

        toolbarMenu(R.id.business_report_toolbar, R.id.menu_campaign_log_out);
        d.dialogButton(BUTTON_POSITIVE);
        assertTrue(d.activity() instanceof LoginActivity);
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("business_CV001"));
    }

    private void login() {
        d.launch().click(R.id.btn_login_bus);
        d.type(R.id.edittext_business_id, "CV001");
        await(R.id.button_business_login);
        d.type(R.id.edittext_pin_code, "1234");
        await(R.id.button_pin_login);
        assertTrue(d.activity() instanceof BusinessReportActivity);
    }

    /** Clicks, then settles again while the progress dialog still waits for the server. */
    private void await(int id) {
        d.click(id);
        // Runs at most 20 extra settles and stops as soon as Please wait leaves the screen.
        for (int i = 0; i < 20 && d.screen().contains("Please wait"); i++) d.settle();
    }

    /** Opens the report of the first current campaign (Buy 2 beers, get 1 free). */
    private void openReport() {
        clickRow(tab(1), 0);
    }

    private void pickDates(int y1, int m1, int d1, int y2, int m2, int d2) {
        d.click(R.id.business_report_detail_start_date_picker);
        pick(y1, m1, d1);
        d.click(R.id.business_report_detail_end_date_picker);
        pick(y2, m2, d2);
    }

    /** Sets the showing date picker (year -1 keeps today) and presses OK, then waits for the report's own client. */
    private void pick(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Any year not above 0 keeps the date the picker already shows.
        if (year > 0) picker.updateDate(year, month, day);
        d.dialogButton(BUTTON_POSITIVE);
        waitForReport();
    }

    private void waitForReport() {
        BusinessReportDetailFragment f = (BusinessReportDetailFragment) ((FragmentActivity) d.activity())
                .getSupportFragmentManager().findFragmentById(R.id.business_report_detail_container);
        // The fragment's requests are not seen by settle, so isStartingLoading is polled for up to
        // 20 more settles.
        for (int i = 0; i < 20 && f.isStartingLoading(); i++) d.settle();
    }

    /** Scrolls up a little and then to the end, so the list reports a scroll even when it was at the end. */
    private void scrollToEnd(RecyclerView rv) {
        rv.scrollBy(0, -200);
        // 100000 pixels is far beyond the height of 22 rows, so this scroll reaches the end of the
        // list.
        rv.scrollBy(0, 100000);
        d.settle();
        waitForReport();
    }

    /** A pull-to-refresh gesture on the list's SwipeRefreshLayout. */
    private void pull(RecyclerView rv) {
        try {
            // SwipeRefreshLayout offers no public way to fire its listener, so the private
            // mListener field is read by reflection. The list's direct parent must be the
            // SwipeRefreshLayout, or the cast fails.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(rv.getParent())).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        d.settle();
        // Only the report screen has the detail container to wait for; on the campaign tabs settle
        // alone is enough.
        if (d.activity().findViewById(R.id.business_report_detail_container) != null) waitForReport();
    }

    private void toolbarMenu(int toolbar, int item) {
        ((Toolbar) d.view(toolbar)).getMenu().performIdentifierAction(item, 0);
        d.settle();
    }

    private View sheet() {
        // The sheet is found by its fragment tag. The root view of its dialog gives access to both
        // the month list and the send button.
        return ((DialogFragment) ((FragmentActivity) d.activity()).getSupportFragmentManager()
                .findFragmentByTag("BusinessExportBottomSheetDialogFragment")).getDialog().findViewById(R.id.business_report_month_recycler).getRootView();
    }

    /** The list of a report tab: 0 lucky draw, 1 current, 2 ended campaigns. */
    private RecyclerView tab(int position) {
        ViewPager pager = (ViewPager) d.view(R.id.viewpager_business_report);
        // The page comes from the adapter's registered fragments, so that tab's fragment must
        // already be created. Its list is the first child of its root view.
        return (RecyclerView) ((ViewGroup) ((BusinessReportPagerAdapter) pager.getAdapter()).getRegisteredFragment(position).getView())
                .getChildAt(0);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) d.view(id);
    }

    private void clickRow(RecyclerView rv, int position) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null for a
        // row that is not on screen.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        d.settle();
    }

    /** The visible texts of one row, joined by "|". */
    private String rowText(RecyclerView rv, int position) {
        StringBuilder sb = new StringBuilder();
        texts(rv.findViewHolderForAdapterPosition(position).itemView, sb);
        // substring(1) drops the | that texts puts before the first text.
        return sb.substring(1);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    private String header() {
        return text(R.id.textview_business_report_on_campaign) + "|" + text(R.id.textview_business_report_redeemed) + "|"
                + text(R.id.textview_business_report_total_discount);
    }

    private String text(int id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** A member redeems a campaign at an outlet, straight at the server. */
    private void redeem(String customerId, String campaignId, String cvid) {
        // Posted as a form straight to the server; a status_code of 200 means the redeem was
        // accepted.
        assertEquals(200, d.call("/redeem/postRedeemPromotion", "customer_id=" + customerId + "&campaign_id=" + campaignId + "&cvid=" + cvid)
                .get("status_code").getAsInt());
    }
}
