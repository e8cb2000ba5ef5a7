/*
 * Applies a sign-in. It configures the shared API client, updates the app configuration, saves the
 * user data and resets sync times, then queues a solutions prefetch if enabled, queues a message
 * sync and schedules periodic sync.
 */
package unnamed;

import android.util.Log;

import com.ralrolor.mobihelp.service.MobihelpService;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInTask extends BaseTask
{
	/**
	 * Copies every top-level key as text, so a value of 5 is stored as "5"; a key that fails is
	 * logged and skipped.
	 */
	private void storeUserData(JSONObject data)
	{
		ConfigStore cs = getConfig();
		Iterator<String> keys = data.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			try
			{
				cs.putString(key, String.valueOf(data.get(key)));
			}
			catch (JSONException e)
			{
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
	}

	@Override
	public void setUp()
	{
	}

	@Override
	public void handle(ServiceMessage msg)
	{
		// The service is marked not running while credentials and configuration change, and
		// running again once they are stored.
		MobihelpService.setRunning(false);
		SignInMessage m = (SignInMessage) msg;
		ApiClient.INSTANCE.setDomain(m.getDomain());
		ApiClient.INSTANCE.setAppId(m.getAppId());
		ApiClient.INSTANCE.setAppSecret(m.getAppSecret());
		DeviceRegistrar dr = new DeviceRegistrar(getContext(), getConfig());

		// A failed config update queues a ResetMessage, and sign-in then continues.
		if (!dr.updateAppConfig(m))
			ServiceBus.send(getContext(), new ResetMessage());

		storeUserData(m.getUserData());
		MobihelpUtils.resetSyncTimes(getConfig());
		MobihelpService.setRunning(true);

		if (getConfig().isPrefetchEnabled())
		{
			ServiceBus.send(getContext(), new SolutionsUpdateMessage());
		}
		ServiceBus.send(getContext(), new SyncMessagesMessage());
		// 300000 ms is five minutes.
		MobihelpUtils.scheduleSync(getContext(), 300000L);
	}
}
