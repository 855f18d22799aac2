/*
 * Lets the user pick one point on a map and returns it to the caller as lat/lng extras. newIntent
 * optionally passes a starting point, and onCreate reads it and starts the MapView. onMapReady
 * places a single marker, installs a tap handler that moves it, and either connects to fused
 * location or asks for the fine location permission. The first location fix fills the point only
 * when neither the caller nor the user has set one. mCustomerLatLang is the one shared value that
 * the marker, the location callback and the Next button all read, and MapView lifecycle calls are
 * forwarded from the activity's own lifecycle methods.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvetor.store.wooteamkalaco.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ChooseLocationOnMapActivity extends CustomActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "ChooseLocationOnMapActivity";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    GoogleMap mMap;
    MapView mMapView;
    Button mBtnNext;
    /**
     * The only marker on the map; each later position moves it instead of adding another.
     */
    Marker mCurrLocationMarker;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Location mLastLocation;
    /**
     * The chosen point, set from the intent, a map tap or the first location fix, and returned by
     * the Next button; null means nothing has been chosen yet.
     */
    LatLng mCustomerLatLang;

    public static Intent newIntent(Context context, @Nullable Double lat, @Nullable Double lng) {
        Intent intent = new Intent(context,
                ChooseLocationOnMapActivity.class);
        // A separate boolean flag is stored because primitive double extras cannot carry "no
        // value", and a read with a default of 0 would otherwise look like a real coordinate.
        if (lat != null && lng != null) {

            intent.putExtra("has_lat_lng", true);
            intent.putExtra("lat", lat.doubleValue());
            intent.putExtra("lng", lng.doubleValue());
        } else {
            intent.putExtra("has_lat_lng", false);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location_on_map);
        Intent intent = getIntent();
        boolean hasLatLng = false;
        if (intent != null)
            hasLatLng = intent.getBooleanExtra("has_lat_lng", false);
        // Coordinates are read only when the flag says they were supplied; otherwise the point
        // stays null until a tap or a location fix fills it.
        if (hasLatLng) {
            mCustomerLatLang = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));
        }
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        mMapView = findViewById(R.id.mapView);
        // Map setup failures are logged and the screen stays open; if an exception is thrown
        // before getMapAsync, onMapReady is never requested.
        try {
            MapsInitializer.initialize(mActivity);
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        mBtnNext = findViewById(R.id.btn_next);

        // The bold typeface is applied when no default language is set or when it equals "fa",
        // compared case-insensitively.
        if (mAppContainer.getDefaultLang() == null || mAppContainer.getDefaultLang().equalsIgnoreCase("fa"))
            mBtnNext.setTypeface(mAppContainer.getIranSansBoldTypeFace());

    }


    /**
     * Forwarded because a MapView needs its host's lifecycle calls to draw and update.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //resume tasks needing this activity
        if (mMapView != null)
            mMapView.onResume();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        UiSettings settings = googleMap.getUiSettings();
        settings.setZoomControlsEnabled(true);
        // A supplied point is shown up close at zoom 16; without one, the camera opens on a fixed
        // wide view at zoom 4.
        if (mCustomerLatLang != null) {
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.setPosition(mCustomerLatLang);
            } else {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(mCustomerLatLang);
                markerOptions.title(getString(R.string.place_ordering_place));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                mCurrLocationMarker = mMap.addMarker(markerOptions);

            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCustomerLatLang, 16));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 4));
        }

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(TAG, "Lat: " + latLng.latitude + ", Lng: " + latLng.longitude);
                // A tap overrides any earlier point, including one from the intent or a location
                // fix, and onLocationChanged will no longer replace it.
                mCustomerLatLang = latLng;
                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.setPosition(mCustomerLatLang);
                } else {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(mCustomerLatLang);
                    markerOptions.title(getString(R.string.place_ordering_place));
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    mCurrLocationMarker = mMap.addMarker(markerOptions);
                }
            }
        });
        // When fine location is already granted, the location client starts and the my-location
        // layer is turned on. Otherwise the permission is requested, and the flow continues in
        // onRequestPermissionsResult.
        if (checkPermission()) {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        } else {
            askPermission();
        }

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with "lat" and "lng" double extras when a point exists and
                // RESULT_CANCELED otherwise; the activity closes either way.
                if (mCustomerLatLang != null) {
                    Intent data = new Intent();
                    data.putExtra("lat", mCustomerLatLang.latitude);
                    data.putExtra("lng", mCustomerLatLang.longitude);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * The connection is asynchronous; onConnected or onConnectionFailed is called back when it
     * completes.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = new LocationRequest();
        // Asks for updates about once a second at balanced power; only a fix that arrives while no
        // point is set changes the map.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Updates are requested only if coarse location is granted at the moment of connection.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // Later fixes only refresh mLastLocation, so the device's movement never overrides a point
        // the user or caller chose.
        if (mCustomerLatLang == null) {
            mCustomerLatLang = new LatLng(location.getLatitude(), location.getLongitude());
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.setPosition(mCustomerLatLang);
            } else {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(mCustomerLatLang);
                markerOptions.title(getString(R.string.place_ordering_place));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                mCurrLocationMarker = mMap.addMarker(markerOptions);
            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCustomerLatLang, 16));
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while paused; the client exists only if permission was granted
        // and it was built.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        if (mMapView != null)
            mMapView.onPause();
    }

    //For get permission at the runtime
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                //Prompt the user once explanation has been shown
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(mActivity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    //Handle the response of Permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty result array means the request was cancelled, and that case is treated like
            // a denial.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (checkPermission()) {
                        // The client is built only once, even if permission results arrive more
                        // than once. mMap is already set here because askPermission is only called
                        // from onMapReady.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mMap.setMyLocationEnabled(true);
                    }
                } else {

                    //Displaying a toast
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the onResume forwarding, so the MapView stops together with the activity.
        if (mMapView != null)
            mMapView.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroy();
    }

    //Initial Check permission
    private boolean checkPermission() {
        Log.d(TAG, "checkPermission()");
        // Checks fine location only, the same permission askPermission requests.
        return (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    // Asks for permission
    private void askPermission() {
        Log.d(TAG, "askPermission()");
        ActivityCompat.requestPermissions(
                mActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_LOCATION
        );
    }
}
