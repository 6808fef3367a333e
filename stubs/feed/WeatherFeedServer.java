/*
 * Stand-in for the weather feed server that WeatherAPI.AccuWeatherURL names, which can't be had.
 * It answers GET <any path>?slat=&slon=&metric=&version=2 with the XML that WeatherDataFeed parses,
 * computed from the query: the nearest place in places.csv beside this file, its units, its
 * current conditions and five forecast days with sunrise and sunset from the sunrise equation.
 *
 * Alone, from the project's folder: java stubs/feed/WeatherFeedServer.java PORT
 */
package weatherfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers every path the same way, with the nearest place listed in places.csv and that place's
 * fixed current conditions and daily icons read from the file rather than observed or forecast
 * weather; only the local time, dates and sun times change from day to day.
 */
public class WeatherFeedServer {

    static final String PLACES = "stubs/feed/places.csv";

    private final List<String[]> places = new ArrayList<>();
    private final HttpServer server;

    public WeatherFeedServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(PLACES), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                places.add(line.split(","));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String body;
        try {
            body = feed(Double.parseDouble(query.get("slat")), Double.parseDouble(query.get("slon")),
                    !"0".equals(query.get("metric")));
        } catch (NullPointerException | NumberFormatException e) {
            status = 400;
            body = "slat and slon are needed";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String feed(double lat, double lon, boolean metric) {
        String[] p = places.get(0);
        for (String[] place : places) {
            if (distance(lat, lon, place) < distance(lat, lon, p)) {
                p = place;
            }
        }
        double placeLat = Double.parseDouble(p[5]);
        double placeLon = Double.parseDouble(p[6]);
        int offset = Integer.parseInt(p[7]);
        int celsius = Integer.parseInt(p[10]);
        String[] dayIcons = p[11].split(" ");
        String[] nightIcons = p[12].split(" ");
        ZonedDateTime local = ZonedDateTime.now(ZoneOffset.ofHours(offset));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<adc_database>\n");
        xml.append(metric ? "<units><temp>C</temp><dist>km</dist><speed>km/h</speed><pres>mb</pres><prec>mm</prec></units>\n"
                : "<units><temp>F</temp><dist>mi</dist><speed>mph</speed><pres>in</pres><prec>in</prec></units>\n");
        xml.append("<local><city>").append(p[0]).append("</city><adminArea>").append(p[1])
                .append("</adminArea><country code=\"").append(p[3]).append("\">").append(p[2])
                .append("</country><cityId>").append(p[4]).append("</cityId><lat>").append(p[5])
                .append("</lat><lon>").append(p[6]).append("</lon><time>")
                .append(local.format(DateTimeFormatter.ofPattern("HH:mm"))).append("</time><timeZone>")
                .append(offset).append("</timeZone></local>\n");
        xml.append("<currentconditions><temperature>").append(metric ? celsius : Math.round(celsius * 9 / 5.0 + 32))
                .append("</temperature><weathertext>").append(p[8]).append("</weathertext><weathericon>")
                .append(p[9]).append("</weathericon></currentconditions>\n<forecast>\n");
        for (int i = 0; i < 5; i++) {
            LocalDate date = local.toLocalDate().plusDays(i);
            double[] sun = sunriseSunset(date, placeLat, placeLon);
            xml.append("<day number=\"").append(i + 1).append("\"><obsdate>")
                    .append(date.format(DateTimeFormatter.ofPattern("M/d/yyyy"))).append("</obsdate><daycode>")
                    .append(date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US)).append("</daycode><sunrise>")
                    .append(clock(sun[0] + offset)).append("</sunrise><sunset>").append(clock(sun[1] + offset))
                    .append("</sunset><daytime><weathericon>").append(dayIcons[i])
                    .append("</weathericon></daytime><nighttime><weathericon>").append(nightIcons[i])
                    .append("</weathericon></nighttime></day>\n");
        }
        return xml.append("</forecast>\n</adc_database>\n").toString();
    }

    private static double distance(double lat, double lon, String[] place) {
        double dLat = lat - Double.parseDouble(place[5]);
        double dLon = (lon - Double.parseDouble(place[6])) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }

    /** Sunrise and sunset in UTC hours of the day, from the sunrise equation (NOAA's approximations). */
    static double[] sunriseSunset(LocalDate date, double lat, double lon) {
        double g = 2 * Math.PI / 365 * (date.getDayOfYear() - 1);
        double declination = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double equationOfTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double phi = Math.toRadians(lat);
        double cosHourAngle = (Math.cos(Math.toRadians(90.833)) - Math.sin(phi) * Math.sin(declination))
                / (Math.cos(phi) * Math.cos(declination));
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle))));
        double noon = 720 - 4 * lon - equationOfTime;
        return new double[] {(noon - 4 * hourAngle) / 60, (noon + 4 * hourAngle) / 60};
    }

    /** Hours of the day as h:mm AM/PM. */
    private static String clock(double hours) {
        int minutes = (int) Math.round(hours * 60);
        minutes = Math.floorMod(Math.min(minutes, 24 * 60 - 1), 24 * 60);
        int h = minutes / 60 % 12 == 0 ? 12 : minutes / 60 % 12;
        return String.format(Locale.US, "%d:%02d %s", h, minutes % 60, minutes < 12 * 60 ? "AM" : "PM");
    }

    public static void main(String[] args) throws IOException {
        WeatherFeedServer server = new WeatherFeedServer(Integer.parseInt(args[0]));
        System.out.println("weather feed on http://127.0.0.1:" + server.port() + "/");
    }
}
