/*
 * Implements DownloadProgressListener by wrapping each onProgress call's two counts in a
 * DownloadProgressEvent and handing it to the zzq holder through zza.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq;
import com.google.android.gms.drive.DriveFile;

public class DownloadProgressForwarder
  implements DriveFile.DownloadProgressListener
{
  private final zzq listenerHolder;
  
  public DownloadProgressForwarder(zzq paramListenerHolder)
  {
    listenerHolder = paramListenerHolder;
  }
  
  @Override
  public void onProgress(long paramBytesDownloaded, long paramBytesTotal)
  {
    listenerHolder.zza(new DownloadProgressEvent(this, paramBytesDownloaded, paramBytesTotal));
  }
}
