/*
 * Persists settings as strings in a private preferences file and mirrors them in a static
 * in-memory map. Reads come from the map, and writes go to both the map and the file. The first
 * instance constructed loads the file, and every later instance shares the same preferences and
 * map. Typed getters and setters convert values to and from strings, JSON helpers serialize arrays
 * and objects, clearUserKeys removes the per-user keys and reset wipes everything.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to store key, value pairs of different data in the device.All the values
 * are stored as strings in the disk. Also the values for each key are cached and
 * returned when needed.
 */
public class ConfigStore
{
	private static final String FEEDBACK_TYPE = "FEEDBACK_TYPE";
	private static final String APP_VERSION = "APP_VERSION";
	private static final String DO_NOT_DISTURB = "DO_NOT_DISTURB";
	private static final String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";
	private static final String APP_STATUS_DELETED = "APP_STATUS_DELETED";
	private static String suspendedKey = "CONFIG_ACCOUNT_SUSPENDED";
	private Context appContext;

	/**
	 * App-level keys. clearUserKeys leaves these in place because it removes only userKeys.
	 */
	private static final String[] registeredKeys =
	{
		"CONFIG_REGISTERED",
		"CONFIG_APP_ID",
		"CONFIG_APP_SECRET",
		"CONFIG_DOMAIN",
		"CONFIG_GCM_ID",
		"CONFIG_CUSTOMER_TYPE_FREE",
		"CONFIG_SOLUTION_CATEGORY_ID",
		"CONFIG_BREADCRUMB_SIZE",
		"CONFIG_DEBUG_LOG_SIZE",
		FEEDBACK_TYPE,
		APP_VERSION,
		DO_NOT_DISTURB,
		APP_STATUS_DELETED,
		"CONFIG_ENHANCED_PRIVACY_MODE_ENABLED",
		"CONFIG_CUSTOM_DATA",
		"CONFIG_CUSTOM_DATA/V2",
		"CONFIG_BREADCRUMBS",
		"PREFETCH_SOLUTIONS",
		"AUTOREPLY",
		"APP_STORE_REVIEW_URL",
		"LAUNCH_COUNT_FOR_REVIEW",
		"CONFIG_CONVERSATIONS_DISABLED"
	};

	/**
	 * Per-user keys that clearUserKeys removes together, including the API key, the device id and
	 * the launch count.
	 */
	private static final String[] userKeys =
	{
		"CONFIG_USER_REGISTERED",
		"CONFIG_API_KEY",
		"SOLUTION_LAST_UPDATED_TIME_V2",
		"TICKET_LAST_UPDATED_TIME",
		"CONFIG_LAST_UPDATE_TIME",
		"UNREAD_TICKET_NOTIFICATIONS",
		"CONFIG_DEVICE_ID",
		"USER_NAME",
		"USER_EMAIL",
		"CONFIG_UNREAD_COUNT",
		"CONFIG_HAS_TICKETS",
		APP_LAUNCH_COUNT,
		"CONFIG_VOTED_ARTICLES"
	};

	/**
	 * Static, so every instance reads and writes the same file and map; both stay null until
	 * initPrefs runs.
	 */
	private static SharedPreferences sharedPrefs;
	private static Map cache;

	/**
	 * Keeps the application context for reset, device id generation and the version check.
	 */
	public ConfigStore(Context context)
	{
		appContext = context.getApplicationContext();
		if (sharedPrefs == null)
			initPrefs(context);
	}

	/**
	 * Synchronized and rechecking for null, so concurrent constructors load the file and fill the
	 * cache only once.
	 */
	private static synchronized void initPrefs(Context context)
	{
		// Verify if we alreay have a cache
		if (sharedPrefs == null)
		{
			// Load the prefs.
			sharedPrefs = context.getSharedPreferences("MobihelpPreferences", Context.MODE_PRIVATE);
			cache = sharedPrefs.getAll();
		}
	}

	/**
	 * Drops each key from both the cache and the file. commit writes synchronously, so the keys
	 * are gone from disk when this returns.
	 */
	private void removeKeys(String[] keys)
	{
		final SharedPreferences.Editor editor = sharedPrefs.edit();

		for (String key : keys)
		{
			if (cache.containsKey(key))
				cache.remove(key);

			if (sharedPrefs.contains(key))
				editor.remove(key);
		}

		editor.commit();
	}

