/*
 * A mutable holder with no logic; every field starts null until the code driving the request sets
 * it.
 */
package app.ads;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * State of one form POST made by AppConfigTask: the connection, the encoded parameters, the
 * request body stream, the response text and its parsed JSON.
 */
public final class HttpRequest {
    public HttpURLConnection connection;
    public StringBuilder params;
    public String postData;
    public DataOutputStream outputStream;
    public StringBuilder response;
    public JSONObject json;
}
