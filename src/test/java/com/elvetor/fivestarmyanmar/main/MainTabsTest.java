/*
 * Robolectric tests of the main screen's home and promotions tabs, the product list and detail
 * screens, and the Myanmar names, each reached by logging in as the seed member through AppDriver.
 * seed() adds records straight into the local server's lists by reflection, before login, so the
 * app's first requests already see them. Assertions read the screen dump from d.screen() or walk
 * from a view up to its RecyclerView row. row(), texts() and clickRow() let the checks address
 * list rows by the ids of views inside them, and mainTab() switches MainActivity's outer tabs.
 */
package com.elvetor.fivestarmyanmar.main;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.AppDriver;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.map.NearMeStoreLocationFragment;
import com.elvetor.fivestarmyanmar.main.product.ProductListActivity;
import com.elvetor.fivestarmyanmar.main.productdetail.ProductDetailActivity;
import com.elvetor.fivestarmyanmar.main.promotion.PromotionDetailActivity;
import com.elvetor.fivestarmyanmar.main.promotion.view_pager.AllPromotionViewPagerAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, products and the promotions tab, reached by logging in as the seed member. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private final AppDriver d = new AppDriver();

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void homeShowsBannersAndCollectionsAndPagesUntilSummaryCount() {
        // 12 collections: two pages of 10; an empty one on the first page stays hidden.
        seed("products", "{id:'9',name_en:'Green tea',price:'950.50'}");
        // Collection 6 lists product 9, seeded just above; collection 7 is empty.
        seed("collections", "{id:'6',icon:'fa-gift',title_en:'Drinks',content:['2','9','1']}",
                "{id:'7',icon:'fa-tag',title_en:'Empty shelf',content:[]}");
        // Collections 8 to 12 each hold one product, id i - 6, that is 2 to 6.
        for (int i = 8; i <= 12; i++) seed("collections", "{id:'" + i + "',icon:'fa-star',title_en:'Extra " + i + "',content:['" + (i - 6) + "']}");
        login();
        ViewPager banners = (ViewPager) d.view(R.id.pager);
        // Two banners, with one indicator dot each.
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) d.view(R.id.indicator)).getChildCount());
        int[] shown = new int[3];
        // Records the shown page, then advances the main looper's clock by 10 s. The pages 0, 1, 0
        // show the banner advancing on its own and wrapping back to the first.
        for (int i = 0; i < 3; i++) {
            shown[i] = banners.getCurrentItem();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            d.settle();
        }
        assertEquals("[0, 1, 0]", java.util.Arrays.toString(shown));

        String s = d.screen();
        // Best sellers shows its first two of four products, so the link reads View 2 more.
        assertTrue(s, s.contains("[icon] " + d.app.getString(R.string.fa_shopping_cart) + "\n[title] Best sellers\n[see_all] View 2 more\n"
                + "[image img]\n[txt_title] Lager beer 330 ml\n[txt_price] 1,500 Ks\n[image img_2]\n[txt_title_2] Rice 5 kg\n[txt_price_2] 12,000 Ks"));
        // Drinks holds three products, so View 1 more; Green tea's 950.50 is shown rounded to 951
        // Ks.
        assertTrue(s.contains("[title] Drinks\n[see_all] View 1 more\n[image img]\n[txt_title] Orange soda 500 ml\n[txt_price] 800 Ks\n"
                + "[image img_2]\n[txt_title_2] Green tea\n[txt_price_2] 951 Ks"));
        assertFalse(s.contains("Empty shelf"));
        // Extra 11 falls on the second page, so it is not shown before scrolling.
        assertFalse(s.contains("Extra 11"));

        // Reaching the bottom of the home scroll loads the second page.
        scrollHomeToBottom();
        assertTrue(d.screen().contains("[title] Extra 11"));
        assertTrue(d.screen().contains("[title] Extra 12"));
        // The app holds summary_count 12: a collection added later is not asked for.
        seed("collections", "{id:'13',icon:'fa-star',title_en:'Extra 13',content:['1']}");
        // Scrolling to the bottom again loads nothing past the 12 collections held.
        scrollHomeToBottom();
        assertFalse(d.screen().contains("Extra 13"));
    }

    @Test
    public void viewMoreOpensTheCollectionAsGridAndCardsOpenTheProduct() {
        login();
        d.click(R.id.see_all);
        assertTrue(d.activity() instanceof ProductListActivity);
        assertEquals("Best sellers", ((android.support.v7.app.AppCompatActivity) d.activity()).getSupportActionBar().getTitle());
        // The grid is the RecyclerView above the row of the first title.
        RecyclerView grid = (RecyclerView) row(d.view(R.id.txt_title)).getParent();
        assertEquals(4, grid.getChildCount());
        assertEquals("Lager beer 330 ml|1,500 Ks Rice 5 kg|12,000 Ks Instant noodles|2,000 Ks Coffee mix 3 in 1|6,500 Ks", texts(grid, R.id.txt_title, R.id.txt_price));
        // Rows 0 and 1 share a top and row 2 sits lower, so the grid has two columns.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());

        clickRow(grid.getChildAt(3));
        assertTrue(d.activity() instanceof ProductDetailActivity);
        assertDetail("Coffee mix 3 in 1", "6,500", "Box of 30 sachets.");
        // Back twice leaves the detail and the grid, returning to the home tab.
        d.back().back();
        // The second card of the first home collection, Rice.
        d.click(R.id.item_2_container);
        assertDetail("Rice 5 kg", "12,000", "Paw San rice, 5 kg bag.");
    }

    @Test
    public void productDetailOpensByIdAndShowsTheServersError() {
        d.start(new Intent(d.app, ProductDetailActivity.class));
        // Without type and value the detail screen does not stay open, leaving no current
        // activity.
        assertEquals(null, d.activity());
        d.start(new Intent(d.app, ProductDetailActivity.class).putExtra("type", "product").putExtra("value", "4"));
        assertDetail("Cooking oil 1 l", "4,500", "Peanut oil");
        d.start(new Intent(d.app, ProductDetailActivity.class).putExtra("type", "product").putExtra("value", "99"));
        // An unknown id shows the server's message in a dialog.
        assertTrue(d.screen(), d.screen().contains("== dialog\n[message] Product not found"));
    }

    @Test
    public void promotionsTabListsPagesOpensDetailAndHoldsTheNearMePage() {
        // 3 online campaigns in the seed + 22 = 25: pages of 20 and 5.
        for (int i = 6; i <= 27; i++) {
            // i % 3 chooses the price form: 0 gives price 0 with 300 points, 1 empty price and
            // points, 2 a price of 7500.00 with 0 points. So Deal 27 (27 % 3 = 0) shows 300
            // Points, Deal 26 (26 % 3 = 2) shows 7500 Kyats and Deal 25 (25 % 3 = 1) shows Free.
            String price = i % 3 == 0 ? "'0',point:'300'" : i % 3 == 1 ? "'',point:''" : "'7500.00',point:'0'";
            seed("campaigns", "{id:'" + i + "',name_en:'Deal " + i + "',name_mm:'Deal mm " + i + "',price:" + price
                    + ",start_date:'2024-01-01 00:00:00',end_date:'2034-06-15 12:30:00',shop_ids:[]}");
        }
        login();
        mainTab(1);
        assertEquals(1, ((ViewPager) d.view(R.id.container)).getCurrentItem());
        View first = row(d.view(R.id.textview_promotion_name));
        RecyclerView list = (RecyclerView) first.getParent();
        assertTrue(texts(list, R.id.textview_promotion_name, R.id.textview_promotion_discount, R.id.textview_promotion_date).startsWith(
                "Buy 2 beers, get 1 free|15000 Kyats|31 Dec 2035 Coffee mix member price|2000 Kyats + 50 Points|31 Dec 2035"));
        // Only the first page of 20 is loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());

        // Scrolling far past the end loads the second page of 5, making 25.
        list.scrollBy(0, 100000);
        d.settle();
        assertEquals(25, list.getAdapter().getItemCount());
        // A second scroll reaches the end. The last rows shown are Deals 26 and 27, with end date
        // 2034-06-15 shown as 15 Jun 2034.
        list.scrollBy(0, 100000);
        d.settle();
        String rows = texts(list, R.id.textview_promotion_name, R.id.textview_promotion_discount, R.id.textview_promotion_date);
        assertTrue(rows, rows.endsWith("Deal 26|7500 Kyats|15 Jun 2034 Deal 27|300 Points|15 Jun 2034"));
        // Scrolling back by one row's height brings Deal 25 to the top.
        list.scrollBy(0, -list.getChildAt(0).getHeight());
        d.settle();
        rows = texts(list, R.id.textview_promotion_name, R.id.textview_promotion_discount);
        assertTrue(rows, rows.startsWith("Deal 25|Free"));

        list.scrollToPosition(0);
        d.settle();
        // Row 1 is the second seed campaign, which has both a price and points.
        clickRow(list.getChildAt(1));
        assertTrue(d.activity() instanceof PromotionDetailActivity);
        String s = d.screen();
        assertTrue(s, s.contains("[txt_detail_title] Coffee mix member price\n[txt_detail_price] 2000 Kyats + 50 Points\n"
                + "[txt_detail_date] 01 Jan 2024 - 31 Dec 2035\n[txt_detail] Coffee mix box for members at a special price."));
        d.back();

        // The inner pager's second page is the near-me map; main tab switches connect and disconnect it.
        ViewPager inner = (ViewPager) d.view(R.id.viewPager);
        assertEquals("Near Me", inner.getAdapter().getPageTitle(1));
        assertTrue(((AllPromotionViewPagerAdapter) inner.getAdapter()).getRegisteredFragment(1) instanceof NearMeStoreLocationFragment);
        // After leaving the promotions tab and coming back, MainActivity must still be running and
        // end on tab 0.
        mainTab(3);
        mainTab(1);
        mainTab(0);
        assertEquals(0, ((ViewPager) d.view(R.id.container)).getCurrentItem());
        assertTrue(d.activity() instanceof MainActivity);
    }

    @Test
    public void myanmarLanguageSelectsTheMyanmarNames() {
        // The flag is tapped on the login screen, so every later screen uses the Myanmar names.
        d.launch().click(R.id.flag_img);
        login();
        String s = d.screen();
        assertTrue(s, s.contains("[title] အရောင်းရဆုံး\n"));
        assertTrue(s.contains("[txt_title] ဘီယာ ၃၃၀ မီလီ\n"));
        assertTrue(s.contains("[textview_promotion_name] ဘီယာ ၂ ဗူးဝယ် ၁ ဗူး အခမဲ့\n"));
        d.click(R.id.see_all);
        assertTrue(d.screen().contains("[txt_title] ဘီယာ ၃၃၀ မီလီ\n"));
        d.back();
        // The first card, the same beer as in the grid.
        d.click(R.id.item_container);
        assertTrue(d.screen().contains("[txt_detail_title] ဘီယာ ၃၃၀ မီလီ\n"));
        d.back();
        mainTab(1);
        clickRow(row(d.view(R.id.textview_promotion_name)));
        assertTrue(d.screen().contains("[txt_detail_title] ဘီယာ ၂ ဗူးဝယ် ၁ ဗူး အခမဲ့\n"));
    }

    // ---------------------------------------------------------------- steps

    /** Logs in with the seed member and verifies the phone with the code the server sent. */
    private void login() {
        // Launches only when no activity is open, so a test that already switched language keeps
        // its screen.
        if (d.activity() == null) d.launch();
        d.type(R.id.edt_email, "aung@example.com").type(R.id.edt_pass, "secret123").click(R.id.btn_login);
        d.type(R.id.edt_phone_number, "09420012345").click(R.id.btn_get_otp);
        d.type(R.id.otp_edit_text, d.server.lastOtpCode("09420012345")).click(R.id.btn_verify_otp);
        assertTrue(d.screen(), d.activity() instanceof MainActivity);
    }

    /** Taps a tab of MainActivity's own tab bar (the promotions page has a TabLayout with the same id). */
    private void mainTab(int position) {
        // Searches only the siblings of the outer pager, so the promotions page's TabLayout with
        // the same id is never picked.
        ViewGroup bar = (ViewGroup) d.view(R.id.container).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TabLayout) ((TabLayout) bar.getChildAt(i)).getTabAt(position).select();
        }
        d.settle();
    }

    private void scrollHomeToBottom() {
        NestedScrollView scroll = (NestedScrollView) d.view(R.id.scrollView);
        // Scrolling to the top first makes the following scroll to the content's full height a
        // real move, even when the view was already at the bottom.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        d.settle();
    }

    /**
     * Climbs parents until reaching the view whose parent is a RecyclerView, which is the row; the
     * start view must sit inside a RecyclerView.
     */
    private static View row(View inside) {
        while (!(inside.getParent() instanceof RecyclerView)) inside = (View) inside.getParent();
        return inside;
    }

    private void clickRow(View row) {
        // performClick returns false when no click listener ran, and that fails the test.
        assertTrue(row.performClick());
        d.settle();
    }

    /** The texts of the given views in each shown row: "a|b c|d". */
    private static String texts(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // Only attached children, the rows on screen, are read, not the adapter's whole list.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            rows.add(sb.toString());
        }
        return String.join(" ", rows);
    }

    private void assertDetail(String name, String price, String detail) {
        String s = d.screen();
        // The unit Ks is shown in its own view after the price number.
        assertTrue(s, d.activity() instanceof ProductDetailActivity && s.contains("[txt_detail_title] " + name + "\n[txt_detail_price] " + price
                + "\n[txt_detail_unit] Ks\n[txt_detail] " + detail));
    }

    /** Adds records to the local server's in-memory data (it has no endpoint that creates them). */
    @SuppressWarnings("unchecked")
    private void seed(String list, String... records) {
        try {
            // The list name must be a LocalServer field holding a List of JsonObject.
            Field f = LocalServer.class.getDeclaredField(list);
            f.setAccessible(true);
            // Holds the server's monitor while adding, so code that also synchronizes on it never
            // sees a half-updated list.
            synchronized (d.server) {
                // Gson's JsonParser parses leniently, which lets the records use single quotes and
                // unquoted keys.
                for (String json : records) ((List<JsonObject>) f.get(d.server)).add(new JsonParser().parse(json).getAsJsonObject());
            }
        } catch (ReflectiveOperationException e) {
            // A wrong list name surfaces as an IllegalStateException carrying the cause.
            throw new IllegalStateException(e);
        }
    }
}
