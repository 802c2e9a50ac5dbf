/*
 * Shows a layout and, whenever the fragment is made the visible menu page (for example by a
 * ViewPager), opens ScannerActivity if camera permission is already granted, or else asks for that
 * permission through the host activity. The context saved in onCreateView is used both for the
 * permission check and for the launch intent.
 */
package com.elvetor.fivestarmyanmar.main.scancode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.scanner.ScannerActivity;

/**
 * Fragment that opens the QR code scanner when it becomes visible
 */
public class ScanCodeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by setMenuVisibility and openCamera, so those rely on the view
     * having been created first.
     */
    private Context mContext;
    /**
     * The request goes through getActivity(), so the result with this code is delivered to the
     * host activity, not to this fragment.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 101;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_code, container, false);
        mContext = getContext();
        return view ;
    }



    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Only the change to visible acts; becoming hidden just passes through to super.
        if (menuVisible){
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                        .CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);

        }

        super.setMenuVisibility(menuVisible);
    }

    private void openCamera() {

        Intent intent = new Intent(mContext, ScannerActivity.class);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View view) {
    }
}
