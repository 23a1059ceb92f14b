// Stand-in for the app's backend and Google's web map APIs: accounts, drivers and hires, kept in memory.
package standin;

import com.google.gson.annotations.SerializedName;
import standin.StandIn.Refusal;
import standin.StandIn.Reply;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The server's state and rules. Hire status flow: PENDING -> ACCEPTED -> ENROUTE -> WAIT -> POB ->
 * COMPLETE, or REJECTED / CANCELLED. A driver is busy while one of his hires is active. Fare: class
 * base + per-km rate x distance + waiting minutes x wait rate, less the promo's discount.
 * Every public-facing method is synchronized: the app polls from several threads.
 */
final class Backend {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final List<String> ACTIVE = Arrays.asList("PENDING", "ACCEPTED", "ENROUTE", "WAIT", "POB");

    // Seed file shapes (seed.json)
    static final class Seed {
        String defaultClass;
        double citySpeedKmh;
        double searchRadiusKm;
        List<VehicleClass> classes;
        List<Driver> drivers;
        List<Place> places;
        List<Promo> promos;
        List<User> users;
        List<SeedTrip> trips;
    }

    static final class VehicleClass {
        int id;
        String code;
        String name;
        double base;
        double perKm;
        double waitPerMin;
        String colour;
    }

    static final class Driver {
        int id;
        int vehicleId;
        @SerializedName("class")
        String classCode;
        String model;
        String name;
        String phone;
        String vehicleNumber;
        double lat;
        double lng;
        double bearing;
        transient int hireId; // the active hire, 0 when free
    }

    static final class Place {
        String id;
        String description;
        String formatted_address;
        double lat;
        double lng;
    }

    static final class Promo {
        String code;
        @SerializedName("class")
        String classCode;
        double discount;
    }

    static final class User {
        String phone;
        String password;
        String firstName;
        String lastName;
        String email;
    }

    static final class SeedTrip {
        int id;
        String user;
        int driver;
        String from;
        String to;
        String start;
        double travelMinutes;
        double waitMinutes;
        String promo;
    }

    static final class Hire {
        int id;
        String user;
        String classCode;
        int driverId;
        String pickupAddress;
        double pickupLat;
        double pickupLng;
        double destLat;
        double destLng;
        double discount;
        String status = "PENDING";
        List<double[]> route = new ArrayList<>();
        LocalDateTime arrived;
        LocalDateTime pickedUp;
        LocalDateTime ended;
        double distance;
        double travelTime;
        double waitTime;
        double waitFare;
        double fare;
        String endAddress = "";
    }

    private final Path seedPath;
    private final Random random = new Random();
    private Seed seed;
    private Map<String, User> users;          // by phone
    private Map<String, String> tokens;       // access token -> phone
    private Map<String, String> phoneCodes;   // phone -> sign-up code
    private Map<String, String> resetCodes;   // phone -> password reset code
    private Map<String, String> smsOutbox;    // phone -> last code sent
    private Map<Integer, Hire> hires;
    private int nextHireId;

    Backend(Path seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
    }

    /** Forgets everything and loads the seed again. */
    synchronized void reset() throws IOException {
        try (Reader in = Files.newBufferedReader(seedPath, StandardCharsets.UTF_8)) {
            seed = StandIn.GSON.fromJson(in, Seed.class);
        }
        users = new LinkedHashMap<>();
        for (User user : seed.users) {
            user.phone = phone(user.phone);
            users.put(user.phone, user);
        }
        tokens = new HashMap<>();
        phoneCodes = new HashMap<>();
        resetCodes = new HashMap<>();
        smsOutbox = new HashMap<>();
        hires = new LinkedHashMap<>();
        nextHireId = 1;
        for (SeedTrip trip : seed.trips) {
            Driver driver = driver(trip.driver);
            Place from = place(trip.from);
            Place to = place(trip.to);
            Hire hire = newHire(trip.id, phone(trip.user), driver, from.formatted_address, from.lat, from.lng, to.lat, to.lng, trip.promo);
            hire.route.add(new double[]{from.lat, from.lng});
            hire.route.add(new double[]{to.lat, to.lng});
            hire.pickedUp = LocalDateTime.parse(trip.start);
            hire.ended = hire.pickedUp.plusSeconds(Math.round(trip.travelMinutes * 60));
            hire.travelTime = trip.travelMinutes;
            hire.waitTime = trip.waitMinutes;
            hire.distance = round(length(hire.route), 2);
            hire.endAddress = to.formatted_address;
            hire.status = "COMPLETE";
            fare(hire);
            hires.put(hire.id, hire);
            nextHireId = Math.max(nextHireId, hire.id + 1);
        }
    }

