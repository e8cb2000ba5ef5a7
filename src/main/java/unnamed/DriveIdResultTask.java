/*
 * Base for tasks whose result is a DriveIdResult. zzc delegates to createFailedResult, which wraps
 * the given Status with a null id in a DriveIdResultImpl; subclasses supply the request.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.internal.zzt;

public abstract class DriveIdResultTask
  extends zzt
{
  DriveIdResultTask(GoogleApiClient paramGoogleApiClient)
  {
    super(paramGoogleApiClient);
  }
  
  public DriveApi.DriveIdResult createFailedResult(Status paramStatus)
  {
    return new DriveIdResultImpl(paramStatus, null);
  }
  
  @Override
  public Result zzc(Status paramStatus)
  {
    return createFailedResult(paramStatus);
  }
}
