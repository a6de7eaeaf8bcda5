/*
 * Builds one request from a latitude, a longitude, a unit choice and the configured key, and runs
 * it on an AsyncTask worker. It turns the JSON answer into seven display strings and hands them to
 * a WeatherResultListener on the main thread. Any failure, from the network to a missing JSON
 * field, becomes a null result, so the listener never gets partial data. weatherIcon and read are
 * static helpers used by the task.
 */
package com.talvoza.pedometer;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the current weather at a place from OpenWeatherMap's current-weather call. The address and
 * the API key are the system properties owm.url and owm.key; by default the public service and an
 * empty key.
 */
public class WeatherService {

    /**
     * Both settings are read on each request, so a property changed at run time applies to the
     * next fetch.
     */
    static String serviceUrl() {
        return System.getProperty("owm.url", "https://api.openweathermap.org/data/2.5/weather");
    }

    static String apiKey() {
        return System.getProperty("owm.key", "");
    }

    /**
     * Takes the latitude and the longitude, in that order, as text. A failed call or an answer that
     * can't be parsed leaves the listener uncalled.
     */
    public static class FetchWeatherTask extends AsyncTask<String, Void, String[]> {
        private final WeatherResultListener listener;
        private String metricUnit = "M";

        public FetchWeatherTask(WeatherResultListener listener) {
            this.listener = listener;
        }

        /** "M" asks for metric units, "I" for imperial. */
        public void setMetricUnit(String metricUnit) {
            this.metricUnit = metricUnit;
        }

        @Override
        protected String[] doInBackground(String... latitudeLongitude) {
            try {
                String units = "I".equals(metricUnit) ? "imperial" : "metric";
                // Every query value is URL-encoded; fewer than two arguments throws an index
                // exception, which is caught below as a RuntimeException.
                URL url = new URL(serviceUrl() + "?lat=" + URLEncoder.encode(latitudeLongitude[0], "UTF-8")
                        + "&lon=" + URLEncoder.encode(latitudeLongitude[1], "UTF-8")
                        + "&units=" + units + "&appid=" + URLEncoder.encode(apiKey(), "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // A stalled connect or read ends as an IOException after ten seconds each, which
                // gives null.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    // Any status but 200 gives null without reading the body.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    return parse(new JSONObject(read(connection.getInputStream())));
                } finally {
                    // Runs on both return paths and on exceptions, so the connection is always
                    // released.
                    connection.disconnect();
                }
            } catch (IOException | JSONException | RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] values) {
            if (values != null) {
                listener.processFinish(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
            }
        }

        /**
         * The getters throw JSONException on a missing field, so one gap fails the whole reading.
         * The array keeps the order processFinish takes. Times in the answer are in seconds and
         * are turned into milliseconds for Date and the day-or-night test.
         */
        private String[] parse(JSONObject json) throws JSONException {
            JSONObject details = json.getJSONArray("weather").getJSONObject(0);
            JSONObject main = json.getJSONObject("main");
            JSONObject sys = json.getJSONObject("sys");
            String description = details.getString("description");
            long readingTime = json.getLong("dt") * 1000;
            // A name of paris with country FR gives PARIS, FR; light rain becomes Light rain; a
            // temp of 21.46 gives 21.5 followed by the unit. The empty check keeps substring(0, 1)
            // from throwing.
            return new String[]{
                    json.getString("name").toUpperCase(Locale.US) + ", " + sys.getString("country"),
                    description.isEmpty() ? description
                            : description.substring(0, 1).toUpperCase(Locale.US) + description.substring(1),
                    String.format(Locale.US, "%.1f", main.getDouble("temp")) + ("I".equals(metricUnit) ? "°F" : "°C"),
                    "Humidity: " + main.getInt("humidity") + "%",
                    "Pressure: " + main.getInt("pressure") + " hPa",
                    "Last update: " + DateFormat.getDateTimeInstance().format(new Date(readingTime)),
                    weatherIcon(details.getInt("id"), readingTime,
                            sys.getLong("sunrise") * 1000, sys.getLong("sunset") * 1000)};
        }
    }

    /**
     * A symbol for OpenWeatherMap's condition id that the bundled font has: a sun by day and a moon
     * by night for a clear sky.
     */
    static String weatherIcon(int conditionId, long time, long sunrise, long sunset) {
        if (conditionId == 800) {
            // Sunrise itself counts as day and sunset as night.
            return time >= sunrise && time < sunset ? "\u2600" : "\u263E";
        }
        // Other ids are grouped by their hundreds digit, as in 501 / 100 = 5; unlisted groups, and
        // 8xx ids other than 800, get the default.
        switch (conditionId / 100) {
            case 2: return "\u26A1";
            case 3: return "\u2602";
            case 5: return "\u2614";
            case 6: return "\u2744";
            case 7: return "\u2261";
            default: return "\u2601";
        }
    }

    /**
     * try-with-resources closes the stream, and decoding waits until all bytes are in, so a UTF-8
     * character split across two reads stays whole.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
