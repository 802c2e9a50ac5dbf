/*
 * Hosts the main five-tab pager (home, promotions, scan code, history, more), with an icon and a
 * name per tab, and picks the starting tab from the intent extra "type". A page-change listener
 * tracks the last real tab, connects the promotions fragment's Google API only while that tab is
 * shown, resets the toolbar and sends an analytics screen view. The pager and adapter are static
 * so that setHistoryTab can switch tabs without an instance. A camera permission grant, or a
 * return with the same request code, opens ScannerActivity. Promotion clicks open the detail
 * screen with the record as JSON.
 */
package com.elvetor.fivestarmyanmar.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.More.MoreFragment;
import com.elvetor.fivestarmyanmar.main.history.HistoryFragment;
import com.elvetor.fivestarmyanmar.main.home.HomeFragment;
import com.elvetor.fivestarmyanmar.main.profile.ProfileActivity;
import com.elvetor.fivestarmyanmar.main.promotion.AllPromotionContainerFragment;
import com.elvetor.fivestarmyanmar.main.promotion.AllPromotionRecyclerViewAdapter;
import com.elvetor.fivestarmyanmar.main.promotion.PromotionDetailActivity;
import com.elvetor.fivestarmyanmar.main.scancode.ScanCodeFragment;
import com.elvetor.fivestarmyanmar.main.scanner.ScannerActivity;
import com.elvetor.fivestarmyanmar.obj.PromotionItems;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

/**
 * Home Activity
 */

public class MainActivity extends FiveStarMyanmarActivity implements AllPromotionRecyclerViewAdapter.PromotionClickListener {
    /**
     * The same code is checked both in onRequestPermissionsResult and in onActivityResult; either
     * path ends in openCamera when the camera is allowed.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 101;
    /**
     * Being static, these two fields hold the pager and adapter of the most recently created
     * instance, which setHistoryTab reaches through the class; onDestroy clears them.
     */
    private static ViewPager mViewPager;
    private static FragmentPagerAdapter mPagerAdapter;
    private Menu mMenu;
    private String[] mTabNames;
    /**
     * The last selected tab other than scan code (index 2); onCreateOptionsMenu and getTabNo read
     * it.
     */
    private int mTabNo = 0;
    private TabLayout mTabLayout;
    private ActionBar actionbar;
    /**
     * The order must match the fragment array and R.array.menus, because activeTab and
     * getPageTitle index all three by the same tab position.
     */
    private int[] mTabIcons = {
            R.drawable.ic_home_selector,
            R.drawable.ic_discount_selector,
            R.drawable.ic_scan_selector,
            R.drawable.ic_history_selector,
            R.drawable.ic_setting_selector
    };

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private String promotionShareURL = "";

    AllPromotionContainerFragment mAllPromotionContainerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The names array needs at least as many entries as there are tabs, since getPageTitle and
        // activeTab index it by position.
        mTabNames = getResources().getStringArray(R.array.menus);