    synchronized List<Place> places() {
        return seed.places;
    }

    synchronized double citySpeedKmh() {
        return seed.citySpeedKmh;
    }

    // ---- Accounts ----

    /** The user of an "Authorization: Bearer <token>" header, or null. */
    synchronized User user(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String phone = tokens.get(authorization.substring("Bearer ".length()).trim());
        return phone == null ? null : users.get(phone);
    }

    /** POST api/Account/ValidatePhoneNumber (phoneNumber, HashKey): texts a sign-up code to the phone. */
    synchronized Reply validatePhoneNumber(Map<String, String> params) {
        String phone = phone(params.get("phoneNumber"));
        if (!validPhone(phone)) {
            throw new Refusal(400, "The phone number is not valid.");
        }
        phoneCodes.put(phone, sendCode(phone));
        return Reply.json(200, true);
    }

    /** POST api/Account/GetPhoneNumberToken (PhoneNumber, Token): checks the sign-up code. */
    synchronized Reply getPhoneNumberToken(Map<String, String> params) {
        String phone = phone(params.get("PhoneNumber"));
        String code = phoneCodes.get(phone);
        if (code == null || !code.equals(text(params, "Token"))) {
            return Reply.json(400, map("error", "invalid_grant", "error_description", "The verification code is incorrect."));
        }
        phoneCodes.remove(phone);
        return Reply.json(200, true);
    }

