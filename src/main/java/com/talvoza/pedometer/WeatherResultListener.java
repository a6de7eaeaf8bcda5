/*
 * Receives the seven strings FetchWeatherTask builds and copies each one, already formatted, into
 * the matching view of OpenWaetherAPIActivity.
 */
package com.talvoza.pedometer;

/**
 * Puts a weather reading into the weather screen's fields.
 */
public class WeatherResultListener {
    private final OpenWaetherAPIActivity activity;

    public WeatherResultListener(OpenWaetherAPIActivity activity) {
        this.activity = activity;
    }

    /**
     * The arguments come in the order of FetchWeatherTask's result array, which calls this on the
     * main thread and only after a successful parse.
     */
    public void processFinish(String city, String description, String temperature, String humidity,
                              String pressure, String updatedOn, String weatherIcon) {
        activity.cityField.setText(city);
        activity.detailsField.setText(description);
        activity.temperatureField.setText(temperature);
        activity.humidityField.setText(humidity);
        activity.pressureField.setText(pressure);
        activity.updatedField.setText(updatedOn);
        activity.weatherIconView.setText(weatherIcon);
    }
}
