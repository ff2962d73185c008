/*
 * Sends one JSON body by POST with HttpURLConnection and reports the outcome to the handler.
 * Status 200 or 201 yields message 101 with the body text in obj, and any other status yields 102
 * with the status in arg2. A malformed URL, encoding or I/O exception yields 102 with arg2 set to
 * 0, and in every message arg1 is the caller's tag. HttpRequester submits it to its executor, so
 * run executes on a pool thread, and the connection is released in finally.
 */
package cn.tallerix.jieyan.request;

import android.os.Handler;

import cn.tallerix.jieyan.ExampleApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class JsonPostThread extends Thread {
    public JsonPostThread(HttpRequester f, Handler h, String u, String b,
                          int r) {
        this.owner = f;
        this.uiHandler = h;
        this.url = u;
        this.body = b;
        this.responseTag = r;
    }

    @Override
    public final void run() {
        // With no Runnable target, Thread.run does nothing, so this call has no effect on the
        // request.
        super.run();
        HttpURLConnection httpUrlConnection = null;
        try {
            URL url = new URL(this.url);

            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setUseCaches(false);

            // The 8-second limits are set directly here, independent of HttpRequester.TIMEOUT_MS.
            httpUrlConnection.setReadTimeout(8000);
            httpUrlConnection.setConnectTimeout(8000);
            httpUrlConnection.setInstanceFollowRedirects(true);
            httpUrlConnection.setRequestProperty("Content-Type",
                    "application/json");

            // The token header is added only when the application holds a token; otherwise the
            // request goes out without it.
            String token = ExampleApplication.getInstance().getToken();
            if (token != null) {
                httpUrlConnection.setRequestProperty("token", token);
            }
            httpUrlConnection.connect();

            DataOutputStream dos = new DataOutputStream(
                    httpUrlConnection.getOutputStream());

            // The body is encoded as UTF-8, matching the JSON content type.
            dos.write(this.body.getBytes("utf-8"));
            dos.flush();
            dos.close();
            // Called after the body is written and closed; it blocks until the server replies or
            // the read timeout expires.
            int response = httpUrlConnection.getResponseCode();
            if (response == 200) {
                InputStream in = httpUrlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer("");
                String line = "";
                // readLine drops line breaks, so a reply of several lines is joined into one
                // string; the getBytes round trip decodes with the platform default charset, which
                // on Android is UTF-8.
                while ((line = reader.readLine()) != null) {
                    buffer.append(new String(line.getBytes(), "utf-8"));
                }
                String result = new String(url + " " + this.body + " "
                        + buffer.toString());
                // arg1 carries the caller's tag back so the callback can tell requests apart, and
                // arg2 is 0 on success.
                this.uiHandler.obtainMessage(101, responseTag, 0,
                        buffer.toString()).sendToTarget();
                reader.close();
                reader = null;
            } else if (response == 201) {
                InputStream in = httpUrlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer("");
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(new String(line.getBytes(), "utf-8"));
                }
                String result = new String(url + " " + this.body + " "
                        + buffer.toString());
                this.uiHandler.obtainMessage(101, responseTag, 0,
                        buffer.toString()).sendToTarget();
                reader.close();
                reader = null;
            } else {
                String result = new String(url + " " + this.body + " error "
                        + response);
                // No obj is attached, so ResponseHandler passes null to the callback; the status
                // code travels in arg2.
                this.uiHandler.obtainMessage(102, responseTag,
                        response).sendToTarget();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.uiHandler.obtainMessage(102, responseTag, 0)
                    .sendToTarget();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            this.uiHandler.obtainMessage(102, responseTag, 0)
                    .sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            this.uiHandler.obtainMessage(102, responseTag, 0)
                    .sendToTarget();
        } finally {
            // Runs on success and on failure alike, so no connection outlives a request.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    final HttpRequester owner;
    private String body;
    private int responseTag;
    private Handler uiHandler;
    private String url;
}
