/*
 * Runnable that downloads one file over HTTP to a local path and reports through the activity's
 * handler: message 3 on any failure, and message 4 carrying bytes downloaded and percent on
 * success. On success the file name is added to the activity's downloadedFiles list, which the
 * handler checks for two entries before it starts the transfer. The streams and the connection are
 * closed in finally on every path.
 */
package cn.tallerix.jieyan.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class FirmwareDownloadTask implements Runnable
{
  public FirmwareDownloadTask(FirmwareUpdateActivity activity, String url, String filePath, String fileName)
  {
    this.activity = activity;
    this.url = url;
    this.filePath = filePath;
    this.fileName = fileName;
  }

  public final void run()
  {
    FileOutputStream output = null;
    InputStream input = null;
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection)new URL(this.url).openConnection();
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(10000);
      connection.connect();
      int responseCode = connection.getResponseCode();
      // Only 200 and 201 count as success; any other response code fails the download.
      if ((200 != responseCode) && (201 != responseCode))
      {
        this.activity.handler.sendEmptyMessage(3);
        return;
      }
      int contentLength = connection.getContentLength();
      input = connection.getInputStream();
      File dir = new File(FirmwareUpdateActivity.firmwareDir);
      // mkdir creates only the last folder level, and its result is not checked, so a failure only
      // shows up when the output stream is opened.
      if (!dir.exists())
        dir.mkdir();
      output = new FileOutputStream(new File(this.filePath));
      byte[] buffer = new byte[1024];
      int downloaded = 0;
      int percent = 0;
      // Each pass writes up to 1024 bytes and updates the totals. For example, with contentLength
      // 2048, two full reads bring downloaded to 2048 and percent to 100, which ends the loop.
      do
      {
        int read = input.read(buffer);
        // stream ended: the whole file when no length was announced, else cut short and failed
        if (-1 == read)
        {
          if (contentLength < 0)
            break;
          this.activity.handler.sendEmptyMessage(3);
          return;
        }
        output.write(buffer, 0, read);
        downloaded += read;
        percent = downloaded * 100 / contentLength;
      }
      while (contentLength < 0 || downloaded < contentLength);
      // Added before message 4 is sent, so the handler counts this file when that message arrives.
      this.activity.downloadedFiles.add(this.fileName);
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4, downloaded, percent));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.activity.handler.sendEmptyMessage(3);
    }
    finally
    {
      if (output != null)
        try
        {
          output.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      if (input != null)
        try
        {
          input.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      if (connection != null)
        connection.disconnect();
    }
  }

  private String url;
  private String filePath;
  private String fileName;
  final FirmwareUpdateActivity activity;
}
