/*
 * Serves the app's backend locally from memory: it loads a seed catalog of people, titles, posts,
 * categories and changelog entries from seed.json, then registers routes on a LocalServer whose
 * handlers build every JSON reply from that state and from what the app has written since. Each
 * handler runs while holding this object's lock and first records the caller in lastSeen. After
 * any request other than GET or HEAD, the fields named in STATE are written to the file given to
 * persistTo through reflection, along with uploads kept as Base64, and persistTo reads them back
 * on the next start. Sign-in codes are printed to the console rather than mailed. Access tokens
 * are random UUIDs that expire after an hour, and each refresh token is removed when it is used.
 * Most lists are paged four items to a page, and obj leaves out any key whose value is null.
 */
package com.syvovan.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.syvovan.server.LocalServer.Reply;
import com.syvovan.server.LocalServer.Request;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jwe.JsonWebEncryption;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The local backend's data and its answers: the seed catalog (movies, events, artists, users,
 * feed posts) and everything the app changed since the server started (sessions, likes, follows,
 * ratings, lists, settings, uploads, logs). Every reply is built here from that state.
 */
public final class Catalog {

    static final int PAGE = 4;
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DISPLAY_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
    private static final long ACCESS_TOKEN_MILLIS = 60 * 60 * 1000L;

    private final String base;
    private final long startedAt = System.currentTimeMillis();
    private final LocalDate today = LocalDate.now(ZoneId.systemDefault());
    private final PrivateKey privateKey;
    private final Random random = new Random();

    final Map<String, Person> people = new LinkedHashMap<>();
    final Map<String, Title> titles = new LinkedHashMap<>();
    final List<Post> posts = new ArrayList<>();
    final Map<String, UserList> lists = new LinkedHashMap<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> changelog = new ArrayList<>();

    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<String, Set<String>> followers = new HashMap<>();
    final Map<String, Set<String>> watchList = new HashMap<>();
    final Map<String, Set<String>> watched = new HashMap<>();
    final Map<String, List<String>> views = new HashMap<>();
    final Map<String, List<String>> shares = new HashMap<>();
    final Map<String, Set<String>> wishes = new HashMap<>();
    final Map<String, Set<String>> negated = new HashMap<>();
    final Map<String, Map<String, Review>> reviews = new HashMap<>();

    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Long> lastSeen = new LinkedHashMap<>();

    /**
     * What the app sent that has no other home: kept for tests and the start command to read, on
     * their own thread while the server's thread adds to it.
     */
    public final List<JsonObject> writes = new CopyOnWriteArrayList<>();
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    public final List<JsonObject> failedMedia = new CopyOnWriteArrayList<>();
    public final List<JsonObject> skippedSignups = new CopyOnWriteArrayList<>();
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> categorySubscriptions = new ConcurrentHashMap<>();
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    static final class Person {
        String id, name, email, phone, firebaseUid, bio, designation, gender;
        boolean artist, emailVerified;
        int bornYear;
        LocalDate birthday;
        long memberSince;
        List<String> roles = new ArrayList<>();
        List<String> gallery = new ArrayList<>();
        JsonObject appSettings = new JsonObject();
    }

    static final class Title {
        String id, kind, title, synopsis, language;
        LocalDate date;
        int duration;
        List<String> genres = new ArrayList<>(), cast = new ArrayList<>(), crew = new ArrayList<>();
        List<String> trailers = new ArrayList<>(), images = new ArrayList<>(), countries = new ArrayList<>();
        List<JsonObject> streaming = new ArrayList<>();
    }

    static final class Post {
        String id, ownerId, category, title, body, video, reviewOf, reviewedBy, reviewer;
        long occurredAt, refreshedAt;
        boolean skip;
        List<String> images = new ArrayList<>();
    }

    static final class UserList {
        String id, ownerId, name, privacy, type;
        boolean defaultList;
        List<String> items = new ArrayList<>();
    }

    static final class Review {
        Float rating;
        String text;
        long ratedAt, reviewedAt;
    }

    public static final class Upload {
        public final String id;
        public final long length;
        public final String metadata;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(String id, long length, String metadata) {
            this.id = id;
            this.length = length;
            this.metadata = metadata;
        }
    }

    Catalog(String base) throws IOException {
        this.base = base;
        this.privateKey = loadPrivateKey();
        loadSeed();
    }

