/*
 * Shows a store-location screen with a state spinner, a township spinner and a map fragment.
 * onCreate hides both spinner rows. setSpinnerData then fetches the state list through
 * callApiGetStateList and, on success, sorts it, attaches the two adapters and reveals the rows.
 * Choosing a state refills the township spinner with that state's sorted townships and moves the
 * map camera to the state; choosing a township moves the camera to it. Position 0 of each spinner
 * is a title meaning nothing chosen, and picking the state title empties the township spinner.
 */
package com.elvetor.fivestarmyanmar.main.store_location;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.business.new_business_login.FlagmentHelper;
import com.elvetor.fivestarmyanmar.main.map.NearMeStoreLocationFragment;
import com.elvetor.fivestarmyanmar.main.store_location.model.State;
import com.elvetor.fivestarmyanmar.main.store_location.model.Township;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreLocationActivity extends FiveStarMyanmarActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Delivers the parsed state list on success, or a message to show on failure.
     */
    interface GetStateCallback {
        void onSuccess(List<Object> objects);
        void onFailed(String msg);
    }
    /**
     * Language code read from preferences; "my" selects Burmese names for both display and
     * sorting.
     */
    private String mLanquage;
    /**
     * s1 lists states, and s2 lists the townships of the chosen state.
     */
    private Spinner s1, s2;
    /**
     * Starts empty and becomes the township adapter's list, holding only its title until a state
     * is picked.
     */
    private List<Object> mHomeTownList;
    private SavePrefer savePrefer;
    private ActionBar actionbar;
    private StateSpinnerAdapter mFirstSpinnerAdapter, mSecondSpinnerAdapter;
    private NearMeStoreLocationFragment mFragment;
    private RelativeLayout spinnerContainer1, spinnerContainer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_location);
        savePrefer = new SavePrefer(StoreLocationActivity.this);
        mLanquage = savePrefer.getLanguage();
        Log.d("fore-store", mLanquage);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.store_location_title_header));
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        s1 = findViewById(R.id.spin1);
        s2 = findViewById(R.id.spin2);
        spinnerContainer1 = findViewById(R.id.spin1_container);
        spinnerContainer2 = findViewById(R.id.spin2_container);
        // Both rows stay hidden until the state list has loaded and the adapters are attached.
        spinnerContainer1.setVisibility(View.GONE);
        spinnerContainer2.setVisibility(View.GONE);

        setSpinnerData();

        // init Map fragment
        mFragment = NearMeStoreLocationFragment.newInstance("come_from_store_location");
        FlagmentHelper.replaceFragmentToContentContainerToViewGroup(mFragment,
                "store Location Fragment",
                false,
                getSupportFragmentManager(),
                R.id.store_location_fragment_container);

        s1.setOnItemSelectedListener(this);
        s2.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Position 0 is the title placeholder in either spinner, so only real entries move the map
        // or load townships.
        if (position != 0) {
            Township[] township;
            List<Object> townships;
            if (obj instanceof State) {
                State state = (State) obj;
                townships = new ArrayList<>();
                // The township spinner is reset to its title before new data arrives, so a state
                // with no townships leaves only the title.
                mSecondSpinnerAdapter.clearAndAddTitle();
                if (state.getTownship() != null) {
                    township = state.getTownship();
                    for (Township aTownship : township) {
                        townships.add(aTownship);
                    }
                    // Sorting happens before addDataToList so the title stays at index 0, ahead of
                    // the sorted townships.
                    sortListByAlphabetAZ(townships);
                    mSecondSpinnerAdapter.addDataToList(townships);
                    // Puts the township spinner back on its title after its list changes.
                    s2.setSelection(0);
                }

                // The camera moves only once the fragment has its map; otherwise the selection
                // changes the lists alone.
                if (mFragment != null && mFragment.getmGoogleMap() != null) {
                    mFragment.moveCamera(state.getLat(), state.getLng());
                }

            } else if (obj instanceof Township) {
                Township township1 = (Township) obj;

                if (mFragment != null && mFragment.getmGoogleMap() != null) {
                    mFragment.moveCamera(township1.getLat(), township1.getLng());
                }

            }
        } else {
            // Choosing the state title clears the townships; choosing the township title does
            // nothing.
            if (obj instanceof State) {
                mSecondSpinnerAdapter.clearAndAddTitle();
            }
        }

    }

    public void setSpinnerData() {

        mFirstSpinnerAdapter = new StateSpinnerAdapter(mLanquage, true, this);
        mSecondSpinnerAdapter = new StateSpinnerAdapter(mLanquage, false, this);

        // The callback runs when the API listener receives a reply, so the adapters stay
        // unattached until then.
        callApiGetStateList(new GetStateCallback() {
            @Override
            public void onSuccess(List<Object> objects) {
                // Sorted before setmList inserts the title, so the title stays first instead of
                // being sorted in among the states.
                sortListByAlphabetAZ(objects);
                mFirstSpinnerAdapter.setmList(objects);
                mHomeTownList = new ArrayList<>();
                s1.setAdapter(mFirstSpinnerAdapter);
                // The township spinner starts with the title alone.
                mSecondSpinnerAdapter.setmList(mHomeTownList);
                s2.setAdapter(mSecondSpinnerAdapter);
                spinnerContainer1.setVisibility(View.VISIBLE);
                spinnerContainer2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(String msg) {
                // No dialog is shown once the activity is finishing, since the reply can arrive
                // after the user has left.
                if (!isFinishing()) {
                    Helper.AlertDialog(StoreLocationActivity.this, msg);
                }
            }
        });
    }

    public void callApiGetStateList(GetStateCallback callback) {
        // Filled inside the listener and then handed to the callback.
        final List<Object> objs = new ArrayList<>();
        API api = new API(StoreLocationActivity.this, "https://state-service.example/state.json");
        api.setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String s) {
                // A null or empty reply counts as a connection failure and reports the default
                // connection message.
                if (s != null && !s.equals("")) {
                    Gson gson = new Gson();
                    // Gson parses the reply as a JSON array of State. Malformed JSON throws from
                    // fromJson instead of reaching onFailed.
                    for (State obj : gson.fromJson(s, State[].class)) {
                        objs.add(obj);
                    }
                    callback.onSuccess(objs);
                } else {
                    callback.onFailed(getString(R.string.txt_connection_default));
                }
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Sets both spinners to the same index, which must be valid in each; passing 0 returns both to
     * their titles.
     */
    public void forceAllSpinnerToSelect(int position) {
        s1.setSelection(position);
        s2.setSelection(position);
    }

    /**
     * Chooses the comparator from the type of the first element and sorts in place through a raw
     * List. Every element must therefore be of that same type and have a non-null name in the
     * current language. An empty list is left as it is.
     */
    private void sortListByAlphabetAZ(List<Object> townships) {
        if (townships.size() != 0) {
            if(townships.get(0) instanceof Township) {
                Collections.sort((List) townships, new Comparator<Township>() {
                    @Override
                    public int compare(Township o1, Township o2) {
                        if (mLanquage.equals("my")) {
                            // String.compareTo orders by character code, so uppercase comes before
                            // lowercase: "Yangon" sorts before "bago".
                            return o1.getName_mm().compareTo(o2.getName_mm());
                        }
                        return o1.getName_en().compareTo(o2.getName_en());
                    }
                });
            } else if (townships.get(0) instanceof State) {
                Collections.sort((List) townships, new Comparator<State>() {
                    @Override
                    public int compare(State o1, State o2) {
                        if (mLanquage.equals("my")) {
                            return o1.getName_mm().compareTo(o2.getName_mm());
                        }
                        return o1.getName_en().compareTo(o2.getName_en());
                    }
                });
            }
        }
    }
}
