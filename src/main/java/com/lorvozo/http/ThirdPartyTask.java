/*
 * Sends one HTTP request to a caller-supplied URL, parses the response body with
 * JSONParse.parseTianXiaPayServer, and reports the parsed object or an error code to the listener.
 * The constructor only stores its four arguments. run calls the static http helper, which never
 * throws: it turns any I/O failure into a fixed JSON error body. Network failures therefore reach
 * the parser as that body instead of raising onError directly.
 */
package com.lorvozo.http;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class ThirdPartyTask extends ApiAsyncTask {

    private static final String LOGTAG = "ThirdPartyTask";
    public static final int TIMEOUT_ERROR = 0;
    public static final int BUSSINESS_ERROR = 1;
    private String url;
    private String method;
    private String query;
    private ApiRequestListener listener;

    public ThirdPartyTask(String url, String method, String query, ApiRequestListener listener) {
        this.url = url;
        this.method = method;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void run() {
        // http never returns null. It returns the joined response lines on success, or the
        // fallback JSON on any exception.
        String result = http(url, method, query);
        Object obj = null;
        try {
            obj = JSONParse.parseTianXiaPayServer(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure ends the run here with BUSSINESS_ERROR and skips onSuccess, so the
            // listener gets exactly one callback on either path.
            listener.onError(BUSSINESS_ERROR);
            return;
        }
        listener.onSuccess(obj);
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {

    }

    private static String http(String url, String method, String query) {
        StringBuffer sb = new StringBuffer();
        String line = null;
        HttpURLConnection conn = null;
        try {

            URL request = new URL(url);
            conn = (HttpURLConnection) request.openConnection();
            // toUpperCase lets callers pass "post" or "get". A null method throws inside the try
            // block and yields the fallback body.
            conn.setRequestMethod(method.toUpperCase());
            // Only the connect timeout is set, at 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();
            // A body is written only for a non-empty query. writeBytes keeps just the low byte of
            // each char, so the query must already be ASCII, such as URL-encoded form data.
            if (query != null && !"".equals(query)) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(query);
                dos.flush();
                dos.close();
            }

            DataInputStream dis = new DataInputStream(conn.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    dis));
            // readLine drops line terminators, so a multi-line response is joined without
            // newlines; for example "{\n}" becomes "{}".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The same body, code 0 with a user-facing message, is returned for every failure.
            // This covers a bad URL, a connect timeout, and an error status that makes
            // getInputStream throw.
            return "{\"code\":0,\"message\":\"网络连接错误，请检查网络\"}";
        } finally {
            if (conn != null) {
                // The finally block runs on both paths, so the connection is released even when
                // the fallback is returned.
                conn.disconnect();
            }
        }
        return sb.toString();
    }


}
