/*
 * Stand-in for the app's account API server (the seven paths of com.example.api.RetrofitService),
 * run on 127.0.0.1 with an ephemeral port for the start command and the tests (TestServers starts
 * it and points the setting account.api.url at it).
 * - Every POST carries appkey and time (ms), plus ak and uid where the call needs the user; sign is
 *   the lower-case hex MD5 of the sorted "k=v&" fields (all but sign, ciphertext and the file) and
 *   "secret=" the app secret, as SignUtil makes it. ciphertext is JSON under AES/CBC/PKCS5Padding
 *   with the app's key and IV, in Base64, as AESUtil makes it.
 * - Replies are {code, msg, data}; code 0 is success.
 * - captcha/send makes a new 6-digit code per request, valid for 5 minutes and one use; it is
 *   written to the console (the SMS this server cannot send) and readable with smsCode(phone).
 *   A second send to the same phone within 60 s is refused with isv.BUSINESS_LIMIT_CONTROL.
 * - captcha/validate checks the code; the phone's user is created on its first login; each login
 *   hands out a new ak (the previous one stops working) and the user's uid.
 * - user/getUser, user/updateUser (realName), user/uploadHeadPic (stores the file, answers its
 *   headUrl, a path under this server: GET <base>/<headUrl> serves the picture).
 * - user/thirdPartyLogin_v2: code 0 with ak and uid when the openId is bound, 40121 when not.
 *   user/thirdPartyBind_v2 binds the openId to the logged-in user (whose phone it names).
 * Users, codes and bindings live in memory for the life of the process; stop() and start() close
 * and reopen the port (the same one) keeping them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountApiServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String APP_KEY = "1234567890";
    private static final String APP_SECRET = "zxphone2017signsecret";
    private static final String AES_KEY = "zxphone@aes2017k";
    private static final String AES_IV = "zxphone2017iv000";
    private static final long CODE_LIFE = 5 * 60 * 1000;
    private static final long SEND_INTERVAL = 60 * 1000;

    public static final int NOT_BOUND = 40121;

    /** A user of the app as the server keeps it. */
    public static class User {
        public final String phone;
        public final String uid;
        public String name;
        public String headUrl;
        public String ak;

        User(String phone, String uid) {
            this.phone = phone;
            this.uid = uid;
        }
    }

    private static class SentCode {
        final String code;
        final long sentAt;

        SentCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** A refused request: its reply code, message and data. */
    private static class ApiError extends Exception {
        final int code;
        final JSONObject data;

        ApiError(int code, String msg) {
            this(code, msg, new JSONObject());
        }

        ApiError(int code, String msg, JSONObject data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static AccountApiServer running;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, SentCode> codes = new HashMap<>();
    private final Map<String, Long> lastSend = new HashMap<>();
    private final Map<String, User> wechat = new HashMap<>();
    private final File headDir;
    private int nextUid = 10001;
    private int nextHead = 1;
    private int port;
    private HttpServer server;

    public AccountApiServer() throws IOException {
        headDir = Files.createTempDirectory("account-api-heads").toFile();
        headDir.deleteOnExit();
    }

    /** The one server of this process, started on the first call. */
    public static synchronized AccountApiServer get() throws IOException {
        if (running == null) {
            running = new AccountApiServer();
            running.start();
        }
        return running;
    }

    /** Opens the port: a free one the first time, the same one after stop(). */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Closes the port; the data stay for the next start(). */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL of the API (with the closing slash), also the host of the head pictures. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The code last sent to the phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        SentCode sent = codes.get(phone);
        return sent == null ? null : sent.code;
    }

    public synchronized User user(String phone) {
        return usersByPhone.get(phone);
    }

    /** The user a WeChat openId is bound to, or null. */
    public synchronized User wechatUser(String openId) {
        return wechat.get(openId);
    }

    /** Logs the phone's user in (creating it on its first login) with a new ak. */
    public synchronized User signIn(String phone) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User(phone, String.valueOf(nextUid++));
            usersByPhone.put(phone, user);
            usersByUid.put(user.uid, user);
        }
        user.ak = hex(16);
        return user;
    }

    /** Binds a WeChat openId to the user. */
    public synchronized void bind(String openId, User user) {
        wechat.put(openId, user);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("head/")) {
                serveHead(exchange, path.substring("head/".length()));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, fields, files);
            } else {
                parseForm(new String(body, UTF_8), fields);
            }
            JSONObject data;
            try {
                checkSign(fields);
                data = call(path, fields, files);
                if (data == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                reply(exchange, 0, "success", data);
            } catch (ApiError e) {
                reply(exchange, e.code, e.getMessage(), e.data);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Does the work of one API path; null for a path the API does not have. */
    private synchronized JSONObject call(String path, Map<String, String> fields, Map<String, byte[]> files)
            throws ApiError, JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "captcha/send": {
                JSONObject req = decrypt(fields);
                String phone = required(req, "phone");
                String key = phone + ":" + req.optInt("type");
                long now = System.currentTimeMillis();
                Long last = lastSend.get(key);
                if (last != null && now - last < SEND_INTERVAL) {
                    throw new ApiError(40103, "验证码发送过于频繁，请稍后再试",
                            new JSONObject().put("reason", "isv.BUSINESS_LIMIT_CONTROL"));
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone, new SentCode(code, now));
                lastSend.put(key, now);
                System.out.println("[AccountApiServer] SMS code " + code + " sent to " + phone);
                return data;
            }
            case "captcha/validate": {
                JSONObject req = decrypt(fields);
                String phone = required(req, "phone");
                String code = required(req, "code");
                SentCode sent = codes.get(phone);
                if (sent == null || !sent.code.equals(code)) {
                    throw new ApiError(40102, "验证码错误");
                }
                codes.remove(phone);
                if (System.currentTimeMillis() - sent.sentAt > CODE_LIFE) {
                    throw new ApiError(40104, "验证码已过期，请重新获取");
                }
                User user = signIn(phone);
                return data.put("ak", user.ak).put("uid", user.uid);
            }
            case "user/getUser": {
                User user = loggedIn(fields);
                return data.put("uid", user.uid).put("phone", user.phone).put("name", user.name)
                        .put("headUrl", user.headUrl);
            }
            case "user/updateUser": {
                User user = loggedIn(fields);
                user.name = required(decrypt(fields), "realName");
                return data;
            }
            case "user/uploadHeadPic": {
                User user = loggedIn(fields);
                byte[] picture = files.get("file");
                if (picture == null || picture.length == 0) {
                    throw new ApiError(40002, "参数错误");
                }
                String name = user.uid + "_" + (nextHead++) + extension(fields.get("file.name"));
                try {
                    File head = new File(headDir, name);
                    Files.write(head.toPath(), picture);
                    head.deleteOnExit();
                } catch (IOException e) {
                    throw new ApiError(50000, "保存头像失败");
                }
                user.headUrl = "head/" + name;
                return data.put("headUrl", user.headUrl);
            }
            case "user/thirdPartyLogin_v2": {
                User user = wechat.get(required(decrypt(fields), "openId"));
                if (user == null) {
                    throw new ApiError(NOT_BOUND, "该微信未绑定手机号");
                }
                user.ak = hex(16);
                return data.put("ak", user.ak).put("uid", user.uid);
            }
            case "user/thirdPartyBind_v2": {
                User user = loggedIn(fields);
                JSONObject req = decrypt(fields);
                String openId = required(req, "openId");
                if (!user.phone.equals(text(req, "phone"))) {
                    throw new ApiError(40003, "手机号与登录账号不符");
                }
                User bound = wechat.get(openId);
                if (bound != null && bound != user) {
                    throw new ApiError(40122, "该微信已绑定其他账号");
                }
                wechat.put(openId, user);
                if (user.name == null) {
                    user.name = text(req, "nickName");
                }
                return data.put("uid", user.uid);
            }
            default:
                return null;
        }
    }

    private void checkSign(Map<String, String> fields) throws ApiError {
        if (!APP_KEY.equals(fields.get("appkey"))) {
            throw new ApiError(40000, "appkey无效");
        }
        try {
            Long.parseLong(fields.get("time"));
        } catch (NumberFormatException e) {
            throw new ApiError(40002, "参数错误");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            String key = field.getKey();
            if (key.equals("sign") || key.equals("ciphertext") || key.startsWith("file.")) {
                continue;
            }
            text.append(key).append('=').append(field.getValue()).append('&');
        }
        text.append("secret=").append(APP_SECRET);
        if (!md5(text.toString()).equals(fields.get("sign"))) {
            throw new ApiError(40001, "签名错误");
        }
    }

    private User loggedIn(Map<String, String> fields) throws ApiError {
        User user = usersByUid.get(fields.get("uid"));
        if (user == null || user.ak == null || !user.ak.equals(fields.get("ak"))) {
            throw new ApiError(40101, "登录已失效，请重新登录");
        }
        return user;
    }

    private static JSONObject decrypt(Map<String, String> fields) throws ApiError {
        String ciphertext = fields.get("ciphertext");
        if (ciphertext == null) {
            throw new ApiError(40002, "参数错误");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(AES_IV.getBytes(UTF_8)));
            return new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext)), UTF_8));
        } catch (Exception e) {
            throw new ApiError(40002, "参数错误");
        }
    }

    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    private static String required(JSONObject json, String key) throws ApiError {
        String value = text(json, key);
        if (value == null || value.isEmpty()) {
            throw new ApiError(40002, "参数错误");
        }
        return value;
    }

    private void serveHead(HttpExchange exchange, String name) throws IOException {
        File file = new File(headDir, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
    }

    private static void reply(HttpExchange exchange, int code, String msg, JSONObject data)
            throws IOException, JSONException {
        JSONObject reply = new JSONObject().put("code", code).put("msg", msg).put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String body, Map<String, String> fields) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Form parts go to fields; file parts to files, their file name to fields as "<name>.name". */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
            if (headEnd > 0 && headEnd < next) {
                String headers = new String(body, start, headEnd - start, UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (name != null && fileName != null) {
                    files.put(name, content);
                    fields.put(name + ".name", fileName);
                } else if (name != null) {
                    fields.put(name, new String(content, UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int from = headers.indexOf(marker);
        if (from < 0) {
            marker = ";" + key + "=\"";
            from = headers.indexOf(marker);
        }
        if (from < 0) {
            return null;
        }
        from += marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
