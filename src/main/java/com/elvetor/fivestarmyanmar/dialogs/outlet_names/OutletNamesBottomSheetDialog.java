/*
 * Shows a bottom sheet that lists outlet names from member shop records and passes the tapped
 * record back to whoever opened it. The static showDialog overloads create the sheet, put the list
 * into its arguments under one key and show it under a tag chosen by the caller. The show is
 * skipped when a fragment with that tag already exists, and hideDialog looks the sheet up by the
 * same tag to dismiss it. On creation the list is read from the arguments, or from saved state on
 * recreation, and initInstance wires it into an OutletNamesAdapter. Taps go to the target fragment
 * when the Fragment overload set one, otherwise to the host activity.
 */
package com.elvetor.fivestarmyanmar.dialogs.outlet_names;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

import java.util.ArrayList;
import java.util.List;

public class OutletNamesBottomSheetDialog extends BottomSheetDialogFragment {

    /** View of this dialog. */
    private LinearLayout mBusinessReportBottomSheet;
    /**
     * Close control in the sheet layout; clicking it dismisses the sheet through
     * mOnCloseDialogClickListener.
     */
    private TextView mBusinessReportCloseCvIdList;
    private RecyclerView mBusinessReportOutletRecyclerView;

    /**
     * Records shown in the list. They are read from the arguments in onCreate, replaced by the
     * saved copy in onViewCreated on recreation, and written out again in onSaveInstanceState.
     */
    ArrayList<MemberShopsResult.MemberShops.Records> mMemberShopList;

    /**
     * Key shared by the arguments bundle and the saved-instance-state bundle.
     */
    private static final String ARGS_MEMBER_SHOPS = "MEMBER_SHOPS";

// -------------------------------------------------------------------------------------------------------------------
// Show helpers.
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Show Dialog Internal helper function.
     *
     * @param manager Instance of FragmentManager.
     * @param dialog Instance of OutletNamesBottomSheetDialog
     * @param memberShops MemberShops POJO.
     */
    private static void showDialogInternal(FragmentManager manager, DialogFragment dialog, List<MemberShopsResult.MemberShops.Records> memberShops, String tag) {
        // Check if fragment is showing.
        if (manager.findFragmentByTag(tag) != null)
            return;

        // Instantiate arguments bundle.
        Bundle args = new Bundle(1); // Average-Case, 1 item

        // Put arguments.
        args.putParcelableArrayList(ARGS_MEMBER_SHOPS, (ArrayList<? extends Parcelable>) memberShops);

        // Set our new instance parameters.
        dialog.setArguments(args);

        // Show dialog.
        dialog.show(manager, tag);
    }

// -------------------------------------------------------------------------------------------------------------------
// Static Show
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Show OutletNamesBottomSheetDialog in FragmentActivity.
     */
    public static void showDialog(FragmentActivity activity, List<MemberShopsResult.MemberShops.Records> memberShops, String tag) {
        OutletNamesBottomSheetDialog dialog = new OutletNamesBottomSheetDialog();
        // No target fragment is set on this path, so item clicks go to this activity, which must
        // implement OnOutletNamesItemClickListener.
        showDialogInternal(activity.getSupportFragmentManager(), dialog, memberShops, tag);
    }

