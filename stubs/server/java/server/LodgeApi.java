/*
 * Answers each form request from in-memory state seeded from stubs/server/data/lodge.json. The
 * synchronized answer method checks the three API credential fields, drops one trailing slash from
 * the path and dispatches on it, so every handler runs one at a time over the shared user, booking
 * and counter state. Handlers read fields through field, which gives a trimmed text or an empty
 * one, and reply with success and message plus their own keys. A booking moves from TENTATIVE to
 * ACTIVE on confirmation and then to PART CANCELLED or CANCELLED. All money is kept in paisa and
 * derived by totals from the rooms not cancelled. Free rooms are the seeded count less every other
 * booking's uncancelled nights.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the lodge-booking server that the WBTDCL_* requests talk to (everything under
 * "/bookings/" except its assets): user accounts, properties and their room categories, room
 * availability per day, tentative bookings, guests and discounts, tariffs, payment orders,
 * confirmation, booking history, tickets, cancellation and rescheduling. The seed comes from
 * stubs/server/data/lodge.json; everything else is kept in memory and every answer is computed
 * from the request and that state.
 */
public final class LodgeApi {

    private static final String MASTERS = "tp_api/lodge/masters/";
    private static final String USERS = "tp_api/user/";

    private static final String TENTATIVE = "TENTATIVE";
    private static final String ACTIVE = "ACTIVE";
    private static final String PART_CANCELLED = "PART CANCELLED";
    private static final String CANCELLED = "CANCELLED";

    private static final Pattern ROOMS = Pattern.compile("rooms\\[([^\\]]*)\\]\\[([^\\]]*)\\]");
    private static final Pattern ROOM_CATEGORY = Pattern.compile("roomcategory\\[(\\d+)\\]\\[([^\\]]*)\\]");
    private static final Pattern GUEST = Pattern.compile("guest_adult_child_info\\[room_(\\d+)\\]\\[([a-z_]+)\\](?:\\[(\\d+)\\])?");
    private static final Pattern ROOM_DISCOUNT = Pattern.compile("roomdiscount\\[(\\d+)\\]");
    private static final Pattern CANCEL = Pattern.compile("cancel\\[(\\d+)\\]\\[([^\\]]*)\\]");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JSONObject api;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, JSONObject> properties = new LinkedHashMap<>();
    private final Map<String, JSONObject> discounts = new LinkedHashMap<>();
    private final int serviceChargePercent;
    private final int gstPercent;
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private int lastUserId;
    private int lastBookingId = 5000;
    private int lastPnr = 100;
    private int lastOrder = 0;

    /** One booking: its room nights, guests per room, discount per room, contact and payment. */
    private static final class Booking {
        String id, pnr, userId, propertyId, status = TENTATIVE;
        LocalDate checkIn, checkOut;
        int roomsPerDay, rescheduled;
        final LocalDateTime time = LocalDateTime.now();
        final List<Night> nights = new ArrayList<>();
        /** room number -> field (adult, child, name, age, ...) -> a text or an index -> text map. */
        final Map<Integer, Map<String, Object>> guests = new TreeMap<>();
        final Map<Integer, String> roomDiscounts = new TreeMap<>();
        final Map<String, String> contact = new HashMap<>();
        String orderId = "", paymentId = "";
        long paidPaisa;
    }

    /** One room of a booking on one stay date. */
    private static final class Night {
        int room;
        LocalDate date;
        String categoryId;
        boolean cancelled;
    }

