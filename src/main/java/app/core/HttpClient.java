/*
 * Sends blocking HTTP requests and returns the response body as UTF-8 text; a null body means GET,
 * and otherwise the JSON body is POSTed. The running connection is stored so that cancel, called
 * from another thread, can disconnect it. The cancel flag then stays set for the life of the
 * object. Failures are logged and return null, and any request during or after a cancel returns
 * the CANCELED text.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Blocking JSON client of the fund's server: returns the body, or null when the server can't be reached. */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final String CANCELED = "درخواست لغو شد";
    /**
     * Volatile because cancel and request run on different threads; the flag is never reset, so a
     * cancelled client has to be replaced.
     */
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public String get(String url) {
        return request(url, null);
    }

    public String post(String url, String jsonBody) {
        return request(url, jsonBody);
    }

    /** Aborts a running request and makes later ones return at once; the result text contains "لغو". */
    public void cancel() {
        canceled = true;
        HttpURLConnection running = connection;
        if (running != null)
            running.disconnect();
    }

    private String request(String url, String body) {
        if (canceled)
            return CANCELED;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            // A connect waits up to 15 s and each read up to 30 s.
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Accept", "application/json");
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes of 400 and above read the error stream, so error bodies come back as text like
            // any other body; a missing stream gives null.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            if (in == null)
                return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream stream = in) {
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = stream.read(buffer)) > 0; )
                    bytes.write(buffer, 0, n);
            }
            // A cancel that arrives during the read takes priority over the body read so far.
            return canceled ? CANCELED : new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Logger.log(TAG, url + ": " + e);
            // A disconnect from cancel makes the blocked call throw, and this turns that into the
            // CANCELED text instead of null.
            return canceled ? CANCELED : null;
        } finally {
            // The connection is always released and the field cleared, so a later cancel does not
            // touch a finished request.
            if (c != null)
                c.disconnect();
            connection = null;
        }
    }
}