    // ---- seed -------------------------------------------------------------------------------

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = Catalog.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("artists")) {
            JsonObject a = e.getAsJsonObject();
            Person p = person(a.get("id").getAsString(), a.get("name").getAsString());
            p.artist = true;
            p.bio = str(a, "bio");
            p.designation = str(a, "designation");
            p.gender = str(a, "gender");
            p.bornYear = a.get("bornYear").getAsInt();
            LocalDate next = today.plusDays(a.get("birthdayInDays").getAsInt());
            p.birthday = LocalDate.of(p.bornYear, next.getMonth(), Math.min(next.getDayOfMonth(), 28));
            if (next.getDayOfMonth() > 28) p.birthday = p.birthday.withDayOfMonth(next.getDayOfMonth());
            for (int i = 1; i <= 2; i++) p.gallery.add(p.id + "-" + i);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Person p = person(u.get("id").getAsString(), u.get("name").getAsString());
            p.email = str(u, "email");
            p.emailVerified = true;
            p.bio = str(u, "bio");
            p.roles = strings(u, "roles");
        }
        for (String kind : new String[] {"movies", "events"}) {
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                JsonObject m = e.getAsJsonObject();
                Title t = new Title();
                t.id = m.get("id").getAsString();
                t.kind = kind.equals("movies") ? "movie" : "event";
                t.title = m.get("title").getAsString();
                t.synopsis = str(m, "synopsis");
                t.language = str(m, "language");
                t.date = today.plusDays(m.has("releaseInDays") ? m.get("releaseInDays").getAsInt() : m.get("inDays").getAsInt());
                t.duration = m.has("duration") ? m.get("duration").getAsInt() : 0;
                t.genres = strings(m, "genres");
                t.cast = strings(m, "cast");
                t.crew = strings(m, "crew");
                t.trailers = strings(m, "trailers");
                t.countries = strings(m, "countries");
                for (int i = 1; i <= m.get("images").getAsInt(); i++) t.images.add(t.id + "-" + i);
                if (m.has("streaming")) {
                    for (JsonElement s : m.getAsJsonArray("streaming")) t.streaming.add(s.getAsJsonObject());
                }
                titles.put(t.id, t);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("feeds")) {
            JsonObject f = e.getAsJsonObject();
            Post p = new Post();
            p.id = f.get("id").getAsString();
            p.ownerId = f.get("owner").getAsString();
            p.category = f.get("category").getAsString();
            p.title = str(f, "title");
            p.body = str(f, "body");
            p.video = str(f, "video");
            p.occurredAt = startedAt - f.get("hoursAgo").getAsLong() * 3600_000L;
            for (int i = 1; i <= f.get("images").getAsInt(); i++) p.images.add(p.id + "-" + i);
            posts.add(p);
        }
        posts.sort(Comparator.comparingLong((Post p) -> p.occurredAt).reversed());
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("changelog")) changelog.add(e.getAsJsonObject());
        // Some community activity, so counts and reviews aren't all zero on a fresh start.
        follow("u1", "a1", true);
        follow("u2", "a1", true);
        follow("u3", "a3", true);
        follow("u1", "u2", true);
        setLike("u2", "m1", true);
        setLike("u3", "p101", true);
        rate("u1", "m2", 4f, "Tense from the first minute to the last.");
        rate("u2", "m2", 3.5f, "Great engine room, slow middle.");
        rate("u3", "m6", 5f, "I did not expect to cry about a boiler.");
    }

    private Person person(String id, String name) {
        Person p = new Person();
        p.id = id;
        p.name = name;
        p.memberSince = startedAt;
        // The backend's default settings: every home section, in the seed order.
        JsonArray order = new JsonArray();
        for (String[] section : SECTIONS) order.add(section[0]);
        p.appSettings.add("homeScreenSectionsOrder", obj("categories", obj("movies", order)));
        people.put(id, p);
        return p;
    }

    // ---- routes -----------------------------------------------------------------------------

    void addRoutes(LocalServer s) {
        on(s, "POST", "/otp/new", this::requestOtp);
        on(s, "POST", "/otp/verify", this::verifyOtp);
        on(s, "POST", "/start-syvovan-session", this::startSession);
        on(s, "POST", "/oauth2-refresh-access-token", this::refresh);
        on(s, "POST", "/logout", r -> { logout(r.userId); return ok(); });
        on(s, "POST", "/signup-skipped", r -> { skippedSignups.add(r.json().getAsJsonObject()); return ok(); });
        on(s, "POST", "/empty-firebase-providerid", r -> { skippedSignups.add(r.json().getAsJsonObject()); return ok(); });
        on(s, "GET", "/ip2country", r -> Reply.ok(obj("country", "US")));
        on(s, "GET", "/mobile-app/changelog", r -> Reply.ok(changelog(r)));
        on(s, "GET", "/mobile-app-version/summary", r -> Reply.ok(obj("latestVersion", "1.31.0.904", "minimumVersion", "1.0.0.0")));

        on(s, "GET", "/movies/landing-page", this::landingPage);
        on(s, "GET", "/movies/feeds", r -> Reply.ok(feedsTab(r.userId, r.param("latestFeedState"))));
        on(s, "GET", "/home/section/([\\w-]+)", r -> Reply.ok(sectionPage(r.group(1), r.userId, page(r))));
        on(s, "GET", "/feed", this::feedOrFeeds);
        on(s, "PATCH", "/feed", this::reviewPost);
        on(s, "GET", "/feed/stories", r -> Reply.ok(obj("feeds", obj("content", storyFeeds(r)))));
        on(s, "GET", "/feed/(?:movies/)?([\\w-]+)(?:/([\\w-]+))?(?:/([\\w-]+))?", this::feedsOf);

        on(s, "GET", "/summary/(movie|event)/([\\w-]+)", r -> title(r.group(2)) == null ? notFound()
                : Reply.ok(contentDetail(title(r.group(2)), r.userId, true)));
        on(s, "GET", "/summary/user/([\\w-]+)", r -> people.get(r.group(1)) == null ? notFound()
                : Reply.ok(profile(people.get(r.group(1)), r.userId, true)));
        // Push messages name a page as "<kind>/<id>", which the page then GETs.
        on(s, "GET", "/(movie|event)/([\\w-]+)", r -> title(r.group(2)) == null ? notFound()
                : Reply.ok(contentDetail(title(r.group(2)), r.userId, true)));
        on(s, "GET", "/(?:artist|user)/([\\w-]+)", r -> people.get(r.group(1)) == null ? notFound()
                : Reply.ok(profile(people.get(r.group(1)), r.userId, true)));
        on(s, "GET", "/gallery/(movie|event|user|feed)/([\\w-]+)", this::gallery);
        on(s, "GET", "/stats/(likes|shares|views|followers|following)/([\\w-]+)", this::statsPeople);
        on(s, "PUT", "/rating-review", r -> { applyWrite(r.userId, "PUT", "/rating-review", r.json().getAsJsonObject()); return Reply.ok(obj("status", "ok")); });

        on(s, "PUT", "/lists/list", this::createList);
        on(s, "PATCH", "/lists/list/([\\w-]+)", this::updateList);
        on(s, "DELETE", "/lists/list/([\\w-]+)", this::deleteList);
        on(s, "GET", "/lists/list/([\\w-]+)", this::listDetails);
        on(s, "GET", "/lists/user/([\\w-]+)/([\\w-]+)", this::userLists);
        on(s, "GET", "/lists/(public)/([\\w-]+)", this::userLists);
        on(s, "GET", "/lists/item/([\\w-]+)", this::listsWithItem);

        on(s, "GET", "/search", this::search);
        on(s, "GET", "/movies/releases/(latest|upcoming|streaming)", this::releases);
        on(s, "GET", "/movies/artist", r -> Reply.ok(artistCategories(r, null)));
        on(s, "GET", "/movies/artist/category/([\\w-]+)", r -> Reply.ok(artistCategories(r, r.group(1))));
        on(s, "GET", "/movies/birthdays", r -> Reply.ok(birthdays(r, null)));
        on(s, "GET", "/movies/birthdays/([\\w-]+)", r -> Reply.ok(birthdays(r, r.group(1))));
        on(s, "GET", "/movies/subscribers", r -> Reply.ok(subscriberCategories(r, null)));
        on(s, "GET", "/movies/subscribers/category/([\\w-]+)", r -> Reply.ok(subscriberCategories(r, r.group(1))));
        on(s, "GET", "/movies/recently-active-syvovan-users", r -> Reply.ok(activeUsers(r)));
        on(s, "GET", "/catalog/movies", r -> Reply.ok(catalogCategory()));
        on(s, "GET", "/liked/user/([\\w-]+)/summary", r -> Reply.ok(likedSummary(r.group(1))));
        on(s, "POST", "/liked/user/([\\w-]+)/(movies|artists|feeds)", this::likedItems);
        on(s, "GET", "/liked/user/([\\w-]+)/(movies|artists|feeds)", this::likedItems);

        on(s, "POST", "/syvovan/user/app-settings", r -> { applyWrite(r.userId, "POST", "/syvovan/user/app-settings", r.json().getAsJsonObject()); return ok(); });
        on(s, "PUT", "/category-subscriptions", r -> { JsonObject b = r.json().getAsJsonObject(); categorySubscriptions.put(str(b, "deviceId"), b); return ok(); });
        on(s, "PUT", "/device/register", this::registerDevice);
        on(s, "POST", "/async-api-write", this::asyncWrites);
        on(s, "POST", "/collect-logs", r -> { for (JsonElement e : r.json().getAsJsonArray()) logs.add(e.getAsJsonObject()); return ok(); });
        on(s, "POST", "/files/?", this::createUpload);
        on(s, "HEAD", "/files/([\\w-]+)", this::uploadOffset);
        on(s, "PATCH", "/files/([\\w-]+)", this::appendUpload);
        on(s, "POST", "/files/([\\w-]+)", r -> "PATCH".equalsIgnoreCase(r.header("X-HTTP-Method-Override")) ? appendUpload(r) : Reply.error(405, "Method not allowed"));
        on(s, "GET", "/images/.+", this::image);
    }

    private void on(LocalServer s, String method, String path, LocalServer.Handler handler) {
        s.route(method, path, r -> {
            synchronized (this) {
                if (r.userId != null) lastSeen.put(r.userId, System.currentTimeMillis());
                Reply reply = handler.handle(r);
                if (!method.equals("GET") && !method.equals("HEAD")) save();
                return reply;
            }
        });
    }

    // ---- state kept between runs (the start command) ------------------------------------------

    /** What the app changed; the seed titles never change. */
    private static final String[] STATE = {"people", "posts", "lists", "likes", "followers", "watchList", "watched", "views",
            "shares", "wishes", "negated", "reviews", "accessTokens", "accessExpiry", "refreshTokens", "otps", "lastSeen",
            "writes", "logs", "feedback", "failedMedia", "skippedSignups", "devices", "categorySubscriptions"};
    private static final Gson STATE_GSON = new GsonBuilder().registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
        @Override
        public void write(JsonWriter out, LocalDate date) throws IOException {
            out.value(date == null ? null : date.toString());
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            return LocalDate.parse(in.nextString());
        }
    }).create();
    private File stateFile;

    /** Keeps the changed state in this file: loads it now when it exists, and saves after every change. */
    synchronized void persistTo(File file) throws IOException {
        stateFile = file;
        if (file == null || !file.exists()) return;
        JsonObject state = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        try {
            for (String name : STATE) {
                Field field = Catalog.class.getDeclaredField(name);
                Object current = field.get(this);
                Object loaded = STATE_GSON.fromJson(state.get(name), field.getGenericType());
                if (current instanceof Map) {
                    ((Map<?, ?>) current).clear();
                    ((Map) current).putAll((Map) loaded);
                } else {
                    ((List<?>) current).clear();
                    ((List) current).addAll((List) loaded);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("uploads").entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            Upload upload = new Upload(e.getKey(), u.get("length").getAsLong(), str(u, "metadata"));
            upload.data.write(Base64.getDecoder().decode(u.get("data").getAsString()));
            uploads.put(e.getKey(), upload);
        }
    }

    private void save() throws IOException {
        if (stateFile == null) return;
        JsonObject state = new JsonObject();
        try {
            for (String name : STATE) {
                Field field = Catalog.class.getDeclaredField(name);
                state.add(name, STATE_GSON.toJsonTree(field.get(this), field.getGenericType()));
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        JsonObject saved = new JsonObject();
        for (Upload upload : uploads.values()) {
            saved.add(upload.id, obj("length", upload.length, "metadata", upload.metadata,
                    "data", Base64.getEncoder().encodeToString(upload.data.toByteArray())));
        }
        state.add("uploads", saved);
        Files.writeString(stateFile.toPath(), STATE_GSON.toJson(state));
    }

    // ---- sign-in and sessions ---------------------------------------------------------------

    synchronized String lastOtp(String email) {
        return otps.get(email);
    }

    synchronized void expireAccessTokens() {
        accessExpiry.replaceAll((token, expiry) -> 0L);
    }

    synchronized String userForToken(String token) {
        if (token == null || !accessTokens.containsKey(token)) return null;
        return accessExpiry.get(token) > System.currentTimeMillis() ? accessTokens.get(token) : null;
    }

    private Reply requestOtp(Request r) throws Exception {
        String email = decrypt(r.json().getAsJsonObject().getAsJsonObject("email").get("id").getAsString());
        if (email == null || !email.contains("@")) return Reply.error(400, "Please enter a valid e-mail address.");
        otps.put(email, String.format(Locale.US, "%06d", random.nextInt(1_000_000)));
        // The server's "mail": the code goes to the console, where the person at the start command reads it.
        System.out.println("[local server] sign-in code for " + email + ": " + otps.get(email));
        return Reply.ok(obj("expiry", "120"));
    }

    private Reply verifyOtp(Request r) throws Exception {
        JsonObject email = r.json().getAsJsonObject().getAsJsonObject("email");
        String address = decrypt(email.get("id").getAsString());
        if (!str(email, "otp").equals(otps.get(address))) return Reply.error(400, "The code you entered is not correct.");
        otps.remove(address);
        Person p = people.get(r.userId);
        p.email = address;
        p.emailVerified = true;
        return Reply.ok(obj("status", "ok", "email", address, "emailVerified", true));
    }

    private Reply startSession(Request r) throws Exception {
        JsonObject body = r.json().getAsJsonObject();
        Person user;
        boolean created = false;
        if (body.has("email")) {
            JsonObject email = body.getAsJsonObject("email");
            String address = decrypt(email.get("id").getAsString());
            if (address == null || !str(email, "otp").equals(otps.get(address))) {
                return Reply.error(400, "The code you entered is not valid.");
            }
            otps.remove(address);
            user = people.values().stream().filter(p -> address.equalsIgnoreCase(p.email)).findFirst().orElse(null);
            if (user == null) {
                user = person("u" + (people.size() + 1), address.substring(0, address.indexOf('@')));
                user.email = address;
                created = true;
            }
            user.emailVerified = true;
        } else if (body.has("phoneAuthProvider")) {
            JsonObject phone = body.getAsJsonObject("phoneAuthProvider");
            JsonObject claims = tokenClaims(decrypt(phone.get("idToken").getAsString()));
            String uid = str(claims, "user_id");
            if (uid == null) return Reply.error(400, "Phone sign-in failed.");
            user = people.values().stream().filter(p -> uid.equals(p.firebaseUid)).findFirst().orElse(null);
            if (user == null) {
                user = person("u" + (people.size() + 1), "Member " + (people.size() + 1));
                user.firebaseUid = uid;
                user.phone = str(claims, "phone_number");
                created = true;
            }
        } else {
            return Reply.error(400, "No credentials.");
        }
        JsonObject token = issueTokens(user.id);
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", ACCESS_TOKEN_MILLIS / 1000);
        token.add("roles", strings(user.roles));
        token.add("pubsub", obj("token", UUID.randomUUID().toString(), "time", System.currentTimeMillis(), "user", user.id));
        token.addProperty("py_tiny_id", user.id);
        token.addProperty("newSyvovanUser", created);
        return Reply.ok(token);
    }

    private Reply refresh(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String userId = refreshTokens.remove(str(body, "refreshToken"));
        if (userId == null) return Reply.error(400, "Your session has expired. Please sign in again.");
        return Reply.ok(issueTokens(userId));
    }

    private JsonObject issueTokens(String userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        accessExpiry.put(access, System.currentTimeMillis() + ACCESS_TOKEN_MILLIS);
        refreshTokens.put(refresh, userId);
        return obj("access_token", access, "refresh_token", refresh);
    }

    private void logout(String userId) {
        accessTokens.values().removeIf(userId::equals);
        refreshTokens.values().removeIf(userId::equals);
    }

    /** The claims of a Firebase ID token (a JWT: header.payload.signature, each base64url); null when it is none. */
    private static JsonObject tokenClaims(String idToken) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException notAToken) {
            return null;
        }
    }

    /** The app encrypts e-mail addresses, Firebase tokens and device info as JWE with raw/jwt-pub.txt. */
    String decrypt(String compact) throws Exception {
        if (compact == null) return null;
        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setAlgorithmConstraints(AlgorithmConstraints.NO_CONSTRAINTS);
        jwe.setContentEncryptionAlgorithmConstraints(AlgorithmConstraints.NO_CONSTRAINTS);
        jwe.setCompactSerialization(compact);
        jwe.setKey(privateKey);
        return jwe.getPlaintextString();
    }

    private static PrivateKey loadPrivateKey() throws IOException {
        try (InputStream in = Catalog.class.getResourceAsStream("jwt-priv.pem")) {
            String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- writes (direct and through the app's queue) ----------------------------------------

    private Reply asyncWrites(Request r) {
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            writes.add(entry);
            JsonObject body = entry.has("body") && entry.get("body").isJsonObject() ? entry.getAsJsonObject("body") : new JsonObject();
            applyWrite(r.userId, str(entry, "method"), str(entry, "url"), body);
        }
        return ok();
    }

    /** One write the app made, directly or through /async-api-write. */
    void applyWrite(String userId, String method, String url, JsonObject body) {
        String path = url == null ? "" : url.replaceFirst("^https?://[^/]+", "").replaceFirst("\\?.*", "");
        String item = str(body, "pyTinyId");
        switch (path) {
            case "/likes":
                setLike(userId, item, bool(body, "liked"));
                break;
            case "/follow":
                follow(userId, item, bool(body, "following"));
                break;
            case "/watch":
                if (body.has("watchList")) toggle(watchList, item, userId, bool(body, "watchList"));
                if (body.has("watched")) toggle(watched, item, userId, bool(body, "watched"));
                break;
            case "/views":
                views.computeIfAbsent(item, k -> new ArrayList<>()).add(userId);
                break;
            case "/share":
                // shareId is the sharer; shareRelUrl is the shared link's path without slashes: "share" + kind + item id.
                String link = str(body, "shareRelUrl");
                String shared = link == null ? str(body, "shareId") : link.replaceFirst("^share(feed|movie|event|user|gallery|list)", "");
                shares.computeIfAbsent(shared, k -> new ArrayList<>()).add(userId);
                break;
            case "/movies/birthdaywish":
                toggle(wishes, item, userId, body.has("wishedAt"));
                break;
            case "/rating-review":
                for (JsonElement e : body.getAsJsonArray("ratingReviewCategory")) {
                    JsonObject engagement = e.getAsJsonObject();
                    JsonObject rating = engagement.has("rating") && engagement.get("rating").isJsonObject() ? engagement.getAsJsonObject("rating") : null;
                    Float value = rating == null ? null : (rating.has("value") ? rating.get("value").getAsFloat() : rating.has("rating") ? rating.get("rating").getAsFloat() : null);
                    String text = null;
                    if (engagement.has("review") && engagement.getAsJsonObject("review").has("reviewSummary")) {
                        text = str(engagement.getAsJsonObject("review").getAsJsonObject("reviewSummary"), "review");
                    }
                    if (value == null || value <= 0) {
                        Map<String, Review> byUser = reviews.get(item);
                        if (byUser != null) byUser.remove(userId);
                        posts.removeIf(p -> item.equals(p.reviewOf) && userId.equals(p.ownerId));
                    } else {
                        rate(userId, item, value, text);
                    }
                }
                break;
            case "/syvovan/user/app-settings":
                for (Map.Entry<String, JsonElement> setting : body.entrySet()) {
                    if (!setting.getValue().isJsonNull()) people.get(userId).appSettings.add(setting.getKey(), setting.getValue());
                }
                break;
            case "/userprofile":
                updateProfile(people.get(userId), body);
                break;
            case "/user-feedback":
                JsonObject stored = body.deepCopy();
                stored.addProperty("userId", userId);
                feedback.add(stored);
                break;
            case "/syvovan/user/gallery":
                people.get(userId).gallery.removeAll(names(List.of(str(body, "id"))));
                break;
            case "/syvovan/user/negate-recommendation":
                negated.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(item);
                break;
            default:
                failedMedia.add(obj("path", path, "body", body));
        }
    }

    private void updateProfile(Person p, JsonObject body) {
        if (body.has("displayName") || body.has("name")) p.name = str(body, body.has("displayName") ? "displayName" : "name");
        if (body.has("bio")) p.bio = str(body, "bio");
        if (body.has("gender")) p.gender = str(body, "gender");
        if (body.has("email")) p.email = str(body, "email");
        if (body.has("emailVerified")) p.emailVerified = bool(body, "emailVerified");
        if (body.has("birthDate")) {
            try {
                p.birthday = LocalDate.parse(str(body, "birthDate"));
                p.bornYear = p.birthday.getYear();
            } catch (Exception ignored) {
                // Another date format: the profile keeps its birthday.
            }
        }
        if (body.has("tusIds")) {
            JsonElement ids = body.get("tusIds");
            String first = ids.isJsonArray() ? ids.getAsJsonArray().get(0).getAsString() : ids.getAsString().split(";")[0];
            p.gallery.add(0, "upload-" + first.substring(first.lastIndexOf('/') + 1));
        }
    }

    private void setLike(String userId, String item, boolean liked) {
        toggle(likes, item, userId, liked);
    }

    private void follow(String userId, String target, boolean following) {
        toggle(followers, target, userId, following);
    }

    private static void toggle(Map<String, Set<String>> map, String key, String userId, boolean on) {
        if (key == null || userId == null) return;
        Set<String> set = map.computeIfAbsent(key, k -> new LinkedHashSet<>());
        if (on) set.add(userId);
        else set.remove(userId);
    }

    private void rate(String userId, String item, float value, String text) {
        Review review = reviews.computeIfAbsent(item, k -> new LinkedHashMap<>()).computeIfAbsent(userId, k -> new Review());
        review.rating = value;
        review.ratedAt = System.currentTimeMillis();
        if (text != null && !text.isEmpty()) {
            review.text = text;
            review.reviewedAt = review.ratedAt;
        }
        Post post = posts.stream().filter(p -> item.equals(p.reviewOf) && userId.equals(p.ownerId)).findFirst().orElse(null);
        if (post == null) {
            post = new Post();
            post.id = "r" + item + "x" + userId;
            post.ownerId = userId;
            post.reviewOf = item;
            post.category = "review";
            posts.add(0, post);
        }
        Title t = titles.get(item);
        post.title = people.get(userId).name + " rated " + (t == null ? item : t.title);
        post.body = review.text;
        post.occurredAt = review.ratedAt;
        posts.sort(Comparator.comparingLong((Post p) -> p.occurredAt).reversed());
    }

    private Reply registerDevice(Request r) throws Exception {
        JsonObject info = JsonParser.parseString(decrypt(r.json().getAsJsonObject().get("body").getAsString())).getAsJsonObject();
        info.addProperty("userId", r.userId);
        devices.put(r.header("X-Device-ID"), info);
        return Reply.ok(obj("status", "ok"));
    }

    // ---- uploads (tus) and images -----------------------------------------------------------

    private Reply createUpload(Request r) {
        String id = UUID.randomUUID().toString().replace("-", "");
        uploads.put(id, new Upload(id, Long.parseLong(r.header("Upload-Length")), r.header("Upload-Metadata")));
        return Reply.bytes(201, new byte[0], "text/plain").header("Location", base + "/files/" + id).header("Tus-Resumable", "1.0.0");
    }

    /**
     * Unlike a tus server, which must stop clients and proxies from caching this response with a
     * Cache-Control: no-store header, this reply carries only the offset, length and Tus-Resumable
     * headers.
     */
    private Reply uploadOffset(Request r) {
        Upload upload = uploads.get(r.group(1));
        if (upload == null) return notFound();
        return Reply.bytes(200, new byte[0], "text/plain").header("Upload-Offset", String.valueOf(upload.data.size()))
                .header("Upload-Length", String.valueOf(upload.length)).header("Tus-Resumable", "1.0.0");
    }

    /**
     * Unlike a tus server, which answers 412 when it does not support the request's Tus-Resumable
     * version and is expected to reject a PATCH whose Content-Type is not
     * application/offset+octet-stream, this method reads neither header and only compares
     * Upload-Offset with the bytes already stored.
     */
    private Reply appendUpload(Request r) throws IOException {
        Upload upload = uploads.get(r.group(1));
        if (upload == null) return notFound();
        if (Long.parseLong(r.header("Upload-Offset")) != upload.data.size()) return Reply.error(409, "Offset mismatch");
        upload.data.write(r.body);
        return Reply.bytes(204, new byte[0], "text/plain").header("Upload-Offset", String.valueOf(upload.data.size())).header("Tus-Resumable", "1.0.0");
    }

    /** A small PNG of one solid colour, derived from the image's name, for every image the app shows. */
    private Reply image(Request r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Upload upload = name.startsWith("upload-") ? uploads.get(name.replaceFirst("^upload-", "").replaceFirst("-[a-z]+\\.\\w+$", "")) : null;
        if (upload != null) return Reply.bytes(200, upload.data.toByteArray(), "image/jpeg");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.replaceFirst("-[a-z]+\\.\\w+$", "").hashCode() & 0xffff) / 65535f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes(200, out.toByteArray(), "image/png");
    }

    // ---- home -------------------------------------------------------------------------------

    private static final String[][] SECTIONS = {
            {"shortcuts", "thumbnail", "Explore", "Explore"},
            {"new-releases", "movie-releases", "New releases", "Releases", "Latest"},
            {"recently-reviewed", "movie-recently-reviewed", "Recently reviewed", "Reviews"},
            {"trending-artists", "trending-artists", "Trending artists", "Artists"},
            {"birthdays", "birthdays", "Birthdays today", "Birthdays"},
            {"trailers", "trailers", "Latest trailers", "Trailers"},
            {"recommended-users", "user-recommendations", "People to follow", "Subscribers"},
    };

    private Reply landingPage(Request r) {
        JsonObject home = obj("title", "Home", "unread", false);
        JsonObject content = new JsonObject();
        for (String[] section : orderedSections(r.userId)) {
            JsonArray items = sectionContent(section[0], r.userId, 1);
            JsonObject screen = obj("id", section[0], "title", section[2], "sectionType", section[0],
                    "format", obj("name", section[1], "rows", 1),
                    "pagination", obj("headers", obj("P-Accept-Version", 6)),
                    "viewAll", obj("screenTitle", section[3], "selectedTab", section.length > 4 ? section[4] : section[0], "enabled", !section[0].equals("shortcuts") && !section[1].equals("movie-recently-reviewed")),
                    "onItemTap", obj("selectedTab", section[0], "screen", section[3]),
                    "content", items);
            screen.addProperty("etag", Integer.toHexString(items.toString().hashCode()));
            if (sectionContent(section[0], r.userId, 2).size() > 0) screen.addProperty("nextPageRelUrl", "/home/section/" + section[0] + "?page=2");
            content.add(section[0], screen);
        }
        home.add("content", content);
        home.add("withinAppRefreshSections", strings(List.of("recently-reviewed", "recommended-users")));
        JsonArray tabs = new JsonArray();
        tabs.add(home);
        tabs.add(feedsTab(r.userId, r.param("latestFeedState")));
        return Reply.ok(obj("tabs", tabs));
    }

    /** The sections in the order the user saved (homeScreenSectionsOrder.categories.movies), then the rest. */
    private List<String[]> orderedSections(String userId) {
        JsonObject settings = people.get(userId).appSettings;
        return inSavedOrder(SECTIONS, () -> settings.getAsJsonObject("homeScreenSectionsOrder").getAsJsonObject("categories").getAsJsonArray("movies"));
    }

    /** The seed's entries (each an id first) in the order of the ids the user saved, then the rest in seed order. */
    private static List<String[]> inSavedOrder(String[][] seed, Supplier<JsonArray> saved) {
        List<String> order = new ArrayList<>();
        try {
            for (JsonElement e : saved.get()) order.add(e.getAsString());
        } catch (RuntimeException noOrderSaved) {
            // Seed order.
        }
        List<String[]> ordered = new ArrayList<>(List.of(seed));
        ordered.sort(Comparator.comparingInt(s -> order.contains(s[0]) ? order.indexOf(s[0]) : order.size() + List.of(seed).indexOf(s)));
        return ordered;
    }

    private JsonArray sectionContent(String section, String userId, int page) {
        switch (section) {
            case "shortcuts":
                return page == 1 ? shortcuts() : new JsonArray();
            case "new-releases":
                return map(pageOf(released(t -> t.kind.equals("movie") && !t.date.isAfter(today)), page), t -> contentDetail(t, userId, false));
            case "recently-reviewed":
                return map(pageOf(released(t -> reviews.containsKey(t.id) && !reviews.get(t.id).isEmpty()), page), t -> contentDetail(t, userId, false));
            case "trending-artists":
                return map(pageOf(artists(p -> true), page), p -> profile(p, userId, false));
            case "birthdays":
                return map(pageOf(artists(p -> p.birthday.getMonth() == today.getMonth() && p.birthday.getDayOfMonth() == today.getDayOfMonth()), page), p -> profile(p, userId, false));
            case "trailers":
                return map(pageOf(posts.stream().filter(p -> p.video != null).collect(Collectors.toList()), page), p -> feed(p, userId));
            case "recommended-users":
                Set<String> skip = negated.getOrDefault(userId, Set.of());
                return map(pageOf(people.values().stream().filter(p -> !p.artist && !p.id.equals(userId) && !skip.contains(p.id)
                        && !followers.getOrDefault(p.id, Set.of()).contains(userId)).collect(Collectors.toList()), page), p -> profile(p, userId, false));
            default:
                return new JsonArray();
        }
    }

    /** A later page of one home section, shaped for FormatDeserializer. */
    private JsonObject sectionPage(String section, String userId, int page) {
        JsonArray items = sectionContent(section, userId, page);
        String next = sectionContent(section, userId, page + 1).size() > 0 ? "/home/section/" + section + "?page=" + (page + 1) : null;
        String schema = section.equals("trailers") ? "feeds"
                : section.equals("new-releases") || section.equals("recently-reviewed") ? "movies" : "users";
        return obj("format", obj("schema", schema), schema, obj("nextPageRelUrl", next, "content", items));
    }

    private JsonArray shortcuts() {
        JsonArray out = new JsonArray();
        for (JsonObject c : categories) {
            String id = c.get("id").getAsString();
            out.add(obj("id", id, "name", c.get("name").getAsString(), "unread", false, "screenTitle", c.get("name").getAsString(),
                    "api", obj("method", "GET", "relUrl", sectionFeedUrl(id))));
        }
        return out;
    }

    /** Explore's tabs show each category's posts as a feed; the drawer's category screens keep shortcutUrl. */
    private static String sectionFeedUrl(String categoryId) {
        switch (categoryId) {
            case "movies-releases": return "/feed/movies/releases";
            case "movies-birthdays": return "/feed/movies/birthdays";
            case "movies-artists": return "/feed/movies/artists";
            case "movies-users": return "/feed/movies/subscribers";
            case "movies-lists": return "/feed/movies/lists";
            default: return shortcutUrl(categoryId);
        }
    }

    private static String shortcutUrl(String categoryId) {
        switch (categoryId) {
            case "movies-releases": return "/movies/releases/latest";
            case "movies-trailers": return "/feed/movies/trailers";
            case "movies-birthdays": return "/movies/birthdays";
            case "movies-artists": return "/movies/artist";
            case "movies-users": return "/movies/subscribers";
            case "movies-reviews": return "/feed/reviews";
            default: return "/lists/public/movie";
        }
    }

    private static final String[][] FEED_TABS = {
            {"all", "All"}, {"movie", "Movies"}, {"artist", "Artists"}, {"review", "Reviews"}, {"event", "Events"}};

    /** The Feeds tab: its category chips, the first page of all posts, and the stories row. */
    private JsonObject feedsTab(String userId, String latestFeedState) {
        JsonObject state = new JsonObject();
        try {
            if (latestFeedState != null) state = JsonParser.parseString(latestFeedState).getAsJsonObject();
        } catch (RuntimeException notJson) {
            // Every category counts as unread.
        }
        boolean anyUnread = false;
        JsonArray tabs = new JsonArray();
        // The chips in the order the user saved (feedsTabOrder), then the rest.
        for (String[] tab : inSavedOrder(FEED_TABS, () -> people.get(userId).appSettings.getAsJsonArray("feedsTabOrder"))) {
            boolean unread = false;
            if (!tab[0].equals("all")) {
                long seen = state.has(tab[0]) ? state.getAsJsonObject(tab[0]).get("occurredAt").getAsLong() : 0;
                unread = posts.stream().anyMatch(p -> p.category.equals(tab[0]) && p.occurredAt > seen);
                anyUnread |= unread;
            }
            tabs.add(obj("id", tab[0], "name", tab[1], "unread", unread, "screenTitle", tab[1],
                    "api", obj("method", "GET", "relUrl", tab[0].equals("all") ? "/feed" : "/feed/category/" + tab[0])));
        }
        JsonObject feeds = browseConfig(null, posts, userId, 1, "/feed");
        feeds.add("stories", stories(userId));
        feeds.add("content", feeds.getAsJsonObject("feeds").get("content"));
        return obj("title", "Feeds", "unread", anyUnread, "tabs", tabs, "feeds", feeds);
    }

    // ---- feeds ------------------------------------------------------------------------------

    private Reply feedOrFeeds(Request r) {
        if (r.param("feedId") != null) {
            Post post = posts.stream().filter(p -> p.id.equals(r.param("feedId"))).findFirst().orElse(null);
            return post == null ? notFound() : Reply.ok(feed(post, r.userId));
        }
        return Reply.ok(browseConfig(r, filterPosts(posts, r), r.userId, page(r), "/feed"));
    }

    /** A reviewer's action from a post's popup: refresh it, skip it, mark it reviewed or assign its reviewer. */
    private Reply reviewPost(Request r) {
        Post post = posts.stream().filter(p -> p.id.equals(r.param("feedId"))).findFirst().orElse(null);
        if (post == null) return notFound();
        if (!people.get(r.userId).roles.contains("reviewer")) return Reply.error(403, "Only reviewers can do this.");
        JsonObject body = r.json().getAsJsonObject();
        if (bool(body, "refresh")) post.refreshedAt = System.currentTimeMillis();
        if (bool(body, "skip")) post.skip = true;
        if (bool(body, "pyReviewed")) post.reviewedBy = r.userId;
        if (body.has("reviewer")) post.reviewer = str(body, "reviewer");
        return Reply.ok(feed(post, r.userId));
    }

    /**
     * /feed/category/{c}, /feed/[movies/]{movie|event|user}/{id}, /feed/[movies/]reviews[/{movie|user}/{id}],
     * /feed/movies/trailers, /feed/movies/{releases|birthdays|artists|subscribers|lists}.
     */
    private Reply feedsOf(Request r) {
        String kind = r.group(1), a = r.group(2), b = r.group(3);
        List<Post> selected;
        if (kind.equals("category") && a != null) {
            selected = posts.stream().filter(p -> p.category.equals(a)).collect(Collectors.toList());
        } else if (kind.equals("reviews")) {
            selected = posts.stream().filter(p -> p.reviewOf != null
                    && (a == null || (a.equals("movie") ? p.reviewOf.equals(b) : p.ownerId.equals(b)))).collect(Collectors.toList());
        } else if (kind.equals("trailers")) {
            selected = posts.stream().filter(p -> p.video != null).collect(Collectors.toList());
        } else if (a == null && List.of("releases", "birthdays", "artists", "subscribers", "lists").contains(kind)) {
            selected = posts.stream().filter(p -> inSection(kind, p)).collect(Collectors.toList());
        } else if (a != null && (kind.equals("movie") || kind.equals("event") || kind.equals("user") || kind.equals("artist"))) {
            selected = posts.stream().filter(p -> p.ownerId.equals(a) || a.equals(p.reviewOf)).collect(Collectors.toList());
        } else {
            return notFound();
        }
        return Reply.ok(browseConfig(r, filterPosts(selected, r), r.userId, page(r), r.path));
    }

    /** Whether a post is of an Explore section: by its owner, or about (owning or reviewing) the section's titles and lists. */
    private boolean inSection(String section, Post p) {
        String about = p.reviewOf != null ? p.reviewOf : p.ownerId;
        Title t = titles.get(about);
        Person owner = people.get(p.ownerId);
        switch (section) {
            case "releases": return t != null && t.kind.equals("movie") && !t.date.isAfter(today);
            case "birthdays": return owner != null && owner.artist && daysToBirthday(owner) <= 30;
            case "artists": return owner != null && owner.artist;
            case "subscribers": return owner != null && !owner.artist;
            default: return lists.values().stream().anyMatch(l -> l.privacy.equals("public") && (l.items.contains(p.id) || l.items.contains(about)));
        }
    }

    private List<Post> filterPosts(List<Post> in, Request r) {
        Set<String> categoriesWanted = selected(r.param("filters"), "category");
        String sort = first(selected(r.param("sort"), "sort"), "newest");
        List<Post> out = in.stream().filter(p -> categoriesWanted.isEmpty() || categoriesWanted.contains(p.category)).collect(Collectors.toList());
        if (sort.equals("oldest")) out.sort(Comparator.comparingLong(p -> p.occurredAt));
        return out;
    }

    private JsonObject browseConfig(Request r, List<Post> selected, String userId, int page, String path) {
        JsonObject feedPage = obj("totalHits", selected.size(), "content", map(pageOf(selected, page), p -> feed(p, userId)),
                "latestFeedOccurredAt", selected.isEmpty() ? 0 : selected.get(0).occurredAt,
                "nextPageRelUrl", selected.size() > page * PAGE ? path + "?page=" + (page + 1) : null);
        JsonObject config = obj("feeds", feedPage, "stories", stories(userId));
        addFilters(r, config, filter("category", "Category", List.of("movie", "artist", "review", "event"),
                List.of("Movies", "Artists", "Reviews", "Events")), sort("newest", "oldest"));
        return config;
    }

    /** One story per owner with recent posts; its api names the posts to fetch. */
    private JsonObject stories(String userId) {
        Map<String, List<Post>> byOwner = new LinkedHashMap<>();
        for (Post p : posts) {
            if (p.reviewOf == null && p.occurredAt > startedAt - 72 * 3600_000L) byOwner.computeIfAbsent(p.ownerId, k -> new ArrayList<>()).add(p);
        }
        JsonArray content = new JsonArray();
        for (Map.Entry<String, List<Post>> owner : byOwner.entrySet()) {
            JsonArray ids = new JsonArray();
            JsonArray items = new JsonArray();
            for (Post p : owner.getValue()) {
                ids.add(p.id);
                items.add(obj("id", p.id, "read", false));
            }
            content.add(obj("name", ownerName(owner.getKey()), "profilePic", pic(owner.getKey()),
                    "api", obj("path", "/feed/stories", "method", "GET", "body", obj("feedIds", ids)),
                    "feeds", obj("content", items, "count", items.size())));
        }
        return obj("content", content, "count", content.size());
    }

    private JsonArray storyFeeds(Request r) {
        JsonArray out = new JsonArray();
        JsonElement ids = r.param("feedIds") == null ? new JsonArray() : JsonParser.parseString(r.param("feedIds"));
        for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            posts.stream().filter(p -> p.id.equals(id.getAsString())).findFirst().ifPresent(p -> out.add(feed(p, r.userId)));
        }
        return out;
    }

    JsonObject feed(Post p, String viewer) {
        String ownerKind = ownerKind(p.ownerId);
        List<String> items = new ArrayList<>(p.images);
        JsonObject feed = obj("feedId", p.id, "title", p.title, "titleContentType", "text", "body", p.body, "bodyContentType", "text",
                "relUrl", "/feed?feedId=" + p.id, "shareUrl", base + "/share/feed/" + p.id, "shareImageUrl", imageUrl(items.isEmpty() ? p.ownerId : items.get(0)),
                "categoryId", p.ownerId, "categoryPath", kindName(ownerKind) + " / " + ownerName(p.ownerId),
                "tags", strings(List.of(p.category)), "owner", channel(p.ownerId, viewer),
                "source", obj("url", base + relUrl(p.ownerId), "displayName", ownerName(p.ownerId), "show", true),
                "topLevelCategory", p.category, "occurredAt", p.occurredAt, "updatedAt", Math.max(p.occurredAt, p.refreshedAt),
                "userLikes", userLikes(p.id, viewer), "shares", shareInfo(p.id), "views", viewCount(p.id),
                "lists", listInfo(p.id, viewer), "skip", p.skip, "pyReviewed", p.reviewedBy != null, "reviewer", p.reviewer,
                "hashTags", arr(obj("key", p.category, "display", "#" + p.category, "relUrl", "/feed/category/" + p.category)));
        feed.add("gallery", gallery(p.id, items, p.video == null ? List.of() : List.of(p.video), viewer, 1, "/gallery/feed/" + p.id));
        if (p.reviewOf != null) feed.add("ratingReview", ratingReview(p.reviewOf, p.ownerId));
        return feed;
    }

    // ---- movies, events, people -------------------------------------------------------------

    JsonObject contentDetail(Title t, String viewer, boolean full) {
        JsonObject d = obj("pyTinyId", t.id, "name", t.title, "language", t.language, "relUrl", relUrl(t.id),
                "profilePic", imageUrl(t.images.isEmpty() ? t.id : t.images.get(0)),
                "shareUrl", base + "/share/" + t.kind + "/" + t.id, "shareImageUrl", imageUrl(t.images.isEmpty() ? t.id : t.images.get(0)),
                "releaseOnDisplay", DISPLAY_DATE.format(t.date), "synopsis", t.synopsis, "categoryPyTinyId", t.kind,
                "movieCategory", t.kind, "duration", t.duration, "contentLength", t.duration * 60,
                "followers", followInfo(t.id, viewer), "views", viewCount(t.id), "shares", shareInfo(t.id),
                "userLikes", userLikes(t.id, viewer), "lists", listInfo(t.id, viewer), "watch", watch(t.id, viewer),
                "ratingReview", ratingReview(t.id, viewer), "itemExists", viewer != null && listInfo(t.id, viewer).get("existsInMyLists").getAsBoolean(),
                "genre", strings(t.genres));
        JsonArray trailers = new JsonArray();
        for (String v : t.trailers) trailers.add(obj("videoId", v, "url", "https://www.youtube.com/watch?v=" + v, "resumeAt", 0));
        d.add("trailers", obj("content", trailers, "count", trailers.size()));
        JsonArray providers = new JsonArray();
        for (JsonObject s : t.streaming) {
            providers.add(obj("pyTinyId", str(s, "id"), "name", str(s, "name"), "iconUrl", imageUrl(str(s, "id")),
                    "streamingAvailableSince", DISPLAY_DATE.format(today.plusDays(s.get("since").getAsInt()))));
        }
        d.add("streamingProvider", obj("available", obj("total", providers.size(), "content", providers), "supported", t.kind.equals("movie")));
        d.add("cast", map(t.cast.stream().map(people::get).collect(Collectors.toList()), this::castMember));
        d.add("crew", map(t.crew.stream().map(people::get).collect(Collectors.toList()), this::castMember));
        if (full) {
            d.add("gallery", gallery(t.id, t.images, t.trailers, viewer, 1, "/gallery/" + t.kind + "/" + t.id));
            d.add("feeds", map(pageOf(posts.stream().filter(p -> p.ownerId.equals(t.id)).collect(Collectors.toList()), 1), p -> feed(p, viewer)));
        }
        return d;
    }

    private JsonObject castMember(Person p) {
        return obj("pyTinyId", p.id, "name", p.name, "iconUrl", pic(p.id));
    }

    JsonObject profile(Person p, String viewer, boolean full) {
        JsonObject u = obj("userId", p.id, "name", p.name, "displayName", p.name, "profilePic", pic(p.id), "bio", p.bio,
                "relUrl", relUrl(p.id), "shareUrl", base + "/share/user/" + p.id, "shareImageUrl", pic(p.id),
                "userType", p.artist ? 1 : 0, "designation", p.artist ? p.designation : "Member", "gender", p.gender,
                "followers", followInfo(p.id, viewer), "following", followingInfo(p.id),
                "views", viewCount(p.id), "userLikes", userLikes(p.id, viewer), "shares", shareInfo(p.id),
                "lists", personLists(p.id, viewer), "ratingReview", ratingReview(p.id, viewer),
                "memberSinceDisplay", DISPLAY_DATE.format(today), "roles", strings(p.roles));
        if (!p.artist) { // a member's review count is the reviews they wrote
            long written = reviews.values().stream().filter(byUser -> byUser.containsKey(p.id)).count();
            u.getAsJsonObject("ratingReview").getAsJsonObject("overall").addProperty("count", written);
        }
        if (p.birthday != null) {
            int age = today.getYear() - p.bornYear - (today.getDayOfYear() < p.birthday.withYear(today.getYear()).getDayOfYear() ? 1 : 0);
            u.addProperty("age", age);
            u.addProperty("ageDisplay", age + " years");
            u.addProperty("birthDate", p.birthday.toString());
            u.addProperty("birthDateDisplay", DISPLAY_DATE.format(p.birthday));
        }
        if (p.id.equals(viewer)) {
            u.addProperty("email", p.email);
            u.addProperty("emailVerified", p.emailVerified);
            u.addProperty("phoneNumber", p.phone);
            u.add("appSettings", p.appSettings);
            u.add("navigationDrawer", arr(obj("name", "Browse", "content", arr(obj("id", "movies", "name", "Movies",
                    "count", categories.size(), "countDisplay", String.valueOf(categories.size()), "api", obj("path", "/catalog/movies", "method", "GET")))),
                    obj("name", "Recently Active Users", "content", new JsonArray())));
            u.add("subscriptions", arr(obj("category", "Movies", "subcategory", arr(obj("category", "Movie",
                    "subcategory", map(new ArrayList<>(titles.values()), t -> obj("py_tiny_id", t.id, "category", t.title, "push", true, "feed", true)))))));
        }
        if (full) {
            u.add("gallery", gallery(p.id, p.gallery, List.of(), viewer, 1, "/gallery/user/" + p.id));
            u.add("feeds", map(pageOf(posts.stream().filter(f -> f.ownerId.equals(p.id)).collect(Collectors.toList()), 1), f -> feed(f, viewer)));
        }
        return u;
    }

    private JsonObject channel(String ownerId, String viewer) {
        Title t = titles.get(ownerId);
        return obj("name", ownerName(ownerId), "ownerId", ownerId, "relUrl", relUrl(ownerId), "pic", pic(ownerId),
                "watch", t == null ? null : watch(ownerId, viewer), "releaseOnDisplay", t == null ? null : DISPLAY_DATE.format(t.date));
    }

    // ---- counts and engagement --------------------------------------------------------------

    private JsonObject userLikes(String id, String viewer) {
        Set<String> set = likes.getOrDefault(id, Set.of());
        return obj("count", set.size(), "liked", set.contains(viewer), "relUrl", "/stats/likes/" + id);
    }

    private JsonObject shareInfo(String id) {
        return obj("count", shares.getOrDefault(id, List.of()).size(), "relUrl", "/stats/shares/" + id);
    }

    private JsonObject viewCount(String id) {
        return obj("count", views.getOrDefault(id, List.of()).size(), "relUrl", "/stats/views/" + id);
    }

    private JsonObject followInfo(String id, String viewer) {
        Set<String> set = followers.getOrDefault(id, Set.of());
        return obj("following", set.contains(viewer), "count", set.size(), "relUrl", "/stats/followers/" + id, "users", strings(new ArrayList<>(set)));
    }

    private JsonObject followingInfo(String userId) {
        List<String> ids = followers.entrySet().stream().filter(e -> e.getValue().contains(userId)).map(Map.Entry::getKey).collect(Collectors.toList());
        return obj("following", false, "count", ids.size(), "relUrl", "/stats/following/" + userId, "users", strings(ids));
    }

    private JsonObject watch(String id, String viewer) {
        return obj("watchList", obj("count", watchList.getOrDefault(id, Set.of()).size(), "added", watchList.getOrDefault(id, Set.of()).contains(viewer)),
                "watched", obj("count", watched.getOrDefault(id, Set.of()).size(), "watched", watched.getOrDefault(id, Set.of()).contains(viewer)));
    }

    /** The "lists" block of an item: how many lists hold it, and whether one of the viewer's does. */
    private JsonObject listInfo(String id, String viewer) {
        List<UserList> holding = lists.values().stream().filter(l -> l.items.contains(id)).collect(Collectors.toList());
        boolean mine = holding.stream().anyMatch(l -> l.ownerId.equals(viewer));
        return obj("count", holding.size(), "countDisplay", String.valueOf(holding.size()), "existsInMyLists", mine,
                "id", id, "name", "Lists", "relUrl", "/lists/item/" + id);
    }

    /** The "lists" block of a person: how many lists they keep that the viewer may see, one tab per type. */
    private JsonObject personLists(String userId, String viewer) {
        long count = lists.values().stream().filter(l -> l.ownerId.equals(userId) && (userId.equals(viewer) || l.privacy.equals("public"))).count();
        JsonArray tabs = new JsonArray();
        for (String[] type : new String[][] {{"movie", "Movies"}, {"feed", "Posts"}, {"image", "Images"}, {"video", "Videos"}}) {
            tabs.add(obj("name", type[1], "api", obj("path", "/lists/user/" + userId + "/" + type[0], "method", "GET")));
        }
        return obj("id", userId, "name", "Lists", "count", count, "countDisplay", String.valueOf(count), "existsInMyLists", false,
                "relUrl", "/lists/user/" + userId + "/all", "tabs", tabs);
    }

    /** RatingReview: the viewer's own rating and review, and the community average. */
    private JsonObject ratingReview(String id, String viewer) {
        Map<String, Review> byUser = reviews.getOrDefault(id, Map.of());
        Review mine = byUser.get(viewer);
        // Not rated yet reads as a rating of 0.
        JsonObject engagement = obj("pyTinyId", id, "rating", obj("value", mine == null ? 0 : mine.rating, "ratedAt", mine == null ? 0 : mine.ratedAt));
        if (mine != null && mine.text != null) {
            engagement.add("review", obj("reviewSummary", obj("review", mine.text, "reviewedAt", mine.reviewedAt)));
        }
        double average = byUser.values().stream().mapToDouble(rv -> rv.rating).average().orElse(0);
        JsonObject overall = obj("tinyId", id, "engagement", engagement,
                "overallRating", obj("value", Math.round(average * 10) / 10.0, "totalParticipants", byUser.size()),
                "count", byUser.size(), "relUrl", people.containsKey(id) ? "/feed/reviews/user/" + id : "/feed/reviews/movie/" + id);
        // "Reviewed by ...": the reviewers' names, and the reviews feed behind them.
        List<String> reviewers = byUser.keySet().stream().map(this::ownerName).collect(Collectors.toList());
        JsonObject reviewedBy = obj("following", byUser.containsKey(viewer), "count", reviewers.size(),
                "relUrl", overall.get("relUrl").getAsString(), "users", strings(reviewers));
        return obj("overall", overall, "count", byUser.size(), "socialNetwork", obj("followers", reviewedBy));
    }

    // ---- galleries --------------------------------------------------------------------------

    private Reply gallery(Request r) {
        String kind = r.group(1), id = r.group(2);
        List<String> images;
        List<String> videos = List.of();
        if (kind.equals("user")) {
            if (!people.containsKey(id)) return notFound();
            images = people.get(id).gallery;
        } else if (kind.equals("feed")) {
            Post p = posts.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
            if (p == null) return notFound();
            images = p.images;
            videos = p.video == null ? List.of() : List.of(p.video);
        } else {
            Title t = title(id);
            if (t == null) return notFound();
            images = t.images;
            videos = t.trailers;
        }
        Set<String> types = selected(r.param("filters"), "type");
        if (!types.isEmpty() && !types.contains("image")) images = List.of();
        if (!types.isEmpty() && !types.contains("video")) videos = List.of();
        JsonObject bundle = obj("gallery", gallery(id, images, videos, r.userId, page(r), r.path));
        addFilters(r, bundle, filter("type", "Type", List.of("image", "video"), List.of("Images", "Videos")), sort("newest", "oldest"));
        return Reply.ok(bundle);
    }

    JsonObject gallery(String ownerId, List<String> images, List<String> videos, String viewer, int page, String path) {
        List<String[]> items = new ArrayList<>();
        for (String v : videos) items.add(new String[] {"video", v});
        for (String i : images) items.add(new String[] {"image", i});
        List<String[]> shown = pageOf(items, page, 8);
        JsonArray content = new JsonArray();
        for (String[] item : shown) {
            String itemId = ownerId + "~" + item[1];
            JsonObject g = obj("id", itemId, "name", item[1], "type", item[0], "title", ownerName(ownerId), "orientation", "landscape",
                    "userLikes", userLikes(itemId, viewer), "shares", shareInfo(itemId), "lists", listInfo(itemId, viewer),
                    "shareUrl", base + "/share/gallery/" + itemId, "shareImageUrl", imageUrl(item[1]));
            if (posts.stream().anyMatch(p -> p.id.equals(ownerId))) g.add("feed", obj("feedId", ownerId));
            content.add(g);
        }
        JsonArray rows = new JsonArray();
        for (int left = shown.size(); left > 0; left -= Math.min(left, 4)) {
            rows.add(left >= 4 ? "4TOT##1LST*3SQB" : left == 3 ? "3TOT##1LST*2LSB" : left == 2 ? "2TOT##1LST*1LSB" : "1TOT##1LS");
        }
        boolean more = items.size() > page * 8;
        return obj("content", content, "renderFormat", rows, "count", items.size(), "display", items.size() + " photos and videos",
                "hasVideo", !videos.isEmpty(), "nextPageRelUrl", more ? path + "?page=" + (page + 1) : null,
                "metadata", obj("image", obj("baseUrl", base + "/images"), "video", obj("baseUrl", "https://www.youtube.com/watch?v=")));
    }

    // ---- people lists (likes, shares, views, followers) ---------------------------------------

    private Reply statsPeople(Request r) {
        String kind = r.group(1), id = r.group(2);
        List<String> ids;
        switch (kind) {
            case "likes": ids = new ArrayList<>(likes.getOrDefault(id, Set.of())); break;
            case "shares": ids = shares.getOrDefault(id, List.of()).stream().distinct().collect(Collectors.toList()); break;
            case "views": ids = views.getOrDefault(id, List.of()).stream().distinct().collect(Collectors.toList()); break;
            case "followers": ids = new ArrayList<>(followers.getOrDefault(id, Set.of())); break;
            default: ids = followers.entrySet().stream().filter(e -> e.getValue().contains(id)).map(Map.Entry::getKey).collect(Collectors.toList());
        }
        List<Person> found = ids.stream().map(people::get).filter(p -> p != null).collect(Collectors.toList());
        return Reply.ok(obj("users", userPage(found, r, p -> profile(p, r.userId, false))));
    }

    private <T> JsonObject userPage(List<T> all, Request r, java.util.function.Function<T, JsonObject> render) {
        int page = page(r);
        return obj("content", map(pageOf(all, page), render), "totalHits", all.size(),
                "nextPageRelUrl", all.size() > page * PAGE ? r.path + "?page=" + (page + 1) : null);
    }

    // ---- user lists -------------------------------------------------------------------------

    private Reply createList(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        UserList l = new UserList();
        l.id = "l" + (lists.size() + 1) + Long.toHexString(System.nanoTime() & 0xfff);
        l.ownerId = r.userId;
        l.name = str(body, "name");
        l.privacy = first(str(body, "privacy"), "private");
        l.type = first(str(body, "type"), "movie");
        lists.put(l.id, l);
        return Reply.ok(obj("listId", l.id, "name", l.name, "ownerId", l.ownerId, "privacy", l.privacy, "type", l.type));
    }

    private Reply updateList(Request r) {
        UserList l = lists.get(r.group(1));
        if (l == null) return notFound();
        if (!l.ownerId.equals(r.userId)) return Reply.error(403, "Only the owner can change this list.");
        JsonObject body = r.json().getAsJsonObject();
        if (body.has("name") && !body.get("name").isJsonNull()) l.name = str(body, "name");
        if (body.has("privacy") && !body.get("privacy").isJsonNull()) l.privacy = str(body, "privacy");
        String item = null;
        if (body.has("added") && body.get("added").isJsonObject()) {
            item = str(body.getAsJsonObject("added"), "itemId");
            if (item != null && !l.items.contains(item)) l.items.add(item);
        }
        if (body.has("removed") && body.get("removed").isJsonObject()) {
            item = str(body.getAsJsonObject("removed"), "itemId");
            l.items.remove(item);
        }
        if (body.has("items") && body.get("items").isJsonArray()) {
            List<String> order = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("items")) order.add(str(e.getAsJsonObject(), "itemId"));
            if (order.size() == l.items.size() && l.items.containsAll(order)) l.items = order;
        }
        return Reply.ok(obj("msg", "List updated successfully", "lists", listInfo(item == null ? l.id : item, r.userId)));
    }

    private Reply deleteList(Request r) {
        UserList l = lists.get(r.group(1));
        if (l == null) return notFound();
        if (!l.ownerId.equals(r.userId)) return Reply.error(403, "Only the owner can delete this list.");
        lists.remove(l.id);
        return Reply.ok(obj("msg", "List deleted successfully"));
    }

    private JsonObject listSummary(UserList l, String viewer, String itemId) {
        int n = l.items.size();
        return obj("listId", l.id, "name", l.name, "privacy", l.privacy, "type", l.type, "defaultList", l.defaultList,
                "itemExists", itemId != null && l.items.contains(itemId), "shareUrl", base + "/share/list/" + l.id,
                "shareImageUrl", imageUrl(l.items.isEmpty() ? l.id : l.items.get(0)),
                "likes", userLikes(l.id, viewer), "shares", shareInfo(l.id), "views", viewCount(l.id),
                "items", obj("count", n, "display", n == 1 ? "item" : "items"),
                "owner", people.containsKey(l.ownerId) ? profile(people.get(l.ownerId), viewer, false) : null);
    }

    private Reply userLists(Request r) {
        String owner = r.group(1), type = r.group(2);
        String itemId = null;
        try {
            if (r.param("query") != null) itemId = str(JsonParser.parseString(r.param("query")).getAsJsonObject(), "itemId");
        } catch (RuntimeException notJson) {
            // No item to mark.
        }
        String item = itemId;
        List<UserList> found = lists.values().stream()
                .filter(l -> (owner.equals("public") ? l.privacy.equals("public") : l.ownerId.equals(owner))
                        && (owner.equals(r.userId) || l.privacy.equals("public"))
                        && (type.equals("all") || l.type.equalsIgnoreCase(type)))
                .collect(Collectors.toList());
        return Reply.ok(listCollection(found, r, item));
    }

    private Reply listsWithItem(Request r) {
        String item = r.group(1);
        List<UserList> found = lists.values().stream().filter(l -> l.items.contains(item)
                && (l.ownerId.equals(r.userId) || l.privacy.equals("public"))).collect(Collectors.toList());
        return Reply.ok(listCollection(found, r, item));
    }

    private JsonObject listCollection(List<UserList> found, Request r, String itemId) {
        int page = page(r);
        JsonObject out = obj("lists", obj("content", map(pageOf(found, page), l -> listSummary(l, r.userId, itemId)), "totalHits", found.size(),
                "nextPageRelUrl", found.size() > page * PAGE ? r.path + "?page=" + (page + 1) : null));
        addFilters(r, out, filter("type", "Type", List.of("movie", "feed", "image", "video"), List.of("Movies", "Posts", "Images", "Videos")), sort("newest", "title"));
        return out;
    }

    private Reply listDetails(Request r) {
        UserList l = lists.get(r.group(1));
        if (l == null) return notFound();
        if (!l.ownerId.equals(r.userId) && !l.privacy.equals("public")) return Reply.error(403, "This list is private.");
        views.computeIfAbsent(l.id, k -> new ArrayList<>()).add(r.userId);
        int page = page(r);
        List<String> items = new ArrayList<>(l.items);
        if ("title".equals(first(selected(r.param("sort"), "sort"), "custom"))) items.sort(Comparator.comparing(this::ownerName));
        String next = items.size() > page * PAGE ? r.path + "?page=" + (page + 1) : null;
        JsonObject out = obj("privacy", l.privacy, "shareUrl", base + "/share/list/" + l.id, "shareImageUrl", imageUrl(l.id),
                "owner", channel(l.ownerId, r.userId), "shares", shareInfo(l.id), "likes", userLikes(l.id, r.userId), "views", viewCount(l.id));
        List<String> shown = pageOf(items, page);
        switch (l.type) {
            case "feed":
                List<Post> feeds = shown.stream().map(id -> posts.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null))
                        .filter(p -> p != null).collect(Collectors.toList());
                out.add("feeds", obj("totalHits", items.size(), "content", map(feeds, p -> feed(p, r.userId)), "nextPageRelUrl", next));
                break;
            case "image":
            case "video":
                JsonObject g = gallery(l.id, l.type.equals("image") ? names(items) : List.of(), l.type.equals("video") ? names(items) : List.of(), r.userId, page, r.path);
                out.add(l.type.equals("image") ? "images" : "videos", g);
                break;
            default:
                List<Title> movies = shown.stream().map(titles::get).filter(t -> t != null).collect(Collectors.toList());
                out.add("movies", obj("content", map(movies, t -> contentDetail(t, r.userId, false)), "display", l.name,
                        "nextPageRelUrl", next, "totalHits", items.size()));
        }
        addFilters(r, out, filter("genre", "Genre", List.of("Drama", "Thriller", "Comedy", "Documentary"), List.of("Drama", "Thriller", "Comedy", "Documentary")),
                sort("custom", "title"));
        return Reply.ok(out);
    }

    /** Gallery item ids are "owner~name": the image or video name is the part after the tilde. */
    private static List<String> names(List<String> itemIds) {
        return itemIds.stream().map(i -> i.substring(i.indexOf('~') + 1)).collect(Collectors.toList());
    }

    // ---- search -----------------------------------------------------------------------------

    private Reply search(Request r) {
        String query = first(r.param("query"), "").trim().toLowerCase(Locale.ROOT);
        String type = first(r.param("type"), "all").toLowerCase(Locale.ROOT);
        int page = page(r);
        String next = r.path + "?query=" + urlEncode(r.param("query")) + "&type=" + type + "&page=" + (page + 1);
        JsonObject out = new JsonObject();
        if (query.isEmpty()) return Reply.ok(out);
        if (!type.equals("movies") && !type.equals("feeds")) {
            boolean artistsOnly = type.equals("artists") || type.equals("movieartists");
            boolean usersOnly = type.equals("users") || type.equals("syvovanusers");
            List<Person> found = people.values().stream().filter(p -> (artistsOnly ? p.artist : !usersOnly || !p.artist)
                    && p.name.toLowerCase(Locale.ROOT).contains(query)).collect(Collectors.toList());
            out.add("users", obj("totalHits", found.size(), "content", map(pageOf(found, page), p -> profile(p, r.userId, false)),
                    "nextPageRelUrl", found.size() > page * PAGE ? next : null));
        }
        if (type.equals("all") || type.equals("movies")) {
            List<Title> found = titles.values().stream().filter(t -> t.title.toLowerCase(Locale.ROOT).contains(query)).collect(Collectors.toList());
            out.add("movies", obj("totalHits", found.size(), "content", map(pageOf(found, page), t -> contentDetail(t, r.userId, false)),
                    "nextPageRelUrl", found.size() > page * PAGE ? next : null));
        }
        if (type.equals("all") || type.equals("feeds")) {
            List<Post> found = posts.stream().filter(p -> (p.title + " " + p.body).toLowerCase(Locale.ROOT).contains(query)).collect(Collectors.toList());
            out.add("feeds", obj("totalHits", found.size(), "content", map(pageOf(found, page), p -> feed(p, r.userId)),
                    "nextPageRelUrl", found.size() > page * PAGE ? next : null));
        }
        return Reply.ok(out);
    }

    // ---- browse -----------------------------------------------------------------------------

    private Reply releases(Request r) {
        String which = r.group(1);
        String country = first(r.param("countryCode"), "US");
        Set<String> genres = selected(r.param("filters"), "genre");
        Set<String> languages = selected(r.param("filters"), "language");
        String query = first(r.param("query"), "").toLowerCase(Locale.ROOT);
        String sort = first(selected(r.param("sort"), "sort"), which.equals("upcoming") ? "oldest" : "newest");
        List<Title> found = titles.values().stream().filter(t -> t.kind.equals("movie") && t.countries.contains(country)
                && (which.equals("upcoming") ? t.date.isAfter(today) : !t.date.isAfter(today))
                && (!which.equals("streaming") || !t.streaming.isEmpty())
                && (genres.isEmpty() || t.genres.stream().anyMatch(genres::contains))
                && (languages.isEmpty() || languages.contains(t.language))
                && t.title.toLowerCase(Locale.ROOT).contains(query)).collect(Collectors.toList());
        found.sort(sort.equals("title") ? Comparator.comparing((Title t) -> t.title)
                : sort.equals("oldest") ? Comparator.comparing((Title t) -> t.date) : Comparator.comparing((Title t) -> t.date).reversed());
        int page = page(r);
        JsonObject out = obj("movies", obj("content", map(pageOf(found, page), t -> contentDetail(t, r.userId, false)), "totalHits", found.size(),
                "nextPageRelUrl", found.size() > page * PAGE ? r.relUrl().replaceFirst("&?page=\\d+", "") + (r.query.isEmpty() ? "?" : "&") + "page=" + (page + 1) : null));
        addFilters(r, out, filter("genre", "Genre", List.of("Drama", "Thriller", "Comedy", "Documentary"), List.of("Drama", "Thriller", "Comedy", "Documentary")),
                sort("newest", "oldest", "title"));
        JsonObject language = filter("language", "Language", List.of("English", "Portuguese", "Hindi"), List.of("English", "Portuguese", "Hindi"));
        out.getAsJsonObject("filters").getAsJsonArray("content").addAll(language.getAsJsonArray("content"));
        out.getAsJsonObject("defaultFilters").getAsJsonArray("content").addAll(language.deepCopy().getAsJsonArray("content"));
        JsonArray options = new JsonArray();
        for (String[] c : new String[][] {{"US", "United States"}, {"IN", "India"}, {"GB", "United Kingdom"}}) {
            options.add(obj("id", c[0], "display", c[1], "flagUrl", imageUrl("flag-" + c[0]), "isSelected", c[0].equals(country), "defaultSelection", c[0].equals(country)));
        }
        if (which.equals("streaming")) out.add("country", obj("options", options));
        return Reply.ok(out);
    }

    private JsonObject artistCategories(Request r, String only) {
        int limit = r.param("globalLimit") == null ? PAGE : Integer.parseInt(r.param("globalLimit"));
        JsonArray content = new JsonArray();
        Set<String> roles = selected(r.param("filters"), "designation");
        for (String designation : new String[] {"Actor", "Director", "Composer"}) {
            if (only != null && !only.equalsIgnoreCase(designation)) continue;
            if (!roles.isEmpty() && !roles.contains(designation)) continue;
            List<Person> found = artists(p -> designation.equals(p.designation));
            int page = only == null ? 1 : page(r);
            int size = only == null ? limit : PAGE;
            content.add(obj("title", designation + "s", "page", obj("content", map(pageOf(found, page, size), p -> profile(p, r.userId, false)),
                    "totalHits", found.size(),
                    "nextPageRelUrl", found.size() > page * size ? "/movies/artist/category/" + designation + "?page=" + (only == null ? 1 : page + 1) : null)));
        }
        JsonObject out = obj("content", content);
        addFilters(r, out, filter("designation", "Role", List.of("Actor", "Director", "Composer"), List.of("Actors", "Directors", "Composers")), sort("name"));
        return out;
    }

    private JsonObject subscriberCategories(Request r, String only) {
        String query = first(r.param("query"), "").toLowerCase(Locale.ROOT);
        JsonArray content = new JsonArray();
        String[][] groups = {{"reviewers", "Top reviewers"}, {"members", "All members"}};
        for (String[] group : groups) {
            if (only != null && !only.equals(group[0])) continue;
            if (!query.isEmpty() && !group[0].equals("members")) continue;
            List<Person> found = people.values().stream().filter(p -> !p.artist && p.name.toLowerCase(Locale.ROOT).contains(query)
                    && (!group[0].equals("reviewers") || reviews.values().stream().anyMatch(m -> m.containsKey(p.id))))
                    .collect(Collectors.toList());
            int page = only == null ? 1 : page(r);
            content.add(obj("title", group[1], "page", obj("content", map(pageOf(found, page), p -> profile(p, r.userId, false)),
                    "totalHits", found.size(),
                    "nextPageRelUrl", found.size() > page * PAGE ? "/movies/subscribers/category/" + group[0] + "?page=" + (only == null ? 2 : page + 1) : null)));
        }
        JsonObject out = obj("content", content);
        addFilters(r, out, filter("group", "Group", List.of("reviewers", "members"), List.of("Top reviewers", "All members")), sort("name"));
        return out;
    }

    private JsonObject birthdays(Request r, String only) {
        int limit = r.param("globalLimit") == null ? PAGE : Integer.parseInt(r.param("globalLimit"));
        JsonArray content = new JsonArray();
        String[][] buckets = {{"today", "Birthdays today"}, {"upcoming", "Upcoming birthdays"}};
        for (String[] bucket : buckets) {
            if (only != null && !only.equals(bucket[0])) continue;
            List<Person> found = artists(p -> bucket[0].equals("today") ? daysToBirthday(p) == 0 : daysToBirthday(p) > 0 && daysToBirthday(p) <= 30);
            int page = only == null ? 1 : page(r);
            int size = only == null ? limit : PAGE;
            JsonArray users = map(pageOf(found, page, size), p -> {
                int age = today.getYear() - p.bornYear;
                return obj("userId", p.id, "name", p.name, "designation", p.designation, "profilePic", pic(p.id), "age", age,
                        "ageDisplay", age + " years", "birthDateDisplay", DISPLAY_DATE.format(p.birthday), "relUrl", relUrl(p.id),
                        "birthdayWishes", obj("count", wishes.getOrDefault(p.id, Set.of()).size(), "wished", wishes.getOrDefault(p.id, Set.of()).contains(r.userId)));
            });
            content.add(obj("clientDisplayType", "list", "title", bucket[1], "showWishesIcon", bucket[0].equals("today"), "bucketType", bucket[0],
                    "users", obj("totalHits", found.size(), "content", users,
                            "nextPageRelUrl", found.size() > page * size ? "/movies/birthdays/" + bucket[0] + "?page=" + (only == null ? 1 : page + 1) : null)));
        }
        return obj("content", content);
    }

    private long daysToBirthday(Person p) {
        LocalDate next = p.birthday.withYear(today.getYear());
        if (next.isBefore(today)) next = next.plusYears(1);
        return next.toEpochDay() - today.toEpochDay();
    }

    private JsonObject activeUsers(Request r) {
        List<Person> active = lastSeen.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .map(e -> people.get(e.getKey())).filter(p -> p != null).collect(Collectors.toList());
        for (Person p : people.values()) if (!p.artist && !active.contains(p)) active.add(p);
        int page = page(r);
        JsonArray users = map(pageOf(active, page), p -> obj("pyTinyId", p.id, "displayName", p.name, "profilePic", pic(p.id), "relUrl", relUrl(p.id),
                "appVersion", "1.31.0.904", "clientOs", "android", "lang", arr("en"),
                "lastCheckedAt", lastSeen.getOrDefault(p.id, startedAt)));
        return obj("users", users, "nextPageRelUrl", active.size() > page * PAGE ? r.path + "?page=" + (page + 1) : null);
    }

    private JsonObject catalogCategory() {
        JsonArray summary = new JsonArray();
        for (JsonObject c : categories) {
            int count = categoryCount(str(c, "id"));
            summary.add(obj("id", str(c, "id"), "name", str(c, "name"), "icon", str(c, "icon"), "relUrl", shortcutUrl(str(c, "id")),
                    "count", count, "countDisplay", String.valueOf(count)));
        }
        return obj("categoryId", "movies", "name", "Movies", "relUrl", "/catalog/movies", "poster", imageUrl("movies-poster"),
                "banner", imageUrl("movies-banner"), "summary", summary,
                "subscribedUserCount", (int) people.values().stream().filter(p -> !p.artist).count());
    }

    /** How many items stand behind a category of the grid. */
    private int categoryCount(String categoryId) {
        switch (categoryId) {
            case "movies-releases": return (int) titles.values().stream().filter(t -> t.kind.equals("movie")).count();
            case "movies-trailers": return (int) posts.stream().filter(p -> p.video != null).count();
            case "movies-birthdays": case "movies-artists": return artists(p -> true).size();
            case "movies-users": return (int) people.values().stream().filter(p -> !p.artist).count();
            case "movies-reviews": return (int) posts.stream().filter(p -> p.reviewOf != null).count();
            default: return (int) lists.values().stream().filter(l -> l.privacy.equals("public")).count();
        }
    }

    private JsonObject likedSummary(String userId) {
        JsonArray stats = new JsonArray();
        long movies = titles.keySet().stream().filter(id -> likes.getOrDefault(id, Set.of()).contains(userId)).count();
        long artists = people.keySet().stream().filter(id -> likes.getOrDefault(id, Set.of()).contains(userId)).count();
        long feeds = posts.stream().filter(p -> likes.getOrDefault(p.id, Set.of()).contains(userId)).count();
        String[][] kinds = {{"Movies", "movie", "movies", String.valueOf(movies)}, {"Artists", "artist", "artists", String.valueOf(artists)},
                {"Posts", "feed", "feeds", String.valueOf(feeds)}};
        for (String[] kind : kinds) {
            String path = "/liked/user/" + userId + "/" + kind[2];
            stats.add(obj("name", kind[0], "countDisplay", kind[3], "icon", kind[1], "relUrl", path,
                    "tabs", arr(obj("name", kind[0], "api", obj("path", path, "method", "POST")))));
        }
        return obj("name", "My likes", "summary", stats);
    }

    private Reply likedItems(Request r) {
        String userId = r.group(1);
        List<Title> found = titles.values().stream().filter(t -> likes.getOrDefault(t.id, Set.of()).contains(userId)
                && (r.group(2).equals("movies") ? t.kind.equals("movie") : !r.group(2).equals("artists"))).collect(Collectors.toList());
        int page = page(r);
        JsonObject out = obj("content", map(pageOf(found, page), t -> contentDetail(t, r.userId, false)), "totalHits", found.size(),
                "nextPageRelUrl", found.size() > page * PAGE ? r.path + "?page=" + (page + 1) : null);
        addFilters(r, out, filter("genre", "Genre", List.of("Drama", "Thriller", "Comedy", "Documentary"), List.of("Drama", "Thriller", "Comedy", "Documentary")), sort("newest"));
        return Reply.ok(out);
    }

    private JsonObject changelog(Request r) {
        JsonArray versions = new JsonArray();
        for (JsonObject v : changelog) {
            versions.add(obj("version", str(v, "version"), "releaseOn", startedAt - v.get("daysAgo").getAsLong() * 86_400_000L, "log", v.get("log")));
        }
        return obj("versions", versions, "nextPageRelUrl", null);
    }

    // ---- filters ----------------------------------------------------------------------------

    /** A NewFilterData with one multi-select section. */
    private static JsonObject filter(String id, String name, List<String> ids, List<String> labels) {
        JsonArray options = new JsonArray();
        for (int i = 0; i < ids.size(); i++) options.add(obj("id", ids.get(i), "display", labels.get(i), "isSelected", false));
        JsonObject section = obj("id", id, "name", name, "format", "multi", "options", options,
                "selection", obj("allByDefault", true, "atleastOne", false, "multi", true));
        return obj("content", arr(obj("id", id, "name", name, "format", "multi", "sections", arr(section))), "isModified", false);
    }

    /** A NewFilterData with one single-select sort section; the first option is the default. */
    private static JsonObject sort(String... ids) {
        JsonArray options = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            options.add(obj("id", ids[i], "display", Character.toUpperCase(ids[i].charAt(0)) + ids[i].substring(1), "isSelected", i == 0));
        }
        JsonObject section = obj("id", "sort", "name", "Sort by", "format", "single", "options", options,
                "selection", obj("allByDefault", false, "atleastOne", true, "multi", false));
        return obj("content", arr(obj("id", "sort", "name", "Sort", "format", "single", "sections", arr(section))), "isModified", false);
    }

    /**
     * The defaults, and the filters and sort the app sent (query or JSON body) with their choices
     * kept; isModified tells whether they differ from the defaults.
     */
    private static void addFilters(Request r, JsonObject out, JsonObject filters, JsonObject sort) {
        out.add("filters", chosen(r, "filters", filters));
        out.add("defaultFilters", filters);
        out.add("sort", chosen(r, "sort", sort));
        out.add("defaultSort", sort);
    }

    private static JsonObject chosen(Request r, String key, JsonObject defaults) {
        String sent = r == null ? null : r.param(key);
        try {
            if (sent == null && r != null && r.method.equals("POST") && r.json().isJsonObject() && r.json().getAsJsonObject().has(key)) {
                sent = r.json().getAsJsonObject().get(key).toString();
            }
            if (sent == null || sent.isEmpty() || sent.equals("null")) return defaults.deepCopy();
            JsonObject data = JsonParser.parseString(sent).getAsJsonObject();
            data.addProperty("isModified", !selections(data).equals(selections(defaults)));
            return data;
        } catch (RuntimeException notFilters) {
            return defaults.deepCopy();
        }
    }

    private static Set<String> selections(JsonObject data) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement f : data.getAsJsonArray("content")) {
            for (JsonElement s : f.getAsJsonObject().getAsJsonArray("sections")) {
                for (JsonElement o : s.getAsJsonObject().getAsJsonArray("options")) {
                    if (o.getAsJsonObject().get("isSelected").getAsBoolean()) out.add(str(s.getAsJsonObject(), "id") + "=" + str(o.getAsJsonObject(), "id"));
                }
            }
        }
        return out;
    }

    /** The ids of the selected options of a section in a NewFilterData the app sent back. */
    private static Set<String> selected(String json, String sectionId) {
        Set<String> out = new LinkedHashSet<>();
        if (json == null || json.isEmpty()) return out;
        try {
            for (JsonElement f : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("content")) {
                for (JsonElement s : f.getAsJsonObject().getAsJsonArray("sections")) {
                    if (!sectionId.equals(str(s.getAsJsonObject(), "id"))) continue;
                    for (JsonElement o : s.getAsJsonObject().getAsJsonArray("options")) {
                        if (o.getAsJsonObject().has("isSelected") && o.getAsJsonObject().get("isSelected").getAsBoolean()) out.add(str(o.getAsJsonObject(), "id"));
                    }
                }
            }
        } catch (RuntimeException notFilters) {
            // Nothing selected.
        }
        return out;
    }

    // ---- helpers ----------------------------------------------------------------------------

    private Title title(String id) {
        return titles.get(id);
    }

    private List<Title> released(Predicate<Title> which) {
        return titles.values().stream().filter(which).sorted(Comparator.comparing((Title t) -> t.date).reversed()).collect(Collectors.toList());
    }

    private List<Person> artists(Predicate<Person> which) {
        return people.values().stream().filter(p -> p.artist).filter(which).collect(Collectors.toList());
    }

    private String ownerKind(String id) {
        Title t = titles.get(id);
        return t != null ? t.kind : "user";
    }

    private static String kindName(String kind) {
        return kind.equals("movie") ? "Movies" : kind.equals("event") ? "Events" : "People";
    }

    String ownerName(String id) {
        if (titles.containsKey(id)) return titles.get(id).title;
        if (people.containsKey(id)) return people.get(id).name;
        UserList l = lists.get(id);
        return l != null ? l.name : id;
    }

    private String relUrl(String id) {
        Title t = titles.get(id);
        return t != null ? "/summary/" + t.kind + "/" + id : "/summary/user/" + id;
    }

    private String pic(String id) {
        Person p = people.get(id);
        if (p != null && !p.gallery.isEmpty()) return imageUrl(p.gallery.get(0));
        Title t = titles.get(id);
        return imageUrl(t != null && !t.images.isEmpty() ? t.images.get(0) : id);
    }

    private String imageUrl(String name) {
        return base + "/images/" + name + "-thumb.jpg";
    }

    private static int page(Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page")));
        } catch (RuntimeException none) {
            return 1;
        }
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        return pageOf(all, page, PAGE);
    }

    private static <T> List<T> pageOf(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T> JsonArray map(List<T> items, java.util.function.Function<T, JsonObject> render) {
        JsonArray out = new JsonArray();
        for (T item : items) out.add(render.apply(item));
        return out;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray out = new JsonArray();
        for (String v : values) out.add(v);
        return out;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String first(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static String first(Set<String> values, String fallback) {
        return values.isEmpty() ? fallback : values.iterator().next();
    }

    private static String urlEncode(String s) {
        return java.net.URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v == null) continue;
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(Object... values) {
        JsonArray out = new JsonArray();
        for (Object v : values) out.add(v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        return out;
    }

    private static Reply ok() {
        return Reply.ok(new JsonObject());
    }

    private static Reply notFound() {
        return Reply.error(404, "Not found");
    }
}
