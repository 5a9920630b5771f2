// Office server stand-in for tests and runs: a parsed request (params, uploads, cookies, session user).
package oaserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a handler sees: method, path, params merged from the query string, a url-encoded form body and
 * the string parts of a multipart body (query first, then body), file parts as {@link Upload}s,
 * cookies, and the session with its user (null on an open path called without a live session).
 */
public final class Request {
    public final String method;
    public final String path;
    public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    public final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
    public final Map<String, String> cookies = new LinkedHashMap<String, String>();
    public final Map<String, List<String>> headers;
    /** The raw request body (empty when there is none). */
    public final byte[] body;
    public final Store store;
    /** The live session named by the JSESSIONID cookie, or null. */
    public Store.Session session;
    /** The session's user record in the store (with password), or null. */
    public JSONObject user;

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        public Upload(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** For tests of single handlers: a request with only the given params. */
    public Request(String method, String path, Store store) {
        this.method = method;
        this.path = path;
        this.store = store;
        this.headers = Collections.emptyMap();
        this.body = new byte[0];
    }

    private Request(HttpExchange ex, String path, Store store) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.store = store;
        this.headers = ex.getRequestHeaders();
        parseForm(ex.getRequestURI().getRawQuery());
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String h : cookieHeaders) {
                for (String c : h.split(";")) {
                    int eq = c.indexOf('=');
                    // the app sends version-1 cookies, whose value is quoted
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim().replace("\"", ""));
                }
            }
        }
        this.body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            String boundary = headerParam(type, "boundary");
            if (boundary != null) parseMultipart(body, boundary);
        } else if (lower.isEmpty() || lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, charsetOf(type)));
        }
    }

    static Request read(HttpExchange ex, String path, Store store) throws IOException {
        return new Request(ex, path, store);
    }

    /** First value of a param, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** First value of a param, or def when it is missing or empty. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** All values of a param (e.g. "fileId[]"), never null. */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    /** First file part of that name, or null. */
    public Upload file(String name) {
        List<Upload> v = files.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** All file parts of that name, never null. */
    public List<Upload> files(String name) {
        List<Upload> v = files.get(name);
        return v == null ? Collections.<Upload>emptyList() : v;
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    public void addParam(String name, String value) {
        List<String> v = params.get(name);
        if (v == null) params.put(name, v = new ArrayList<String>());
        v.add(value);
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            addParam(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return; // closing delimiter
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int he = indexOf(body, headEnd, pos);
            if (he < 0) return;
            int end = indexOf(body, next, he + 4);
            if (end < 0) return;
            String name = null, filename = null, partType = null;
            for (String line : new String(body, pos, he - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim().toLowerCase();
                String v = line.substring(colon + 1).trim();
                if (h.equals("content-disposition")) {
                    name = headerParam(v, "name");
                    filename = headerParam(v, "filename");
                } else if (h.equals("content-type")) {
                    partType = v;
                }
            }
            byte[] data = Arrays.copyOfRange(body, he + 4, end);
            if (name != null) {
                if (filename != null) {
                    if (!(filename.isEmpty() && data.length == 0)) {
                        List<Upload> v = files.get(name);
                        if (v == null) files.put(name, v = new ArrayList<Upload>());
                        v.add(new Upload(name, filename, partType, data));
                    }
                } else {
                    addParam(name, new String(data, charsetOf(partType)));
                }
            }
            pos = end + 2;
        }
    }

    /** A parameter such as boundary=, name=, filename= of a header value (quotes removed), or null. */
    static String headerParam(String value, String key) {
        if (value == null) return null;
        for (String p : value.split(";")) {
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static Charset charsetOf(String contentType) {
        String cs = headerParam(contentType, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
