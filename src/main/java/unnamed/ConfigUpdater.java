/*
 * Refreshes the account configuration of a registered device when the stored copy is more than a
 * day old. refreshConfig asks isConfigStale, sends the app-config request and passes the reply to
 * handleConfigResponse, which writes into the shared ConfigStore and stamps
 * CONFIG_LAST_UPDATE_TIME. applyConfig is static so that DeviceRegistrar applies the same config
 * block after registration.
 */
package unnamed;

import android.text.format.Time;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdater
{

	private ConfigStore prefs;

	public ConfigUpdater(ConfigStore prefs)
	{
		this.prefs = prefs;
	}

	private void handleConfigResponse(ApiResponse apiResponse)
	{
		apiResponse.parse();
		if (apiResponse.isSuccess() && !apiResponse.isInvalidConfiguration())
		{
			prefs.setAccountSuspended(false);
			JSONObject object = apiResponse.getObject();
			try
			{
				int statusCode = object.getInt("status_code");
				// Only status_code 0 applies the config, clears the deleted flag and stamps the
				// time; any other code only logs, so the config stays stale and is requested again
				// on the next call.
				if (statusCode == 0)
				{
					applyConfig(prefs, object.getJSONObject("config"));
					prefs.setAppDeleted(false);
					prefs.putNowTime("CONFIG_LAST_UPDATE_TIME");
				}
				else
				{
					Log.e("MOBIHELP", "Failed to register (statusCode:" + statusCode + ") - " + object.getString("status"));
				}
			}
			catch (JSONException e)
			{
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
		else
		{
			Log.d("MOBIHELP", "Invalid response received " + apiResponse.toString());
		}
	}

	public static void applyConfig(ConfigStore prefs, JSONObject config)
	{
		try
		{
			// acc_status false marks the account as free; true clears that flag.
			boolean accStatus = config.getBoolean("acc_status"); 
			prefs.putBoolean("CONFIG_CUSTOMER_TYPE_FREE", !accStatus);
		}
		catch (JSONException e)
		{
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}

	private boolean isConfigStale()
	{
		boolean stale = false;
		// Unregistered devices are never stale, so refreshConfig sends nothing before
		// registration.
		if (prefs.isEnabled("CONFIG_REGISTERED"))
		{

			Time updateTime = prefs.getTime("CONFIG_LAST_UPDATE_TIME");
			if (updateTime == null)
			{
				stale = true;
			}
			else
			{
				Time now = new Time();
				now.setToNow();
				// 86400000 ms is 24 hours; a missing stored time also counts as stale.
				stale = now.toMillis(true) - updateTime.toMillis(true) > 86400000L;
			}
		}
		return stale;
	}

	public void refreshConfig()
	{
		if (isConfigStale())
		{
			ApiRequest request = new ApiRequest("mobihelp/devices/app_config?format=json&pt=android&sv=1.5.4");
			request.addDeviceHeaders();
			ApiResponse apiResponse = ApiClient.INSTANCE.send(request);
			handleConfigResponse(apiResponse);

		}
	}
}
