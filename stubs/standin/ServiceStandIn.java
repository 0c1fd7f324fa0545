/*
 * Stand-in for the three outside services that the app calls and this machine cannot reach:
 * the AQI gateway web service (observedbyzipcode and forecastbyzipcode), the reverse geocoder and
 * the AQI map images. It answers from a tab-separated table and a folder of map images, and needs
 * only the JDK:
 *
 *   java stubs/standin/ServiceStandIn.java PORT DATA_FILE MAPS_FOLDER
 *
 * The table's header names AQIResult's fields plus ZipCode; a row with DateObserved is an
 * observation, one with DateForecast a forecast. Point the app at it with the system properties
 * aqi.gateway, aqi.geocoder and aqi.maps set to http://localhost:PORT.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ServiceStandIn {

    private final List<Map<String, String>> rows = new ArrayList<>();
    private final Path mapsFolder;
    private final HttpServer server;

    public ServiceStandIn(int port, Path dataFile, Path mapsFolder) throws IOException {
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length && i < cells.length; i++) {
                if (!cells[i].isEmpty()) {
                    row.put(header[i], cells[i]);
                }
            }
            rows.add(row);
        }
        this.mapsFolder = mapsFolder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/GatewayWebServiceREST/Gateway.svc/", this::gateway);
        server.createContext("/maps/api/geocode/xml", this::geocoder);
        server.createContext("/airnow/today/", this::map);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The observation or forecast rows of the zip code, as a JSON array of AQI results. */
    private void gateway(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        String dateField = method.equals("observedbyzipcode") ? "DateObserved"
                : method.equals("forecastbyzipcode") ? "DateForecast" : null;
        if (dateField == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String zipCode = query(exchange).get("zipcode");
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (!row.containsKey(dateField) || !Objects.equals(row.get("ZipCode"), zipCode)) {
                continue;
            }
            json.append(json.length() > 1 ? ",{" : "{");
            String separator = "";
            for (Map.Entry<String, String> cell : row.entrySet()) {
                String value = cell.getValue();
                if (!value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")) {
                    value = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
                }
                json.append(separator).append('"').append(cell.getKey()).append("\":").append(value);
                separator = ",";
            }
            json.append('}');
        }
        send(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The zip code of the row nearest to latlng, as a reverse geocoding response. */
    private void geocoder(HttpExchange exchange) throws IOException {
        String[] latLong = query(exchange).get("latlng").split(",");
        double latitude = Double.parseDouble(latLong[0]);
        double longitude = Double.parseDouble(latLong[1]);
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, String> row : rows) {
            double distance = Math.pow(Double.parseDouble(row.get("Latitude")) - latitude, 2)
                    + Math.pow(Double.parseDouble(row.get("Longitude")) - longitude, 2);
            if (distance < best) {
                best = distance;
                nearest = row.get("ZipCode");
            }
        }
        // Only one result comes back, holding just the nearest row's zip code as a postal_code
        // component. The public reverse geocoding service at this path also gives each result a
        // formatted address, geometry and all of its address components, often with several
        // results per request.
        String xml = nearest == null ? "<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>"
                : "<GeocodeResponse><status>OK</status><result><address_component><long_name>" + nearest
                        + "</long_name><type>postal_code</type></address_component></result></GeocodeResponse>";
        send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The map image of that name from the maps folder. */
    private void map(HttpExchange exchange) throws IOException {
        Path file = mapsFolder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            parameters.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ServiceStandIn standIn = new ServiceStandIn(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Stand-in services at http://localhost:" + standIn.getPort());
    }
}
