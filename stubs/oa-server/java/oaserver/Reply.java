// Office server stand-in for tests and runs: an answer (status, headers, body) and JSON helpers.
package oaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** An HTTP answer. JSON answers are {@code application/json;charset=UTF-8}, UTF-8 bytes. */
public final class Reply {
    public static final String JSON_TYPE = "application/json;charset=UTF-8";

    public final int status;
    /** Null for an empty body. */
    public final String contentType;
    /** Null for an empty body. */
    public final byte[] body;
    public final List<String[]> headers = new ArrayList<String[]>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with JSON: a String is sent as is, anything else is serialised by fastjson. */
    public static Reply json(Object value) {
        return new Reply(200, JSON_TYPE, toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A bare status with an empty body (403, 404, ...). */
    public static Reply status(int status) {
        return new Reply(status, null, null);
    }

    /** Any bytes (files, images) with the given type. */
    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    public static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a response header; returns this. */
    public Reply header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    /** {"flag":"true","msg":""} followed by the given key/value pairs (a key given again replaces). */
    public static JSONObject ok(Object... keyValues) {
        JSONObject o = obj("flag", "true", "msg", "");
        put(o, keyValues);
        return o;
    }

    /** {"flag":"false","msg":msg} followed by the given key/value pairs. */
    public static JSONObject fail(String msg, Object... keyValues) {
        JSONObject o = obj("flag", "false", "msg", msg);
        put(o, keyValues);
        return o;
    }

    /** An ordered JSON object from key/value pairs. */
    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        put(o, keyValues);
        return o;
    }

    private static void put(JSONObject o, Object[] keyValues) {
        if (keyValues.length % 2 != 0) throw new IllegalArgumentException("key/value pairs expected");
        for (int i = 0; i < keyValues.length; i += 2) o.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
    }

    public static String toJson(Object value) {
        if (value instanceof String) return (String) value;
        // No "$ref" back-references: the client parses plain JSON only.
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }
}
