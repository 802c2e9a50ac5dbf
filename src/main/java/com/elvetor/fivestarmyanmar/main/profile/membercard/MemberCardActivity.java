/*
 * Shows the signed-in member's card: name, card number grouped in fours, a circular profile photo
 * and a QR code of the member code. onCreate loads the stored user result through GsonModelUtils
 * and SavePrefer, then calls findView before setCardView, because setCardView writes into the
 * views findView binds. The "action_from" extra decides what the close button does. When it comes
 * from the profile, which is also the default when the extra is absent, the button simply closes
 * this screen. Otherwise it starts MainActivity as a fresh task.
 */
package com.elvetor.fivestarmyanmar.main.profile.membercard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class MemberCardActivity extends FiveStarMyanmarActivity implements View.OnClickListener {

    private ImageView imgProfile,imgQrCode;
    private TextView cardName,cardLabel,cardNumber;
    private Button btnClose;
    private Context mContext;
    private SavePrefer mSavePrefer;
    private UserResult user;
    private Gson gson;
    private String from;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card);
        // mContext holds the Application object, not this activity, and it backs the SavePrefer.
        mContext = getApplication();
        mSavePrefer = new SavePrefer(mContext);
        gson = new Gson();
        // The user is read once here. setCardView and loadProfileImage dereference it and its
        // records without null checks, so a stored user with records must exist before this screen
        // opens.
        user = GsonModelUtils.getUserResult(mSavePrefer,gson);
        from = getIntent().getStringExtra("action_from");
        // A missing extra falls back to the profile path, so the from.equals call in onClick never
        // sees null.
        if (null == from){
            from = "action_from_profile";
        }
        findView();
        setCardView();
        getGATracker().setScreenName("MEMBER CARD");
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //region Activity Methods
    @Override
    public void onClick(View v) {

        if(v.equals(btnClose)){
            if (from.equals("action_from_profile")){
                finish();
            }else {
                // For any other source, the task is cleared, MainActivity is opened, and
                // "action_from_register" is passed on as its source.
                startActivity(new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("action_from", "action_from_register"));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }

    }
    //endregion

    //region Initialize
    private void findView(){
        imgProfile = findViewById(R.id.img_profile);
        imgQrCode = findViewById(R.id.img_qrCode);
        cardName = findViewById(R.id.card_name);
        cardLabel = findViewById(R.id.card_number_label);
        cardNumber = findViewById(R.id.card_number);
        mProgress = findViewById(R.id.progressBar);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
    }

    public void setCardView(){
        mProgress.setVisibility(View.GONE);
        cardName.setText(user.getUser().getRecords().getName());
        char[] member = user.getUser().getRecords().getMember_code().toCharArray();
        // Only a 16-character member code is reformatted. Any other length leaves cardNumber with
        // whatever text the layout gave it. For example, "1234567890123456" becomes "1234 5678
        // 9012 3456": 16 characters plus 3 spaces is 19, the builder's capacity.
        if (member.length == 16){
            StringBuilder sb = new StringBuilder(19);
            for (int x=0; x<member.length;x++){
                // A space goes in before indices 4, 8 and 12, and never before the first
                // character.
                if (x != 0 && x % 4 == 0){
                    sb.append(" ");
                }
                sb.append(member[x]);
            }
            cardNumber.setText(sb.toString());
        }
        loadProfileImage(user.getUser().getRecords().getImg());
        generateQrCode(user.getUser().getRecords().getMember_code());
    }
    //endregion

    //region ImageLoader
    private void loadProfileImage(final String img) {

        // The given image is stored on the record and the whole user result is saved back to
        // preferences before the image request starts.
        user.getUser().getRecords().setImg(img);
        GsonModelUtils.setUserResult(mSavePrefer, gson, user);

        Glide.with(this).load(img).asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.bg_place_profile_holder)
                .into(new BitmapImageViewTarget(imgProfile) {
                    // Overriding setResource turns the loaded bitmap into a circular drawable. The
                    // placeholder stays visible until this runs.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imgProfile.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
    //endregion

    //region QrCode
    private void generateQrCode(String value) {
        try {
            //setting size of qr code
            int qr_width = 500;
            int qr_height = 500;
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap qr_bitmap = barcodeEncoder.encodeBitmap(value, BarcodeFormat.QR_CODE, qr_width, qr_height);
            // A 50 px border is cut from every side of the 500x500 encoder output. 500 - 2*50 =
            // 400, so a 400x400 bitmap starting at (50,50) is shown.
            int x = 50;
            int y = 50;
            int qw = qr_bitmap.getWidth() - (2 * x);
            int qh = qr_bitmap.getHeight() - (2 * y);
            Bitmap qrcodebitmap = Bitmap.createBitmap(qr_bitmap, x, y, qw, qh);
            imgQrCode.setImageBitmap(qrcodebitmap);
        } catch (Exception e) {
            // Any encoding or cropping failure is only logged, and imgQrCode keeps its previous
            // content.
            Log.e("generateQrException", e.getLocalizedMessage());
        }
    }
    //endregion
}
