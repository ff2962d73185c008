/*
 * Posts one JSON body to the sync endpoint on its own thread and then sends message 108 to the
 * handler with the thread's name and the reply body. The body is null after any exception or a
 * status other than 200 or 201, which ServiceHandler treats as a failed upload; the name is the
 * key it removes from uploadTasks.
 */
package cn.tallerix.jieyan.service;

import android.os.Handler;

import cn.tallerix.jieyan.ExampleApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class UploadThread extends Thread {
	private final Handler handler;
	private final String body;

	UploadThread(Handler handler, String body) {
		this.handler = handler;
		this.body = body;
	}

	@Override
	public void run() {
		String result = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL("http://api.service.example/lighter/sync").openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// Connect and read each time out after 8000 ms.
			con.setConnectTimeout(8000);
			con.setReadTimeout(8000);
			con.setRequestProperty("Content-Type", "application/json");
			String token = ExampleApplication.getInstance().getToken();
			// The token header is sent only when the application has a token.
			if (token != null) {
				con.setRequestProperty("token", token);
			}
			OutputStream os = con.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			int code = con.getResponseCode();
			// Any other status leaves result null.
			if (code == 200 || code == 201) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				StringBuilder buffer = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops the line breaks, so the body is joined into one line.
					buffer.append(line);
				}
				reader.close();
				result = buffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is released on every path, failures included.
			if (con != null) {
				con.disconnect();
			}
		}
		// Placed after the try so that success and failure alike report back exactly once.
		handler.obtainMessage(108, new String[] { getName(), result }).sendToTarget();
	}
}