    /**
     * Show OutletNamesBottomSheetDialog in Fragment.
     */
    public static void showDialog(Fragment fragment, List<MemberShopsResult.MemberShops.Records> memberShops, String tag) {
        OutletNamesBottomSheetDialog dialog = new OutletNamesBottomSheetDialog();
        // Set target fragment
        dialog.setTargetFragment(fragment, 0);
        // The sheet is added to the fragment's own manager, the same one hideDialog(Fragment)
        // searches, so show and hide with one tag find the same sheet. The target fragment set
        // above receives item clicks and must implement OnOutletNamesItemClickListener.
        showDialogInternal(fragment.getFragmentManager(), dialog, memberShops, tag);
    }


// -------------------------------------------------------------------------------------------------------------------
// Static Hide
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Hide OutletNamesBottomSheetDialog called from FragmentActivity.
     */
    public static void hideDialog(FragmentActivity activity, String tag) {
        hideDialogInternal(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Hide OutletNamesBottomSheetDialog called from Fragment.
     */
    public static void hideDialog(Fragment fragment, String tag) {
        hideDialogInternal(fragment.getFragmentManager(), tag);
    }

    /**
     * HideDialogInternal function helper to hide dialog using dialog tag.
     * @param manager Instance of FragmentManager.
     * @param tag Dialog tag.
     */
    private static void hideDialogInternal(FragmentManager manager, String tag) {
        // A missing tag means nothing is showing under it, so hiding does nothing.
        Fragment fragment = manager.findFragmentByTag(tag);
        // Check if fragment have been shown before.
        if (fragment == null)
            return;

        OutletNamesBottomSheetDialog dialog;

        // Type check before type cast.
        try {
            dialog = ((OutletNamesBottomSheetDialog) fragment);
        } catch (ClassCastException e) {
            // Rethrown with the tag in the message, so a tag used by a fragment of another type
            // can be traced.
            throw new ClassCastException("Cannot cast Fragment tag: " + tag + " to OutletNamesBottomSheetDialog");
        }

        // dismiss commits a fragment transaction and throws IllegalStateException once the host
        // has saved its state. In that case the fallback dismisses without keeping the transaction
        // in that saved state.
        try {
            dialog.dismiss();
        } catch (IllegalStateException e) {
            dialog.dismissAllowingStateLoss();
        }
    }

// -------------------------------------------------------------------------------------------------------------------
// OnCreate
// -------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by showDialogInternal, so the sheet must be opened through
        // showDialog. The list is read here, before any view exists.
        mMemberShopList = getArguments().getParcelableArrayList(ARGS_MEMBER_SHOPS);
    }

// -------------------------------------------------------------------------------------------------------------------
// OnCreateView
// -------------------------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_outlet_names, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation, the saved list replaces the one that onCreate read from the arguments.
        if (savedInstanceState != null)
            mMemberShopList = savedInstanceState.getParcelableArrayList(ARGS_MEMBER_SHOPS);
        // initInstance relies on the view fields that initView filled during onCreateView, so it
        // must run after that step.
        initInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the arguments, so onViewCreated can read the list back after
        // the fragment is recreated.
        outState.putParcelableArrayList(ARGS_MEMBER_SHOPS, mMemberShopList);
    }

// -------------------------------------------------------------------------------------------------------------------
// Initialization functions
// -------------------------------------------------------------------------------------------------------------------

    private void initView(View view) {
        mBusinessReportBottomSheet = view.findViewById(R.id.business_report_bottom_sheet);
        mBusinessReportCloseCvIdList = view.findViewById(R.id.business_report_close_cv_id_list);
        mBusinessReportOutletRecyclerView = view.findViewById(R.id.business_report_outlet_recycler_view);
    }

    private void initInstance() {
        mBusinessReportCloseCvIdList.setOnClickListener(mOnCloseDialogClickListener);
        // The adapter holds mMemberShopList itself, not a copy.
        OutletNamesAdapter nameAdapter = new OutletNamesAdapter(mMemberShopList);
        nameAdapter.setOnItemClickListener(mOnItemClickListener);
        mBusinessReportOutletRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The view is inflated anew in each onCreateView, so this decoration is added once per
        // RecyclerView instance.
        mBusinessReportOutletRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mBusinessReportOutletRecyclerView.setAdapter(nameAdapter);
    }

// -------------------------------------------------------------------------------------------------------------------
// Click Listeners
// -------------------------------------------------------------------------------------------------------------------

    private OutletNamesAdapter.OnItemClickListener mOnItemClickListener = new OutletNamesAdapter.OnItemClickListener() {
        // Selecting an item does not dismiss the sheet here. The receiver is cast to
        // OnOutletNamesItemClickListener, so a target fragment or host activity that does not
        // implement it throws ClassCastException on the first tap.
        @Override
        public void onItemClick(int position, MemberShopsResult.MemberShops.Records memberShops) {
            // Callback to parents.
            if(getTargetFragment() != null) {
                ((OnOutletNamesItemClickListener) getTargetFragment()).onOutletNamesClick(memberShops);
            } else {
                ((OnOutletNamesItemClickListener) getActivity()).onOutletNamesClick(memberShops);
            }
        }
    };

    private View.OnClickListener mOnCloseDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Same fallback as hideDialogInternal: dismissAllowingStateLoss runs only if dismiss
            // throws because the state was already saved.
            try {
                dismiss();
            } catch (IllegalStateException e) {
                dismissAllowingStateLoss();
            }
        }
    };

// -------------------------------------------------------------------------------------------------------------------
// Callback interfaces
// -------------------------------------------------------------------------------------------------------------------

    /**
     * On Outlet item clicked listener.
     */
    public interface OnOutletNamesItemClickListener {
        /** Callback for item click */
        void onOutletNamesClick(MemberShopsResult.MemberShops.Records memberShops);
    }
}
