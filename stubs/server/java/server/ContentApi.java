/*
 * Serves every request from tables of the parsed seed: answer() picks a handler by the first path
 * segment, and the handlers read a table with rows(), filter it with where() or their own loops,
 * keep only the wanted fields with pick() or project(), and wrap the result as {success, data}
 * through ok(), list() or one(). Districts are described by places whose is_district is "1", so
 * districts() and searchDistricts() skip any district without such a place. Festival dates are
 * rebuilt on each call from a month and day over three years starting with the current one.
 * answer(), weather() and currency() are synchronized, so requests reach the user list that
 * register appends to one at a time. A table missing from the seed, or a field read with a get
 * method, surfaces as a JSONException from the handler.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Stand-in for the content web API under Constants.API_LOCATION (districts, places, categories,
 * festivals, galleries, accommodations, content pages, emergency contacts, portal users), the
 * weather service (current weather of the seeded place nearest to lat/lon) and the currency
 * service (countries and conversion rates). Every answer is computed from the request and the seed
 * file (stubs/server/data/seed.json), festival dates from the current year on; portal users
 * registered through "register" are kept in memory. Field names are the ones the app's parsers
 * read.
 */
final class ContentApi {

    /**
     * An HTTP status and a JSON body.
     */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JSONObject json) {
            return new Reply(200, json.toString());
        }

        static Reply notFound() {
            return new Reply(404, "{\"success\":false,\"message\":\"Not found\"}");
        }
    }

    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final JSONObject seed;
    /**
     * Portal users: the seeded ones, then those registered while the server runs.
     */
    private final List<JSONObject> users = new ArrayList<>();

    ContentApi(Path seedFile) throws IOException {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
            users.addAll(rows("portal_users"));
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seedFile + ": " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- content API

    /**
     * Answers a request under tourism/api/; parts are the decoded path segments after it.
     */
    synchronized Reply answer(String method, List<String> parts, Map<String, String> form) throws JSONException {
        String name = parts.get(0);
        String a = parts.size() > 1 ? parts.get(1) : "";
        String b = parts.size() > 2 ? parts.get(2) : "";
        String c = parts.size() > 3 ? parts.get(3) : "";
        switch (name) {
            // Home
            case "banners":
                return list(project(rows("banners"), "banner_img_file"));
            case "carousel.home":
                return list(project(rows("home_carousel"), "img_file", "name"));
            case "carousel.culture":
                return list(project(rows("culture_carousel"), "img_file", "name"));
            case "tourism.carousel":
                return list(project(rows("booking_carousel"), "img_file"));
            case "category":
                return categories();
            case "search-districts":
                return searchDistricts(a);
            case "search-places":
                return searchPlaces(a);
            case "festivals.search":
                return searchFestivals(a);
            case "login":
                return login(form);
            case "register":
                return register(form);
            // Content pages
            case "content":
                return list(project(where(rows("contents"), "content_group", a),
                        "content_id", "content_header", "content_description", "img_file"));
            case "sub-content":
                return list(without(where(rows("sub_contents"), "content_id", a), "content_id"));
            case "arts-and-crafts.list":
                return list(project(rows("rural_arts"), "art_handcraft_id", "art_handcraft_name", "art_handcraft_icon_file"));
            case "arts-and-crafts.description":
                return one(project(where(rows("rural_arts"), "art_handcraft_id", a),
                        "art_handcraft_id", "art_handcraft_name", "art_handcraft_img_file", "art_handcraft_url"), "No such art or craft");
            case "emergency-category":
                return list(project(rows("emergency_categories"), "ice_category_id", "ice_type", "ice_category", "ice_img_file"));
            case "emergency-contact":
                return list(project(where(rows("emergency_contacts"), "ice_category_id", a), "ice_name", "contact_no"));
            case "html":
                return one(project(where(rows("html"), "page", a), "data_value"), "No such page");
            case "video-gallery":
                return list(project(rows("videos"), "video_id", "title", "youtube_id", "thumbnail"));
            case "notifications":
                return list(project(rows("notifications"), "notification_id", "title", "message", "img_file",
                        "notification_date"));
            // Districts and places
            case "districts":
                return districts();
            case "places-by-districts":
                return placesByDistrict(a);
            case "places-by-category":
                return placesByCategory(a);
            case "near-me":
                return nearMe(a, b, c);
            case "nearby-places":
                return nearbyPlaces(a);
            case "FetchPlacesByID.php":
                return placeById(form.get("places_id"));
            case "activities-attractions":
                return list(project(where(rows("attractions"), "tour_place_id", a),
                        "tour_place_attraction_activity_id", "tour_place_attraction_activity", "description", "img_file"));
            case "amenities-list":
                return amenities(a, b);
            // Galleries
            case "images":
                return images(a);
            case "images.districts":
                return galleryPlaces(true);
            case "images.places":
                return galleryPlaces(false);
            case "FetchAlbums.php":
                return albums();
            // Events and festivals
            case "events":
                return list(project(rows("events"), "event_name", "event_dates", "event_venue"));
            case "festivals.years":
                return festivalYears();
            case "festivals-by-year-month":
                return festivalsOfMonth(a, b, "festival_date");
            case "festivals.next-year":
                return festivalsOfMonth(String.valueOf(LocalDate.now().getYear() + 1), a, "festival_date_next");
            case "festivals.description":
                return one(project(where(rows("festivals"), "festival_id", a),
                        "festival_id", "festival_name", "festival_img_file", "festival_url"), "No such festival");
            // Accommodation
            case "accomodation":
                return accommodations(a);
            case "accomodation-place-district":
                return accommodationsNearPlace(a);
            case "pathasathi":
                return a.equals("accomodation") ? pathasathi() : Reply.notFound();
            case "home-stay-districts":
                return homestayDistricts();
            case "home-stay":
                return homestays(a);
            default:
                return Reply.notFound();
        }
    }

    private Reply categories() throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject row : rows("categories")) {
            JSONObject category = pick(row, "tour_place_category_id", "tour_place_category", "is_place");
            JSONArray images = new JSONArray();
            images.put(new JSONObject().put("image", row.getString("image")));
            category.put("images", images);
            data.put(category);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- searches

    private static boolean contains(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
    }

    private Reply searchDistricts(String query) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject district : rows("districts")) {
            JSONObject place = districtPlace(district.getString("area_district_id"));
            if (place == null) {
                continue;
            }
            if (contains(district.getString("area_district"), query) || contains(place.getString("tour_place"), query)) {
                JSONObject item = fullPlace(place);
                item.remove("is_district");
                item.put("has_places", district.getString("has_places"));
                item.put("has_tourism_properties", district.getString("has_tourism_properties"));
                data.put(item);
            }
        }
        return ok(data);
    }

    private Reply searchPlaces(String query) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject place : places(false)) {
            if (contains(place.getString("tour_place"), query)) {
                data.put(placeWithDistrict(place));
            }
        }
        return ok(data);
    }

    private Reply searchFestivals(String query) throws JSONException {
        LocalDate today = LocalDate.now();
        JSONArray data = new JSONArray();
        for (JSONObject festival : rows("festivals")) {
            if (!contains(festival.getString("festival_name"), query)) {
                continue;
            }
            // The next date from today on, or the last one when all are past.
            List<LocalDate> dates = festivalDates(festival);
            LocalDate date = dates.get(dates.size() - 1);
            for (LocalDate day : dates) {
                if (!day.isBefore(today)) {
                    date = day;
                    break;
                }
            }
            JSONObject item = pick(festival, "festival_id", "festival_name", "festival_img_file");
            item.put("festival_date", date.toString());
            data.put(item);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- portal users

    private JSONObject user(String email) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("email").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /**
     * Field errors come back as HTTP 422 with success true and message {field: [text]}, the shape
     * the login and register screens read from an error body.
     */
    private static Reply fieldError(String field, String text) throws JSONException {
        JSONObject message = new JSONObject().put(field, new JSONArray().put(text));
        return new Reply(422, new JSONObject().put("success", true).put("message", message).toString());
    }

    private Reply login(Map<String, String> form) throws JSONException {
        String email = form.getOrDefault("email", "");
        String password = form.getOrDefault("password", "");
        if (email.trim().isEmpty()) {
            return fieldError("email", "The email field is required.");
        }
        if (!EMAIL.matcher(email.trim()).matches()) {
            return fieldError("email", "The email must be a valid email address.");
        }
        if (password.isEmpty()) {
            return fieldError("password", "The password field is required.");
        }
        JSONObject user = user(email);
        JSONObject reply = new JSONObject().put("success", true);
        if (user == null) {
            return Reply.ok(reply.put("message", "No account exists with this email.").put("data", new JSONArray()));
        }
        if (!user.getString("password").equals(password)) {
            return Reply.ok(reply.put("message", "The provided password doesn't match.").put("data", new JSONObject()));
        }
        return Reply.ok(reply.put("message", "true").put("data", pick(user, "name", "email")));
    }

    private Reply register(Map<String, String> form) throws JSONException {
        String name = form.getOrDefault("name", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        if (name.isEmpty()) {
            return fieldError("name", "The name field is required.");
        }
        if (email.isEmpty()) {
            return fieldError("email", "The email field is required.");
        }
        if (!EMAIL.matcher(email).matches()) {
            return fieldError("email", "The email must be a valid email address.");
        }
        if (user(email) != null) {
            return fieldError("email", "The email has already been taken.");
        }
        if (password.length() < 8) {
            return fieldError("password", "The password must be at least 8 characters.");
        }
        JSONObject user = new JSONObject();
        for (String key : new String[]{"name", "email", "password", "date_of_birth", "phone", "address", "city", "country"}) {
            user.put(key, form.getOrDefault(key, "").trim());
        }
        user.put("password", password);
        users.add(user);
        return Reply.ok(new JSONObject().put("success", true).put("message", "Registration successful.")
                .put("data", pick(user, "name", "email")));
    }

    // ---------------------------------------------------------------- districts and places

    private List<JSONObject> places(boolean districtPlaces) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject place : rows("places")) {
            if (place.getString("is_district").equals("1") == districtPlaces) {
                list.add(place);
            }
        }
        return list;
    }

    private JSONObject place(String id) throws JSONException {
        for (JSONObject place : rows("places")) {
            if (place.getString("tour_place_id").equals(id)) {
                return place;
            }
        }
        return null;
    }

    private JSONObject district(String id) throws JSONException {
        for (JSONObject district : rows("districts")) {
            if (district.getString("area_district_id").equals(id)) {
                return district;
            }
        }
        return null;
    }

    /**
     * The place that stands for a district (its name, description, location and picture).
     */
    private JSONObject districtPlace(String districtId) throws JSONException {
        for (JSONObject place : places(true)) {
            if (place.getString("area_district_id").equals(districtId)) {
                return place;
            }
        }
        return null;
    }

    private static JSONObject placeFields(JSONObject place) throws JSONException {
        return pick(place, "tour_place_id", "tour_place", "tour_place_description", "latitude", "longitude",
                "img_file", "area_district_id", "how_to_reach");
    }

    private static JSONObject fullPlace(JSONObject place) throws JSONException {
        JSONObject item = placeFields(place);
        item.put("tour_place_history", place.getString("tour_place_history"));
        item.put("tour_place_description_short", place.getString("tour_place_description_short"));
        item.put("is_district", place.getString("is_district"));
        return item;
    }

    private JSONObject districtFields(String districtId) throws JSONException {
        JSONObject district = district(districtId);
        return district == null ? null
                : pick(district, "area_district_id", "area_district", "has_places", "has_tourism_properties");
    }

    private JSONObject placeWithDistrict(JSONObject place) throws JSONException {
        JSONObject item = placeFields(place);
        JSONObject district = districtFields(place.getString("area_district_id"));
        item.put("districts", district == null ? JSONObject.NULL : district);
        return item;
    }

    private Reply districts() throws JSONException {
        JSONObject data = new JSONObject();
        int key = 0;
        for (JSONObject district : rows("districts")) {
            JSONObject place = districtPlace(district.getString("area_district_id"));
            if (place == null) {
                continue;
            }
            JSONObject item = pick(district, "area_district_id", "area_district", "has_places", "has_tourism_properties");
            item.put("places", new JSONArray().put(fullPlace(place)));
            data.put(String.valueOf(key++), item);
        }
        return ok(data);
    }

    private Reply placesByDistrict(String districtId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject place : places(false)) {
            if (place.getString("area_district_id").equals(districtId)) {
                data.put(placeFields(place));
            }
        }
        return ok(data);
    }

    private Reply placesByCategory(String categoryId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject place : rows("places")) {
            JSONArray categories = place.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                if (categories.getString(i).equals(categoryId)) {
                    JSONObject item = fullPlace(place);
                    JSONObject district = districtFields(place.getString("area_district_id"));
                    item.put("districts", district == null ? JSONObject.NULL : district);
                    data.put(new JSONObject().put("places", item));
                    break;
                }
            }
        }
        return ok(data);
    }

    private static Double number(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static double distanceKm(JSONObject place, double lat, double lng) throws JSONException {
        return distanceKm(lat, lng, Double.parseDouble(place.getString("latitude")), Double.parseDouble(place.getString("longitude")));
    }

    /**
     * Places (not districts) within radius km of lat/lng, nearest first, as an object keyed "0",
     * "1", ...; none found is an empty array, as the callers read it.
     */
    private Reply nearMe(String radiusText, String latText, String lngText) throws JSONException {
        Double radius = number(radiusText);
        Double lat = number(latText);
        Double lng = number(lngText);
        if (radius == null || lat == null || lng == null) {
            return Reply.ok(new JSONObject().put("success", false).put("message", "Invalid radius or location")
                    .put("data", new JSONArray()));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places(false)) {
            if (distanceKm(place, lat, lng) <= radius) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> distanceOrMax(place, lat, lng)));
        if (found.isEmpty()) {
            return ok(new JSONArray());
        }
        JSONObject data = new JSONObject();
        for (int i = 0; i < found.size(); i++) {
            data.put(String.valueOf(i), placeWithDistrict(found.get(i)));
        }
        return ok(data);
    }

    private static double distanceOrMax(JSONObject place, double lat, double lng) {
        try {
            return distanceKm(place, lat, lng);
        } catch (JSONException e) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * The other places of the same district, nearest first.
     */
    private Reply nearbyPlaces(String placeId) throws JSONException {
        JSONObject origin = place(placeId);
        JSONArray data = new JSONArray();
        if (origin != null) {
            double lat = Double.parseDouble(origin.getString("latitude"));
            double lng = Double.parseDouble(origin.getString("longitude"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject place : places(false)) {
                if (place.getString("area_district_id").equals(origin.getString("area_district_id"))
                        && !place.getString("tour_place_id").equals(placeId)) {
                    found.add(place);
                }
            }
            found.sort(Comparator.comparingDouble(place -> distanceOrMax(place, lat, lng)));
            for (JSONObject place : found) {
                data.put(new JSONObject().put("places", placeFields(place)));
            }
        }
        return ok(data);
    }

    /**
     * One place as flat fields, with its pictures as numbered banners "1.banner_name" ... and
     * their count in "cntr".
     */
    private Reply placeById(String placeId) throws JSONException {
        JSONObject place = placeId == null ? null : place(placeId.trim());
        if (place == null) {
            return Reply.ok(new JSONObject().put("success", false).put("message", "No such place"));
        }
        JSONObject reply = new JSONObject().put("success", true)
                .put("place_id", place.getString("tour_place_id"))
                .put("place_name", place.getString("tour_place"))
                .put("place_history", place.getString("tour_place_history"))
                .put("place_desc", place.getString("tour_place_description"))
                .put("place_lat", place.getString("latitude"))
                .put("place_long", place.getString("longitude"))
                .put("place_district_id", place.getString("area_district_id"));
        List<JSONObject> pictures = where(rows("pictures"), "tour_place_id", place.getString("tour_place_id"));
        reply.put("cntr", String.valueOf(pictures.size()));
        for (int i = 0; i < pictures.size(); i++) {
            reply.put((i + 1) + ".banner_name", pictures.get(i).getString("img_file"));
        }
        return Reply.ok(reply);
    }

    /**
     * Amenity types mapped to a district as a whole, plus, when a place is given, those mapped to
     * that place.
     */
    private Reply amenities(String districtId, String placeId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject row : rows("amenities")) {
            String rowPlace = row.getString("tour_place_id");
            if (row.getString("area_district_id").equals(districtId)
                    && (rowPlace.isEmpty() || (!placeId.isEmpty() && rowPlace.equals(placeId)))) {
                data.put(pick(row, "tour_api_amenities_mapping_id", "tour_api_amenities", "tour_api_amenities_keyword"));
            }
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- galleries

    /**
     * Pictures of a district (all its places), of a place, or of an album, by id.
     */
    private Reply images(String id) throws JSONException {
        JSONArray data = new JSONArray();
        boolean isDistrict = district(id) != null;
        for (JSONObject picture : rows("pictures")) {
            String placeId = picture.getString("tour_place_id");
            boolean match;
            if (isDistrict) {
                JSONObject place = place(placeId);
                match = place != null && place.getString("area_district_id").equals(id);
            } else {
                match = placeId.equals(id) || picture.getString("album_id").equals(id);
            }
            if (match) {
                data.put(pick(picture, "image_title", "img_file"));
            }
        }
        return ok(data);
    }

    private Reply galleryPlaces(boolean districtPlaces) throws JSONException {
        JSONObject data = new JSONObject();
        int key = 0;
        for (JSONObject place : places(districtPlaces)) {
            JSONObject item = pick(place, "tour_place_id", "tour_place");
            if (!districtPlaces) {
                JSONObject district = districtFields(place.getString("area_district_id"));
                item.put("districts", district == null ? JSONObject.NULL : district);
            }
            data.put(String.valueOf(key++), item);
        }
        return ok(data);
    }

    /**
     * Albums as flat numbered fields "1.album_id", "1.album_name", ... with their count in
     * "counter".
     */
    private Reply albums() throws JSONException {
        List<JSONObject> albums = rows("albums");
        JSONObject reply = new JSONObject().put("success", true).put("counter", String.valueOf(albums.size()));
        for (int i = 0; i < albums.size(); i++) {
            JSONObject album = albums.get(i);
            for (String key : new String[]{"album_id", "album_name", "img_file", "album_fb_link"}) {
                reply.put((i + 1) + "." + key, album.getString(key));
            }
        }
        return Reply.ok(reply);
    }

    // ---------------------------------------------------------------- festivals

    /**
     * Festivals are served for this many years, the current one first.
     */
    private static final int FESTIVAL_YEARS = 3;

    /**
     * A festival's dates: its month and day ("festival_day", MM-dd in the seed) in each year served.
     */
    private static List<LocalDate> festivalDates(JSONObject festival) throws JSONException {
        MonthDay day = MonthDay.parse("--" + festival.getString("festival_day"));
        int thisYear = LocalDate.now().getYear();
        List<LocalDate> dates = new ArrayList<>();
        for (int year = thisYear; year < thisYear + FESTIVAL_YEARS; year++) {
            dates.add(day.atYear(year));
        }
        return dates;
    }

    private Reply festivalYears() throws JSONException {
        TreeSet<String> years = new TreeSet<>();
        for (JSONObject festival : rows("festivals")) {
            for (LocalDate date : festivalDates(festival)) {
                years.add(String.valueOf(date.getYear()));
            }
        }
        JSONArray data = new JSONArray();
        for (String year : years) {
            data.put(new JSONObject().put("festival_year", year));
        }
        return ok(data);
    }

    /**
     * Festivals falling in the given year and month (1 to 12), in date order; the date goes out
     * under dateKey.
     */
    private Reply festivalsOfMonth(String yearText, String monthText, String dateKey) throws JSONException {
        Double year = number(yearText);
        Double month = number(monthText);
        List<JSONObject> found = new ArrayList<>();
        if (year != null && month != null) {
            for (JSONObject festival : rows("festivals")) {
                for (LocalDate date : festivalDates(festival)) {
                    if (date.getYear() == year.intValue() && date.getMonthValue() == month.intValue()) {
                        JSONObject item = pick(festival, "festival_id", "festival_name");
                        item.put(dateKey, date.toString());
                        item.put("festival_img_file", festival.getString("festival_img_file"));
                        found.add(item);
                    }
                }
            }
        }
        found.sort(Comparator.comparing(item -> item.optString(dateKey)));
        return ok(new JSONArray(found));
    }

    // ---------------------------------------------------------------- accommodation

    private static JSONObject wrapped(JSONObject accommodation) throws JSONException {
        return new JSONObject().put("accomodation", copy(accommodation));
    }

    /**
     * Accommodations of a district (by district id), else of a single place (by place id).
     */
    private Reply accommodations(String id) throws JSONException {
        String key = district(id) != null ? "area_district_id" : "tour_place_id";
        JSONArray data = new JSONArray();
        for (JSONObject accommodation : where(rows("accommodations"), key, id)) {
            data.put(wrapped(accommodation));
        }
        return ok(data);
    }

    /**
     * Accommodations in the district of the given place.
     */
    private Reply accommodationsNearPlace(String placeId) throws JSONException {
        JSONObject place = place(placeId);
        JSONArray data = new JSONArray();
        if (place != null) {
            for (JSONObject accommodation : where(rows("accommodations"), "area_district_id", place.getString("area_district_id"))) {
                data.put(wrapped(accommodation));
            }
        }
        return ok(data);
    }

    private Reply pathasathi() throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject accommodation : where(rows("accommodations"), "is_pathasathi", "1")) {
            data.put(copy(accommodation));
        }
        return ok(data);
    }

    private static final int HOMESTAY_CATEGORY = 3;

    private List<JSONObject> homestayRows() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject accommodation : rows("accommodations")) {
            if (accommodation.getInt("tour_place_accommodation_category_id") == HOMESTAY_CATEGORY) {
                list.add(accommodation);
            }
        }
        return list;
    }

    private Reply homestayDistricts() throws JSONException {
        JSONArray data = new JSONArray();
        List<JSONObject> homestays = homestayRows();
        for (JSONObject district : rows("districts")) {
            if (!where(homestays, "area_district_id", district.getString("area_district_id")).isEmpty()) {
                data.put(pick(district, "area_district_id", "area_district"));
            }
        }
        return ok(data);
    }

    /**
     * Homestays of a district, or of all districts for an empty id.
     */
    private Reply homestays(String districtId) throws JSONException {
        JSONArray homestays = new JSONArray();
        for (JSONObject accommodation : homestayRows()) {
            if (districtId.isEmpty() || accommodation.getString("area_district_id").equals(districtId)) {
                homestays.put(wrapped(accommodation));
            }
        }
        JSONObject data = new JSONObject().put("homestays", homestays).put("disclaimer", seed.getString("homestay_disclaimer"));
        return Reply.ok(new JSONObject().put("success", true).put("data", data));
    }

    // ---------------------------------------------------------------- weather and currency

    /**
     * Current weather of the seeded place nearest to the query's lat/lon.
     */
    synchronized Reply weather(Map<String, String> query) throws JSONException {
        Double lat = number(query.get("lat"));
        Double lon = number(query.get("lon"));
        if (lat == null || lon == null) {
            return new Reply(400, new JSONObject().put("cod", "400").put("message", "wrong latitude or longitude").toString());
        }
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject place : rows("places")) {
            double distance = distanceKm(place, lat, lon);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("weather", new JSONArray().put(new JSONObject().put("description", nearest.getString("weather_description"))));
        reply.put("main", new JSONObject().put("temp", nearest.getDouble("weather_temp")));
        reply.put("name", nearest.getString("tour_place"));
        return Reply.ok(reply);
    }

    /**
     * "countries": every seeded country keyed by its id; "convert": the rate of each FROM_TO pair
     * in q (comma-separated), from the per-currency rates against one base currency.
     */
    synchronized Reply currency(String path, Map<String, String> query) throws JSONException {
        if (path.equals("countries")) {
            JSONObject results = new JSONObject();
            for (JSONObject country : rows("countries")) {
                results.put(country.getString("id"), copy(country));
            }
            return Reply.ok(new JSONObject().put("results", results));
        }
        if (path.equals("convert")) {
            JSONObject perBase = seed.getJSONObject("rates").getJSONObject("per_base");
            JSONObject reply = new JSONObject();
            for (String pair : query.getOrDefault("q", "").split(",")) {
                String[] codes = pair.trim().toUpperCase(Locale.ROOT).split("_");
                if (codes.length == 2 && perBase.has(codes[0]) && perBase.has(codes[1])) {
                    reply.put(codes[0] + "_" + codes[1], perBase.getDouble(codes[1]) / perBase.getDouble(codes[0]));
                }
            }
            return Reply.ok(reply);
        }
        return Reply.notFound();
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> rows(String table) throws JSONException {
        JSONArray array = seed.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> where(List<JSONObject> rows, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString(key).equals(value)) {
                list.add(row);
            }
        }
        return list;
    }

    private static JSONObject pick(JSONObject source, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            if (source.has(key)) {
                copy.put(key, source.get(key));
            }
        }
        return copy;
    }

    private static JSONObject copy(JSONObject source) throws JSONException {
        return new JSONObject(source.toString());
    }

    private static List<JSONObject> project(List<JSONObject> rows, String... keys) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            list.add(pick(row, keys));
        }
        return list;
    }

    private static List<JSONObject> without(List<JSONObject> rows, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject item = copy(row);
            item.remove(key);
            list.add(item);
        }
        return list;
    }

    private static Reply ok(Object data) throws JSONException {
        return Reply.ok(new JSONObject().put("success", true).put("data", data));
    }

    private static Reply list(List<JSONObject> items) throws JSONException {
        return ok(new JSONArray(items));
    }

    /**
     * A lookup by id: the match as a one-item array, or success false when there is none.
     */
    private static Reply one(List<JSONObject> items, String missing) throws JSONException {
        if (items.isEmpty()) {
            return Reply.ok(new JSONObject().put("success", false).put("message", missing).put("data", new JSONArray()));
        }
        return list(items.subList(0, 1));
    }
}
