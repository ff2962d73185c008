/*
 * Receives forwarded service broadcasts and supplies the context used to register for them.
 */
package cn.tallerix.jieyan.service;

import android.content.Context;

public interface ServiceCallback {

	void onResponse(String responseText, int actionId);

	Context getContext();
}
