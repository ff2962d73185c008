/*
 * Runs HTTP POSTs on a fixed pool of four threads and returns each outcome to one ResultCallback.
 * postJson and postParams submit a JsonPostThread, and uploadFile submits an UploadThread. Each
 * posts message 101 with the body, or 102 on failure, to ResponseHandler, which calls onResult
 * with the body or null plus the request's tag. The handler is created along with the requester,
 * so callbacks run on the thread that built it, which must have a Looper.
 */
package cn.tallerix.jieyan.request;

import android.os.Handler;

import cn.tallerix.jieyan.util.JsonUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpRequester {
    
    ResultCallback callback;
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Overwritten by every call, so it holds only the most recent URL.
     */
    private String currentUrl;
    private Handler handler = new ResponseHandler(this);
    private JsonPostThread postTask;
    static int TIMEOUT_MS = 5000;

    private UploadThread uploadTask;
    public static int MODE_SINGLE = 1;
    public static int MODE_DOUBLE = 2;
    public static int MODE_TRIPLE = 3;


    public HttpRequester(ResultCallback cb) {
        this.callback = cb;
    }

    public final void close() {
        // After shutdown the executor rejects further submits from any of the request methods.
        this.executor.shutdown();
    }

    public final void uploadFile(String url, String filePath) {
        // relative paths are resolved against the API host
        if (url.startsWith("http://") || url.startsWith("https://")) {
            this.currentUrl = url;
        } else {
            this.currentUrl = "http://api.service.example" + url;
        }
        this.uploadTask = new UploadThread(this, this.handler,
                this.currentUrl, filePath);

        this.executor.submit(this.uploadTask);
    }


    public final void postJson(String url, String body, int response) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            this.currentUrl = url;
        } else {
            this.currentUrl = "http://api.service.example" + url;
        }
        this.postTask = new JsonPostThread(this, this.handler,
                this.currentUrl, body, response);

        this.executor.submit(this.postTask);
    }

    public final void postParams(String url, HashMap<String, Object> params) {
        // Always tags the request 101; callers that need another tag use postJson directly.
        postJson(url, JsonUtils.toJson(params), 101);
    }

}
