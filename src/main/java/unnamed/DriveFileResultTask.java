/*
 * Base for tasks whose result is a DriveFileResult. zzc delegates to createFailedResult, which
 * wraps the given Status with a null file in a DriveFileResultImpl; subclasses supply the request.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.internal.zzt;

public abstract class DriveFileResultTask
  extends zzt
{
  DriveFileResultTask(GoogleApiClient paramGoogleApiClient)
  {
    super(paramGoogleApiClient);
  }
  
  public DriveFolder.DriveFileResult createFailedResult(Status paramStatus)
  {
    return new DriveFileResultImpl(paramStatus, null);
  }
  
  @Override
  public Result zzc(Status paramStatus)
  {
    return createFailedResult(paramStatus);
  }
}
