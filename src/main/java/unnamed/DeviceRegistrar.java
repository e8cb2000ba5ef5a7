/*
 * Registers this device, optionally with a user's name and email, by POSTing device details to the
 * server, and keeps the app id, secret and domain in the shared ConfigStore. register and
 * resetAndRegister build a request and pass it to registerWithRetry, which sends it, reads the
 * status code through handleRegisterResponse and retries on code 40. A successful registration
 * sets CONFIG_REGISTERED, stores the API key in ConfigStore and on ApiClient, and applies the
 * returned config. updateAppConfig decides whether new sign-in values replace the stored ones and
 * whether the stored configuration is reset first.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistrar
{

	private Context context;
	private ConfigStore prefs;
	private int retryCount = 0;

	public DeviceRegistrar(Context context, ConfigStore prefs)
	{
		this.context = context;
		this.prefs = prefs;
		this.retryCount = 0;
	}

	public int register(String userName, String emailId)
	{
		return registerWithRetry(buildUserRequest(userName, emailId));
	}

	public void resetAndRegister()
	{
		// retryCount is reset here and in the constructor only; register does not reset it.
		retryCount = 0;
		registerWithRetry(buildDeviceRequest());
	}

	// Returns true when the stored configuration already matches the given one
	public boolean updateAppConfig(SignInMessage newConfig)
	{
		boolean configUnchanged = false;
		// Before any registration, and while the app is not marked deleted or suspended, the new
		// values are saved without comparison and false is returned.
		if (prefs.isEnabled("CONFIG_REGISTERED") || prefs.isAppDeletedOrSuspended())
		{
			boolean appSecretChanged = !prefs.getAppSecret().equals(newConfig.getAppSecret());
			boolean appIdChanged = !prefs.getAppId().equals(newConfig.getAppId());
			boolean domainChanged =
			        !stripScheme(prefs.getDomain()).equals(stripScheme(newConfig.getDomain()));
			boolean appDomainChanged = appIdChanged || domainChanged ? true : false;
			if (appDomainChanged || appSecretChanged)
			{
				// A new app id or domain resets the stored configuration before saving; a changed
				// secret alone only overwrites the saved values.
				if (appDomainChanged)
				{
					MobihelpUtils.resetConfig(context, prefs);
				}
				saveAppConfig(prefs, newConfig);
			}
			else
			{
				configUnchanged = true;
			}
		}
		else
		{
			saveAppConfig(prefs, newConfig);
		}
		return configUnchanged;
	}

	private static String stripScheme(String domain)
	{
		domain = domain.toLowerCase(Locale.ENGLISH);
		if (domain.startsWith("https://"))
		{
			domain = domain.substring("https://".length());
		}
		else if (domain.startsWith("http://"))
		{
			domain = domain.substring("http://".length());
		}
		return domain;
	}
	
	public boolean hasCachedSolutions()
	{
		return !prefs.getApiKey().isEmpty();
	}
	
	private int registerWithRetry(ApiRequest request)
	{
		int resultCode = handleRegisterResponse(ApiClient.INSTANCE.send(request, HttpMethod.POST));
		// Status 40 clears the device id and resends the same request up to twice more; 50, 30 and
		// 20 go back to the caller unchanged; any other non-zero code, including -1 from a failed
		// response, becomes -1.
		if (resultCode != 0)
		{
			if (resultCode == 40 && retryCount < 2)
			{
				retryCount++;
				prefs.clearDeviceId();
                // The retry's result is returned to the caller.
                return registerWithRetry(request);
			}
			else if (resultCode == 50 || resultCode == 30 || resultCode == 20)
			{
				return resultCode;
			}
			else
			{
				Log.e("MOBIHELP", "Failed to register");
				resultCode = -1;
				return resultCode;
			}
		}
		return 0;
	}
	
	private int handleRegisterResponse(ApiResponse apiResponse)
	{
		// -1 is returned when the response failed, had an invalid configuration, carried no
		// object, or its status_code could not be read.
		int statusCode = -1;
		apiResponse.parse();
		if (apiResponse.isSuccess() && !apiResponse.isInvalidConfiguration())
		{
			try
			{
				prefs.setAccountSuspended(false);
				JSONObject object = apiResponse.getObject();
				if(object != null){
					statusCode = object.getInt("status_code");
					if (statusCode == 0)
					{
						prefs.putBoolean("CONFIG_REGISTERED", true);
						prefs.putNowTime("CONFIG_LAST_UPDATE_TIME");
						// A missing or empty api_key leaves the stored key and the ApiClient key
						// unchanged.
						String apiKey = object.has("api_key") ? object.getString("api_key") : "";
						if (!apiKey.isEmpty())
						{
							prefs.putString("CONFIG_API_KEY", apiKey);
							ApiClient.INSTANCE.setApiKey(apiKey);
						}
						ConfigUpdater.applyConfig(prefs, object.getJSONObject("config"));
						Log.i("MOBIHELP", "Registered Sucessfully");
					}
					else
					{
						Log.e("MOBIHELP", "Failed to register - " + object.getString("status"));
					}
				}
			}
			catch (JSONException e)
			{
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
		return statusCode;
	}

	private static void saveAppConfig(ConfigStore prefs, SignInMessage configData)
	{
		// Besides the three sign-in values, the breadcrumb and debug-log sizes are reset to 50 and
		// 400 on every save.
		prefs.putString("CONFIG_APP_ID", configData.getAppId())
				.putString("CONFIG_APP_SECRET", configData.getAppSecret())
				.putString("CONFIG_DOMAIN", configData.getDomain())
				.putInt("CONFIG_BREADCRUMB_SIZE", 50)
				.putInt("CONFIG_DEBUG_LOG_SIZE", 400);
	}

	private ApiRequest buildUserRequest(String userName, String emailId)
	{
		ApiRequest request = buildDeviceRequest();
		request.setPath("mobihelp/devices/register_user?format=json&pt=android&sv=1.5.4");

		// Without a context the name falls back to a fixed literal instead of the localized
		// default; a null email is sent as an empty string, and the device id doubles as
		// external_id.
		String anonUserName = context != null ?
		        context.getResources().getString(StringResources.mobihelp_default_anon_user_name) :
		        "MobihelpUser";
		request.addParam("user[name]",(userName != null) ? userName : anonUserName);

		request.addParam("user[email]",(emailId == null) ? "" : emailId);
		request.addParam("user[external_id]", prefs.getDeviceId());

		return request;
	}

	private ApiRequest buildDeviceRequest()
	{
		// Every registration carries these device fields; buildUserRequest only changes the path
		// and adds user fields.
		ApiRequest request = new ApiRequest("mobihelp/devices/register?format=json&pt=android&sv=1.5.4");
		request.addDeviceHeaders();
		request.addParam("device_info[device_uuid]", prefs.getDeviceId());
		request.addParam("device_info[make]", android.os.Build.MANUFACTURER);
		request.addParam("device_info[model]", android.os.Build.MODEL);
		request.addParam("device_info[platform]", "ANDROID");
		request.addParam("device_info[os_ver]", android.os.Build.VERSION.RELEASE);
		request.addParam("device_info[app_ver]", MobihelpUtils.getAppVersion(context));
		request.addParam("device_info[gcm_id]", prefs.getValue("CONFIG_GCM_ID"));
		return request;
	}
}
