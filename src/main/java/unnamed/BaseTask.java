/*
 * Shared base for the service's tasks. A static registry maps each message class name to the task
 * class that handles it, and create builds a fresh task for a message by reflection and injects
 * the context, intent and config into it. Subclasses then use the helpers here for analytics
 * events, local broadcasts and the sign-in check. create does not call setUp, so whoever receives
 * the task must call it before handle when the task depends on it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask implements MobihelpTask
{
	/*
	 * Maps the message objects to their corresponding tasks. Tasks must be
	 * registered here when they are created.
	 */
	private static Map handlers = new HashMap();

	/**
	 * Keys are the fully qualified names from getName, so a message class that is not listed here
	 * gets no task. Each registered class needs a public no-argument constructor for newInstance.
	 */
	static
	{
		handlers.put(TicketCreateMessage.class.getName(), TicketCreateTask.class);
		handlers.put(TicketListUpdateMessage.class.getName(), TicketListUpdateTask.class);
		handlers.put(SignInMessage.class.getName(), SignInTask.class);
		handlers.put(ResetMessage.class.getName(), ResetTask.class);
		handlers.put(SolutionsSyncMessage.class.getName(), SolutionsSyncTask.class);
		handlers.put(AddNoteMessage.class.getName(), AddNoteTask.class);
		handlers.put(SolutionsUpdateMessage.class.getName(), SolutionsUpdateTask.class);
		handlers.put(SyncMessagesMessage.class.getName(), SyncMessagesTask.class);
		handlers.put(ReadTicketMessage.class.getName(), ReadTicketTask.class);
		handlers.put(CloseTicketMessage.class.getName(), CloseTicketTask.class);
		handlers.put(ClearDataMessage.class.getName(), ClearDataTask.class);
		handlers.put(DeleteFileMessage.class.getName(), DeleteFileTask.class);
		handlers.put(ArticleVoteMessage.class.getName(), ArticleVoteTask.class);
		handlers.put(CustomDataMessage.class.getName(), CustomDataTask.class);
		handlers.put(BreadcrumbsMessage.class.getName(), BreadcrumbsTask.class);
		handlers.put(UserDetailsMessage.class.getName(), UserDetailsTask.class);
	}

	protected Context context = null;
	private Intent intent = null;
	private ConfigStore config = null;

	/**
	 * Returns null when the message class is unregistered or instantiation fails; such failures
	 * are logged, not thrown. Every call builds a new task instance, so no task state carries over
	 * from one message to the next.
	 */
	public static MobihelpTask create(Context context, Intent intent, ServiceMessage msg, ConfigStore config)
	{

		MobihelpTask task = null;

		// The lookup uses the runtime class, for example an AddNoteMessage resolves to
		// AddNoteTask.
		String clsName = msg.getClass().getName();
		if (handlers.containsKey(clsName))
		{
			Class handler = (Class) handlers.get(clsName);

			try
			{
				// The casts to BaseTask require every registered class to extend it.
				task = (MobihelpTask) handler.newInstance();
				((BaseTask) task).setContext(context);
				((BaseTask) task).setIntent(intent);
				((BaseTask) task).setConfig(config);
			}
			catch (InstantiationException e)
			{
				Log.e("MOBIHELP", "Exception occured", e);
			}
			catch (IllegalAccessException e)
			{
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}

		return task;
	}

	protected void setContext(Context context)
	{
		this.context = context;
	}

	public void setIntent(Intent intent)
	{
		this.intent = intent;
	}

	public void setConfig(ConfigStore config)
	{
		this.config = config;
	}

	/**
	 * The only custom dimension is extended_status set to -1; if the put throws, the error is
	 * ignored and the options are sent empty.
	 */
	protected void sendEvent(String category, String label)
	{
		JSONObject options = new JSONObject();
		try
		{
			options.put("extended_status", -1);
		}
		catch (JSONException e)
		{
		}
		sendEventWith(category, label, options);
	}

	protected void sendEventWith(String category, String label, JSONObject customDimensions)
	{
		Analytics.sendEventWith(getContext(), category, label, customDimensions);
	}

	protected Context getContext()
	{
		return context;
	}

	protected void sendTrack(String category, String event)
	{
		sendTrackWith(category, event, null);
	}

	protected void sendTrackWith(String category, String event, JSONObject customDimensions)
	{
		Analytics.sendTrackWith(getContext(), category, event, customDimensions);
	}

	public ConfigStore getConfig()
	{
		return this.config;
	}

	protected LocalBroadcastManager getBroadcaster()
	{
		// Uses the application context so that every task gets the app-wide broadcaster.
		return LocalBroadcastManager.getInstance(getContext().getApplicationContext());
	}

	/**
	 * Throws a bare TaskException when not signed in; callers invoke it before doing any network
	 * work.
	 */
	protected void requireAuth() throws TaskException
	{
	   if (!MobihelpUtils.isSignedIn(getContext(), false))
	      throw new TaskException();
	}

}
