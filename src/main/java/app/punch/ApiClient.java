package app.punch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON client for the shop's HR server over HttpURLConnection; callers run it off the
 * main thread. A url starting with "/" is a path on baseUrl(). Every HTTP answer, error statuses
 * included, sets the ClockAnchor from the server's Date header.
 */
public final class ApiClient {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    public final IdentityPrefs prefs;
    private final ClockAnchor clock;

    /**
     * For the last send that got no HTTP answer: the exception's simple class name and message,
     * e.g. "SocketTimeoutException: timeout". Null after a send that got an answer.
     */
    public volatile String lastError;

    /** The HTTP status of the last send's answer; 0 when it got none. */
    public volatile int lastCode;

    public ApiClient(IdentityPrefs prefs, ClockAnchor clock) {
        this.prefs = prefs;
        this.clock = clock;
    }

    /** The stored server host without trailing slashes; "" when none is stored. */
    public String baseUrl() {
        String host = prefs.getHost();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /** Like send, but a null token means the stored api_token, so path calls are authorised. */
    public ApiResponse request(String url, String method, String bearerToken, String body) {
        return send(url, method, bearerToken != null ? bearerToken : prefs.getApiToken(), body);
    }

    public ApiResponse post(String url, String body) {
        return request(url, "POST", null, body);
    }

    /**
     * One HTTP exchange. The body, when given, goes as JSON; the answer's body is read for every
     * status (an empty string when there is none). With no HTTP answer at all the result has code
     * 0 and lastError tells why.
     */
    public ApiResponse send(String url, String method, String bearerToken, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.startsWith("/") ? baseUrl() + url : url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            if (bearerToken != null && !bearerToken.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            if (code < 0) {
                throw new IOException("not an HTTP answer");
            }
            clock.saveAnchor(connection.getHeaderFieldDate("Date", 0L));
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = stream == null ? "" : readText(stream);
            lastError = null;
            lastCode = code;
            return new ApiResponse(code, text);
        } catch (IOException | RuntimeException e) {
            lastError = e.getClass().getSimpleName() + ": " + e.getMessage();
            lastCode = 0;
            return new ApiResponse(0, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A short text for a failure: for code 0 the kind of connection error, else "HTTP code". */
    public String connectionDetail(int code) {
        if (code != 0) {
            return "HTTP " + code;
        }
        String error = lastError;
        if (error == null) {
            return "ไม่มีคำตอบ";
        }
        if (error.startsWith("SocketTimeout")) {
            return "หมดเวลารอ";
        }
        if (error.startsWith("UnknownHost")) {
            return "หาเซิร์ฟเวอร์ไม่พบ";
        }
        if (error.startsWith("ConnectException")) {
            return "เซิร์ฟเวอร์ไม่รับการเชื่อมต่อ";
        }
        if (error.startsWith("MalformedURL")) {
            return "ที่อยู่เซิร์ฟเวอร์ไม่ถูกต้อง";
        }
        return error.length() > 80 ? error.substring(0, 80) : error;
    }

    private static String readText(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
