/*
 * Delivers worker results on the looper it was created on: message 101 passes the body string to
 * the owner's callback, 102 passes null, and arg1 supplies the request tag in both cases.
 */
package cn.tallerix.jieyan.request;

import android.os.Handler;
import android.os.Message;

final class ResponseHandler extends Handler {
    ResponseHandler(HttpRequester f) {
        this.owner = f;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 101: {
                String message = (String) msg.obj;
                this.owner.callback.onResult(message, msg.arg1);
                break;
            }
            case 102:
                this.owner.callback.onResult(null, msg.arg1);
                break;

        }
    }

    final HttpRequester owner;
}
