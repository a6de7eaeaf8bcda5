/*
 * Shows the weather for the device's last known position. onCreate reads the unit setting from the
 * shared preferences file that the setup screen writes, and loads an icon font into the weather
 * icon view. It then builds a fetch task whose results go to a WeatherResultListener bound to this
 * activity. If both location permissions are already held, it passes latitude and longitude to the
 * task at once; otherwise it asks for them with request code 100. On a grant,
 * onRequestPermissionsResult repeats the same lookup; on a denial it closes the activity.
 */
package com.talvoza.pedometer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class OpenWaetherAPIActivity extends AppCompatActivity {

    /**
     * Loaded from the bundled asset in onCreate and applied only to weatherIconView.
     */
    Typeface weatherIconFont;

    TextView cityField, detailsField, temperatureField, humidityField, pressureField,
        weatherIconView, updatedField;

    /**
     * Built once in onCreate; both location paths call execute on this same object.
     */
    WeatherService.FetchWeatherTask weatherTask;

    /**
     * Holds "M" or "I" as stored by the setup screen, and "M" when the key is absent.
     */
    String metricUnit = null;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.openweatherapi_main);

        // Same file name and key that SetupActivity writes, so a unit change made there takes
        // effect the next time this activity is created.
        metricUnit = getSharedPreferences(
                "Main_talvoza_pedometer_Activity", MODE_PRIVATE).getString("PREF_METRIC_IMPERIAL",
                "M");

        weatherIconFont = Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                "fonts/weathericons-regular-webfont.ttf");

        //Reference the TextViews
        cityField = findViewById(R.id.city_field);
        updatedField = findViewById(R.id.updated_field);
        detailsField = findViewById(R.id.details_field);
        temperatureField = findViewById(R.id.current_temperature_field);
        humidityField = findViewById(R.id.humidity_field);
        pressureField = findViewById(R.id.pressure_field);
        weatherIconView = findViewById(R.id.weather_icon);

        weatherIconView.setTypeface(weatherIconFont);

        // The unit is set here, before either execute call below.
        weatherTask = new WeatherService.FetchWeatherTask(new WeatherResultListener(OpenWaetherAPIActivity.this));
        weatherTask.setMetricUnit(metricUnit);

        // Request for permission already done?
        if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                == PackageManager.PERMISSION_GRANTED ) {
            //using LocationManager to get current latitude and longitude
            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            // Passing true asks only among enabled providers; null means none is enabled, which
            // the next line guards against.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

            // With no cached fix, or no enabled provider to ask, nothing is fetched and the fields
            // keep what the layout gives them.
            if(location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();

                // Latitude goes first, then longitude, both as decimal strings; for example 48.2
                // and 16.37 become "48.2" and "16.37".
                weatherTask.execute(String.valueOf(latitude), String.valueOf(longitude));
            }
        } else {
            // Request the necessary permission.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    100);
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[] permissions,
                                            int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // Check for permissions
        if ( requestCode == 100 ) {
            // Reads the live permission state rather than grantResults, and requires both fine and
            // coarse location to be granted.
            if (ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                            == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                            == PackageManager.PERMISSION_GRANTED ) {
                //using LocationManager to get current latitude and longitude
                LocationManager locationManager = (LocationManager)
                        getSystemService(Context.LOCATION_SERVICE);
                String provider = locationManager.getBestProvider(new Criteria(), true);
                Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

                if(location != null) {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();

                    // Same argument order as in onCreate: latitude, then longitude.
                    weatherTask.execute(String.valueOf(latitude), String.valueOf(longitude));
                }
            } else {
                // Permission denied, exit this activity
                finish();
            }
        }
    }
}
