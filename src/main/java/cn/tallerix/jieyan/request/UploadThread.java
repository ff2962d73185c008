/*
 * Uploads one file as the multipart part "file" with Apache DefaultHttpClient and reports through
 * the handler in the same way as JsonPostThread. Status 200 or 201 gives message 101 with the body
 * decoded as UTF-8, other statuses give 102 with the status in arg2, and any exception gives 102
 * with arg2 set to 0. Each run creates its own client and shuts that client's connection manager
 * down in finally.
 */
package cn.tallerix.jieyan.request;

import android.os.Handler;

import cn.tallerix.jieyan.ExampleApplication;

import java.io.File;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class UploadThread extends Thread {
    public UploadThread(HttpRequester f, Handler h, String u, String b) {
        this.owner = f;
        this.url = u;
        // The tag is fixed at 102, so onResult sees the response value 102 for every upload.
        this.responseTag = 102;
        this.uiHandler = h;
        // Only the path is stored here; a missing or unreadable file shows up when the request
        // executes and ends in the general catch as message 102.
        this.file = new File(b);
    }

    @Override
    public final void run() {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost request = new HttpPost(this.url);
            String token = ExampleApplication.getInstance().getToken();
            if (token != null) {
                request.setHeader("token", token);
            }
            // The connect timeout comes from HttpRequester.TIMEOUT_MS (5000 ms), while the socket
            // read timeout is a fixed 8000 ms.
            client.getParams().setParameter(
                    "http.connection.timeout",
                    Integer.valueOf(HttpRequester.TIMEOUT_MS));
            client.getParams().setParameter("http.socket.timeout", 8000);

            MultipartEntity data = new MultipartEntity();
            data.addPart("file", new FileBody(this.file));

            request.setEntity(data);
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                String result = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                this.uiHandler
                        .obtainMessage(101, this.responseTag, 0, result)
                        .sendToTarget();
            } else if (code == 201) {
                String result = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                this.uiHandler
                        .obtainMessage(101, this.responseTag, 0, result)
                        .sendToTarget();
            } else {
                this.uiHandler.obtainMessage(102, this.responseTag, code)
                        .sendToTarget();
            }

        } catch (SocketTimeoutException e) {
            // Timeouts are reported without a stack trace and reach the callback as null, like
            // other failures.
            this.uiHandler.obtainMessage(102, this.responseTag, 0)
                    .sendToTarget();
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            this.uiHandler.obtainMessage(102, this.responseTag, 0)
                    .sendToTarget();
        } catch (Exception e) {
            // Catches every other exception, including file errors, so an exception anywhere in
            // the request still produces a 102 message.
            e.printStackTrace();
            this.uiHandler.obtainMessage(102, this.responseTag, 0)
                    .sendToTarget();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    final HttpRequester owner;
    private File file;
    private int responseTag;
    private Handler uiHandler;
    private String url;
}
