/*
 * Clears one kind of stored data, chosen by the message code: 200 clears user data, 201 clears
 * breadcrumbs and 202 clears custom data.
 */
package unnamed;

import android.util.Log;

public class ClearDataTask extends BaseTask
{
	public ClearDataTask()
	{
	}
	
	@Override
	public void setUp()
	{
	}

	@Override
	public void handle(ServiceMessage msg)
	{
		int code = ((ClearDataMessage) msg).getCode();
		
		// Any other code does nothing and logs nothing.
		if (code == 200)
		{
			MobihelpUtils.clearUserData(getContext(), getConfig());
			Log.d("MOBIHELP", "Cleared User Data");
		}
		else if (code == 201)
		{
			AppDataStore.getInstance(getContext()).clearBreadcrumbs();
			Log.d("MOBIHELP", "Cleared Breadcrumbs");
		}
		else if (code == 202)
		{
			AppDataStore.getInstance(getContext()).clearCustomData(getConfig());
			Log.d("MOBIHELP", "Cleared CustomData");
		}
	}

}