    public LodgeApi() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/lodge.json")), StandardCharsets.UTF_8));
            api = seed.getJSONObject("api");
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                users.add(list.getJSONObject(i));
                lastUserId = Math.max(lastUserId, list.getJSONObject(i).getInt("id"));
            }
            list = seed.getJSONArray("properties");
            for (int i = 0; i < list.length(); i++) {
                properties.put(list.getJSONObject(i).getString("property_id"), list.getJSONObject(i));
            }
            list = seed.getJSONArray("discounts");
            for (int i = 0; i < list.length(); i++) {
                discounts.put(list.getJSONObject(i).getString("disc_chg_type_id"), list.getJSONObject(i));
            }
            serviceChargePercent = seed.getJSONObject("charges").getInt("service_charge_percent");
            gstPercent = seed.getJSONObject("charges").getInt("gst_percent");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * path is the part after "/bookings/", e.g. "tp_api/lodge/masters/GetAllProperties"; form
     * holds the decoded form fields. Returns the JSON text of the answer.
     */
    public synchronized String answer(String path, Map<String, String> form) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        try {
            if (!api.getString("api_username").equals(form.get("api_username"))
                    || !api.getString("api_password").equals(form.get("api_password"))
                    || !api.getString("api_user_id").equals(form.get("api_user_id"))) {
                return fail("Invalid API credentials.").toString();
            }
            switch (p) {
                case USERS + "login_api": return login(form).toString();
                case USERS + "registration_api": return register(form).toString();
                case USERS + "forgetPassword": return forgetPassword(form).toString();
                case MASTERS + "GetAllProperties": return allProperties().toString();
                case MASTERS + "GetDetailsOfAProperty": return propertyDetails(form).toString();
                case MASTERS + "ChkAvailableRoomsOfAProperty": return availableRooms(form).toString();
                case MASTERS + "DoTentativeBooking": return tentativeBooking(form).toString();
                case MASTERS + "getGuestDetailsofBookingID": return guestDetailsOfBooking(form).toString();
                case MASTERS + "getAgeMaxDiscount": return maxDiscount(form, "ABOVE_AGE").toString();
                case MASTERS + "getbellowAgeMaxDiscount": return maxDiscount(form, "BELOW_AGE").toString();
                case "front/max_discount": return maxDiscount(form, "CHOSEN").toString();
                case MASTERS + "propertyGuestDetailUpdate": return guestDetailUpdate(form).toString();
                case MASTERS + "getDetailsofBookingID": return discountDetails(form).toString();
                case MASTERS + "propertyBookingUpdate": return roomCategoryUpdate(form).toString();
                case MASTERS + "getDetailsViewofBookingID": return bookingView(form).toString();
                case MASTERS + "updateContactInfo": return contactUpdate(form).toString();
                case MASTERS + "razorpay_pay": return paymentOrder(form).toString();
                case MASTERS + "DoConfirmBooking": return confirmBooking(form).toString();
                case "payment-success": return paymentSuccess(form).toString();
                case MASTERS + "getBookingHistory": return bookingHistory(form).toString();
                case MASTERS + "Getticket": return ticket(form).toString();
                case MASTERS + "sendTicketToEmail": return ticketToEmail(form).toString();
                case MASTERS + "GetPNRDetForCancelling": return pnrForCancelling(form).toString();
                case MASTERS + "DoCancelBooking": return cancelBooking(form).toString();
                case MASTERS + "getReschedule": return reschedule(form).toString();
                case MASTERS + "updateReshedule": return updateReschedule(form).toString();
                default: return fail("Unknown request: " + path).toString();
            }
        } catch (JSONException e) {
            return "{\"success\":false,\"message\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
    }

    // Users

    private JSONObject login(Map<String, String> form) throws JSONException {
        String name = field(form, "user_name");
        String password = field(form, "pass_word");
        for (JSONObject user : users) {
            if ((user.getString("username").equalsIgnoreCase(name) || user.getString("email").equalsIgnoreCase(name))
                    && user.getString("password").equals(password)) {
                JSONObject row = new JSONObject()
                        .put("id", user.getString("id"))
                        .put("username", user.getString("username"))
                        .put("first_name", user.getString("first_name"))
                        .put("last_name", user.getString("last_name"))
                        .put("email", user.getString("email"));
                return ok("Login successful.").put("response", new JSONArray().put(row));
            }
        }
        return fail("Invalid username or password.").put("response", new JSONArray());
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        for (String key : new String[]{"first_name", "last_name", "email", "mobile_number", "username", "pass_word"}) {
            if (field(form, key).isEmpty()) {
                return fail("Please fill in all the required fields.");
            }
        }
        if (!field(form, "pass_word").equals(field(form, "psw"))) {
            return fail("The passwords do not match.");
        }
        for (JSONObject user : users) {
            if (user.getString("username").equalsIgnoreCase(field(form, "username"))) {
                return fail("The username " + field(form, "username") + " is already taken.");
            }
            if (user.getString("email").equalsIgnoreCase(field(form, "email"))) {
                return fail("An account with this email address already exists.");
            }
        }
        JSONObject user = new JSONObject()
                .put("id", String.valueOf(++lastUserId))
                .put("username", field(form, "username"))
                .put("password", field(form, "pass_word"))
                .put("first_name", field(form, "first_name"))
                .put("last_name", field(form, "last_name"))
                .put("email", field(form, "email"))
                .put("mobile_number", field(form, "mobile_number"))
                .put("address", field(form, "address"))
                .put("state", field(form, "state"))
                .put("pin_code", field(form, "pin_code"))
                .put("country_id", field(form, "country_id"))
                .put("identity_proof_type", field(form, "identity_proof_type"))
                .put("identity_number", field(form, "identity_number"));
        users.add(user);
        JSONObject row = new JSONObject().put("id", user.getString("id")).put("username", user.getString("username"));
        return ok("Registration successful.").put("response", new JSONArray().put(row));
    }

    private JSONObject forgetPassword(Map<String, String> form) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("email").equalsIgnoreCase(field(form, "email"))) {
                return ok("A link to reset your password has been sent to " + user.getString("email") + ".");
            }
        }
        return fail("No account is registered with this email address.");
    }

    // Properties and rooms

    private JSONObject allProperties() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject property : properties.values()) {
            long min = Long.MAX_VALUE, max = 0;
            for (JSONObject category : categories(property)) {
                min = Math.min(min, category.getLong("tariff"));
                max = Math.max(max, category.getLong("tariff"));
            }
            list.put(new JSONObject()
                    .put("property_id", property.getString("property_id"))
                    .put("property", property.getString("property"))
                    .put("address", property.getString("address"))
                    .put("location", property.getString("location"))
                    .put("phone", property.getString("phone"))
                    .put("email_address", property.getString("email_address"))
                    .put("main_image", property.getString("main_image"))
                    .put("facilities", property.getString("facilities"))
                    .put("min_tariff", String.valueOf(min))
                    .put("max_tariff", String.valueOf(max)));
        }
        return ok("").put("response", list);
    }

    private JSONObject propertyDetails(Map<String, String> form) throws JSONException {
        JSONObject property = properties.get(field(form, "property_id"));
        if (property == null) {
            return fail("No property found.");
        }
        JSONObject row = new JSONObject()
                .put("property_id", property.getString("property_id"))
                .put("property", property.getString("property"))
                .put("days_before", property.getInt("days_before"));
        return ok("Property found.").put("response", new JSONArray().put(row));
    }

    private JSONObject availableRooms(Map<String, String> form) throws JSONException {
        JSONObject property = properties.get(field(form, "property_id"));
        LocalDate from = date(field(form, "from_date"));
        LocalDate to = date(field(form, "to_date"));
        int rooms = number(field(form, "rooms_per_day"));
        JSONObject refusal = checkStay(property, from, to, rooms);
        if (refusal != null) {
            return refusal;
        }
        String propertyId = property.getString("property_id");
        JSONArray list = new JSONArray();
        for (LocalDate day = from; day.isBefore(to); day = day.plusDays(1)) {
            int free = 0;
            for (JSONObject category : categories(property)) {
                int available = available(propertyId, category.getString("room_category_id"), day, null);
                free += available;
                list.put(new JSONObject()
                        .put("image", category.getString("image"))
                        .put("lodge_id", propertyId)
                        .put("facilities", category.getString("facilities"))
                        .put("room_category", category.getString("room_category"))
                        .put("room_category_id", category.getString("room_category_id"))
                        .put("stay_date", day.toString())
                        .put("rooms_avalible", available)
                        .put("tariff", plain(category.getLong("tariff") * 100)));
            }
            if (free < rooms) {
                return fail("Only " + free + " room(s) are available on " + day.format(DMY) + ".");
            }
        }
        return ok("Rooms are available.").put("response", list);
    }

    private JSONObject checkStay(JSONObject property, LocalDate from, LocalDate to, int rooms) {
        if (property == null) {
            return fail("No property found.");
        }
        if (from == null || to == null || !from.isBefore(to)) {
            return fail("Please select a valid Check-In and Check-Out date.");
        }
        if (from.isBefore(LocalDate.now())) {
            return fail("Check-In date cannot be a past date.");
        }
        if (rooms < 1) {
            return fail("Please select at least one room.");
        }
        return null;
    }

    // Booking

    private JSONObject tentativeBooking(Map<String, String> form) throws JSONException {
        JSONObject property = properties.get(field(form, "property_id"));
        LocalDate from = date(field(form, "from_date"));
        LocalDate to = date(field(form, "to_date"));
        int rooms = number(field(form, "rooms_per_day"));
        JSONObject refusal = checkStay(property, from, to, rooms);
        if (refusal != null) {
            return refusal;
        }
        String userId = field(form, "guest_id");
        if (user(userId) == null) {
            return fail("Please log in to book rooms.");
        }
        String propertyId = property.getString("property_id");
        // A guest holds one unpaid booking at a time: a new one releases the earlier rooms.
        bookings.values().removeIf(b -> b.status.equals(TENTATIVE) && b.userId.equals(userId));

        Map<LocalDate, Map<String, Integer>> wanted = new TreeMap<>();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            Matcher m = ROOMS.matcher(entry.getKey());
            if (!m.matches()) {
                continue;
            }
            LocalDate day = date(m.group(2));
            if (category(property, m.group(1)) == null) {
                return fail("Unknown room category " + m.group(1) + ".");
            }
            if (day == null || day.isBefore(from) || !day.isBefore(to)) {
                return fail("The rooms must be selected for the stay dates.");
            }
            wanted.computeIfAbsent(day, d -> new TreeMap<>()).merge(m.group(1), number(entry.getValue()), Integer::sum);
        }
        for (LocalDate day = from; day.isBefore(to); day = day.plusDays(1)) {
            int count = 0;
            for (Map.Entry<String, Integer> entry : wanted.getOrDefault(day, new TreeMap<>()).entrySet()) {
                if (entry.getValue() > available(propertyId, entry.getKey(), day, null)) {
                    return fail("Not enough " + category(property, entry.getKey()).getString("room_category")
                            + " rooms are left on " + day.format(DMY) + ".");
                }
                count += entry.getValue();
            }
            if (count != rooms) {
                return fail("Please select " + rooms + " room(s) for " + day.format(DMY) + ".");
            }
        }
        Booking booking = new Booking();
        booking.id = String.valueOf(++lastBookingId);
        booking.pnr = String.format(Locale.US, "WBT%ty%05d", booking.time, ++lastPnr);
        booking.userId = userId;
        booking.propertyId = propertyId;
        booking.checkIn = from;
        booking.checkOut = to;
        booking.roomsPerDay = rooms;
        for (Map.Entry<LocalDate, Map<String, Integer>> day : wanted.entrySet()) {
            int room = 1;
            for (Map.Entry<String, Integer> entry : day.getValue().entrySet()) {
                for (int i = 0; i < entry.getValue(); i++) {
                    Night night = new Night();
                    night.room = room++;
                    night.date = day.getKey();
                    night.categoryId = entry.getKey();
                    booking.nights.add(night);
                }
            }
        }
        bookings.put(booking.id, booking);
        return ok("The rooms are held for you. Please enter the guest details.").put("response", booking.id);
    }

    private JSONObject guestDetailsOfBooking(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        JSONObject property = properties.get(booking.propertyId);
        JSONObject row = new JSONObject()
                .put("lodge_id", booking.propertyId)
                .put("rooms_per_day", String.valueOf(booking.roomsPerDay))
                .put("property", property.getString("property"));
        JSONArray all = new JSONArray();
        for (JSONObject discount : discounts.values()) {
            all.put(discountRow(discount.getString("disc_chg_type_id")));
        }
        JSONArray applied = new JSONArray();
        for (String id : new LinkedHashSet<>(booking.roomDiscounts.values())) {
            if (!id.isEmpty()) {
                applied.put(discountRow(id));
            }
        }
        return ok("Booking found.")
                .put("response", new JSONArray().put(row))
                .put("discount_array", all)
                .put("applied_discount_array", applied);
    }

    /**
     * Picks the largest discount a room may have. ABOVE_AGE: a guest of the room is of the senior
     * age, so the senior discount competes with the applied and the asked one. BELOW_AGE: nobody
     * of that age, so the senior discount drops out. CHOSEN: the user's choice (rmdiscount, ""
     * for none) competes with the senior discount when disctype is "1" (a senior in the room).
     */
    private JSONObject maxDiscount(Map<String, String> form, String kind) throws JSONException {
        if (bookings.get(field(form, "booking_id")) == null) {
            return fail("No booking found.");
        }
        String senior = seniorDiscountId();
        String applied = field(form, "applieddiscount");
        String asked = field(form, "rmdiscount");
        List<String> candidates = new ArrayList<>();
        if (kind.equals("ABOVE_AGE")) {
            candidates.add(senior);
            candidates.add(applied);
            candidates.add(asked);
        } else if (kind.equals("BELOW_AGE")) {
            candidates.add(applied);
            candidates.add(asked);
            candidates.removeIf(id -> id.equals(senior));
        } else {
            boolean seniorInRoom = field(form, "disctype").equals("1");
            if (!asked.equals(senior) || seniorInRoom) {
                candidates.add(asked);
            }
            if (seniorInRoom) {
                candidates.add(senior);
            }
        }
        String best = "";
        for (String id : candidates) {
            if (discounts.containsKey(id) && (best.isEmpty() || percent(id) > percent(best))) {
                best = id;
            }
        }
        return ok(best.isEmpty() ? "No discount applies." : "Discount applied.")
                .put("discountId", best)
                .put("discountName", best.isEmpty() ? "" : discounts.get(best).getString("disc_chg_name"));
    }

    private JSONObject guestDetailUpdate(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        Map<Integer, Map<String, Object>> guests = new TreeMap<>();
        Map<Integer, String> roomDiscounts = new TreeMap<>();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            Matcher m = GUEST.matcher(entry.getKey());
            if (m.matches()) {
                Map<String, Object> room = guests.computeIfAbsent(Integer.parseInt(m.group(1)), r -> new TreeMap<>());
                if (m.group(3) == null) {
                    room.put(m.group(2), entry.getValue());
                } else {
                    @SuppressWarnings("unchecked")
                    Map<Integer, String> values = (Map<Integer, String>) room.computeIfAbsent(m.group(2), k -> new TreeMap<Integer, String>());
                    values.put(Integer.parseInt(m.group(3)), entry.getValue());
                }
            }
            m = ROOM_DISCOUNT.matcher(entry.getKey());
            if (m.matches()) {
                roomDiscounts.put(Integer.parseInt(m.group(1)), entry.getValue());
            }
        }
        for (int room = 1; room <= booking.roomsPerDay; room++) {
            Map<Integer, String> names = list(guests.get(room), "name");
            if (names.isEmpty() || names.values().stream().anyMatch(String::isEmpty)) {
                return fail("Please enter the guest details for Room " + room + ".");
            }
            String discountId = roomDiscounts.getOrDefault(room, "");
            if (discountId.isEmpty()) {
                continue;
            }
            JSONObject discount = discounts.get(discountId);
            if (discount == null) {
                return fail("Unknown discount for Room " + room + ".");
            }
            if (discount.has("min_age")) {
                boolean found = false;
                for (String age : list(guests.get(room), "age").values()) {
                    found |= number(age) >= discount.getInt("min_age");
                }
                if (!found) {
                    return fail("The " + discount.getString("disc_chg_name") + " discount needs a guest aged "
                            + discount.getInt("min_age") + " or above in Room " + room + ".");
                }
            }
            if (discount.has("max_guests") && names.size() > discount.getInt("max_guests")) {
                return fail("The " + discount.getString("disc_chg_name") + " discount allows at most "
                        + discount.getInt("max_guests") + " guest(s) in Room " + room + ".");
            }
        }
        booking.guests.clear();
        booking.guests.putAll(guests);
        booking.roomDiscounts.clear();
        booking.roomDiscounts.putAll(roomDiscounts);
        return ok("The guest details have been saved.");
    }

    private JSONObject discountDetails(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        if (booking.roomDiscounts.values().stream().allMatch(String::isEmpty)) {
            return fail("No discount has been applied to this booking.").put("response", "");
        }
        JSONArray rows = new JSONArray();
        for (Night night : sorted(booking)) {
            String discountId = booking.roomDiscounts.getOrDefault(night.room, "");
            rows.put(new JSONObject()
                    .put("myroom_no", String.valueOf(night.room))
                    .put("stay_date", night.date.toString())
                    .put("room_category", categoryName(booking, night))
                    .put("room_base_rate", plain(base(booking, night)))
                    .put("disc_amt", plain(discount(booking, night)))
                    .put("name", discounts.containsKey(discountId) ? discounts.get(discountId).getString("disc_chg_name") : ""));
        }
        return ok("Discount details of the booking.").put("results_temp", rows);
    }

    /**
     * roomcategory[i][stayDate] = category: the categories sent for each stay date must be the
     * ones held. The rooms keep the numbers they were held under, which the guests and discounts
     * (and the discount step) already follow.
     */
    private JSONObject roomCategoryUpdate(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        Map<LocalDate, Map<Integer, String>> wanted = new TreeMap<>();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            Matcher m = ROOM_CATEGORY.matcher(entry.getKey());
            if (m.matches() && date(m.group(2)) != null) {
                wanted.computeIfAbsent(date(m.group(2)), d -> new TreeMap<>()).put(Integer.parseInt(m.group(1)), entry.getValue());
            }
        }
        Map<LocalDate, List<Night>> byDay = new TreeMap<>();
        for (Night night : booking.nights) {
            byDay.computeIfAbsent(night.date, d -> new ArrayList<>()).add(night);
        }
        for (Map.Entry<LocalDate, List<Night>> day : byDay.entrySet()) {
            List<String> held = new ArrayList<>();
            day.getValue().forEach(n -> held.add(n.categoryId));
            List<String> asked = new ArrayList<>(wanted.getOrDefault(day.getKey(), new TreeMap<>()).values());
            held.sort(null);
            asked.sort(null);
            if (!held.equals(asked)) {
                return fail("The room selection does not match the booking for " + day.getKey().format(DMY) + ".");
            }
        }
        return ok("The room details have been updated.");
    }

    private JSONObject bookingView(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        JSONObject property = properties.get(booking.propertyId);
        JSONObject user = user(booking.userId);
        long[] t = totals(booking);
        long nights = ChronoUnit.DAYS.between(booking.checkIn, booking.checkOut);
        Map<String, Integer> roomsPerCategory = new TreeMap<>();
        for (Night night : booking.nights) {
            if (!night.cancelled) {
                roomsPerCategory.merge(night.categoryId, 1, Integer::sum);
            }
        }
        List<String> ids = new ArrayList<>(), rates = new ArrayList<>(), counts = new ArrayList<>();
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, Integer> entry : roomsPerCategory.entrySet()) {
            JSONObject category = category(property, entry.getKey());
            ids.add(entry.getKey());
            rates.add(plain(category.getLong("tariff") * 100));
            counts.add(String.valueOf(entry.getValue()));
            categories.put(new JSONObject().put("value", entry.getKey()).put("label", category.getString("room_category")));
        }
        List<String> discountText = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : booking.roomDiscounts.entrySet()) {
            if (discounts.containsKey(entry.getValue())) {
                JSONObject discount = discounts.get(entry.getValue());
                discountText.add("Room " + entry.getKey() + ": " + discount.getString("disc_chg_name") + " (" + discount.getInt("percent") + "%)");
            }
        }
        JSONObject row = new JSONObject()
                .put("property_id", booking.propertyId)
                .put("property", property.getString("property"))
                .put("description", property.getString("description"))
                .put("phone", property.getString("phone"))
                .put("email_address", property.getString("email_address"))
                .put("address", property.getString("address"))
                .put("main_image_path", property.getString("main_image"))
                .put("location", property.getString("location"))
                .put("lodge_address", property.getString("address"))
                .put("tot_amt", plain(t[0]))
                .put("service_charge", plain(t[2]))
                .put("pay_amt", plain(t[5]))
                .put("day_price", plain(t[0] / nights))
                .put("tot_disc_amt", plain(t[1]))
                .put("gross_amt", plain(t[3]))
                .put("gst_amt", plain(t[4]))
                .put("addl_dtl", "")
                .put("disc_dtl", String.join(", ", discountText))
                .put("checkin", booking.checkIn.toString())
                .put("checkout", booking.checkOut.toString())
                .put("pnr_no", booking.pnr)
                .put("booking_id", booking.id)
                .put("number_of_rooms", String.valueOf(booking.roomsPerDay))
                .put("stay_date", booking.checkIn.toString())
                .put("room_category_id", String.join(",", ids))
                .put("room_base_rate", String.join(",", rates))
                .put("rooms", String.join(",", counts))
                .put("first_name", user.getString("first_name"))
                .put("last_name", user.getString("last_name"))
                .put("email", user.getString("email"))
                .put("mobile_number", user.getString("mobile_number"))
                .put("state", user.getString("state"))
                .put("pin_code", user.getString("pin_code"))
                .put("country_id", user.getString("country_id"));
        JSONObject tariff = new JSONObject()
                .put("max_discount_html", rupees(t[1]))
                .put("max_discount", plain(t[1]))
                .put("gross_amount", plain(t[3]))
                .put("property_charge", rupees(t[0]))
                .put("gross_amt", rupees(t[3]))
                .put("gst_amount", rupees(t[4]))
                .put("gst_amount_value", plain(t[4]))
                .put("all_total_amount", rupees(t[5]))
                .put("all_total_amount_text", plain(t[5]));
        return ok("Booking details.")
                .put("no_day", String.valueOf(nights))
                .put("response", new JSONArray().put(row))
                .put("tariff_dtls", tariff)
                .put("cat_arr", categories);
    }

    // Payment and confirmation

    private JSONObject contactUpdate(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        if (!booking.status.equals(TENTATIVE)) {
            return fail("This booking can no longer be changed.");
        }
        if (!field(form, "total_amount").equals(plain(totals(booking)[5]))) {
            return fail("The booking amount has changed. Please review the booking again.");
        }
        for (String key : new String[]{"guest_fname", "guest_lname", "guest_email", "guest_phone", "guest_address", "guest_pin", "guest_city", "guest_country_id"}) {
            booking.contact.put(key, field(form, key));
        }
        return ok("The contact details have been saved.");
    }

    /** Opens a payment order for the booking total; the order id comes back as data.payment_id. */
    private JSONObject paymentOrder(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        if (!booking.status.equals(TENTATIVE)) {
            return fail("This booking has already been paid.");
        }
        long total = totals(booking)[5];
        if (paisa(field(form, "amount")) != total) {
            return fail("The amount does not match the booking total.");
        }
        booking.orderId = String.format(Locale.US, "order_LDG%011d", ++lastOrder);
        JSONObject data = new JSONObject().put("payment_id", booking.orderId).put("amount", total).put("currency", "INR");
        return ok("The payment order has been created.").put("data", data);
    }

    private JSONObject confirmBooking(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null || !booking.userId.equals(field(form, "login_id"))) {
            return fail("No booking found.");
        }
        String message = "Your booking at " + properties.get(booking.propertyId).getString("property") + " is confirmed.";
        if (!booking.status.equals(TENTATIVE)) {
            return ok(message);
        }
        if (field(form, "payment_id").isEmpty()) {
            return fail("The payment has not been received.");
        }
        if (!field(form, "order_id").isEmpty() && !field(form, "order_id").equals(booking.orderId)) {
            return fail("The payment order does not belong to this booking.");
        }
        long total = totals(booking)[5];
        if (wholeNumber(field(form, "paid_at_booking")) != total) {
            return fail("The paid amount does not match the booking amount.");
        }
        booking.status = ACTIVE;
        booking.paymentId = field(form, "payment_id");
        booking.paidPaisa = total;
        return ok(message);
    }

    private JSONObject paymentSuccess(Map<String, String> form) throws JSONException {
        Booking booking = bookings.get(field(form, "booking_id"));
        if (booking == null) {
            return fail("No booking found.");
        }
        if (booking.paymentId.isEmpty()) {
            booking.paymentId = field(form, "razorpay_payment_id");
        }
        return ok("The payment has been recorded.");
    }

    // History and tickets

    private JSONObject bookingHistory(Map<String, String> form) throws JSONException {
        String userId = field(form, "user_id");
        String pnr = field(form, "pnr_no");
        String year = field(form, "year");
        List<Booking> found = new ArrayList<>();
        for (Booking booking : bookings.values()) {
            if (booking.userId.equals(userId) && !booking.status.equals(TENTATIVE)
                    && (pnr.isEmpty() || booking.pnr.equalsIgnoreCase(pnr))
                    && (year.isEmpty() || String.valueOf(booking.time.getYear()).equals(year))) {
                found.add(0, booking);
            }
        }
        if (found.isEmpty()) {
            return fail("No bookings found" + (pnr.isEmpty() ? "" : " with PNR " + pnr) + (year.isEmpty() ? "" : " in " + year) + ".");
        }
        JSONArray list = new JSONArray();
        for (Booking booking : found) {
            JSONObject property = properties.get(booking.propertyId);
            list.put(new JSONObject()
                    .put("pp_count", String.valueOf(booking.rescheduled))
                    .put("id", booking.id)
                    .put("pnr_no", booking.pnr)
                    .put("blk_no", "BLK" + booking.id)
                    .put("booking_date", booking.time.toLocalDate().toString())
                    .put("destination", property.getString("location"))
                    .put("lodge_name", property.getString("property"))
                    .put("check_in_date", booking.checkIn.toString())
                    .put("check_out_date", booking.checkOut.toString())
                    .put("status", booking.status));
        }
        return ok(found.size() + " booking(s) found.").put("response", list);
    }

    private Booking ticketBooking(Map<String, String> form) {
        Booking booking = bookings.get(field(form, "booking_id"));
        String year = field(form, "booking_year");
        if (booking == null || booking.status.equals(TENTATIVE)
                || !(year.isEmpty() || String.valueOf(booking.time.getYear()).equals(year))) {
            return null;
        }
        return booking;
    }

    /** The ticket of a booking; its "booking_id" is the PNR, which the app shows and cancels by. */
    private JSONObject ticket(Map<String, String> form) throws JSONException {
        Booking booking = ticketBooking(form);
        if (booking == null) {
            return fail("No ticket found for this booking.");
        }
        JSONObject row = new JSONObject()
                .put("property", properties.get(booking.propertyId).getString("property"))
                .put("booking_id", booking.pnr)
                .put("checkin", booking.checkIn.toString())
                .put("checkout", booking.checkOut.toString())
                .put("number_of_rooms", String.valueOf(booking.roomsPerDay))
                .put("pay_amt", plain(booking.paidPaisa));
        JSONArray rooms = new JSONArray();
        for (Night night : sorted(booking)) {
            if (!night.cancelled) {
                rooms.put(new JSONObject()
                        .put("room_category", categoryName(booking, night))
                        .put("stay_date", night.date.toString())
                        .put("myroom_no", String.valueOf(night.room)));
            }
        }
        return ok("Ticket found.").put("response", new JSONArray().put(row)).put("results2", rooms);
    }

    private JSONObject ticketToEmail(Map<String, String> form) throws JSONException {
        Booking booking = ticketBooking(form);
        if (booking == null) {
            return fail("No ticket found for this booking.");
        }
        return ok("The ticket for PNR " + booking.pnr + " has been sent to " + user(booking.userId).getString("email") + ".");
    }

    // Cancellation

    private JSONObject userByCredentials(String id, String username, String password) throws JSONException {
        JSONObject user = user(id);
        if (user == null || !user.getString("username").equalsIgnoreCase(username) || !user.getString("password").equals(password)) {
            return null;
        }
        return user;
    }

    private Booking bookingByPnr(String pnr, String userId) {
        for (Booking booking : bookings.values()) {
            if (booking.pnr.equalsIgnoreCase(pnr) && booking.userId.equals(userId)
                    && (booking.status.equals(ACTIVE) || booking.status.equals(PART_CANCELLED))) {
                return booking;
            }
        }
        return null;
    }

    private JSONObject pnrForCancelling(Map<String, String> form) throws JSONException {
        if (userByCredentials(field(form, "user_id"), field(form, "username"), field(form, "password")) == null) {
            return fail("The password is not correct.");
        }
        Booking booking = bookingByPnr(field(form, "pnr_no"), field(form, "user_id"));
        if (booking == null) {
            return fail("No booking found for this PNR.");
        }
        JSONArray rooms = new JSONArray();
        for (Night night : sorted(booking)) {
            rooms.put(new JSONObject()
                    .put("booking_hd_id", booking.id)
                    .put("myroom_no", String.valueOf(night.room))
                    .put("stay_date", night.date.toString())
                    .put("room_category", categoryName(booking, night))
                    .put("room_base_rate", plain(base(booking, night)))
                    .put("disc_amt", plain(discount(booking, night)))
                    .put("b_c", night.cancelled ? "C" : "B"));
        }
        Map<String, Object> guestInfo = new LinkedHashMap<>();
        for (Map.Entry<Integer, Map<String, Object>> room : booking.guests.entrySet()) {
            guestInfo.put("room_" + room.getKey(), room.getValue());
        }
        JSONObject head = new JSONObject()
                .put("pnr_no", booking.pnr)
                .put("booking_date", booking.time.toLocalDate().toString())
                .put("stay_date_from", booking.checkIn.toString())
                .put("stay_date_to", booking.checkOut.toString())
                .put("guest_adult_child_info", phpSerialize(guestInfo));
        return ok("Booking found.").put("response", rooms).put("results1", new JSONArray().put(head));
    }

    /** cancel[room][stayDate] = 1 for every room night to cancel. */
    private JSONObject cancelBooking(Map<String, String> form) throws JSONException {
        if (userByCredentials(field(form, "login_id"), field(form, "username"), field(form, "password")) == null) {
            return fail("The password is not correct.");
        }
        Booking booking = bookingByPnr(field(form, "pnr_no"), field(form, "login_id"));
        if (booking == null) {
            return fail("No booking found for this PNR.");
        }
        List<Night> chosen = new ArrayList<>();
        for (String key : form.keySet()) {
            Matcher m = CANCEL.matcher(key);
            if (!m.matches()) {
                continue;
            }
            for (Night night : booking.nights) {
                if (!night.cancelled && night.room == Integer.parseInt(m.group(1)) && night.date.equals(date(m.group(2)))) {
                    chosen.add(night);
                }
            }
        }
        if (chosen.isEmpty()) {
            return fail("Please select at least one booked room to cancel.");
        }
        chosen.forEach(night -> night.cancelled = true);
        booking.status = booking.nights.stream().allMatch(n -> n.cancelled) ? CANCELLED : PART_CANCELLED;
        return ok(chosen.size() + " room(s) have been cancelled.");
    }

    // Reschedule

    private JSONObject reschedule(Map<String, String> form) throws JSONException {
        Booking booking = bookingByPnr(field(form, "pnr_no"), field(form, "guest_id"));
        if (booking == null) {
            return fail("No booking found for this PNR.");
        }
        if (booking.rescheduled > 0) {
            return fail("This booking has already been rescheduled once.");
        }
        JSONObject property = properties.get(booking.propertyId);
        Map<LocalDate, Map<String, Integer>> rooms = new TreeMap<>();
        for (Night night : booking.nights) {
            if (!night.cancelled) {
                rooms.computeIfAbsent(night.date, d -> new TreeMap<>()).merge(night.categoryId, 1, Integer::sum);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<LocalDate, Map<String, Integer>> day : rooms.entrySet()) {
            for (Map.Entry<String, Integer> entry : day.getValue().entrySet()) {
                list.put(new JSONObject()
                        .put("pnr_no", booking.pnr)
                        .put("booking_time", booking.time.format(TIME))
                        .put("lodge_name", property.getString("property"))
                        .put("rooms_per_day", String.valueOf(booking.roomsPerDay))
                        .put("check_in_date", booking.checkIn.toString())
                        .put("check_out_date", booking.checkOut.toString())
                        .put("check_inout_diff", String.valueOf(ChronoUnit.DAYS.between(booking.checkIn, booking.checkOut)))
                        .put("stay_date", day.getKey().toString())
                        .put("room_category", category(property, entry.getKey()).getString("room_category"))
                        .put("no_of_rooms", String.valueOf(entry.getValue())));
            }
        }
        return ok("Booking found.").put("max_diff", property.getInt("days_before")).put("response", list);
    }

    /** Moves every room night of the booking by the same number of days, if the rooms are free. */
    private JSONObject updateReschedule(Map<String, String> form) throws JSONException {
        Booking booking = bookingByPnr(field(form, "pnr_no"), field(form, "guest_id"));
        if (booking == null) {
            return fail("No booking found for this PNR.");
        }
        if (booking.rescheduled > 0) {
            return fail("This booking has already been rescheduled once.");
        }
        LocalDate checkIn = date(field(form, "new_checkin_date"));
        int daysBefore = properties.get(booking.propertyId).getInt("days_before");
        if (checkIn == null || checkIn.isBefore(LocalDate.now()) || checkIn.isAfter(LocalDate.now().plusDays(daysBefore))) {
            return fail("Please select a Check-In date within the next " + daysBefore + " days.");
        }
        long shift = ChronoUnit.DAYS.between(booking.checkIn, checkIn);
        if (shift == 0) {
            return fail("The new Check-In date is the same as the current one.");
        }
        Map<String, Integer> needed = new HashMap<>();
        for (Night night : booking.nights) {
            if (!night.cancelled) {
                needed.merge(night.categoryId + "|" + night.date.plusDays(shift), 1, Integer::sum);
            }
        }
        for (Map.Entry<String, Integer> entry : needed.entrySet()) {
            String[] key = entry.getKey().split("\\|");
            if (entry.getValue() > available(booking.propertyId, key[0], LocalDate.parse(key[1]), booking.id)) {
                return fail("Sorry! The booked rooms are not available on " + LocalDate.parse(key[1]).format(DMY) + ".");
            }
        }
        booking.nights.forEach(night -> night.date = night.date.plusDays(shift));
        booking.checkIn = booking.checkIn.plusDays(shift);
        booking.checkOut = booking.checkOut.plusDays(shift);
        booking.rescheduled++;
        return ok("The booking " + booking.pnr + " has been rescheduled to " + booking.checkIn.format(DMY)
                + " - " + booking.checkOut.format(DMY) + ".");
    }

    // Helpers

    private static JSONObject ok(String message) {
        return result(true, message);
    }

    private static JSONObject fail(String message) {
        return result(false, message);
    }

    private static JSONObject result(boolean success, String message) {
        try {
            return new JSONObject().put("success", success).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Reads "2024-3-5", year first, as the availability request sends it; null for another form. */
    private static LocalDate date(String text) {
        try {
            String[] parts = text.trim().split("-");
            if (parts.length != 3 || parts[0].length() != 4) {
                return null;
            }
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "1234.50" for 123450 paisa. */
    private static String plain(long paisa) {
        return BigDecimal.valueOf(paisa, 2).toPlainString();
    }

    /** "Rs. 1,234.50" for 123450 paisa. */
    private static String rupees(long paisa) {
        return "Rs. " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(BigDecimal.valueOf(paisa, 2));
    }

    /** Paisa of a rupee amount like "1234.50"; -1 when it is not one. */
    private static long paisa(String rupees) {
        try {
            return new BigDecimal(rupees.replace(",", "")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long wholeNumber(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JSONObject user(String id) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static List<JSONObject> categories(JSONObject property) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = property.getJSONArray("categories");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject category(JSONObject property, String id) throws JSONException {
        for (JSONObject category : categories(property)) {
            if (category.getString("room_category_id").equals(id)) {
                return category;
            }
        }
        return null;
    }

    private String categoryName(Booking booking, Night night) throws JSONException {
        return category(properties.get(booking.propertyId), night.categoryId).getString("room_category");
    }

    /** Rooms of a category still free on a day, leaving out one booking's own rooms if named. */
    private int available(String propertyId, String categoryId, LocalDate day, String leaveOut) throws JSONException {
        int free = category(properties.get(propertyId), categoryId).getInt("rooms");
        for (Booking booking : bookings.values()) {
            if (!booking.propertyId.equals(propertyId) || booking.id.equals(leaveOut)) {
                continue;
            }
            for (Night night : booking.nights) {
                if (!night.cancelled && night.categoryId.equals(categoryId) && night.date.equals(day)) {
                    free--;
                }
            }
        }
        return Math.max(free, 0);
    }

    private static List<Night> sorted(Booking booking) {
        List<Night> list = new ArrayList<>(booking.nights);
        list.sort(Comparator.comparing((Night n) -> n.date).thenComparingInt(n -> n.room));
        return list;
    }

    private String seniorDiscountId() {
        for (JSONObject discount : discounts.values()) {
            if (discount.has("min_age")) {
                return discount.optString("disc_chg_type_id");
            }
        }
        return "";
    }

    private int percent(String discountId) {
        JSONObject discount = discounts.get(discountId);
        return discount == null ? 0 : discount.optInt("percent");
    }

    private JSONObject discountRow(String id) throws JSONException {
        return new JSONObject().put("disc_chg_type_id", id).put("disc_chg_name", discounts.get(id).getString("disc_chg_name"));
    }

    private long base(Booking booking, Night night) throws JSONException {
        return category(properties.get(booking.propertyId), night.categoryId).getLong("tariff") * 100;
    }

    private long discount(Booking booking, Night night) throws JSONException {
        return (base(booking, night) * percent(booking.roomDiscounts.getOrDefault(night.room, "")) + 50) / 100;
    }

    /** Room charge, discount, service charge, gross, GST and total of the rooms not cancelled, in paisa. */
    private long[] totals(Booking booking) throws JSONException {
        long charge = 0, discount = 0;
        for (Night night : booking.nights) {
            if (!night.cancelled) {
                charge += base(booking, night);
                discount += discount(booking, night);
            }
        }
        long service = ((charge - discount) * serviceChargePercent + 50) / 100;
        long gross = charge - discount + service;
        long gst = (gross * gstPercent + 50) / 100;
        return new long[]{charge, discount, service, gross, gst, gross + gst};
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, String> list(Map<String, Object> room, String field) {
        Object value = room == null ? null : room.get(field);
        return value instanceof Map ? (Map<Integer, String>) value : new TreeMap<>();
    }

    /** PHP's serialize() of nested maps of texts: arrays with string or integer keys. */
    private static String phpSerialize(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("a:" + ((Map<?, ?>) value).size() + ":{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(phpSerialize(entry.getKey())).append(phpSerialize(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof Integer) {
            return "i:" + value + ";";
        }
        // Any value that is neither a map nor an Integer is written here as a string of its text,
        // so a null becomes the string "null", unlike PHP's serialize(), which writes N; for null,
        // b: for booleans and d: for floats.
        String text = String.valueOf(value);
        return "s:" + text.getBytes(StandardCharsets.UTF_8).length + ":\"" + text + "\";";
    }
}
