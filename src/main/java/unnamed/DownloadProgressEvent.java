/*
 * Carries one progress reading to a listener. zzt casts the object it receives to
 * DownloadProgressListener, and notifyListener passes both byte counts to onProgress unchanged.
 * zzpr does nothing.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq;
import com.google.android.gms.drive.DriveFile;

class DownloadProgressEvent
  implements zzq.zzb
{
  final DownloadProgressForwarder forwarder;
  final long bytesDownloaded;
  final long bytesTotal;
  
  DownloadProgressEvent(DownloadProgressForwarder paramForwarder, long paramBytesDownloaded, long paramBytesTotal)
  {
    forwarder = paramForwarder;
    bytesDownloaded = paramBytesDownloaded;
    bytesTotal = paramBytesTotal;
  }
  
  public void notifyListener(DriveFile.DownloadProgressListener paramDownloadProgressListener)
  {
    paramDownloadProgressListener.onProgress(bytesDownloaded, bytesTotal);
  }
  
  @Override
  public void zzpr() {}
  
  @Override
  public void zzt(Object paramListener)
  {
    notifyListener((DriveFile.DownloadProgressListener)paramListener);
  }
}
