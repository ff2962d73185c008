package cn.tallerix.jieyan.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class FirmwareDownloadTask implements Runnable
{
  public FirmwareDownloadTask(FirmwareUpdateActivity paramFirmwareUpdateActivity, String paramString1, String paramString2, String paramString3)
  {
    this.activity = paramFirmwareUpdateActivity;
    this.url = paramString1;
    this.filePath = paramString2;
    this.fileName = paramString3;
  }

  public final void run()
  {
    FileOutputStream localFileOutputStream = null;
    InputStream localInputStream = null;
    HttpURLConnection localHttpURLConnection = null;
    try
    {
      localHttpURLConnection = (HttpURLConnection)new URL(this.url).openConnection();
      localHttpURLConnection.setReadTimeout(10000);
      localHttpURLConnection.setConnectTimeout(10000);
      localHttpURLConnection.connect();
      int responseCode = localHttpURLConnection.getResponseCode();
      new StringBuilder("responseCode: ").append(responseCode).toString();
      if ((200 != responseCode) && (201 != responseCode))
      {
        this.activity.handler.sendEmptyMessage(3);
        return;
      }
      int contentLength = localHttpURLConnection.getContentLength();
      localInputStream = localHttpURLConnection.getInputStream();
      File localFile = new File(FirmwareUpdateActivity.firmwareDir);
      if (!localFile.exists())
        localFile.mkdir();
      localFileOutputStream = new FileOutputStream(new File(this.filePath));
      byte[] arrayOfByte = new byte[1024];
      int downloaded = 0;
      int percent = 0;
      do
      {
        int read = localInputStream.read(arrayOfByte);
        // stream ended: the whole file when no length was announced, else cut short and failed
        if (-1 == read)
        {
          if (contentLength < 0)
            break;
          this.activity.handler.sendEmptyMessage(3);
          return;
        }
        localFileOutputStream.write(arrayOfByte, 0, read);
        downloaded += read;
        percent = downloaded * 100 / contentLength;
      }
      while (contentLength < 0 || downloaded < contentLength);
      this.activity.downloadedFiles.add(this.fileName);
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4, downloaded, percent));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.activity.handler.sendEmptyMessage(3);
    }
    finally
    {
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
      if (localInputStream != null)
        try
        {
          localInputStream.close();
        }
        catch (Exception localException3)
        {
          localException3.printStackTrace();
        }
      if (localHttpURLConnection != null)
        localHttpURLConnection.disconnect();
    }
  }

  private String url;
  private String filePath;
  private String fileName;
  final FirmwareUpdateActivity activity;
}
