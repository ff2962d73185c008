/*
 * Downloads the update package from the URL in info on the thread that runs it, writes it to
 * UpdateChecker.apkPath, and reports through the checker's handler. Message what 1 carries the
 * total size, 2 carries the byte count and percent, 4 means finished and 3 means failure. The
 * checker's cancelled flag is read after every read call, and the streams and connection are
 * closed in the finally block.
 */
package cn.tallerix.jieyan.util;

import android.os.Message;

import cn.tallerix.jieyan.infor.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	public DownloadTask(UpdateChecker updateChecker, UpdateInfo info) {
		service = updateChecker;
		this.info = info;
	}

	public final void run() {
		HttpURLConnection con;
		InputStream is;
		FileOutputStream fos;
		fos = null;
		con = null;
		is = null;
		try {
			try {
				URL url = new URL(info.getUrl());
				con = (HttpURLConnection) url.openConnection();
				con.setReadTimeout(DEFAULT_TIME_OUT);
				con.setConnectTimeout(DEFAULT_TIME_OUT);
				con.connect();
				int responseCode = con.getResponseCode();
				// Only 200 and 201 count as success; any other code sends 3.
				if (responseCode == 200 || responseCode == 201) {
					int totalSize = con.getContentLength();
					// message 1: total size
					Message messageObj = service.handler.obtainMessage(
							1, totalSize, 0);
					service.handler.sendMessage(messageObj);
					is = con.getInputStream();
					File file = new File(UpdateChecker.appDir);
					if (!file.exists()) {
						// mkdir creates only the last directory, so the parent of appDir must
						// already exist.
						file.mkdir();
					}
					String apkFile = UpdateChecker.apkPath;
					File ApkFile = new File(apkFile);
					fos = new FileOutputStream(ApkFile);
					byte buf[] = new byte[1024];

					int downloadCount = 0;
					do {
						int numread = is.read(buf);
						// Cancellation is noticed only between reads and sends no message.
						if (numread == -1 || service.cancelled) {
							if (numread == -1) {
								// 未知大小时读完即完成，已知大小时提前结束即失败
								service.handler.sendMessage(service.handler.obtainMessage(
										totalSize > 0 ? 3 : 4, downloadCount, 100));
							}
							break;
						}
						fos.write(buf, 0, numread);
						downloadCount += numread;
						// Integer percent, e.g. 5120 of 10240 bytes gives 50; when the size is
						// unknown (getContentLength returns -1) it stays 0.
						int downloadProgress = totalSize > 0 ? (100 * downloadCount) / totalSize : 0;
						if (totalSize > 0 && downloadCount >= totalSize) {
							// message 4: download finished
							Message messageObj_finish = service.handler.obtainMessage(4,
									downloadCount, downloadProgress);
							service.handler.sendMessage(messageObj_finish);
							break;
						}
						// message 2: progress update
						Message messageObj_progress = service.handler.obtainMessage(
								2, downloadCount,downloadProgress);
						
						service.handler.sendMessage(messageObj_progress);
					} while (true);
					return;
				} else {
					// message 3: error
					service.handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				// Any failure, such as a bad URL or a write error, is reported as 3.
				e.printStackTrace();
				android.os.Handler uploadhandler = service.handler;
				uploadhandler.sendEmptyMessage(3);
				return;
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return;
	}

	private static final int DEFAULT_TIME_OUT = 10000;
	private UpdateInfo info;
	final UpdateChecker service;
}
