/*
 * Stand-in for the weather web service (current weather and 5-day forecast, JSON over HTTP), which
 * can't be reached here. An HTTP server on 127.0.0.1 that answers `weather` and `forecast` from the
 * rows of stubs/weather.csv (or the file named by the system property weather.stub.data), with
 * temperatures stored in kelvin and converted to Celsius when units=metric.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherStub {

    // kind,id,name,country,dt_txt,temp,temp_min,temp_max,pressure,humidity,speed,deg,sunrise,sunset,main,description,icon
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;
    private volatile int requests;

    public WeatherStub() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("weather.stub.data", "stubs/weather.csv")));
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split(",", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base address that weather.api.url takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** How many requests the service has answered. */
    public int getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] keyValue = pair.split("=", 2);
            // The appid value is parsed but never checked, so this stub answers any key or none,
            // unlike the public service, which answers a missing or wrong key with status 401.
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        String kind = exchange.getRequestURI().getPath().substring(1);
        // Any units value other than metric, including imperial, gives kelvin in this stub, unlike
        // the public service, which gives Fahrenheit for imperial.
        boolean metric = "metric".equals(query.get("units"));
        int status = 200;
        JSONObject body;
        try {
            body = kind.equals("forecast") ? forecast(query.get("id"), metric) : current(query.get("id"), metric);
            if (body == null) {
                status = 404;
                body = new JSONObject().put("cod", "404").put("message", "city not found");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        requests++;
    }

    private JSONObject current(String id, boolean metric) throws JSONException {
        for (String[] row : rows) {
            if (row[0].equals("current") && row[1].equals(id)) {
                JSONObject sys = new JSONObject().put("country", row[3])
                        .put("sunrise", Long.parseLong(row[12])).put("sunset", Long.parseLong(row[13]));
                return entry(row, metric).put("name", row[2]).put("sys", sys);
            }
        }
        return null;
    }

    private JSONObject forecast(String id, boolean metric) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject city = null;
        for (String[] row : rows) {
            if (row[0].equals("forecast") && row[1].equals(id)) {
                city = new JSONObject().put("name", row[2]).put("country", row[3]);
                list.put(entry(row, metric).put("dt_txt", row[4]));
            }
        }
        return city == null ? null : new JSONObject().put("city", city).put("list", list);
    }

    /** The main, weather and wind parts that both answers share. */
    private JSONObject entry(String[] row, boolean metric) throws JSONException {
        JSONObject main = new JSONObject().put("temp", temperature(row[5], metric))
                .put("temp_min", temperature(row[6], metric)).put("temp_max", temperature(row[7], metric))
                .put("pressure", Integer.parseInt(row[8])).put("humidity", Integer.parseInt(row[9]));
        JSONObject weather = new JSONObject().put("main", row[14]).put("description", row[15]).put("icon", row[16]);
        JSONObject wind = new JSONObject().put("speed", Double.parseDouble(row[10])).put("deg", Integer.parseInt(row[11]));
        return new JSONObject().put("main", main).put("weather", new JSONArray().put(weather)).put("wind", wind);
    }

    /** Kelvin as stored, or Celsius to two decimals for units=metric. */
    private static double temperature(String kelvin, boolean metric) {
        double value = Double.parseDouble(kelvin);
        return metric ? Math.round((value - 273.15) * 100) / 100.0 : value;
    }
}
