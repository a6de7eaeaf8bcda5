package com.talvoza.pedometer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Map screen that shows the user's position and, when the launching intent carries a "SportPoints"
 * list, draws that route. The class implements both the framework LocationListener and the
 * Play-services one; both declare onLocationChanged(Location), so one method serves either.
 */
public class MainGoogleMapActivity extends Activity implements

        LocationListener, OnMapReadyCallback,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {

    GoogleMap googleMap;

    LocationRequest locationRequest;
    Button terrainButton;
    Button trafficButton;
    Button autoPositionButton;
    /**
     * mapType, trafficEnabled and autoPosition are read from this activity's own preferences in
     * onCreate and written back in onDestroy under PREF_TERRAIN, PREF_TRAFFIC and
     * PREF_AUTO_POSITION.
     */
    boolean trafficEnabled = false;
    // 0 normal, 1 terrain, 2 satellite, 3 hybrid
    int mapType = 0;
    private SharedPreferences preferences;
    boolean autoPosition = true;
    private ArrayList<LatLng> sportPoints;

    GoogleApiClient apiClient;

    private void logMessage(String text) {
        Log.d("GoogleMap", text);
    }

    /**
     * Returns true only for SUCCESS. For any other code, the object that GooglePlayServicesUtil
     * builds from that code is shown, and false is returned.
     */
    private boolean isPlayServicesAvailable() {
        // Check that Google Play services is available.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // If Google Play services is available.
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Google Play services was not available for some reason.
            GooglePlayServicesUtil.getErrorDialog(result, this, 0).show();
            return false;
        }
    }

    /**
     * A failed connection is only logged. Nothing here tries to connect again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        logMessage("Connection failed: " + result.toString());
    }

    /**
     * A suspended connection is ignored, and nothing is requested again from here.
     */
    @Override
    public void onConnectionSuspended(int cause) {
            // The connection to the Google Play services was lost for some reason.
    }

    /**
     * Runs under the log tag "onConnected". The requestLocationUpdates call is made only when both
     * fine and coarse permission are already held. Otherwise the request goes out with code 100.
     * Both this method and onMapReady may send that request, so onRequestPermissionsResult repeats
     * the work of both.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        logMessage("onConnected");

        // Request for permission already done?
        if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                != PackageManager.PERMISSION_GRANTED ) {
            // Request the necessary permission.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    100);
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
         }
    }

    /**
     * Does nothing while autoPosition is false, so the user's own panning is kept, or while the
     * map is not ready yet. Otherwise each fix sends two camera updates: one built from the bare
     * LatLng, then one built from a CameraPosition at the same target.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("GoogleMap", "In Google Map onLocationChanged");

        if (autoPosition && googleMap != null) {
            // Get latitude of the current location
            double latitude = location.getLatitude();
            // Get longitude of the current location
            double longitude = location.getLongitude();
            // Create a LatLng object for the current location
            LatLng latLng = new LatLng(latitude, longitude);
            // Show the current location in Google Map
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

            // Adjust the camera facing and distance from the map
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(latLng);
            cameraPositionBuilder.zoom(17);
            cameraPositionBuilder.bearing(0);
            cameraPositionBuilder.tilt(40);
            CameraPosition cameraPosition = cameraPositionBuilder.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Stores the map, then applies the saved map type and traffic setting along with matching
     * button labels. If both location permissions are held, it sets up the map's location
     * features, moves to the last known fix and draws the route. Otherwise it requests permission
     * with code 100, and onRequestPermissionsResult repeats that last part.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap=map;
        // Values outside 0 to 3 match no case, so the map type and the button label stay
        // unchanged.
        switch(mapType) {
            case 0:
                terrainButton.setText(R.string.Normal);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                terrainButton.setText(R.string.Terrain);
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case 2:
                terrainButton.setText(R.string.Satellite);
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 3:
                terrainButton.setText(R.string.Hybrid);
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }
        if (!trafficEnabled) {
            trafficButton.setText(R.string.Traffic_OFF);
            googleMap.setTrafficEnabled(false);
        } else {
            trafficButton.setText(R.string.Traffic_ON);
            googleMap.setTrafficEnabled(true);
        }

        // Request for permission already done?
        if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                != PackageManager.PERMISSION_GRANTED ) {
            // Request the necessary permission.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    100);
        } else {
            Log.d("Map", "In No Request Have Permission");

            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // Get the name of the best provider
            String provider;
            {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Passing true limits the choice to providers that are currently enabled.
                provider = locationManager.getBestProvider(new Criteria(), true);


                // Get Current Location
                Location myLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);


                // There is no cached fix for the provider, for example right after boot, or no
                // enabled provider. In that case the camera is left where it is.
                if (myLocation != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 13));

                    // Adjust the camera facing and distance from the map
                    CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                    cameraPositionBuilder.target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                    cameraPositionBuilder.zoom(17);
                    cameraPositionBuilder.bearing(0);
                    cameraPositionBuilder.tilt(40);
                    CameraPosition cameraPosition = cameraPositionBuilder.build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }

            // A missing extra gives null, and no route is drawn.
            sportPoints = getIntent().getParcelableArrayListExtra("SportPoints");
            if (sportPoints != null ) {
                // nCount counts from 1. For points P1..Pn: P1 gets a start marker only when n is
                // at least 2, each Pk with k of 2 or more gets a segment from Pk-1, and Pn gets an
                // end marker after the loop. With 3 points this gives a marker on P1, segments
                // P1-P2 and P2-P3, and a marker on P3.
                int nCount = 1;
                LatLng lastLatLng = null;
                for (LatLng latLng : sportPoints) {
                    if (nCount == 1 && sportPoints.size() >= 2) {
                        // Create a marker for the start point
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0.0F));
                        googleMap.addMarker(markerOptions);
                    }
                    if (nCount >= 2) {
                        // Draw a line from the previous point to this one
                        PolylineOptions polyline =
                                new PolylineOptions()
                                        .add(lastLatLng, latLng)
                                        .width(15.0F)
                                        .color(Color.CYAN);

                        googleMap.addPolyline(polyline);
                    }
                    ++nCount;
                    // Must be updated after drawing, because the next segment starts at this
                    // point.
                    lastLatLng = latLng;
                }
                // A single-point list draws nothing at all. An empty list leaves lastLatLng null.
                if (lastLatLng != null && sportPoints.size() >= 2) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(lastLatLng);
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
                    googleMap.addMarker(markerOptions);
                }
            }
        }
    }

    /**
     * The buttons must be found before their labels are set. The preferences must be read before
     * onMapReady runs, because it uses mapType and trafficEnabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_googlemapv2);

        preferences = getPreferences(MODE_PRIVATE);
        terrainButton = findViewById(R.id.buttonTerrain);
        trafficButton = findViewById(R.id.buttonTraffic);
        autoPositionButton = findViewById(R.id.buttonAutoPosition);
        // With nothing saved, the defaults are map type 0, traffic off and auto-position on.
        mapType = preferences.getInt("PREF_TERRAIN",0);
        trafficEnabled = preferences.getBoolean("PREF_TRAFFIC",false);
        autoPosition = preferences.getBoolean("PREF_AUTO_POSITION",true);
        if (autoPosition)
            autoPositionButton.setText(R.string.AutoPositionOn);
        else
            autoPositionButton.setText(R.string.AutoPositionOff);

        //create the request for location
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(3000);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The result only produces a log line; setup continues either way.
        if (!isPlayServicesAvailable()) {
            Log.d("GoogleMap", "Google Play Service is not Available!");
        }

        // The callbacks point back to this activity. apiClient is built here, while onStart and
        // onStop make the paired calls on it.
        GoogleApiClient.Builder builder = new  GoogleApiClient.Builder(this);
		builder.addApi( LocationServices.API);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);

		apiClient = builder.build();

        // A failure at any step skips the rest of this block and is only printed. The button
        // listeners and the ad are set up only after the map fragment call succeeds.
        try{
                // Getting reference to the Google Map fragment.

                MapFragment fragment = (MapFragment) getFragmentManager()
                        .findFragmentById(R.id.map);
                fragment.getMapAsync(this);

            terrainButton.setOnClickListener(new TerrainButtonListener(this));
            trafficButton.setOnClickListener(new TrafficButtonListener(this));
            autoPositionButton.setOnClickListener(new AutoPositionButtonListener(this));

            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        logMessage("onStart");
        // Paired with the call in onStop, so apiClient follows the started state of the activity.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logMessage("onStop");
        apiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }

        // This is the same activity-private file that onCreate reads. commit() writes
        // synchronously.
        SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit(); // save the map settings in the SharedPreferences
		ed.putInt("PREF_TERRAIN",mapType);
        ed.putBoolean("PREF_TRAFFIC",trafficEnabled);
        ed.putBoolean("PREF_AUTO_POSITION",autoPosition);
        ed.commit();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Re-checks both permissions through ContextCompat instead of reading grantResults. On a
     * grant, it repeats the requestLocationUpdates call from the connected callback and, once the
     * map is ready, the map setup from onMapReady; before that, onMapReady does the setup itself,
     * with the permission now held. On a denial it does nothing, and the map stays without
     * location features.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[] permissions,
                                            int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // Check for permissions
        if ( requestCode == 100 ) {
            Log.d("Map", "In After Request");
            if (ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                    == PackageManager.PERMISSION_GRANTED ) {

                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                if (googleMap == null) return;

                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(true);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);

                // Get the name of the best provider
                String provider;
                {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    provider = locationManager.getBestProvider(new Criteria(), true);


                    // Get Current Location
                    Location myLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);


                    if (myLocation != null) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 13));

                        // Adjust the camera facing and distance from the map
                        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                        cameraPositionBuilder.target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                        cameraPositionBuilder.zoom(17);
                        cameraPositionBuilder.bearing(0);
                        cameraPositionBuilder.tilt(40);
                        CameraPosition cameraPosition = cameraPositionBuilder.build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                    // This is the same route drawing as in onMapReady, so the two blocks must be
                    // kept in step.
                    sportPoints = getIntent().getParcelableArrayListExtra("SportPoints");
                    if (sportPoints != null ) {
                        int nCount = 1;
                        LatLng lastLatLng = null;
                        for (LatLng latLng : sportPoints) {
                            if (nCount == 1 && sportPoints.size() >= 2) {
                                // Create a marker for the start point
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng);
                                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0.0F));
                                googleMap.addMarker(markerOptions);
                            }
                            if (nCount >= 2) {
                                // Draw a line from the previous point to this one
                                PolylineOptions polyline =
                                        new PolylineOptions()
                                                .add(lastLatLng, latLng)
                                                .width(15.0F)
                                                .color(Color.CYAN);

                                googleMap.addPolyline(polyline);
                            }
                            ++nCount;
                            lastLatLng = latLng;
                        }
                        if (lastLatLng != null && sportPoints.size() >= 2) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(lastLatLng);
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
                            googleMap.addMarker(markerOptions);
                        }
                    }
                }

            }
        }
    }

	/**
	 * The framework provider callbacks are left empty on purpose.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

  }
