// Stand-in for the app's web API server and Google's geocoding/places web services, run on this
// machine (127.0.0.1) for the app's jobs and tests. Data files beside it: countries.json,
// breeds.json, places.json (Google geocoding results) and avatar.png; the rest lives in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import standin.Model.Breed;
import standin.Model.Chat;
import standin.Model.Country;
import standin.Model.Message;
import standin.Model.PetType;
import standin.Model.Picture;
import standin.Model.Post;
import standin.Model.PostResponse;
import standin.Model.User;

/** The app's web API under /api/, Google's services under /google/, stored pictures under /files/. */
public class StandInServer {

    public static final int PORT = 8765;
    private static final int PAGE_SIZE = 5;
    private static final String AVATAR = "avatar.png";
    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();

    /** An answer other than 200: a status and its message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private final String filesUrl;
    private final List<Country> countries = load("countries.json", new TypeToken<List<Country>>() { }.getType());
    private final Model.BreedData breedData = load("breeds.json", Model.BreedData.class);
    private final List<JsonObject> places = load("places.json", new TypeToken<List<JsonObject>>() { }.getType());
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, User> usersBySocialToken = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Set<String> pushIds = new HashSet<>();
    private final TreeMap<Integer, Post> posts = new TreeMap<>();
    private final TreeMap<Integer, Chat> chats = new TreeMap<>();
    private int lastId;

    private StandInServer(int port) throws IOException {
        try (InputStream in = resource(AVATAR)) {
            files.put(AVATAR, in.readAllBytes());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        filesUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized StandInServer start(int port) {
        StandInServer server = RUNNING.get(port);
        if (server == null) {
            try {
                server = new StandInServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.http.start();
            RUNNING.put(port, server);
        }
        return server;
    }

    /** Stops the server; its users, posts and chats are gone with it. */
    public void stop() {
        synchronized (StandInServer.class) {
            RUNNING.values().remove(this);
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port
                + "/ (web API /api/, Google /google/)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            Object answer;
            byte[] file = null;
            try {
                synchronized (this) {
                    if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                        file = files.get(path.substring("/files/".length()));
                        answer = file != null ? file : new Fail(404, "no such file");
                    } else {
                        answer = path.startsWith("/google/") ? google(path, query) : api(ex, path, query, body);
                    }
                }
                if (file != null) {
                    String type = URLConnection.guessContentTypeFromName(path);
                    ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
                    send(ex, 200, file);
                    return;
                }
            } catch (Fail f) {
                answer = f;
            } catch (JsonParseException | IllegalArgumentException e) {
                answer = new Fail(400, "bad input: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = new Fail(500, e.toString());
            }
            if (answer == null) {
                ex.sendResponseHeaders(204, -1);
                return;
            }
            int code = answer instanceof Fail ? ((Fail) answer).code : 200;
            if (answer instanceof Fail) {
                answer = message(((Fail) answer).getMessage());
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            send(ex, code, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The web API; null answers 204. */
    private Object api(HttpExchange ex, String path, Map<String, String> query, byte[] body) {
        String call = ex.getRequestMethod() + " " + path;
        if (call.equals("POST /api/login")) {
            return login(json(body, Model.SocialLogin.class));
        }
        if (call.equals("POST /api/push-device")) {
            Model.PushDevice device = json(body, Model.PushDevice.class);
            if (empty(device.push_id)) {
                throw new Fail(400, "push_id is empty");
            }
            pushIds.add(device.push_id);
            return message("ok");
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User me = auth != null && auth.startsWith("Bearer ") ? usersByToken.get(auth.substring(7).trim()) : null;
        if (me == null) {
            throw new Fail(401, "not logged in");
        }
        String[] m;
        if (call.equals("POST /api/logout")) {
            usersByToken.remove(auth.substring(7).trim());
            return message("logged out");
        } else if (call.equals("GET /api/user")) {
            return me;
        } else if (call.equals("PUT /api/user")) {
            User in = json(body, User.class);
            if (empty(in.name)) {
                throw new Fail(400, "the name is empty");
            }
            me.countryCode = country(in.countryCode, 400).code;
            me.name = in.name.trim();
            return message("user saved");
        } else if ((m = match(call, "PUT /api/user/country/([^/]+)")) != null) {
            me.countryCode = country(m[0], 404).code;
            return me;
        } else if ((m = match(call, "GET /api/countries/([^/]+)")) != null) {
            return country(m[0], 404);
        } else if (call.equals("GET /api/countries")) {
            return filter(countries, c -> contains(c.name, query.get("q")));
        } else if (call.equals("GET /api/breeds")) {
            int petType = Integer.parseInt(String.valueOf(query.get("pet_type")));
            String q = query.get("q");
            return filter(breedData.breeds,
                    b -> b.pet_type == petType && (contains(b.en_name, q) || contains(b.sp_name, q)));
        } else if (call.equals("GET /api/posts")) {
            boolean mine = "1".equals(query.get("my"));
            return page(filter(posts.descendingMap().values(), p -> !mine || p.user == me), query);
        } else if (call.equals("POST /api/posts/search")) {
            return page(search(json(body, Model.SearchModel.class)), query);
        } else if (call.equals("POST /api/posts")) {
            Post post = new Post();
            post.user = me;
            savePost(post, ex, body, true);
            post.id = ++lastId;
            posts.put(post.id, post);
            return post;
        } else if ((m = match(call, "POST /api/posts/(\\d+)")) != null) {
            return savePost(myPost(m[0], me), ex, body, false);
        } else if ((m = match(call, "PUT /api/posts/(\\d+)/status")) != null) {
            Post post = myPost(m[0], me);
            post.status = !post.status;
            return message(post.status ? "solved" : "not solved");
        } else if ((m = match(call, "DELETE /api/posts/(\\d+)")) != null) {
            Post post = myPost(m[0], me);
            posts.remove(post.id);
            post.pictures.forEach(this::dropFile);
            return message("post deleted");
        } else if (call.equals("GET /api/chats")) {
            List<Chat> mine = filter(chats.values(), c -> c.hasMember(me));
            mine.sort(Comparator.comparingInt((Chat c) -> c.last_message.id).reversed());
            return mine.isEmpty() ? null : mine;
        } else if (call.equals("POST /api/chats")) {
            return newChat(json(body, JsonObject.class), me);
        } else if ((m = match(call, "DELETE /api/chats/(\\d+)")) != null) {
            Chat chat = myChat(m[0], me);
            chats.remove(chat.id);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", chat.id);
            return answer;
        } else if ((m = match(call, "GET /api/chats/(\\d+)/messages")) != null) {
            Chat chat = myChat(m[0], me);
            if (chat.user1 == me) {
                chat.user1NM = false;
            } else {
                chat.user2NM = false;
            }
            List<Message> list = new ArrayList<>(chat.messages);
            Collections.reverse(list);
            return Collections.singletonMap("data", list);
        } else if (call.equals("POST /api/messages")) {
            Message in = json(body, Message.class);
            return addMessage(myChat(String.valueOf(in.chat_id), me), me, in.body);
        }
        throw new Fail(404, "no such call: " + call);
    }

    private JsonObject login(Model.SocialLogin in) {
        if (empty(in.socialToken)) {
            throw new Fail(401, "no social token");
        }
        User user = usersBySocialToken.get(in.socialToken);
        if (user == null) {
            user = new User();
            user.id = ++lastId;
            user.name = "User " + user.id;
            user.avatar = filesUrl + AVATAR;
            user.countryCode = "NS";
            user.socialToken = in.socialToken;
            usersBySocialToken.put(in.socialToken, user);
        }
        if (!empty(in.pushId)) {
            user.pushId = in.pushId;
            pushIds.add(in.pushId);
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.add("user", gson.toJsonTree(user));
        return answer;
    }

    private PostResponse page(List<Post> list, Map<String, String> query) {
        if (list.isEmpty()) {
            return null;
        }
        int page = Math.max(1, query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1);
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        List<Post> data = new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
        return new PostResponse(data, page, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private List<Post> search(Model.SearchModel s) {
        JsonObject viewport = null;
        if (s.placeIdF != null) {
            JsonObject place = place(s.placeIdF);
            if (place == null) {
                throw new Fail(404, "unknown place " + s.placeIdF);
            }
            viewport = place.getAsJsonObject("geometry").getAsJsonObject("viewport");
        }
        JsonObject box = viewport;
        return filter(posts.descendingMap().values(), p -> p.petTypeId == s.petTypeF && p.breedId == s.breedF
                && (s.nameF == null || contains(p.name, s.nameF))
                && (box == null || inside(box, p.latitude, p.longitude)));
    }

    private static boolean inside(JsonObject viewport, double lat, double lng) {
        JsonObject ne = viewport.getAsJsonObject("northeast");
        JsonObject sw = viewport.getAsJsonObject("southwest");
        double west = sw.get("lng").getAsDouble();
        double east = ne.get("lng").getAsDouble();
        boolean inLng = west <= east ? lng >= west && lng <= east : lng >= west || lng <= east;
        return inLng && lat >= sw.get("lat").getAsDouble() && lat <= ne.get("lat").getAsDouble();
    }

    /** Fills post from the multipart request: the "post" JSON part and the pic1..N files. */
    private Post savePost(Post post, HttpExchange ex, byte[] body, boolean isNew) {
        Post sent = null;
        List<Multipart.Part> uploads = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
            if ("post".equals(part.name)) {
                sent = gson.fromJson(part.text(), Post.class);
            } else if (part.name != null && part.name.matches("pic\\d+") && part.filename != null) {
                uploads.add(part);
            }
        }
        if (sent == null) {
            throw new Fail(400, "no post part");
        }
        Post in = sent;
        if (isNew && uploads.isEmpty()) {
            throw new Fail(400, "a post needs a picture");
        }
        PetType petType = breedData.pet_types.stream().filter(t -> t.id == in.petTypeId).findFirst()
                .orElseThrow(() -> new Fail(400, "unknown pet type " + in.petTypeId));
        Breed breed = breedData.breeds.stream().filter(b -> b.id == in.breedId && b.pet_type == petType.id)
                .findFirst().orElseThrow(() -> new Fail(400, "unknown breed " + in.breedId + " for this pet type"));
        post.name = in.name;
        post.description = in.description;
        post.postType = in.postType;
        post.pet_type = petType;
        post.petTypeId = petType.id;
        post.breed = breed;
        post.breedId = breed.id;
        post.date = in.date != null ? in.date : new Date();
        post.formattedAddress = in.formattedAddress;
        post.latitude = in.latitude;
        post.longitude = in.longitude;
        post.placeId = in.placeId;
        Set<Integer> kept = in.pictures == null ? Set.of()
                : in.pictures.stream().map(p -> p.id).collect(Collectors.toSet());
        post.pictures.removeIf(p -> !kept.contains(p.id) && dropFile(p));
        uploads.sort(Comparator.comparingInt(p -> Integer.parseInt(p.name.substring(3))));
        for (Multipart.Part part : uploads) {
            int id = ++lastId;
            String name = id + "-" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, part.data);
            post.pictures.add(new Picture(id, filesUrl + name));
        }
        return post;
    }

    private boolean dropFile(Picture picture) {
        files.remove(picture.filename.substring(filesUrl.length()));
        return true;
    }

    private Post myPost(String id, User me) {
        Post post = posts.get(Integer.parseInt(id));
        if (post == null) {
            throw new Fail(404, "unknown post " + id);
        }
        if (post.user != me) {
            throw new Fail(403, "not your post");
        }
        return post;
    }

    private Chat myChat(String id, User me) {
        Chat chat = chats.get(Integer.parseInt(id));
        if (chat == null) {
            throw new Fail(404, "unknown chat " + id);
        }
        if (!chat.hasMember(me)) {
            throw new Fail(403, "not your chat");
        }
        return chat;
    }

    /** A chat about a post, between its owner (user1) and me (user2), with my first message. */
    private Object newChat(JsonObject in, User me) {
        JsonElement postId = in.get("postId");
        JsonArray messages = in.has("messages") ? in.getAsJsonArray("messages") : new JsonArray();
        JsonElement text = messages.size() > 0 ? messages.get(0).getAsJsonObject().get("body") : null;
        Post post = posts.get(postId == null ? 0 : postId.getAsInt());
        if (post == null) {
            throw new Fail(404, "unknown post " + postId);
        }
        if (post.user == me) {
            throw new Fail(400, "this is your own post");
        }
        if (text == null || text.isJsonNull() || empty(text.getAsString())) {
            throw new Fail(400, "the message is empty");
        }
        Chat chat = chats.values().stream().filter(c -> c.postId == post.id && c.user1 == post.user && c.user2 == me)
                .findFirst().orElse(null);
        if (chat == null) {
            chat = new Chat();
            chat.id = ++lastId;
            chat.postId = post.id;
            chat.user1 = post.user;
            chat.user2 = me;
            chats.put(chat.id, chat);
        }
        addMessage(chat, me, text.getAsString());
        return message("message sent");
    }

    /** Stores a message from me to the chat's other member and raises that member's flag. */
    private Message addMessage(Chat chat, User me, String body) {
        if (empty(body)) {
            throw new Fail(400, "the message is empty");
        }
        Message message = new Message();
        message.id = ++lastId;
        message.body = body;
        message.chat_id = chat.id;
        message.date = new Date();
        if (chat.user1 == me) {
            message.userToId = chat.user2.id;
            chat.user2NM = true;
        } else {
            message.userToId = chat.user1.id;
            chat.user1NM = true;
        }
        chat.messages.add(message);
        chat.last_message = message;
        return message;
    }

    /** Google's geocoding by place id and places autocomplete, in Google's JSON shape. */
    private JsonObject google(String path, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        String key;
        // Geocoding here answers only a place_id found in places.json. It ignores the address,
        // latlng and key parameters, so a request with just an address gets INVALID_REQUEST in
        // this stub. Google's geocoding service would geocode that address, and it answers
        // REQUEST_DENIED when the API key is missing.
        if (path.equals("/google/maps/api/geocode/json")) {
            key = "results";
            JsonObject place = query.containsKey("place_id") ? place(query.get("place_id")) : null;
            if (place != null) {
                list.add(place);
            }
        } else if (path.equals("/google/maps/api/place/autocomplete/json")) {
            key = "predictions";
            Set<String> countries = new HashSet<>();
            for (String c : query.getOrDefault("components", "").split("\\|")) {
                if (c.toLowerCase(Locale.ROOT).startsWith("country:")) {
                    countries.add(c.substring(8).toUpperCase(Locale.ROOT));
                }
            }
            String input = query.get("input");
            for (JsonObject place : input == null ? List.<JsonObject>of() : places) {
                String description = place.get("formatted_address").getAsString();
                // Predictions here are a case-insensitive substring match on each stored formatted
                // address, in file order. Location bias, session tokens and the rest of the
                // request are ignored. Google's Places Autocomplete ranks its predictions and
                // takes those parameters into account.
                if (contains(description, input) && (countries.isEmpty() || countries.contains(countryOf(place)))) {
                    list.add(prediction(place, description));
                }
            }
        } else {
            throw new Fail(404, "no such service: " + path);
        }
        boolean asked = query.containsKey(key.equals("results") ? "place_id" : "input");
        answer.addProperty("status", !asked ? "INVALID_REQUEST" : list.size() > 0 ? "OK" : "ZERO_RESULTS");
        if (!asked) {
            answer.addProperty("error_message", "a required parameter is missing");
        }
        answer.add(key, list);
        return answer;
    }

    /**
     * A prediction here carries only description, place_id and types. Google's autocomplete
     * predictions also include fields such as matched_substrings, terms and structured_formatting.
     */
    private static JsonObject prediction(JsonObject place, String description) {
        JsonObject prediction = new JsonObject();
        prediction.addProperty("description", description);
        prediction.add("place_id", place.get("place_id"));
        prediction.add("types", place.get("types"));
        return prediction;
    }

    private static String countryOf(JsonObject place) {
        for (JsonElement c : place.getAsJsonArray("address_components")) {
            for (JsonElement type : c.getAsJsonObject().getAsJsonArray("types")) {
                if (type.getAsString().equals("country")) {
                    return c.getAsJsonObject().get("short_name").getAsString();
                }
            }
        }
        return null;
    }

    private JsonObject place(String placeId) {
        return places.stream().filter(p -> p.get("place_id").getAsString().equals(placeId)).findFirst().orElse(null);
    }

    private Country country(String code, int failCode) {
        return countries.stream().filter(c -> c.code.equalsIgnoreCase(String.valueOf(code))).findFirst()
                .orElseThrow(() -> new Fail(failCode, "unknown country " + code));
    }

    private <T> T json(byte[] body, Class<T> type) {
        T value = gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
        if (value == null) {
            throw new Fail(400, "no JSON body");
        }
        return value;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private static <T> List<T> filter(Iterable<T> items, Predicate<T> test) {
        List<T> list = new ArrayList<>();
        items.forEach(item -> {
            if (test.test(item)) {
                list.add(item);
            }
        });
        return list;
    }

    /** Case-insensitive; a null text matches everything. */
    private static boolean contains(String value, String text) {
        return text == null
                || (value != null && value.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String[] match(String call, String regex) {
        Matcher m = Pattern.compile(regex).matcher(call);
        if (!m.matches()) {
            return null;
        }
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = m.group(i + 1);
        }
        return groups;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static InputStream resource(String name) {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing data file standin/" + name + " on the class path");
        }
        return in;
    }

    private <T> T load(String name, Type type) {
        try (Reader reader = new InputStreamReader(resource(name), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
