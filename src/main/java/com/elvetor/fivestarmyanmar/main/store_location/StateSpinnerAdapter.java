/*
 * Adapts a list of State or Township objects for a spinner. Each item shows its Burmese name when
 * the language is "my" and its English name otherwise. Index 0 holds a title placeholder that
 * addTitle inserts, and both the drop-down coloring and the activity's position-0 checks depend on
 * that slot. setmList must run before the spinner asks for the count, because mList stays null
 * until then.
 */
package com.elvetor.fivestarmyanmar.main.store_location;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.store_location.model.State;
import com.elvetor.fivestarmyanmar.main.store_location.model.Township;

import java.util.List;

public class StateSpinnerAdapter extends BaseAdapter {

    private List<Object> mList;
    private String mLanguage;
    /**
     * True makes addTitle insert a State placeholder; false makes it insert a Township one.
     */
    private Boolean mIsState;
    private Context mContext;

    public StateSpinnerAdapter(String language, Boolean isState,Context context) {
        mIsState = isState;
        mLanguage = language;
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter builds its default drop-down view through getView, so this cast needs the
        // root of item_spinner to be a TextView.
        View v = super.getDropDownView(position, convertView, parent);
        TextView tv = (TextView) v;
        // Position 0 is the title placeholder, so it gets the hint color while real entries are
        // black.
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint));
        } else {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
        }
        return v;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, since the inflater is taken from it through a cast.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_spinner, parent, false);
        Object obj = mList.get(position);
        if (obj instanceof State) {
            State state = (State) obj;
            TextView name = view.findViewById(R.id.text1);
            if ("my".equals(mLanguage)) {
                name.setText(state.getName_mm());
            } else {
                name.setText(state.getName_en());
            }
        } else {
            Township township = (Township) obj;
            TextView name = view.findViewById(R.id.text1);
            if ("my".equals(mLanguage)) {
                name.setText(township.getName_mm());
            } else {
                name.setText(township.getName_en());
            }
        }

        return view;
    }

    /**
     * Builds a placeholder of the type chosen by mIsState and fills only the name field for the
     * current language with the title string. It then inserts the placeholder at index 0, which
     * shifts every existing entry down by one. No notify is sent here; callers notify when needed.
     */
    public void addTitle() {
        if (mIsState) {
            State state = new State();
            if ("my".equals(mLanguage)) {
                state.setName_mm(mContext.getString(R.string.store_location_spinner_state_and_city_title));
            } else {
                state.setName_en(mContext.getString(R.string.store_location_spinner_state_and_city_title));
            }
            mList.add(0, state);
        } else {
            Township township = new Township();
            if ("my".equals(mLanguage)) {
                township.setName_mm(mContext.getString(R.string.store_location_spinner_township_title));
            } else {
                township.setName_en(mContext.getString(R.string.store_location_spinner_township_title));
            }
            mList.add(0, township);
        }
    }

    /**
     * Leaves exactly one entry, the title, so getCount becomes 1 and the spinner shows only the
     * prompt.
     */
    public void clearAndAddTitle() {
        mList.clear();
        addTitle();
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries, so with a title already at 0 the new items start at
     * position 1.
     */
    public void addDataToList(List<Object> objs) {
        mList.addAll(objs);
        this.notifyDataSetChanged();
    }

    public List<Object> getmList() {
        return mList;
    }

    /**
     * Keeps the caller's list itself, not a copy, and inserts the title into it, so that list must
     * be mutable and grows by one. No notify is sent, so this is meant to run before the adapter
     * is attached.
     */
    public void setmList(List<Object> objs) {
        mList = objs;
        addTitle();
    }
}
