/*
 * Base for tasks whose result is a DriveFolderResult. zzc delegates to createFailedResult, which
 * wraps the given Status with a null folder in a DriveFolderResultImpl; subclasses supply the
 * request.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.internal.zzt;

public abstract class DriveFolderResultTask
  extends zzt
{
  DriveFolderResultTask(GoogleApiClient paramGoogleApiClient)
  {
    super(paramGoogleApiClient);
  }
  
  public DriveFolder.DriveFolderResult createFailedResult(Status paramStatus)
  {
    return new DriveFolderResultImpl(paramStatus, null);
  }
  
  @Override
  public Result zzc(Status paramStatus)
  {
    return createFailedResult(paramStatus);
  }
}
