/*
 * Base for tasks whose result is a MetadataBufferResult. zzc delegates to createFailedResult,
 * which returns a MetadataBufferResultImpl holding the given Status, a null buffer and false.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.internal.zzt;

public abstract class MetadataBufferResultTask
  extends zzt
{
  MetadataBufferResultTask(GoogleApiClient paramGoogleApiClient)
  {
    super(paramGoogleApiClient);
  }
  
  public DriveApi.MetadataBufferResult createFailedResult(Status paramStatus)
  {
    return new MetadataBufferResultImpl(paramStatus, null, false);
  }
  
  @Override
  public Result zzc(Status paramStatus)
  {
    return createFailedResult(paramStatus);
  }
}
