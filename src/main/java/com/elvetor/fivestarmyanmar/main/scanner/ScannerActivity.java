package com.elvetor.fivestarmyanmar.main.scanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.redeem.RedeemActivity;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScannerActivity extends FiveStarMyanmarActivity implements ZBarScannerView.ResultHandler {

    private static final String TAG = ScannerActivity.class.getName();

    private ZBarScannerView mScannerView;
    private SavePrefer mSavePrefer;

    public static final String KEY_CAM_ID = "KEY_CAM_ID";
    public static final String FLASH_STATE = "FLASH_STATE";
    public static final String KEY_REDEEM_CODE = "KEY_REDEEM_CODE";

    /**
     * Starts false; the button flips it, and onCreate restores it from state.
     */
    private boolean mFlash = false;

    private List<BarcodeFormat> formats;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);

        mSavePrefer = new SavePrefer(this);

        // A null state means a first launch, so the flash starts off.
        mFlash = state != null && state.getBoolean(FLASH_STATE, false);

        mScannerView = new ZBarScannerView(this);
        // Prevent phone screen turn off
        mScannerView.setKeepScreenOn(true);
        ViewGroup contentFrame = findViewById(R.id.content_frame);

        // The label names the action a tap will take: with the flash on it shows the flash-off
        // icon and text in hint color, and with it off the flash-on icon in white.
        final TextView btnFlash = findViewById(R.id.btn_flash);
        if (mFlash) {
            btnFlash.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.text_hint));
            btnFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_off_24dp, 0, 0, 0);
            btnFlash.setText(R.string.flash_off);
        } else {
            btnFlash.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.colorWhite));
            btnFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_on_24dp, 0, 0, 0);
            btnFlash.setText(R.string.flash_on);
        }
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlash = !mFlash;
                if (mFlash) {
                    btnFlash.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.text_hint));
                    btnFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_off_24dp, 0, 0, 0);
                    btnFlash.setText(R.string.flash_off);
                } else {
                    btnFlash.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.colorWhite));
                    btnFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_on_24dp, 0, 0, 0);
                    btnFlash.setText(R.string.flash_on);
                }
                // Applied at once without the support check made in onResume.
                mScannerView.setFlash(mFlash);
            }
        });

        // Restricting decoding to QRCODE keeps other barcode types from calling handleResult; the
        // list is applied in onResume.
        formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QRCODE);
        contentFrame.addView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before starting the camera so the first decoded frame has somewhere
        // to go.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        mScannerView.setFormats(formats);
        // Flash and autofocus are only set when the device reports the matching camera feature.
        if (isCameraFlashSupported()) {
            mScannerView.setFlash(mFlash);
        }
        if (isCameraAutoFocusSupported()) {

            mScannerView.setAutoFocus(true);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flash is turned off here but mFlash is kept, so the next onResume restores the
        // user's choice.
        mScannerView.setFlash(false);
        mScannerView.setAutoFocus(false);
        mScannerView.stopCamera();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean(FLASH_STATE, mFlash);
    }

    @Override
    public void handleResult(Result result) {
        if (result != null) {
            String url = result.getContents();
            Log.d(TAG, "URL String =" + url);
            // The "-" split decides the redeem path: "ABC-123" gives ["ABC","123"] and cvid "ABC",
            // while "ABC", "ABC-" or "A-B-C" fail the checks below.
            String[] sp = url.split("-");
            // A URL scheme check comes first, so web links are never treated as redeem codes even
            // if they contain one "-".
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // http:// and https:// are not exist.
                if (sp.length != 2 || TextUtils.isEmpty(sp[0]) || TextUtils.isEmpty(sp[1])) { // un support url.
                    errorAlert(getString(R.string.qr_code_un_support_url));
                } else {
                    String cvid = sp[0];
                    Intent redeemActivity = new Intent(this, RedeemActivity.class);
                    redeemActivity.putExtra("cvid", cvid);
                    startActivity(redeemActivity);
                    // Finishing the scanner keeps it out of the back stack behind RedeemActivity.
                    finish();
                }
            } else {
                // Start Chrome Tab if url exist http:// or https://
                new CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .build()
                        .launchUrl(ScannerActivity.this, Uri.parse(url));
            }
        } else {
            // A null result has nothing to act on, so the preview restarts for another scan.
            resumeCamera();
        }
    }

    /**
     * Hands this activity back as the result handler so the next decoded QR code reaches
     * handleResult again.
     */
    private void resumeCamera() {
        mScannerView.resumeCameraPreview(this);
    }

    public boolean isCameraAutoFocusSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public boolean isCameraFlashSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Error message show dialog
     *
     * @param message Error message
     */
    private void errorAlert(String message) {
        // The dialog is not cancellable, so scanning only resumes once OK is pressed; a new scan
        // cannot arrive while the message is shown.
        AlertDialog.Builder dialog_confirm_exit = new AlertDialog.Builder(this);
        final AlertDialog dialog = dialog_confirm_exit.create();
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resumeCamera();
            }
        });
        dialog.show();
    }

}
