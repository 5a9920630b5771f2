// Office server stand-in for tests and runs: what one path does.
package oaserver;

/**
 * One path of the stand-in. It gets the parsed request and returns one of:
 * a {@link Reply} (status, headers, body), a String (JSON text, sent as is),
 * or any other object (a fastjson JSONObject/JSONArray, a Map, a List), sent as JSON.
 */
public interface Handler {
    Object handle(Request req) throws Exception;
}