    /** POST api/Account/Register (Email, username, FirstName, LastName, password, PhoneNumber). */
    synchronized Reply register(Map<String, String> params) {
        String email = text(params, "Email");
        String firstName = text(params, "FirstName");
        String password = params.containsKey("password") ? params.get("password") : "";
        String phone = phone(params.containsKey("PhoneNumber") ? params.get("PhoneNumber") : params.get("username"));
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (firstName.isEmpty()) {
            addError(errors, "model.FirstName", "The FirstName field is required.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            addError(errors, "model.Email", "The Email field is not a valid e-mail address.");
        }
        if (password.length() < 6) {
            addError(errors, "model.Password", "The Password must be at least 6 characters long.");
        }
        if (!validPhone(phone)) {
            addError(errors, "model.PhoneNumber", "The PhoneNumber field is not a valid phone number.");
        }
        if (errors.isEmpty()) {
            if (users.containsKey(phone)) {
                addError(errors, "", "Name " + phone + " is already taken.");
            }
            for (User user : users.values()) {
                if (user.email.equalsIgnoreCase(email)) {
                    addError(errors, "", "Email '" + email + "' is already taken.");
                }
            }
        }
        if (!errors.isEmpty()) {
            return Reply.json(400, map("Message", "The request is invalid.", "ModelState", errors));
        }
        User user = new User();
        user.phone = phone;
        user.password = password;
        user.firstName = firstName;
        user.lastName = text(params, "LastName");
        user.email = email;
        users.put(phone, user);
        return Reply.json(200, true);
    }

    /** POST token (username, password, grant_type=password): a bearer token for the user. */
    synchronized Reply token(Map<String, String> params) {
        if (!"password".equals(text(params, "grant_type"))) {
            return Reply.json(400, map("error", "unsupported_grant_type"));
        }
        User user = users.get(phone(params.get("username")));
        if (user == null || !user.password.equals(params.get("password"))) {
            return Reply.json(400, map("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.phone);
        // The token stays valid until reset(), however long that is, and expires_in is only
        // reported, while an OAuth server refuses a bearer token once it has expired.
        return Reply.json(200, map("access_token", token, "token_type", "bearer", "expires_in", 1209599,
                "userName", user.phone, "firstName", user.firstName));
    }

    /** POST api/Account/ForgotPassword (Email = the phone): texts a reset code to the phone. */
    synchronized Reply forgotPassword(Map<String, String> params) {
        String phone = phone(params.get("Email"));
        if (!users.containsKey(phone)) {
            throw new Refusal(400, "No account is registered with this phone number.");
        }
        resetCodes.put(phone, sendCode(phone));
        return Reply.json(200, true);
    }

    /** POST api/Account/ValidateToken (Email, Token): checks the reset code. */
    synchronized Reply validateToken(Map<String, String> params) {
        checkResetCode(params);
        return Reply.json(200, true);
    }

    /** POST api/Account/ResetPassword (Email, Token, NewPassword, ConfirmPassword). */
    synchronized Reply resetPassword(Map<String, String> params) {
        String phone = checkResetCode(params);
        String password = params.containsKey("NewPassword") ? params.get("NewPassword") : "";
        if (password.length() < 6) {
            throw new Refusal(400, "The new password must be at least 6 characters long.");
        }
        if (!password.equals(params.get("ConfirmPassword"))) {
            throw new Refusal(400, "The new password and confirmation password do not match.");
        }
        users.get(phone).password = password;
        resetCodes.remove(phone);
        return Reply.json(200, true);
    }

    private String checkResetCode(Map<String, String> params) {
        String phone = phone(params.get("Email"));
        String code = resetCodes.get(phone);
        if (code == null || !code.equals(text(params, "Token"))) {
            throw new Refusal(400, "The verification code is invalid.");
        }
        return phone;
    }

    /** The SMS gateway: a random 6-digit code, kept as the phone's last message. */
    private String sendCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsOutbox.put(phone, code);
        return code;
    }

    /** GET /standin/sms?phone=: the last code texted to the phone. */
    synchronized Reply sms(Map<String, String> params) {
        String phone = phone(params.get("phone"));
        String code = smsOutbox.get(phone);
        return code == null ? Reply.text(404, "No SMS was sent to " + phone) : Reply.text(200, code);
    }

    // ---- Taxis ----

    /** GET api/hire/Classes: the classes with image URLs on this server. */
    synchronized Reply classes(String base) {
        List<Object> list = new ArrayList<>();
        for (VehicleClass c : seed.classes) {
            String image = base + "images/" + c.code.toLowerCase(Locale.ROOT);
            list.add(map("Id", c.id, "Code", c.code, "Name", c.name, "ImageUrl", image + ".png",
                    "ImageUrlSecondary", image + "-selected.png", "ImageUrlTertiary", image + "-white.png"));
        }
        return Reply.json(200, list);
    }

    /** GET images/<code>.png (class colour), <code>-selected.png (red), <code>-white.png (white). */
    synchronized Reply image(String file) {
        for (VehicleClass c : seed.classes) {
            String name = c.code.toLowerCase(Locale.ROOT);
            int rgb = file.equals(name + ".png") ? Integer.parseInt(c.colour.substring(1), 16)
                    : file.equals(name + "-selected.png") ? 0xD32F2F
                    : file.equals(name + "-white.png") ? 0xFFFFFF : -1;
            if (rgb >= 0) {
                return new Reply(200, "image/png", StandIn.png(rgb, 96, 64));
            }
        }
        throw new Refusal(404, "No image " + file);
    }

    /** GET api/hire/DefaultClass: the default class code as a JSON string. */
    synchronized Reply defaultClass() {
        return Reply.json(200, seed.defaultClass);
    }

    /** POST api/hire/FindTaxi (Latitude, Longitude, optional VehicleType, Model): free drivers nearby, nearest first. */
    synchronized Reply findTaxi(Map<String, String> params) {
        double lat = number(params, "Latitude");
        double lng = number(params, "Longitude");
        List<Driver> found = freeDrivers(lat, lng, text(params, "VehicleType"), text(params, "Model"));
        if (found.isEmpty()) {
            return Reply.raw(200, "null");
        }
        List<Object> list = new ArrayList<>();
        for (Driver d : found) {
            double minutes = round(Maps.km(lat, lng, d.lat, d.lng) / seed.citySpeedKmh * 60, 1);
            list.add(map("Latitude", d.lat, "Longitude", d.lng, "Bearing", d.bearing, "EstimatedTime", minutes,
                    "Model", d.model, "DriverName", d.name, "VehicleNumber", d.vehicleNumber));
        }
        return Reply.json(200, list);
    }

    /** GET api/hire/Estimate?distance=&vehicleClass=: base + per-km x distance, a bare number. */
    synchronized Reply estimate(Map<String, String> params) {
        double distance = number(params, "distance");
        VehicleClass c = vehicleClass(text(params, "vehicleClass"));
        return Reply.raw(200, Double.toString(round(c.base + c.perKm * distance, 2)));
    }

    /** POST api/hire/VerifyPromoCode?promoCode=&vehicleClassCode=: bare true/false. */
    synchronized Reply verifyPromoCode(Map<String, String> params) {
        VehicleClass c = vehicleClass(text(params, "vehicleClassCode"));
        return Reply.json(200, promo(text(params, "promoCode"), c.code) != null);
    }

    // ---- Hires ----

    /** POST api/hire/BookMyCab: books the nearest free driver of the class and model; the hire is PENDING. */
    synchronized Reply book(User user, Map<String, String> params) {
        double lat = number(params, "Latitude");
        double lng = number(params, "Longitude");
        List<Driver> found = freeDrivers(lat, lng, text(params, "VehicleType"), text(params, "Model"));
        if (found.isEmpty()) {
            throw new Refusal(400, "NOTAXIFOUND");
        }
        Driver driver = found.get(0);
        Hire hire = newHire(nextHireId++, user.phone, driver, text(params, "PickupAddress"), lat, lng,
                number(params, "DestinationLat", 0), number(params, "DestinationLong", 0), text(params, "PromoCode"));
        hires.put(hire.id, hire);
        driver.hireId = hire.id;
        return Reply.json(200, map("DriverId", driver.id, "HireId", hire.id, "Latitude", driver.lat, "Longitude", driver.lng,
                "DriverName", driver.name, "DriverPhone", driver.phone, "VehicleNumber", driver.vehicleNumber, "Model", driver.model));
    }

    /** POST api/hire/CheckStatus?hireId=: "PENDING", "REJECTED", "COMPLETE", or the driver while the hire runs. */
    synchronized Reply checkStatus(User user, Map<String, String> params) {
        Hire hire = hire(user, params);
        switch (hire.status) {
            case "PENDING":
            case "COMPLETE":
                return Reply.json(200, hire.status);
            case "REJECTED":
            case "CANCELLED":
                return Reply.json(200, "REJECTED");
            default:
                Driver d = driver(hire.driverId);
                return Reply.json(200, map("DriverId", d.id, "VehicleId", d.vehicleId, "Latitude", d.lat, "Longitude", d.lng,
                        "DriverName", d.name, "DriverPhone", d.phone, "VehicleNumber", d.vehicleNumber, "Model", d.model));
        }
    }

    /** GET api/hire/GetRideLocation?hireId=: the hire's status and where its driver is. */
    synchronized Reply rideLocation(User user, Map<String, String> params) {
        Hire hire = hire(user, params);
        Driver d = driver(hire.driverId);
        return Reply.json(200, map("Status", hire.status, "Latitude", d.lat, "Longitude", d.lng, "Bearing", d.bearing));
    }

    /** POST api/hire/Cancel?hireId=: cancels a running hire and frees its driver. */
    synchronized Reply cancel(User user, Map<String, String> params) {
        Hire hire = hire(user, params);
        if (ACTIVE.contains(hire.status)) {
            hire.status = "CANCELLED";
            free(hire);
        }
        return Reply.json(200, true);
    }

    /** GET api/hire/HireInfo?hireId=: the completed hire. */
    synchronized Reply hireInfo(User user, Map<String, String> params) {
        Hire hire = hire(user, params);
        if (!hire.status.equals("COMPLETE")) {
            throw new Refusal(400, "Hire not found.");
        }
        return Reply.json(200, trip(hire));
    }

    /** GET api/hire/MyTrips?page=N: the user's completed hires, newest first, 10 a page; X-Total-Pages. */
    synchronized Reply myTrips(User user, Map<String, String> params) {
        int page;
        try {
            page = Integer.parseInt(text(params, "page"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "The value '" + text(params, "page") + "' is not valid for page.");
        }
        List<Hire> done = new ArrayList<>();
        for (Hire hire : hires.values()) {
            if (hire.user.equals(user.phone) && hire.status.equals("COMPLETE")) {
                done.add(hire);
            }
        }
        done.sort(Comparator.comparing((Hire h) -> h.ended).thenComparingInt(h -> h.id).reversed());
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * 10); i < Math.min(done.size(), page * 10); i++) {
            list.add(trip(done.get(i)));
        }
        Reply reply = Reply.json(200, list);
        reply.headers.put("X-Total-Pages", String.valueOf(Math.max(1, (done.size() + 9) / 10)));
        return reply;
    }

    /** The driver's app: POST /standin/driver/{accept,reject,arrive,pickup,complete,move}?hireId=. */
    synchronized Reply driver(String action, Map<String, String> params) {
        Hire hire = hire(null, params);
        Driver driver = driver(hire.driverId);
        LocalDateTime now = LocalDateTime.now();
        switch (action) {
            case "accept":
                expect(hire, "PENDING");
                hire.status = "ACCEPTED";
                break;
            case "reject":
                expect(hire, "PENDING");
                hire.status = "REJECTED";
                free(hire);
                break;
            case "arrive":
                expect(hire, "ACCEPTED", "ENROUTE");
                hire.status = "WAIT";
                hire.arrived = now;
                driver.lat = hire.pickupLat;
                driver.lng = hire.pickupLng;
                break;
            case "pickup":
                expect(hire, "ACCEPTED", "ENROUTE", "WAIT");
                pickUp(hire, driver, now);
                break;
            case "complete":
                expect(hire, "ACCEPTED", "ENROUTE", "WAIT", "POB");
                if (!hire.status.equals("POB")) {
                    pickUp(hire, driver, now);
                }
                complete(hire, driver, now);
                break;
            case "move": // the driver's position report
                expect(hire, ACTIVE.toArray(new String[0]));
                driver.lat = number(params, "lat");
                driver.lng = number(params, "lng");
                driver.bearing = number(params, "bearing", driver.bearing);
                if (hire.status.equals("ACCEPTED")) {
                    hire.status = "ENROUTE";
                }
                if (hire.status.equals("POB")) {
                    hire.route.add(new double[]{driver.lat, driver.lng});
                }
                break;
            default:
                throw new Refusal(404, "No driver action " + action);
        }
        return Reply.text(200, hire.status);
    }

    /** A hire with the driver, discounted by the promo code when it is one of the driver's class. */
    private Hire newHire(int id, String user, Driver driver, String pickupAddress, double pickupLat, double pickupLng,
                         double destLat, double destLng, String promoCode) {
        Hire hire = new Hire();
        hire.id = id;
        hire.user = user;
        hire.classCode = driver.classCode;
        hire.driverId = driver.id;
        hire.pickupAddress = pickupAddress;
        hire.pickupLat = pickupLat;
        hire.pickupLng = pickupLng;
        hire.destLat = destLat;
        hire.destLng = destLng;
        Promo promo = promo(promoCode, driver.classCode);
        hire.discount = promo == null ? 0 : promo.discount;
        return hire;
    }

    private void pickUp(Hire hire, Driver driver, LocalDateTime now) {
        hire.status = "POB";
        hire.waitTime = hire.arrived == null ? 0 : round(Duration.between(hire.arrived, now).toMillis() / 60000.0, 1);
        hire.pickedUp = now;
        driver.lat = hire.pickupLat;
        driver.lng = hire.pickupLng;
        hire.route.clear();
        hire.route.add(new double[]{hire.pickupLat, hire.pickupLng});
    }

    /** Ends the ride where the driver last reported, or at the destination when he reported nothing on the way. */
    private void complete(Hire hire, Driver driver, LocalDateTime now) {
        if (hire.route.size() == 1 && (hire.destLat != 0 || hire.destLng != 0)) {
            hire.route.add(new double[]{hire.destLat, hire.destLng});
        }
        double[] end = hire.route.get(hire.route.size() - 1);
        driver.lat = end[0];
        driver.lng = end[1];
        hire.ended = now;
        hire.travelTime = round(Duration.between(hire.pickedUp, now).toMillis() / 60000.0, 1);
        hire.distance = round(length(hire.route), 2);
        hire.endAddress = addressNear(end);
        fare(hire);
        hire.status = "COMPLETE";
        free(hire);
    }

    private void fare(Hire hire) {
        VehicleClass c = vehicleClass(hire.classCode);
        hire.waitFare = round(hire.waitTime * c.waitPerMin, 2);
        hire.fare = round(Math.max(0, c.base + c.perKm * hire.distance + hire.waitFare - hire.discount), 2);
    }

    /** The Trip / HireInfo shape. */
    private Map<String, Object> trip(Hire hire) {
        Driver d = driver(hire.driverId);
        List<Object> route = new ArrayList<>();
        for (double[] point : hire.route) {
            route.add(map("Latitude", point[0], "Longitude", point[1]));
        }
        return map("HireId", hire.id, "DriverId", d.id, "DriverName", d.name, "VehicleModel", d.model,
                "VehicleNumber", d.vehicleNumber, "Distance", hire.distance, "TravelTime", hire.travelTime,
                "WaitTime", hire.waitTime, "CompletedTime", TIME.format(hire.ended), "StartTime", TIME.format(hire.pickedUp),
                "EndTime", TIME.format(hire.ended), "TotalFare", hire.fare, "Discount", hire.discount,
                "TotalWaitFare", hire.waitFare, "StartLocation", route.get(0), "EndLocation", route.get(route.size() - 1),
                "StartAddress", hire.pickupAddress, "EndAddress", hire.endAddress, "RouteInfo", route);
    }

    // ---- Lookups ----

    private List<Driver> freeDrivers(double lat, double lng, String classCode, String model) {
        List<Driver> found = new ArrayList<>();
        for (Driver d : seed.drivers) {
            if (d.hireId == 0
                    && (classCode.isEmpty() || d.classCode.equalsIgnoreCase(classCode))
                    && (model.isEmpty() || d.model.equalsIgnoreCase(model))
                    && Maps.km(lat, lng, d.lat, d.lng) <= seed.searchRadiusKm) {
                found.add(d);
            }
        }
        found.sort(Comparator.comparingDouble(d -> Maps.km(lat, lng, d.lat, d.lng)));
        return found;
    }

    private Hire hire(User user, Map<String, String> params) {
        Hire hire = null;
        try {
            hire = hires.get(Integer.parseInt(text(params, "hireId")));
        } catch (NumberFormatException e) {
            // an unreadable id is an unknown hire
        }
        if (hire == null || (user != null && !hire.user.equals(user.phone))) {
            throw new Refusal(400, "INVALID");
        }
        return hire;
    }

    private static void expect(Hire hire, String... statuses) {
        if (!Arrays.asList(statuses).contains(hire.status)) {
            throw new Refusal(400, "Hire " + hire.id + " is " + hire.status + ", not " + String.join("/", statuses) + ".");
        }
    }

    private void free(Hire hire) {
        Driver driver = driver(hire.driverId);
        if (driver.hireId == hire.id) {
            driver.hireId = 0;
        }
    }

    private Driver driver(int id) {
        for (Driver d : seed.drivers) {
            if (d.id == id) {
                return d;
            }
        }
        throw new IllegalStateException("seed has no driver " + id);
    }

    private Place place(String id) {
        for (Place p : seed.places) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new IllegalStateException("seed has no place " + id);
    }

    private VehicleClass vehicleClass(String code) {
        for (VehicleClass c : seed.classes) {
            if (c.code.equalsIgnoreCase(code)) {
                return c;
            }
        }
        throw new Refusal(400, "Invalid vehicle class.");
    }

    private Promo promo(String code, String classCode) {
        for (Promo p : seed.promos) {
            if (p.code.equalsIgnoreCase(code) && p.classCode.equalsIgnoreCase(classCode)) {
                return p;
            }
        }
        return null;
    }

    /** The address of the seed place within 300 m of the point, or "". */
    private String addressNear(double[] point) {
        String address = "";
        double best = 0.3;
        for (Place p : seed.places) {
            double km = Maps.km(point[0], point[1], p.lat, p.lng);
            if (km <= best) {
                best = km;
                address = p.formatted_address;
            }
        }
        return address;
    }

    // ---- Helpers ----

    /** A phone number in "+<digits>" form; Sri Lankan local forms (9 digits, or 10 with a leading 0) get 94. */
    static String phone(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.length() == 10 && digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        if (digits.length() == 9) {
            digits = "94" + digits;
        }
        return "+" + digits;
    }

    private static boolean validPhone(String phone) {
        return phone.matches("\\+[0-9]{10,15}");
    }

    static String text(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    private static double number(Map<String, String> params, String key) {
        try {
            return Double.parseDouble(text(params, key));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "The value '" + text(params, key) + "' is not valid for " + key + ".");
        }
    }

    private static double number(Map<String, String> params, String key, double absent) {
        return text(params, key).isEmpty() ? absent : number(params, key);
    }

    private static double length(List<double[]> route) {
        double km = 0;
        for (int i = 1; i < route.size(); i++) {
            km += Maps.km(route.get(i - 1)[0], route.get(i - 1)[1], route.get(i)[0], route.get(i)[1]);
        }
        return km;
    }

    private static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    private static void addError(Map<String, List<String>> errors, String key, String message) {
        errors.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
