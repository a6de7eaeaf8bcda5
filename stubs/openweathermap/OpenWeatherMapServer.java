// Stand-in for OpenWeatherMap's current-weather call (GET /data/2.5/weather?lat=&lon=&units=&appid=),
// which can't be reached here: a server on a loopback port that answers from places.csv with the
// place nearest to the asked coordinates, temperatures in the asked units. Run it with
//   java -cp target/classes openweathermap.OpenWeatherMapServer [port] [stubs/openweathermap/places.csv]
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OpenWeatherMapServer {
    private OpenWeatherMapServer() {}

    /** Starts the server on 127.0.0.1 at the port (0 for any free one) with the places of the file. */
    public static HttpServer start(int port, Path places) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(places, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, rows));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> rows) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Any non-empty appid passes here, whereas the real service answers 401 for a key it does
        // not know.
        if (query.getOrDefault("appid", "").isEmpty()) {
            send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
            return;
        }
        double lat, lon;
        // Any parsable number is taken, so a latitude of 200 still gets an answer; the real
        // service answers 400 for coordinates out of range.
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        String[] place = rows.get(0);
        for (String[] row : rows) {
            if (distance(lat, lon, row) < distance(lat, lon, place)) {
                place = row;
            }
        }
        double celsius = Double.parseDouble(place[7]);
        String units = query.getOrDefault("units", "standard");
        double temperature = units.equals("metric") ? celsius
                : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // The body holds only these fields, while the real response also has wind, clouds and
        // more; dt is the time of the request, not of a measurement, and sunrise and sunset are
        // the place's fixed UTC times on today's UTC date.
        send(exchange, 200, String.format(Locale.US,
                "{\"coord\":{\"lon\":%s,\"lat\":%s},\"weather\":[{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\"}],"
                        + "\"main\":{\"temp\":%.2f,\"pressure\":%s,\"humidity\":%s},\"dt\":%d,"
                        + "\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"name\":\"%s\",\"cod\":200}",
                place[3], place[2], place[4], place[5], place[6], temperature, place[9], place[8],
                System.currentTimeMillis() / 1000, place[1], epochSecond(today, place[10]),
                epochSecond(today, place[11]), place[0]));
    }

    /** The angle between the asked point and the place, in radians. */
    private static double distance(double lat, double lon, String[] place) {
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(place[2]));
        double dLon = Math.toRadians(Double.parseDouble(place[3]) - lon);
        return Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
    }

    private static long epochSecond(LocalDate day, String utcTime) {
        return day.atTime(LocalTime.parse(utcTime)).toEpochSecond(ZoneOffset.UTC);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path places = Paths.get(args.length > 1 ? args[1] : "stubs/openweathermap/places.csv");
        HttpServer server = start(port, places);
        System.out.println("OpenWeatherMap stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/data/2.5/weather");
    }
}