        // action bar
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle("");
            actionbar.setLogo(R.mipmap.ic_logo_tool_bar);
        }

        // tab
        setupTabLayout();
        activeTab();

        // Share facebook
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // share success
            }

            @Override
            public void onCancel() {
                // share cancel
            }

            @Override
            public void onError(FacebookException error) {
                // share error
            }
        });

        // The settings switch stores "is_subscribe" (on until turned off).
        if (new SavePrefer(this).getBooValueWithKeyDefaultTrue("is_subscribe")) {
            FirebaseMessaging.getInstance().subscribeToTopic("five_star_myanmar");
        }

        // open the tab requested by the intent
        String type = getIntent().getStringExtra("type");
        if(type!=null) {
            if(type.equals("promotion")) {
                mTabNo = 1;
                mViewPager.setCurrentItem(mTabNo);
            } else if(type.equals("settings")) {
                mTabNo = 4;
                mViewPager.setCurrentItem(mTabNo);
            }
        } else {
            mViewPager.setCurrentItem(mTabNo);
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the destroyed screen go, unless a newer instance has put its own pager there.
        if (mViewPager == findViewById(R.id.container)) {
            mViewPager = null;
            mPagerAdapter = null;
        }
        super.onDestroy();
    }

    public ActionBar getActionbar() {
        return actionbar;
    }

    public int getTabNo() {
        return mTabNo;
    }

    public void setPromotionShareURL(String url) {
        promotionShareURL = url;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        mMenu = menu;

        // When the menu is built with promotions active, the first item shows the Facebook icon;
        // onPageSelected restores the profile icon on other tabs.
        if (mTabNo == 1) {
            mMenu.getItem(0).setIcon(getResources().getDrawable(R.mipmap.ic_facebook));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The profile item opens ProfileActivity whatever icon it is showing.
        if (id == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareItemToFacebook() {
        // A null or empty URL falls back to a fixed default link, which is also stored back into
        // the field.
        if (promotionShareURL == null || promotionShareURL.isEmpty()) {
            promotionShareURL = "https://www.promo-site.example";
        }

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(promotionShareURL))
                .build();

        shareDialog.show(content);
    }

    private void setupTabLayout() {
        mAllPromotionContainerFragment = new AllPromotionContainerFragment();

        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            // The fragments are created once per adapter and getItem always returns these
            // instances, which lets setHistoryTab cast index 3 to HistoryFragment. After a
            // recreation, instantiateItem puts the pages that the fragment manager restored in
            // their place.
            private final Fragment[] mFragments = new Fragment[]{
                    new HomeFragment(),
                    mAllPromotionContainerFragment,
                    new ScanCodeFragment(),
                    new HistoryFragment(),
                    new MoreFragment()
            };

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                mFragments[position] = (Fragment) super.instantiateItem(container, position);
                if (position == 1) {
                    mAllPromotionContainerFragment = (AllPromotionContainerFragment) mFragments[1];
                }
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabNames[position];
            }
        };

        mViewPager = findViewById(R.id.container);

        // A limit of 5 covers all four other pages, so no tab fragment is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout = findViewById(R.id.tabs);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Disconnect Google Api
                mAllPromotionContainerFragment.connectGoogleApi(false);

                // the scan code tab does not stay selected
                if (position != 2) {
                    // Scan code (2) never becomes the current tab: mTabNo keeps the previous tab
                    // and the next line jumps back to it, so tapping scan from history (3) returns
                    // to 3; for other positions the call is a no-op because the page is already
                    // current.
                    mTabNo = position;
                }

                mViewPager.setCurrentItem(mTabNo);

                if (position == 1) {
                    //start Google Api
                    mAllPromotionContainerFragment.connectGoogleApi(true);

                } else if (position != 2) {
                    // set profile icon
                    if (mMenu != null) {
                        // This only happens once the menu exists, since mMenu is null before
                        // onCreateOptionsMenu runs.
                        mMenu.getItem(0).setIcon(getResources().getDrawable(R.mipmap.ic_profile));

                        if (actionbar != null) {
                            actionbar.setTitle("");
                            actionbar.setLogo(R.mipmap.ic_logo_tool_bar);
                        }
                    }
                }

                // Position 1 sets no screen name, so its hit reuses whatever name the tracker last
                // had; a tap on scan code sends "SCAN CODE" and then a second hit for the tab it
                // bounces back to.
                switch (position) {
                    case 0:
                        getGATracker().setScreenName("HOME");
                        break;

                    case 1:
                        break;

                    case 2:
                        getGATracker().setScreenName("SCAN CODE");
                        break;

                    case 3:
                        getGATracker().setScreenName("HISTORY");
                        break;

                    case 4:
                        getGATracker().setScreenName("SETTING");
                        break;
                }

                getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void activeTab() {
        // This assumes the tab count does not exceed the five icons and the names array.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setIcon(mTabIcons[i]);
            mTabLayout.getTabAt(i).setText(mTabNames[i]);
        }
    }

    // Switch to the history tab and refresh its view
    public static void setHistoryTab() {
        // This works only after some instance has built the pager; mPagerAdapter.getItem(3)
        // returns the held fragment instance rather than a new one.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(3);
            Fragment fragment = mPagerAdapter.getItem(3);

            if (fragment != null) {
                ((HistoryFragment) fragment).refreshView();
            }
        }
    }

    private void openCamera() {
        Intent intent = new Intent(this, ScannerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // Received permission result for camera permission.
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted
                openCamera();
            } else {
                // On denial or an empty result, Helper.needPermission is given the same request
                // code, with the camera explanation.
                Helper.needPermission(this, requestCode, R.string.confirm_camera);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return carrying the camera request code counts, and the permission is
        // checked again before the scanner opens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
                if (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(PromotionItems.DataEntity.RecordsEntity recordsEntity) {
        Intent i = new Intent(MainActivity.this, PromotionDetailActivity.class);
        // The clicked record is serialised to JSON under "promotion_key" for
        // PromotionDetailActivity to read.
        i.putExtra("promotion_key", new Gson().toJson(recordsEntity));
        startActivity(i);
    }
}
