/*
 * Background task that downloads an update package to a file whose path is built from the version
 * code. It resumes from saved progress when the stored update info matches this version and the
 * file on disk. Blocks of 4096 bytes are written at the running offset until end of stream or
 * until outer status leaves 2, and percentages go to the outer handler. Unless prepareFile fails,
 * the file's md5, length and completed size are then saved through AppConfig so the next run can
 * resume.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.config.AppConfig;
import android.os.Message;

import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.DownloadInfo;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class Downloader$1 extends NamedRunnable
{
  final Downloader outer;
  final AppVersion version;
  /**
   * md5, fileLength and compeleteSize form the progress record written back at the end. They are
   * either reset or loaded from the saved info.
   */
  private String md5 = "";
  private int fileLength = 0;
  private int compeleteSize = 0;
  /**
   * true means the saved info does not match this version and file, so the download starts from
   * byte zero.
   */
  private boolean isFirst = true;

  Downloader$1(Downloader outer, AppVersion version)
  {
    this.outer = outer;
    this.version = version;
  }

  /**
   * Uses a pooled Message with what fixed at 0 and the percentage in arg1.
   */
  private void sendMessge(int paramInt)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 0;
    localMessage.arg1 = paramInt;
    this.outer.handler.sendMessage(localMessage);
  }

  @Override
  public void execute()
  {
    InputStream localInputStream = null;
    RandomAccessFile localRandomAccessFile = null;
    // Last percentage sent, so a message goes out only when the whole-number percentage changes.
    int i = 0;
    DownloadInfo localDownloadInfo = new DownloadInfo(0, "", 0, "", 0);
    String str = StringUtils.getApkPath("" + this.version.getCode());
    try
    {
      localDownloadInfo.setVersionCode(this.version.getCode());
      localDownloadInfo.setVersionName(this.version.getName());
      DownloadInfo localDownloadInfo2 = AppConfig.getAppUpdateInfo();
      String localFileMd5 = StringUtils.fileMd5(str);
      // A resume needs saved info whose isLegal accepts this version code, this name and the md5
      // of the current file. Null info or a mismatch forces a fresh start.
      this.isFirst = ((localDownloadInfo2 == null) || (!localDownloadInfo2.isLegal(this.version.getCode(), this.version.getName(), localFileMd5)));
      if (this.isFirst)
      {
        FileUtils.deleteFile(str);
        // When prepareFile returns false the task returns. The finally block still runs, but the
        // progress record is not saved.
        if (!Downloader.prepareFile(this.outer, str))
          return;
        this.md5 = "";
        this.fileLength = 0;
        this.compeleteSize = 0;
        sendMessge(0);
      }
      else
      {
        if (!Downloader.prepareFile(this.outer, str))
          return;
        // resume from the saved progress
        this.md5 = localDownloadInfo2.getMd5();
        this.fileLength = localDownloadInfo2.getFileLength();
        this.compeleteSize = localDownloadInfo2.getCompeleteSize();
        localDownloadInfo.setMd5(this.md5);
        localDownloadInfo.setFileLength(this.fileLength);
        localDownloadInfo.setCompeleteSize(this.compeleteSize);
        if (this.fileLength > 0)
        {
          // Integer percentage of the saved state; for example, 300 of 1200 bytes gives
          // 100*300/1200 = 25. The check above keeps a zero length from dividing.
          int j = 100 * this.compeleteSize / this.fileLength;
          sendMessge(j);
        }
      }
      HttpURLConnection localHttpURLConnection = (HttpURLConnection)new URL(this.version.getUrl()).openConnection();
      localHttpURLConnection.setConnectTimeout(5000);
      localHttpURLConnection.setRequestMethod("GET");
      // A fresh start takes the total size from Content-Length. A resume asks only for the bytes
      // from compeleteSize to fileLength.
      if (this.isFirst)
        this.fileLength = localHttpURLConnection.getContentLength();
      else
        localHttpURLConnection.setRequestProperty("Range", "bytes=" + this.compeleteSize + "-" + this.fileLength);
      // A 200 reply to a Range request means the whole file is coming, so writing restarts at
      // offset 0. A 206 reply keeps the saved offset.
      if ((!this.isFirst) && (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK))
        this.compeleteSize = 0;
      // In rwd mode each write reaches storage synchronously. setLength sizes the file up front,
      // and seek puts the first write at compeleteSize.
      localRandomAccessFile = new RandomAccessFile(str, "rwd");
      localRandomAccessFile.setLength(this.fileLength);
      localRandomAccessFile.seek(this.compeleteSize);
      localInputStream = localHttpURLConnection.getInputStream();
      byte[] arrayOfByte = new byte[4096];
      while (true)
      {
        int k = localInputStream.read(arrayOfByte);
        // stop at end of stream or when the download is no longer running
        if ((k == -1) || (this.outer.status != 2))
          break;
        localRandomAccessFile.write(arrayOfByte, 0, k);
        this.compeleteSize = (k + this.compeleteSize);
        // For example, 2048 of 8192 bytes gives 25.
        int m = (int)(100.0F * this.compeleteSize / this.fileLength);
        if (m != i)
          sendMessge(m);
        i = m;
      }
    }
    catch (Exception localException)
    {
      // Any failure in setup or transfer is reported and signalled through onError. The progress
      // reached so far is still saved below.
      LogUtil.reportException(localException);
      this.outer.onError();
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (Exception localException1)
        {
          LogUtil.reportException(localException1);
        }
      }
      if (localRandomAccessFile != null)
      {
        try
        {
          localRandomAccessFile.close();
        }
        catch (Exception localException2)
        {
          LogUtil.reportException(localException2);
        }
      }
    }
    // The md5 is recomputed from the file as it now stands, so the next run's isLegal check
    // compares against this exact partial or complete file.
    this.md5 = StringUtils.fileMd5(str);
    localDownloadInfo.setMd5(this.md5);
    localDownloadInfo.setFileLength(this.fileLength);
    localDownloadInfo.setCompeleteSize(this.compeleteSize);
    AppConfig.saveAppUpdateInfo(localDownloadInfo);
  }

  @Override
  public String getThreadName()
  {
    return Downloader.class.getSimpleName();
  }
}
