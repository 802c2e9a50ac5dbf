/*
 * Asks a server for shops near a map position and puts a marker on the Google map for each shop
 * not yet shown. markPromotion posts the position and SEARCH_RADIUS through
 * callApiGetLocationOfPromotion. On a "200" status it parses the reply with Gson and passes it to
 * a NearMeCallback. The success handler first resets everything once the id list is over 100
 * entries. Only while the fragment is visible does it record each new shop id in the caller-owned
 * idShopList and add a marker tagged with its Records. That shared list is what stops the same
 * shop from being marked twice across calls.
 */
package com.elvetor.fivestarmyanmar.main.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.main.promotion.model.shop_response.Records;
import com.elvetor.fivestarmyanmar.main.promotion.model.shop_response.ShopResponse;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MapHelper{

    private Context mContext;
    private GoogleMap mGoogleMap;
    private Fragment mFragment;
    /**
     * Sent as the "distance" form field on every request from markPromotion; the unit is whatever
     * the server expects.
     */
    private int SEARCH_RADIUS = 10;
    private SavePrefer mSavePrefer;

    public MapHelper(Context mContext, GoogleMap mGoogleMap, Fragment fragment) {
        this.mContext = mContext;
        this.mGoogleMap = mGoogleMap;
        this.mFragment = fragment;
        this.mSavePrefer = new SavePrefer(mContext);
    }

    /**
     * Returns the straight-line distance between the targets of two camera positions in
     * kilometres. Location.distanceTo gives metres, so 2500 m comes back as 2.5.
     */
    public static float findDistanceBetweenTwoCameraPosition(CameraPosition cameraPosition_source, CameraPosition cameraPosition_destination){
        // construct location object for source
        Location sourceLocation = new Location("");
        sourceLocation.setLatitude(cameraPosition_source.target.latitude);
        sourceLocation.setLongitude(cameraPosition_source.target.longitude);

        // construct location object for destination
        Location destination = new Location("");
        destination.setLatitude(cameraPosition_destination.target.latitude);
        destination.setLongitude(cameraPosition_destination.target.longitude);


        float distance = sourceLocation.distanceTo(destination);
        return distance/1000;
    }

    /**
     * Posts latitude, longitude and radius as form fields to the "/shop/near" path built by
     * savePrefer. Appending a Double to "" gives its Java string, so 16.8 is sent as "16.8" and a
     * null Double as "null".
     */
    public static void callApiGetLocationOfPromotion(final Context context,
                                                     Double currentLat,
                                                     Double currentLng,
                                                     int search_radius,
                                                     SavePrefer savePrefer,
                                                     final NearMeCallback callBack){
        FormBody mRequestBody = new FormBody.Builder()
                .add("latitude", currentLat + "")
                .add("longitude", currentLng + "")
                .add("distance", search_radius + "")
                .build();

        //API Call
        API api = new API(context, savePrefer.getApiUrl("/shop/near"), mRequestBody); //Param pass to api
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String response) {
                try {
                    JSONObject mResponseJSON = new JSONObject(response);
                    // A reply without status_code throws JSONException and ends in the catch with
                    // the connection message. Any other code reports the literal "fail".
                    String status_code = mResponseJSON.getString("status_code");

                    if("200".equals(status_code)) {
                        Log.d("fore-near-me", response);
                        // The whole reply is parsed a second time into ShopResponse; the
                        // JSONObject only serves the status check.
                        ShopResponse shopResponse = new Gson().fromJson(response, ShopResponse.class);
                        callBack.onSuccess(shopResponse);
                    }else{
                        callBack.onFail("fail");
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail(context.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    /**
     * Gives the same 100x100 result as getImageIcon, but takes the mipmap logo and needs an
     * Activity as context. The cast requires the resource to decode to a BitmapDrawable.
     */
    public Bitmap buildIconMarker(Activity activity){
        Drawable originalPinDrawable = ContextCompat.getDrawable(activity, R.mipmap.ic_logo_login);
        Bitmap pinBitMap = ((BitmapDrawable) originalPinDrawable).getBitmap();
        // Scales to exactly 100x100 without filtering and without keeping the aspect ratio, so a
        // 200x100 logo is squashed.
        return Bitmap.createScaledBitmap(pinBitMap, 100, 100, false);
    }

    /**
     * comeFrom must not be null. "come_from_near_me" marks only shops with a campaign, while any
     * other value marks every shop. Failures leave the map as it is.
     */
    public void markPromotion(final LatLng latLng,
                              final String comeFrom,
                              final List<String> idShopList,
                              final SavePrefer savePrefer){

        callApiGetLocationOfPromotion(mContext, latLng.latitude, latLng.longitude, SEARCH_RADIUS, savePrefer, new NearMeCallback() {
            @Override
            public void onSuccess(ShopResponse shopResponse) {

                // Runs before the visibility check, so the reset also happens while the fragment
                // is hidden. With 101 ids the list and map are wiped and this reply's shops are
                // added again, since none are in the list any more.
                clearListWhenHaveManyMaker(idShopList);

                // When the fragment is hidden, nothing is marked and no id is recorded, so a later
                // call can still add these shops.
                if(mFragment.isVisible()){
                    Log.d("fore-map", "Call api and mark");
                    // One bitmap is built per reply and shared by all its markers.
                    Bitmap pinBitMapImage = getImageIcon();

                    for (Records shop : shopResponse.getData().getRecords()) {

                        if(comeFrom.equals("come_from_near_me")){
                            if(shop.getHave_campagin()){

                                String id = shop.getId();
                                if(!isMarkerAlreadyInList(idShopList, id)){
                                    // The id is recorded before the marker is added, so a shop
                                    // whose coordinates cannot be read is not tried again.
                                    idShopList.add(id);
                                    addMarkerByLatLng(pinBitMapImage, shop);
                                }
                            }
                        }else{

                            // Outside the near-me case every shop is marked once, whatever its
                            // campaign flag.
                            String id = shop.getId();
                            if(!isMarkerAlreadyInList(idShopList, id)){
                                idShopList.add(id);
                                addMarkerByLatLng(pinBitMapImage, shop);
                            }
                        }


                    }
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Linear scan comparing ids with equals. The cost grows with the list, which
     * clearListWhenHaveManyMaker keeps to about 100 entries.
     */
    public boolean isMarkerAlreadyInList(List<String> markerList, String id){
        if(markerList.size() == 0){
            return false;
        }else{
            for(String i : markerList){
                if(i.equals(id)){
                    Log.d("fore-map", "id -> " + id + " already In list");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the five-star logo through the helper's context and scales it to 100x100 pixels.
     */
    public Bitmap getImageIcon(){
        Drawable originalPinDrawable = ContextCompat.getDrawable(mContext, R.drawable.logo_five_star);
        Bitmap pinBitMap = ((BitmapDrawable) originalPinDrawable).getBitmap();
        return Bitmap.createScaledBitmap(pinBitMap, 100, 100, false);
    }

    /**
     * Adds no marker for a shop whose latitude or longitude is missing or not a number; the other
     * shops of the response still get theirs.
     */
    private void addMarkerByLatLng(Bitmap bitmap, Records shop) {

        Double latitude, longitude;
        try {
            latitude = Double.parseDouble(shop.getLatitude());
            longitude = Double.parseDouble(shop.getLongitude());
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }

        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        Marker marker = mGoogleMap.addMarker(markerOptions);
        // The Records rides on the marker as its tag, so a marker click can get the shop back with
        // getTag.
        marker.setTag(shop);
    }

    /**
     * Acts only above 100 ids. It empties the list and calls GoogleMap.clear, which removes every
     * marker and shape on the map, including ones this class did not add.
     */
    public void clearListWhenHaveManyMaker(List<String> markerList){
        if(markerList.size() > 100){
            markerList.clear();
            mGoogleMap.clear();
        }
    }

    /**
     * onFail receives "fail" for a non-200 status, or the connection text when the reply is not
     * valid JSON.
     */
    interface NearMeCallback {
        void onSuccess(ShopResponse shopResponse);
        void onFail(String message);
    }
}
