/*
 * Shows a Google map inside a child container and marks shops around the camera in one of two
 * modes, chosen by the COME_FROM argument. A GoogleApiClient is built and connected: on view
 * creation in store-location mode, or each time the fragment becomes visible in near-me mode.
 * onConnected puts a new SupportMapFragment into the container and asks for the map. onMapReady
 * then wires the listeners, checks the location permission and moves the camera. After that,
 * camera idle events drive MapHelper.markPromotion. mShopIdList is shared with each markPromotion
 * call, and isCallPermission records that the permission step has finished, so later map loads
 * restore the last camera instead.
 */
package com.elvetor.fivestarmyanmar.main.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.promotion.model.shop_response.Records;
import com.elvetor.fivestarmyanmar.main.store_location.StoreLocationActivity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * The fragment itself is registered as the map, client and permission callback, so every event
 * lands in the methods below.
 */
public class NearMeStoreLocationFragment extends Fragment
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMyLocationButtonClickListener {

    private static final String TAG = NearMeStoreLocationFragment.class.getSimpleName();

    /**
     * Matched in onRequestPermissionsResult; any other code there counts as a denial.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Argument key whose value, COME_FROM_NEAR_ME or COME_FROM_STORE_LOCATION, decides when the
     * client connects and which map handlers are added.
     */
    public static final String COME_FROM = "come_from";
    public static final String COME_FROM_NEAR_ME = "come_from_near_me";
    public static final String COME_FROM_STORE_LOCATION = "come_from_store_location";
    private static final int DEFAULT_ZOOM = 13;

    /**
     * Read by updateLocationUI and getDeviceLocationFirstTime; reset to false at the start of
     * every permission result.
     */
    private boolean mLocationPermissionGranted = false;
    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;

    private SupportMapFragment mMapFragment;
    GoogleMap mGoogleMap;
    /**
     * Updated on every camera idle, so a later onMapReady can move a new map back to the last
     * viewed spot.
     */
    private CameraPosition mCameraPosition;
    private MapHelper mMapHelper;
    /**
     * Camera position at the last marker reload; idle positions are measured against it.
     */
    private CameraPosition mPreviousCameraPosition;
    private Button mLocationButton;

    private String mComeFrom;
    private SavePrefer mSavePrefer;
    private ArrayList<String> mShopIdList;
    /**
     * Camera target used only when the permission result is a denial.
     */
    private final LatLng mDefaultLocation = new LatLng(-33.8523341, 151.2106085);
    /**
     * Set once the permission step ends, either in the granted branch of checkPermission or in the
     * result callback. It makes store-location mode skip asking again and makes onMapReady restore
     * mCameraPosition.
     */
    private boolean isCallPermission;
    /**
     * Set just before onMapReady restores the camera, so the idle that follows clears the shop
     * list and reloads every marker.
     */
    private boolean isFromOnMapReady;

    public static NearMeStoreLocationFragment newInstance(String comeFro) {
        Bundle args = new Bundle();
        args.putString(COME_FROM, comeFro);
        NearMeStoreLocationFragment fragment = new NearMeStoreLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.near_me_two_fragment, container, false);

        // The mode is read before the client is built, since store-location mode connects here
        // while near-me mode waits for setUserVisibleHint.
        Bundle args = getArguments();
        mSavePrefer = new SavePrefer(getContext());
        if (args != null) {
            mComeFrom = args.getString(COME_FROM);
        }
        mShopIdList = new ArrayList<>();

        if (mComeFrom.equals(COME_FROM_STORE_LOCATION)) {
            callGoogleApi();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mComeFrom.equals(COME_FROM_STORE_LOCATION)) {
            // Looked up in the host activity's layout, not this fragment's; only store-location
            // mode has it, and a map click hides it.
            mLocationButton = getActivity().findViewById(R.id.get_location_button);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Relies on mMapFragment, which onConnected assigns before calling getMapAsync.
        setImageLocationButton();
        this.mGoogleMap = googleMap;
        mMapHelper = new MapHelper(getContext(), mGoogleMap, this);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setOnCameraIdleListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        // Near-me mode checks the permission on every map load; store-location mode does so only
        // until the check has finished once.
        if (mComeFrom.equals(COME_FROM_NEAR_ME)) {
            checkPermission();
        }
        if (mComeFrom.equals(COME_FROM_STORE_LOCATION)) {
            mGoogleMap.setOnMapClickListener(this);
            mGoogleMap.setOnMyLocationButtonClickListener(this);
            if (!isCallPermission) {
                checkPermission();
            }
            setPositionOfCurrentButton();
        }
        // With the permission already settled, the my-location layer is applied to this new map.
        // The flag is raised before moveCamera so the resulting idle forces a full reload.
        if (isCallPermission) {
            updateLocationUI();
            if (mCameraPosition != null) {
                isFromOnMapReady = true;
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
            }
        }
    }

    private void setPositionOfCurrentButton() {
        // Takes the view with id 1 inside this fragment's view and, under its parent, the view
        // with id 2. That view is pinned to the parent's top with margins of 0, 180, 20 and 0
        // pixels.
        View mapFragment = getView().findViewById(Integer.parseInt("1"));
        View getCurrentButton = (View) mapFragment.getParent();
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) getCurrentButton.findViewById(Integer.parseInt("2")).getLayoutParams();
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        relativeLayoutParams.setMargins(0, 180, 20, 0);
    }

    private void setImageLocationButton() {
        // The view with id 2 in the map fragment's view is resized to a square of the dimension's
        // pixel size and shown with the app's drawable, scaled to fit.
        ImageView locationButtonImage = mMapFragment.getView().findViewById(Integer.parseInt("2"));
        int locationButtonSize = getResources().getDimensionPixelOffset(R.dimen.store_location_map_get_current_location_size);
        locationButtonImage.getLayoutParams().height = locationButtonSize;
        locationButtonImage.getLayoutParams().width = locationButtonSize;
        locationButtonImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        locationButtonImage.setImageResource(R.drawable.location_button);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In near-me mode, each time the fragment becomes visible it builds a fresh client, which
        // goes on to create a fresh map.
        if (isVisibleToUser) {
            if (mComeFrom.equals(COME_FROM_NEAR_ME)) {
                callGoogleApi();
                mGoogleApiClient.connect();
            }
        } else {
            // Teardown runs once a client has been built, whether or not it has connected yet, so
            // the next build of an auto-managed client does not fail.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage(getActivity());
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Every connection replaces the container's content with a new map fragment, without a
        // back stack entry; getMapAsync later calls onMapReady on this fragment.
        mMapFragment = new SupportMapFragment();
        replaceFragmentToContentContainer(mMapFragment, "map", false);
        mMapFragment.getMapAsync(NearMeStoreLocationFragment.this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Play services connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "Play services connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    private void checkPermission() {
        // When the permission is already held, the camera moves to the last fused location at zoom
        // 13 and stays put if that is null. Otherwise the system dialog is shown, and
        // isCallPermission waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
            updateLocationUI();
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude()), DEFAULT_ZOOM));
            }
            isCallPermission = true;
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Starting from false means an empty result from a dismissed dialog is handled as a
        // denial, which sends the camera to mDefaultLocation.
        mLocationPermissionGranted = false;
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true;
            }
        }
        updateLocationUI();
        getDeviceLocationFirstTime();
        isCallPermission = true;
    }

    private void updateLocationUI() {
        // Permission results can arrive before any map is ready, so the UI update is skipped until
        // then.
        if (mGoogleMap == null) {
            return;
        }
        if (mLocationPermissionGranted) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mCurrentLocation = null;
        }
    }

    @Override
    public void onCameraIdle() {
        mCameraPosition = mGoogleMap.getCameraPosition();

        // After a forced reload the distance check below still runs, so a large move from the
        // reference position also triggers the usual reload.
        if (isFromOnMapReady) {
            Log.d("fore-map", "Force to mark from on Map Ready");
            mShopIdList.clear();
            mMapHelper.markPromotion(mCameraPosition.target, mComeFrom, mShopIdList, mSavePrefer);
            isFromOnMapReady = false;
        }

        // The first idle after start always marks shops; later idles mark again only when the
        // camera target moved more than 5 units from where shops were last marked.
        if (mPreviousCameraPosition == null) {
            mPreviousCameraPosition = mCameraPosition;
            mMapHelper.markPromotion(mCameraPosition.target, mComeFrom, mShopIdList, mSavePrefer);
        } else {
            float distance = MapHelper.findDistanceBetweenTwoCameraPosition(mPreviousCameraPosition, mCameraPosition);
            Log.d("fore-map", "Distance-> " + distance);
            // For example, a distance of 4.2 leaves the markers as they are, while 5.1 reloads
            // them around the new target.
            if (distance > 5) {
                mMapHelper.markPromotion(mCameraPosition.target, mComeFrom, mShopIdList, mSavePrefer);
                // The reference moves only with a reload, so small pans add up until one triggers.
                mPreviousCameraPosition = mCameraPosition;
            }
        }
    }

    /**
     * Used with addToBackStack false here, so pressing back does not undo the map replacement.
     */
    private void replaceFragmentToContentContainer(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.near_me_two_fragment_container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    private void removeFragmentInContentContainer(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction()
                .remove(fragment);
        ft.commit();
    }

    /**
     * The client is auto-managed by the host activity and reports failures to this fragment. A
     * second auto-managed client in the same activity makes build throw IllegalStateException,
     * which is logged, and mGoogleApiClient then keeps the earlier client. Nothing is built while
     * the fragment is detached and getContext returns null.
     */
    private void callGoogleApi() {
        try {
            if (getContext() != null) {
                mGoogleApiClient = new GoogleApiClient
                        .Builder(getContext())
                        .enableAutoManage(getActivity(), this)
                        .addConnectionCallbacks(this)
                        .addApi(LocationServices.API)
                        .addApi(Places.GEO_DATA_API)
                        .addApi(Places.PLACE_DETECTION_API)
                        .build();
                mGoogleApiClient.connect();
            }
        } catch (IllegalStateException e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Runs only after a permission result. A grant centres the camera on the last known location,
     * if there is one; a denial uses the default target and hides the my-location button.
     */
    private void getDeviceLocationFirstTime() {
        if (mLocationPermissionGranted) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude()), DEFAULT_ZOOM));
            }
        } else {
            Log.d(TAG, "Current location is null. Using defaults.");
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM));
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker's tag is cast to Records for the dialog. Returning false lets the map also do
        // its default marker handling, centring the marker and opening its info window.
        MarkerDetailDialogFragment.newInstance((Records) marker.getTag()).show(getFragmentManager(), "marker dialog");
        Log.d("fore-map", "onMarkerClick " + marker.toString());
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        mLocationButton.setVisibility(View.GONE);
    }

    // Clears all markers and the list of shops already marked
    public void clearMarkers() {
        if (mGoogleMap != null) {
            mShopIdList.clear();
            mGoogleMap.clear();
        }
    }


    /**
     * Coordinates arrive as strings; a value that cannot be parsed throws NumberFormatException.
     */
    public void moveCamera(String latitude, String longitude) {
        Double lat = Double.parseDouble(latitude);
        Double lng = Double.parseDouble(longitude);

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), DEFAULT_ZOOM));
    }

    public GoogleMap getmGoogleMap() {
        return mGoogleMap;
    }

    /**
     * stopAutoManage comes before disconnect so that the activity lets go of the client and a
     * later build can auto-manage again.
     */
    public void disconnect() {
        if (mGoogleApiClient != null && getActivity() != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }

    public void connect() {
        // Rebuilds only when a client was built before, so it never starts the first connection
        // itself.
        if (mGoogleApiClient != null) {
            callGoogleApi();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        ((StoreLocationActivity) getActivity()).forceAllSpinnerToSelect(0);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Store-location mode built its client in onCreateView, so it releases that client here
        // while an activity is still attached.
        if (mComeFrom.equals(COME_FROM_STORE_LOCATION)) {
            if (getActivity() != null) {
                mGoogleApiClient.stopAutoManage(getActivity());
                mGoogleApiClient.disconnect();
            }
        }
    }
}
