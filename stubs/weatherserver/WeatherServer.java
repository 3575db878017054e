package weatherserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the weather HTTP server that the app's WeatherApi calls (the real one can't be had
 * here). It serves weather/all, location/search and alarm/subscription in the server's envelope
 * {"server_time": epoch seconds, "data": ...}, answering from the places in cities.json: weather
 * values are worked out from each place's climate, position and the current clock, and alert
 * subscriptions are kept per device id. It listens on the loopback address only.
 */
public final class WeatherServer {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.ROOT);
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT);
    private static final String[] COMPASS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final Map<Integer, String> TEXTS = new HashMap<>();

    static {
        String[] texts = {"0:Sunny", "1:Clear", "4:Cloudy", "5:Partly Cloudy", "6:Partly Cloudy", "7:Mostly Cloudy",
                "8:Mostly Cloudy", "9:Overcast", "13:Light Rain", "14:Moderate Rain", "15:Heavy Rain",
                "22:Light Snow", "23:Moderate Snow", "24:Heavy Snow"};
        for (String t : texts) {
            TEXTS.put(Integer.parseInt(t.substring(0, t.indexOf(':'))), t.substring(t.indexOf(':') + 1));
        }
    }

    /** One place of cities.json. */
    static final class City {
        String id;
        int nio_id;
        String name;
        String city;
        String province;
        String country;
        String countryName;
        String path;
        String timezone;
        double lat;
        double lon;
        Climate climate;
        List<AlarmTemplate> alarms;
    }

    /** A place's base climate: yearly mean and seasonal/daily swing (°C), humidity (%), rain share, AQI. */
    static final class Climate {
        double mean;
        double season;
        double swing;
        int humidity;
        double wet;
        int aqi;
    }

    /** A warning the place's authority has out. */
    static final class AlarmTemplate {
        String type;
        String level;
        String title;
        String description;
    }

    private final List<City> cities;
    private final HttpServer http;
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, Map<String, String>> lastQueries = new HashMap<>();

    private WeatherServer(HttpServer http) throws IOException {
        this.http = http;
        try (InputStream in = WeatherServer.class.getResourceAsStream("cities.json")) {
            if (in == null) {
                throw new IOException("cities.json is not on the class path");
            }
            cities = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<City>>() { }.getType());
        }
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static WeatherServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on the loopback [port] (0: a free one). */
    public static WeatherServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WeatherServer server = new WeatherServer(http);
        http.start();
        return server;
    }

    /** The URL to put in the app's weather server setting. */
    public String baseUrl() {
        InetSocketAddress address = http.getAddress();
        String host = address.getAddress().getHostAddress();
        if (address.getAddress() instanceof Inet6Address) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + address.getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The location ids [deviceId] is subscribed to, in the order they were added. */
    public synchronized Set<String> subscriptions(String deviceId) {
        Set<String> ids = subscriptions.get(deviceId);
        return ids == null ? Collections.emptySet() : new LinkedHashSet<>(ids);
    }

    /** The query parameters of the last request to [endpoint] (e.g. "weather/all"), or null. */
    public synchronized Map<String, String> lastQuery(String endpoint) {
        return lastQueries.get(endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, List<String>> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        int status = 200;
        JsonElement data;
        synchronized (this) {
            Map<String, String> last = new LinkedHashMap<>();
            query.forEach((name, values) -> last.put(name, values.get(0)));
            lastQueries.put(endpoint, last);
        }
        String lang = first(query, "lang");
        if (first(query, "app_id") == null || lang == null || first(query, "timestamp") == null) {
            status = 400;
            data = JsonNull.INSTANCE;
        } else if (endpoint.equals("weather/all") && exchange.getRequestMethod().equals("GET")) {
            City city = find(first(query, "location"));
            data = city == null ? JsonNull.INSTANCE : weather(city, now, lang);
            status = city == null ? 404 : 200;
        } else if (endpoint.equals("location/search") && exchange.getRequestMethod().equals("GET")) {
            data = search(first(query, "query"), now, lang);
        } else if (endpoint.equals("alarm/subscription") && exchange.getRequestMethod().equals("POST")) {
            String device = first(query, "device_id");
            Boolean changed = device == null ? null : subscribe(device, first(form, "action"), form.get("areas"));
            status = changed == null ? 400 : 200;
            data = changed == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(changed);
        } else {
            status = 404;
            data = JsonNull.INSTANCE;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("server_time", now / 1000);
        envelope.add("data", data);
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, List<String>> parse(String encoded) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    // ---- places

    /** The place of a location parameter: {key:id}, {city:X[,area:Y]} or {latitude:..,longitude:..}. */
    private City find(String location) {
        if (location == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String part : location.replaceAll("^\\s*\\{|\\}\\s*$", "").split(",")) {
            int colon = part.indexOf(':');
            if (colon > 0) {
                fields.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
            }
        }
        if (fields.containsKey("key")) {
            for (City c : cities) {
                if (c.id.equals(fields.get("key"))) {
                    return c;
                }
            }
            return null;
        }
        if (fields.containsKey("latitude") && fields.containsKey("longitude")) {
            try {
                return nearest(Double.parseDouble(fields.get("latitude")), Double.parseDouble(fields.get("longitude")));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String cityName = fields.getOrDefault("city", "");
        String area = fields.getOrDefault("area", "");
        City byCity = null;
        for (City c : cities) {
            if (!area.isEmpty() && c.name.equalsIgnoreCase(area) && c.path.toLowerCase(Locale.ROOT).contains(cityName.toLowerCase(Locale.ROOT))) {
                return c;
            }
            if (byCity == null && (c.name.equalsIgnoreCase(cityName) || c.city.equalsIgnoreCase(cityName)) && !cityName.isEmpty()) {
                byCity = c;
            }
        }
        return byCity;
    }

    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double dLat = Math.toRadians(c.lat - lat);
            double dLon = Math.toRadians(c.lon - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = c;
            }
        }
        return best;
    }

    private JsonArray search(String text, long now, String lang) {
        JsonArray found = new JsonArray();
        if (text == null || text.trim().isEmpty()) {
            return found;
        }
        String q = text.trim().toLowerCase(Locale.ROOT);
        for (City c : cities) {
            if (c.name.toLowerCase(Locale.ROOT).contains(q) || c.path.toLowerCase(Locale.ROOT).contains(q)) {
                JsonObject item = place(c, now, lang);
                item.addProperty("city", c.city);
                item.addProperty("province", c.province);
                item.addProperty("countryName", c.countryName);
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject place(City c, long now, String lang) {
        ZonedDateTime local = Instant.ofEpochMilli(now).atZone(ZoneId.of(c.timezone));
        JsonObject o = new JsonObject();
        o.addProperty("country", c.country);
        o.addProperty("id", c.id);
        o.addProperty("language", lang);
        o.addProperty("name", c.name);
        o.addProperty("nio_id", c.nio_id);
        o.addProperty("path", c.path);
        o.addProperty("timezone", c.timezone);
        o.addProperty("timezone_offset", local.format(DateTimeFormatter.ofPattern("xxx", Locale.ROOT)));
        o.addProperty("updateTime", local.truncatedTo(ChronoUnit.MINUTES).format(ISO));
        return o;
    }

    // ---- subscriptions

    /** Applies add/delete/remove for the device; whether its subscriptions changed (null: unknown action). */
    private synchronized Boolean subscribe(String device, String action, List<String> areas) {
        Set<String> ids = subscriptions.computeIfAbsent(device, k -> new LinkedHashSet<>());
        List<String> known = new ArrayList<>();
        if (areas != null) {
            for (String id : areas) {
                for (City c : cities) {
                    if (c.id.equals(id)) {
                        known.add(id);
                    }
                }
            }
        }
        if ("add".equals(action)) {
            return ids.addAll(known);
        } else if ("delete".equals(action)) {
            return ids.removeAll(known);
        } else if ("remove".equals(action)) {
            boolean had = !ids.isEmpty();
            ids.clear();
            return had;
        }
        return null;
    }

    // ---- weather

    private JsonObject weather(City c, long nowMs, String lang) {
        ZoneId zone = ZoneId.of(c.timezone);
        ZonedDateTime now = Instant.ofEpochMilli(nowMs).atZone(zone).truncatedTo(ChronoUnit.MINUTES);
        String updated = now.format(ISO);
        JsonObject data = new JsonObject();
        data.add("location", place(c, nowMs, lang));

        double temperature = temperature(c, now);
        int code = code(c, now, temperature);
        int humidity = humidity(c, code, now);
        double wind = wind(c, now);
        JsonObject current = new JsonObject();
        current.addProperty("clouds", String.valueOf(clouds(code)));
        current.addProperty("code", String.valueOf(code));
        current.addProperty("code_type", "0");
        current.addProperty("createTime", updated);
        current.addProperty("dew_point", String.valueOf(Math.round(temperature - (100 - humidity) / 5.0)));
        current.addProperty("feels_like", String.valueOf(Math.round(temperature < 10 ? temperature - wind / 8
                : temperature + (humidity - 40) / 20.0)));
        current.addProperty("humidity", String.valueOf(humidity));
        current.addProperty("last_update", updated);
        current.addProperty("locationId", c.nio_id);
        current.addProperty("pressure", String.valueOf(1016 - clouds(code) / 10));
        current.addProperty("temperature", String.valueOf(Math.round(temperature)));
        current.addProperty("text", TEXTS.get(code));
        current.addProperty("ultraviolet", String.valueOf(uv(c, now, code)));
        current.addProperty("visibility", String.valueOf(code >= 13 ? 5 : 30 - clouds(code) / 5));
        addWind(current, wind, c, now);
        data.add("now", current);

        JsonArray daily = new JsonArray();
        for (int i = 0; i < 10; i++) {
            LocalDate date = now.toLocalDate().plusDays(i);
            ZonedDateTime noon = date.atTime(12, 0).atZone(zone);
            ZonedDateTime night = date.atTime(22, 0).atZone(zone);
            double high = temperature(c, date.atTime(15, 0).atZone(zone));
            double low = temperature(c, date.atTime(5, 0).atZone(zone));
            int codeDay = code(c, noon, high);
            int codeNight = code(c, night, low);
            LocalTime[] sun = sun(c, date);
            JsonObject day = new JsonObject();
            day.addProperty("code_day", String.valueOf(codeDay));
            day.addProperty("code_day_type", "0");
            day.addProperty("code_night", String.valueOf(codeNight));
            day.addProperty("code_night_type", "0");
            day.addProperty("createTime", updated);
            day.addProperty("date", date.toString());
            day.addProperty("high", String.valueOf(Math.round(high)));
            day.addProperty("last_update", updated);
            day.addProperty("low", String.valueOf(Math.round(low)));
            // The moon rises about 50 minutes later each day.
            LocalTime moonRise = sun[0].plusMinutes(50L * (date.toEpochDay() % 30));
            day.addProperty("moon_rise", moonRise.format(HM));
            day.addProperty("moon_set", moonRise.plusHours(12).plusMinutes(25).format(HM));
            double chance = Math.min(1.0, c.climate.wet * 1.2 + (codeDay >= 13 ? 0.3 : 0));
            day.addProperty("precip", String.format(Locale.ROOT, "%.2f", chance));
            day.addProperty("rainfall", String.format(Locale.ROOT, "%.1f", codeDay >= 13 ? (codeDay % 10) * 4.5 : 0.0));
            day.addProperty("sun_rise", sun[0].format(HM));
            day.addProperty("sun_set", sun[1].format(HM));
            day.addProperty("text_day", TEXTS.get(codeDay));
            day.addProperty("text_night", TEXTS.get(codeNight));
            day.addProperty("tips", high < 5 ? "Dress warmly" : codeDay >= 13 ? "Take an umbrella" : "Enjoy the day");
            addWind(day, wind(c, noon), c, noon);
            daily.add(day);
        }
        data.add("daily", daily);

        JsonArray hourly = new JsonArray();
        for (int i = 0; i < 24; i++) {
            ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS).plusHours(i);
            double t = temperature(c, hour);
            int hourCode = code(c, hour, t);
            JsonObject h = new JsonObject();
            h.addProperty("code", String.valueOf(hourCode));
            h.addProperty("code_type", "0");
            h.addProperty("createTime", updated);
            h.addProperty("temperature", String.valueOf(Math.round(t)));
            h.addProperty("text", TEXTS.get(hourCode));
            h.addProperty("time", hour.format(ISO));
            double w = wind(c, hour);
            h.addProperty("wind_direction", COMPASS[direction(c, hour) / 45]);
            h.addProperty("wind_scale", String.valueOf(beaufort(w)));
            h.addProperty("wind_speed", String.valueOf(Math.round(w)));
            hourly.add(h);
        }
        data.add("hourly", hourly);

        int aqi = (int) Math.round(c.climate.aqi * (0.7 + 0.6 * noise(c.id, "air", now.toLocalDate().toString(), String.valueOf(now.getHour() / 3))));
        JsonObject air = new JsonObject();
        air.addProperty("aqi", String.valueOf(aqi));
        air.addProperty("co", String.format(Locale.ROOT, "%.1f", 0.3 + aqi / 100.0));
        air.addProperty("last_update", updated);
        air.addProperty("locationId", c.nio_id);
        air.addProperty("no2", String.valueOf(Math.round(aqi * 0.4)));
        air.addProperty("o3", String.valueOf(Math.round(aqi * 0.8)));
        air.addProperty("pm10", String.valueOf(Math.round(aqi * 0.9)));
        air.addProperty("pm25", String.valueOf(Math.round(aqi * 0.6)));
        air.addProperty("quality", aqi <= 50 ? "Good" : aqi <= 100 ? "Moderate" : aqi <= 150 ? "Unhealthy for sensitive groups" : "Unhealthy");
        air.addProperty("so2", String.valueOf(Math.round(aqi * 0.1)));
        data.add("city_air", air);

        JsonArray alarms = new JsonArray();
        if (c.alarms != null) {
            ZonedDateTime start = now.truncatedTo(ChronoUnit.HOURS).minusHours(1);
            for (int i = 0; i < c.alarms.size(); i++) {
                AlarmTemplate t = c.alarms.get(i);
                JsonObject alarm = new JsonObject();
                String alertId = c.id + "-" + start.toLocalDate() + "-" + i;
                alarm.addProperty("id", alertId);
                alarm.addProperty("alert_id", alertId);
                alarm.addProperty("createTime", start.format(ISO));
                alarm.addProperty("description", t.description);
                alarm.addProperty("end_time", start.plusHours(24).format(ISO));
                alarm.addProperty("level", t.level);
                alarm.addProperty("location_id", c.nio_id);
                alarm.addProperty("start_time", start.format(ISO));
                alarm.addProperty("title", t.title);
                alarm.addProperty("type", t.type);
                alarm.addProperty("source", c.countryName + " weather service");
                alarms.add(alarm);
            }
        }
        data.add("alarms", alarms);
        data.add("suggestion", suggestion(temperature, code, uv(c, now, code), aqi, wind));
        return data;
    }

    /** A stable number in [0, 1) for the parts: the same place and time always get the same weather. */
    private static double noise(String... parts) {
        long h = 1125899906842597L;
        for (String part : parts) {
            for (int i = 0; i < part.length(); i++) {
                h = 31 * h + part.charAt(i);
            }
            h = 31 * h + '|';
        }
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return (h >>> 11) * 0x1.0p-53;
    }

    /** The climate's seasonal curve (warmest in late July, or January south of the equator), a daily swing peaking at 15:00 and a day-to-day wobble. */
    private static double temperature(City c, ZonedDateTime t) {
        int warmestDay = c.lat >= 0 ? 200 : 17;
        double season = c.climate.mean + c.climate.season * Math.cos(2 * Math.PI * (t.getDayOfYear() - warmestDay) / 365.0);
        double hour = t.getHour() + t.getMinute() / 60.0;
        double daily = c.climate.swing / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24);
        double wobble = 6 * noise(c.id, "t", t.toLocalDate().toString()) - 3;
        return season + daily + wobble;
    }

    /** The weather code (the server's 0-38 table) of six-hour blocks, by the place's share of wet weather. */
    private static int code(City c, ZonedDateTime t, double temperature) {
        double n = noise(c.id, "sky", t.toLocalDate().toString(), String.valueOf(t.getHour() / 6));
        double wet = c.climate.wet;
        LocalTime[] sun = sun(c, t.toLocalDate());
        boolean night = t.toLocalTime().isBefore(sun[0]) || t.toLocalTime().isAfter(sun[1]);
        if (n < wet * 0.5) {
            int heaviness = n < wet * 0.1 ? 2 : n < wet * 0.25 ? 1 : 0;
            return (temperature <= 0.5 ? 22 : 13) + heaviness;
        }
        if (n < wet) {
            return 9;
        }
        double dry = (n - wet) / (1 - wet);
        if (dry < 0.3) {
            return 4;
        }
        if (dry < 0.55) {
            return night ? 8 : 7;
        }
        if (dry < 0.75) {
            return night ? 6 : 5;
        }
        return night ? 1 : 0;
    }

    private static int clouds(int code) {
        return code <= 1 ? 5 : code <= 6 ? 35 : code <= 8 ? 65 : code == 9 ? 95 : 100;
    }

    private static int humidity(City c, int code, ZonedDateTime t) {
        double h = c.climate.humidity + (code >= 13 ? 15 : 0) - c.climate.swing * Math.cos(2 * Math.PI * (t.getHour() - 15) / 24);
        return (int) Math.max(10, Math.min(100, Math.round(h)));
    }

    private static double wind(City c, ZonedDateTime t) {
        return 3 + 30 * Math.pow(noise(c.id, "wind", t.toLocalDate().toString(), String.valueOf(t.getHour() / 3)), 2);
    }

    private static int direction(City c, ZonedDateTime t) {
        return (int) (noise(c.id, "dir", t.toLocalDate().toString()) * 360);
    }

    /** Beaufort scale of a speed in km/h. */
    private static int beaufort(double kmh) {
        return (int) Math.min(12, Math.round(Math.pow(kmh / 3.01, 2.0 / 3.0)));
    }

    private static void addWind(JsonObject o, double speed, City c, ZonedDateTime t) {
        int degree = direction(c, t);
        o.addProperty("wind_direction", COMPASS[degree / 45]);
        o.addProperty("wind_direction_degree", String.valueOf(degree));
        o.addProperty("wind_scale", String.valueOf(beaufort(speed)));
        o.addProperty("wind_speed", String.valueOf(Math.round(speed)));
    }

    /** UV index: the sun's height at noon for the season, through the day's arc and the clouds. */
    private static int uv(City c, ZonedDateTime t, int code) {
        LocalTime[] sun = sun(c, t.toLocalDate());
        double rise = sun[0].toSecondOfDay();
        double set = sun[1].toSecondOfDay();
        double now = t.toLocalTime().toSecondOfDay();
        if (now <= rise || now >= set) {
            return 0;
        }
        double noonHeight = Math.cos(Math.toRadians(c.lat - declination(t.toLocalDate())));
        double arc = Math.sin(Math.PI * (now - rise) / (set - rise));
        return (int) Math.round(Math.max(0, 12 * noonHeight * arc * (1 - clouds(code) / 130.0)));
    }

    private static double declination(LocalDate date) {
        return 23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0);
    }

    /** Local sunrise and sunset of the place on [date] (the sunrise equation); 00:00-23:59 in polar day, 12:00-12:00 in polar night. */
    private static LocalTime[] sun(City c, LocalDate date) {
        double lat = Math.toRadians(c.lat);
        double decl = Math.toRadians(declination(date));
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
        if (cosH <= -1) {
            return new LocalTime[] {LocalTime.MIDNIGHT, LocalTime.of(23, 59)};
        }
        if (cosH >= 1) {
            return new LocalTime[] {LocalTime.NOON, LocalTime.NOON};
        }
        double b = 2 * Math.PI * (date.getDayOfYear() - 81) / 364.0;
        double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double noonUtc = 720 - 4 * c.lon - equationOfTime;
        double halfDay = 4 * Math.toDegrees(Math.acos(cosH));
        ZoneId zone = ZoneId.of(c.timezone);
        ZonedDateTime midnightUtc = date.atStartOfDay(ZoneOffset.UTC);
        LocalTime rise = midnightUtc.plusMinutes(Math.round(noonUtc - halfDay)).withZoneSameInstant(zone).toLocalTime();
        LocalTime set = midnightUtc.plusMinutes(Math.round(noonUtc + halfDay)).withZoneSameInstant(zone).toLocalTime();
        return new LocalTime[] {rise, set};
    }

    /** Everyday advice from the weather now. */
    private static JsonObject suggestion(double temperature, int code, int uv, int aqi, double wind) {
        boolean wet = code >= 13;
        boolean cold = temperature < 8;
        boolean hot = temperature > 28;
        boolean dirtyAir = aqi > 100;
        boolean windy = wind > 28;
        Object[][] advice = {
                {"ac", hot || cold, "Turn on", "Not needed"},
                {"air_pollution", dirtyAir, "Poor dispersion", "Good dispersion"},
                {"airing", wet || dirtyAir, "Keep windows shut", "Air the rooms"},
                {"allergy", !wet && !cold, "Likely", "Unlikely"},
                {"beer", hot, "Refreshing", "Moderate"},
                {"boating", wet || windy, "Not suitable", "Suitable"},
                {"car_washing", wet, "Not suitable", "Suitable"},
                {"chill", cold, "Chilly", "Mild"},
                {"comfort", hot || cold, "Uncomfortable", "Comfortable"},
                {"dating", wet, "Stay in", "Go out"},
                {"dressing", cold, "Warm coat", "Light clothes"},
                {"fishing", wet || windy, "Not suitable", "Suitable"},
                {"flu", cold, "Likely", "Unlikely"},
                {"hair_dressing", wet, "Stay in", "Good day"},
                {"heatstroke", hot, "Take care", "Unlikely"},
                {"kiteflying", !windy || wet, "Not suitable", "Suitable"},
                {"makeup", hot, "Waterproof", "Normal"},
                {"mood", wet, "Gloomy", "Cheerful"},
                {"morning_sport", wet || dirtyAir, "Indoors", "Outdoors"},
                {"night_life", wet, "Stay near", "Go out"},
                {"road_condition", wet, "Wet roads", "Dry roads"},
                {"shopping", wet, "Indoor malls", "Suitable"},
                {"sport", wet || dirtyAir, "Indoors", "Outdoors"},
                {"sunscreen", uv >= 3, "Needed", "Not needed"},
                {"traffic", wet, "Slow", "Smooth"},
                {"travel", wet, "Not suitable", "Suitable"},
                {"umbrella", wet, "Take one", "Not needed"},
                {"uv", uv >= 6, "Strong", uv >= 3 ? "Moderate" : "Weak"},
        };
        JsonObject suggestion = new JsonObject();
        for (Object[] a : advice) {
            JsonObject item = new JsonObject();
            String brief = (String) ((Boolean) a[1] ? a[2] : a[3]);
            item.addProperty("brief", brief);
            item.addProperty("details", brief + " at " + Math.round(temperature) + "°C, "
                    + TEXTS.get(code).toLowerCase(Locale.ROOT) + ".");
            suggestion.add((String) a[0], item);
        }
        return suggestion;
    }

    /** Runs the server until the process ends; the optional argument is the port. */
    public static void main(String[] args) throws IOException {
        WeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Weather server at " + server.baseUrl() + " (" + server.cities.size() + " places)");
        System.out.println("Point the app at it: Settings.Secure sky_weather_server = " + server.baseUrl());
    }
}
