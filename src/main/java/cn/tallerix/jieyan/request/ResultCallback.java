/*
 * Receives a response body, or null on failure, together with the request's tag.
 */
package cn.tallerix.jieyan.request;

public abstract interface ResultCallback {

	public abstract void onResult(String result, int response);

}