	/**
	 * A null key or value is ignored. The disk write is queued with apply, but the cache is
	 * updated at once, so getters see the new value immediately.
	 */
	private void putValue(String key, String value)
	{
		if (key == null || value == null)
			return;
		if (sharedPrefs != null)
		{
			final SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null)
				editor.putString(key, value).apply();
			cache.put(key, value);
		}
	}

	public boolean isAutoReplyEnabled()
	{
		return isEnabled("AUTOREPLY");
	}

	public void clearUserKeys()
	{
		removeKeys(userKeys);
	}

	public String getAppStoreReviewUrl()
	{
		return getValue("APP_STORE_REVIEW_URL");
	}

	public boolean isEnhancedPrivacyMode()
	{
		return isEnabled("CONFIG_ENHANCED_PRIVACY_MODE_ENABLED");
	}

	public boolean areConversationsDisabled()
	{
		return getBoolean("CONFIG_CONVERSATIONS_DISABLED", false);
	}

	public JSONObject getVotedArticles()
	{
		return getJsonObject("CONFIG_VOTED_ARTICLES");
	}

	/**
	 * Parses the stored string. An empty or non-numeric value keeps defValue: "42" gives 42, while
	 * "abc" with defValue 0 gives 0.
	 */
	public int getInt(String key, int defValue)
	{
		String value = getValue(key);

		if (!value.isEmpty())
			try
			{
				defValue = Integer.valueOf(value);
			}
			catch (NumberFormatException e)
			{
			}

		return defValue;
	}

	public ConfigStore setCustomDataV2(JSONArray value)
	{
		return putJsonArray("CONFIG_CUSTOM_DATA/V2", value);
	}

	public ConfigStore putJsonArray(String key, JSONArray value)
	{
		if (value != null)
			putString(key, value.toString());
		return this;
	}

	public ConfigStore putJsonObject(String key, JSONObject value)
	{
		if (value != null)
			putString(key, value.toString());
		return this;
	}

	/**
	 * Reads only the cache, never the file; a missing key or a null entry yields def.
	 */
	public String getString(String key, String def)
	{
		String value = null;

		if (cache.containsKey(key))
			value = (String) cache.get(key);

		if (value == null)
			value = def;

		return value;
	}

	/**
	 * sharedPrefs must be set to null before initPrefs, which otherwise skips loading. The reload
	 * then refills the cache from the now-empty file.
	 */
	public void reset()
	{
		sharedPrefs.edit().clear().commit();
		sharedPrefs = null;
		cache.clear();
		initPrefs(appContext);
	}

	public void setUnreadCount(int value)
	{
		putInt("CONFIG_UNREAD_COUNT", value);
	}

	/**
	 * Removes one key from the cache and the file, committing synchronously as removeKeys does.
	 */
	public void remove2(String key)
	{
		if (cache.containsKey(key))
			cache.remove(key);

		if (sharedPrefs.contains(key))
			sharedPrefs.edit().remove(key).commit();
	}

	public void setVotedArticles(JSONObject value)
	{
		putJsonObject("CONFIG_VOTED_ARTICLES", value);
	}

	public void setHasTickets(boolean value)
	{
		putBoolean("CONFIG_HAS_TICKETS", value);
	}

	/**
	 * Boolean.valueOf returns true only for "true" in any letter case, so any other stored text
	 * reads as false.
	 */
	public boolean getBoolean(String key, boolean def)
	{
		String value = getValue(key);
		return value != null ? Boolean.valueOf(value) : def;
	}

	public ConfigStore putInt(String key, int value)
	{
		putString(key, Integer.toString(value));
		return this;
	}

	public ConfigStore putString(String key, String value)
	{
		putValue(key, value);
		return this;
	}

	public ConfigStore putBoolean(String key, boolean value)
	{
		putString(key, Boolean.toString(value));
		return this;
	}

	/**
	 * Checked again under the class lock, so concurrent callers generate at most one id. An empty
	 * id, such as the one written by clearDeviceId, also triggers generation. The id is written
	 * back even when it was found inside the lock.
	 */
	public String getDeviceId()
	{
		String id = getString("CONFIG_DEVICE_ID", null);
		if (id == null || id.isEmpty())
		{
			synchronized (ConfigStore.class)
			{
				id = getString("CONFIG_DEVICE_ID", null);
				if (id == null || id.isEmpty())
					id = new DeviceIdGenerator(appContext).generate();
				putString("CONFIG_DEVICE_ID", id);
			}
		}
		return id;
	}

	public void setBreadcrumbs(JSONArray breadcrumbs)
	{
		putString("CONFIG_BREADCRUMBS", breadcrumbs.toString());
	}

	public void setAppDeleted(boolean b)
	{
		putBoolean(APP_STATUS_DELETED, b);
	}

	public boolean containsKey(String key)
	{
		return cache.containsKey(key);
	}

	/**
	 * Return empty string if value for key is not present.
	 * 
	 * @param key
	 *            - key to search the value
	 * @return String value for the given key
	 */
	public String getValue(String key)
	{
		return getString(key, "");
	}

	public void clearDeviceId()
	{
		putString("CONFIG_DEVICE_ID", "");
	}

	public void setAccountSuspended(boolean b)
	{
		putBoolean(suspendedKey, b);
	}

	public String getUserEmail()
	{
		return getValue("USER_EMAIL");
	}

	public void setConversationsDisabled(boolean isEnabled)
	{
		putBoolean("CONFIG_CONVERSATIONS_DISABLED", isEnabled);
	}

	public boolean isEnabled(String key)
	{
		return getBoolean(key, false);
	}

	public String getUserName()
	{
		return getValue("USER_NAME");
	}

	public JSONObject getJsonObject(String name)
	{
		JSONObject obj;
		try
		{
			// A missing key parses as "{}". Malformed stored text is logged and replaced by an
			// empty object.
			obj = new JSONObject(getString(name, "{}"));
		}
		catch (JSONException e)
		{
			Log.e("MOBIHELP", "Exception occured", e);
			obj = new JSONObject();
		}
		return obj;
	}

	public String getDomain()
	{
		return getValue("CONFIG_DOMAIN");
	}

	public JSONArray getJsonArray(String key)
	{
		JSONArray array;
		try
		{
			// A missing key parses as "[]". Malformed stored text is logged and replaced by an
			// empty array.
			array = new JSONArray(getString(key, "[]"));
		}
		catch (JSONException e)
		{
			Log.e("MOBIHELP", "Exception occured", e);
			array = new JSONArray();
		}
		return array;
	}

	public Time getTime(String key)
	{
		Time time = null;
		String str = getValue(key);
		// An empty value yields null rather than a Time; otherwise the RFC 3339 text is parsed.
		if (!str.isEmpty())
		{
			time = new Time();
			time.parse3339(str);
		}
		return time;
	}

	public String getApiKey()
	{
		return getValue("CONFIG_API_KEY");
	}

	public String getAppId()
	{
		return getValue("CONFIG_APP_ID");
	}

	public void putNowTime(String key)
	{
		Time now = new Time();
		now.setToNow();
		// format3339(false) includes the time of day, and getTime parses this form back.
		putString(key, now.format3339(false));
	}

	public String getAppSecret()
	{
		return getValue("CONFIG_APP_SECRET");
	}

	public void setUserEmail(String email)
	{
		putString("USER_EMAIL", email);
	}

	public JSONArray getCustomDataV2()
	{
		return getJsonArray("CONFIG_CUSTOM_DATA/V2");

	}

	public void setUserName(String string)
	{
		putString("USER_NAME", string);
	}

	public JSONArray getBreadcrumbs()
	{
		String value = getString("CONFIG_BREADCRUMBS", "[]");
		JSONArray array;
		try
		{
			array = new JSONArray(value);
		}
		catch (JSONException e)
		{
			Log.e("MOBIHELP", "Exception occured", e);
			array = new JSONArray();
		}
		return array;
	}

	public boolean isCustomerTypeFree()
	{
		return getBoolean("CONFIG_CUSTOMER_TYPE_FREE", false);
	}

	public Time getSolutionsUpdatedTime()
	{
		return getTime("SOLUTION_LAST_UPDATED_TIME_V2");
	}

	public void setSolutionsUpdatedNow()
	{
		putNowTime("SOLUTION_LAST_UPDATED_TIME_V2");
	}

	public int getLaunchCount()
	{
		return getInt(APP_LAUNCH_COUNT, 0);
	}

	public void incrementLaunchCount()
	{
		// A missing or unparsable count starts from 0, so the first call stores 1.
		putInt(APP_LAUNCH_COUNT, getInt(APP_LAUNCH_COUNT, 0) + 1);
	}

	public void checkAppVersion()
	{
		int oldVersion = getInt(APP_VERSION, 0);
		int currentVersion = MobihelpUtils.getAppVersion(appContext);
		// Only an increase resets anything: a stored 0 on first run against a current version of
		// 12 stores 12, zeroes the launch count and turns do-not-disturb off. An equal or lower
		// version changes nothing.
		if (oldVersion < currentVersion)
		{
			putInt(APP_VERSION, currentVersion);
			putInt(APP_LAUNCH_COUNT, 0);
			putBoolean(DO_NOT_DISTURB, false);
		}
	}

	public boolean isDoNotDisturb()
	{
		// The version check runs first, so an app upgrade turns do-not-disturb off before the flag
		// is read.
		checkAppVersion();
		return getBoolean(DO_NOT_DISTURB, false);
	}

	public void enableDoNotDisturb()
	{
		putBoolean(DO_NOT_DISTURB, true);
	}

	public int getUnreadCount()
	{
		return getInt("CONFIG_UNREAD_COUNT", 0);
	}

	public int getReviewLaunchCount()
	{
		// Returns -1 when the value is unset or unparsable.
		return getInt("LAUNCH_COUNT_FOR_REVIEW", -1);
	}

	public boolean hasTickets()
	{
		return getBoolean("CONFIG_HAS_TICKETS", false);
	}

	public boolean isAppDeleted()
	{
		return getBoolean(APP_STATUS_DELETED, false);
	}

	public boolean isAccountSuspended()
	{
		return getBoolean(suspendedKey, false);
	}

	public boolean isAppDeletedOrSuspended()
	{
		return (isAppDeleted() || isAccountSuspended());
	}

	public boolean isPrefetchEnabled()
	{
		return isEnabled("PREFETCH_SOLUTIONS");
	}

}
