package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's two servers, which cannot be reached here: the app's backend (the data
 * file and its media, messages, parents' e-mail and PIN, devices for push) and the letters-to-Sint
 * server (accounts, logins, letters). It runs in this process on a free port of this machine, with
 * the JDK's HTTP server, and keeps what it is sent in memory. It also answers YouTube's video data
 * service for the YouTube links of its data file. pointAppAt() sets the app's server settings to it.
 */
public class StandInServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    public static final String PVS_PATH = "/pvs/api/";
    public static final String VIDEO_DATA_PATH = "/feeds/api/videos/";
    private static final Pattern YOUTUBE_LINK = Pattern.compile("(?:youtube\\.com/watch\\?v=|youtu\\.be/)([\\w-]+)");

    private final HttpServer mServer;

    /** Messages by id, for get_message; starts with those of standin/messages.json. */
    public final Map<Integer, JSONObject> messages = Collections.synchronizedMap(new LinkedHashMap<Integer, JSONObject>());
    /** PIN by e-mail address, as the parents' page posts them (user). */
    public final Map<String, String> users = Collections.synchronizedMap(new HashMap<String, String>());
    /** Addresses that asked for the intro mail, and those the PIN was mailed to (forgetpassword). */
    public final List<String> introMails = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> pinMails = Collections.synchronizedList(new ArrayList<String>());
    /** Registration ids of devices for push (device), and the notifications asked for (notify). */
    public final List<String> devices = Collections.synchronizedList(new ArrayList<String>());
    public final List<JSONObject> notifications = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Letters server: password by e-mail, e-mail by token, and the letters received. */
    public final Map<String, String> accounts = Collections.synchronizedMap(new HashMap<String, String>());
    public final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    public final List<Letter> letters = Collections.synchronizedList(new ArrayList<Letter>());

    /** A letter as received: its id, the account's e-mail, its text fields and its file, if any. */
    public static class Letter {
        public String id;
        public String email;
        public final Map<String, String> fields = new HashMap<String, String>();
        public String fileName;
        public byte[] file;
    }

    private StandInServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (JSONException e) {
                    send(exchange, 400, "text/plain", e.toString().getBytes(UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        try {
            JSONArray sample = new JSONArray(text(resource("messages.json")).replace("${server}", baseUrl()));
            for (int i = 0; i < sample.length(); i++) {
                JSONObject message = sample.getJSONObject(i);
                messages.put(message.getInt("id"), message);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String baseUrl() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    /** Points the app's server settings at this server; call it before the app's network code loads. */
    public void pointAppAt() {
        System.setProperty("app.server.url", baseUrl());
        System.setProperty("app.pvs.url", baseUrl() + PVS_PATH);
        System.setProperty("app.youtube.url", baseUrl() + VIDEO_DATA_PATH);
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.equals("/data/")) {
            send(exchange, 200, "application/json", text(resource("data.json")).replace("${server}", baseUrl()).getBytes(UTF_8));
        } else if (path.startsWith("/media/")) {
            byte[] media = resource("media/" + path.substring("/media/".length()));
            if (media == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, contentType(path), media);
            }
        } else if (path.startsWith("/letters/")) {
            Letter letter = letters.get(Integer.parseInt(path.substring("/letters/".length())) - 1);
            send(exchange, 200, "application/octet-stream", letter.file);
        } else if (path.equals("/get_message/")) {
            if (query.containsKey("message_id")) {
                JSONObject message = messages.get(Integer.valueOf(query.get("message_id")));
                sendText(exchange, 200, message == null ? "false" : message.toString());
            } else {
                sendText(exchange, 200, new JSONObject().put("messages", new JSONArray(messages.values())).toString());
            }
        } else if (path.equals("/user/")) {
            JSONObject user = new JSONObject(text(body(exchange)));
            if (user.has("pincode")) {
                users.put(user.getString("email"), user.getString("pincode"));
            } else {
                introMails.add(user.getString("email"));
            }
            sendText(exchange, 201, "{}");
        } else if (path.equals("/user/forgetpassword/")) {
            JSONObject request = new JSONObject(text(body(exchange)));
            pinMails.add(request.getString("email"));
            sendText(exchange, 200, "{}");
        } else if (path.equals("/device/")) {
            devices.add(new JSONObject(text(body(exchange))).getString("device"));
            sendText(exchange, 201, "{}");
        } else if (path.equals("/notify/")) {
            JSONObject notification = new JSONObject(text(body(exchange)));
            boolean known = devices.contains(notification.getString("device"));
            if (known) {
                notifications.add(notification);
            }
            sendText(exchange, known ? 200 : 404, new JSONObject().put("success", known).toString());
        } else if (path.startsWith(PVS_PATH)) {
            routeLetters(exchange, path.substring(PVS_PATH.length()), query);
        } else if (path.startsWith(VIDEO_DATA_PATH) && youtubeIds().contains(path.substring(VIDEO_DATA_PATH.length()))) {
            send(exchange, 200, "application/atom+xml", videoEntry(path.substring(VIDEO_DATA_PATH.length())).getBytes(UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void routeLetters(HttpExchange exchange, String action, Map<String, String> query) throws IOException, JSONException {
        int code = 200;
        JSONObject result;
        if (action.equals("login")) {
            Map<String, String> login = form(text(body(exchange)));
            String email = login.get("email");
            if (email != null && login.get("password") != null && login.get("password").equals(accounts.get(email))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, email);
                result = result(true, "Je bent ingelogd").put("token", token);
            } else {
                code = 401;
                result = result(false, "Onbekend e-mailadres of verkeerde pincode");
            }
        } else if (action.equals("account")) {
            Map<String, String> account = form(text(body(exchange)));
            String email = account.get("email");
            if (email == null || account.get("password") == null || accounts.containsKey(email)) {
                code = 409;
                result = result(false, "Voor dit e-mailadres bestaat al een account");
            } else {
                accounts.put(email, account.get("password"));
                result = result(true, "Je account is gemaakt");
            }
        } else if (action.equals("message")) {
            Letter letter = multipart(exchange);
            letter.email = tokens.get(letter.fields.get("token"));
            if (letter.email == null) {
                code = 401;
                result = result(false, "Log opnieuw in");
            } else {
                letter.id = String.valueOf(letters.size() + 1);
                letters.add(letter);
                result = result(true, "Je post is verstuurd").put("messageID", letter.id);
            }
        } else if (action.equals("messages")) {
            String email = tokens.get(query.get("token"));
            if (email == null) {
                code = 401;
                result = result(false, "Log opnieuw in");
            } else {
                result = result(true, "").put("messages", letterPage(email, Integer.parseInt(query.get("page")), Integer.parseInt(query.get("limit"))));
            }
        } else {
            code = 404;
            result = result(false, "Onbekend verzoek");
        }
        sendText(exchange, code, result.toString());
    }

    private JSONArray letterPage(String email, int page, int limit) throws JSONException {
        JSONArray letterPage = new JSONArray();
        int index = 0;
        for (Letter letter : new ArrayList<Letter>(letters)) {
            if (email.equals(letter.email) && index++ >= (page - 1) * limit && letterPage.length() < limit) {
                JSONObject item = new JSONObject(letter.fields).put("id", letter.id);
                item.remove("token");
                if (letter.fileName != null) {
                    boolean video = letter.fileName.endsWith(".mp4") || letter.fileName.endsWith(".3gp");
                    item.put(video ? "video" : "image", baseUrl() + "/letters/" + letter.id);
                }
                letterPage.put(item);
            }
        }
        return letterPage;
    }

    /** The ids of the YouTube links in the data file. */
    private static List<String> youtubeIds() throws IOException {
        List<String> ids = new ArrayList<String>();
        Matcher link = YOUTUBE_LINK.matcher(text(resource("data.json")));
        while (link.find()) {
            ids.add(link.group(1));
        }
        return ids;
    }

    /** A video's entry as the data service gives it: a Flash player address, then its RTSP streams in formats 6 and 1. */
    private String videoEntry(String id) {
        String stream = "rtsp://" + baseUrl().substring("http://".length()) + "/" + id;
        return "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/' xmlns:yt='http://gdata.youtube.com/schemas/2007'>\n"
                + "<id>" + id + "</id><media:group>\n"
                + "<media:content url='" + baseUrl() + "/v/" + id + "' type='application/x-shockwave-flash' yt:format='5'/>\n"
                + "<media:content url='" + stream + "/6/video.3gp' type='video/3gpp' yt:format='6'/>\n"
                + "<media:content url='" + stream + "/1/video.3gp' type='video/3gpp' yt:format='1'/>\n"
                + "</media:group></entry>\n";
    }

    private static JSONObject result(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private static Letter multipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].trim();
        String body = new String(body(exchange), LATIN_1);
        Letter letter = new Letter();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                letter.fileName = fileName;
                letter.file = content.getBytes(LATIN_1);
            } else if (name != null) {
                letter.fields.put(name, new String(content.getBytes(LATIN_1), UTF_8));
            }
        }
        return letter;
    }

    private static String attribute(String headers, String attribute) {
        String key = " " + attribute + "=\"";
        int start = headers.indexOf(key);
        return start < 0 ? null : headers.substring(start + key.length(), headers.indexOf('"', start + key.length()));
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "text/html";
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        return in == null ? null : read(in);
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        return read(exchange.getRequestBody());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "application/json", text.getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
