/*
 * Stores one custom data entry (key, value and type) from the message into the app data store.
 */
package unnamed;

public class CustomDataTask extends BaseTask
{
	@Override
	public void setUp()
	{
	}

	@Override
	public void handle(ServiceMessage msg)
	{
		CustomDataMessage m = (CustomDataMessage) msg;
		AppDataStore.getInstance(getContext()).storeCustomData(m.getKey(), m.getValue(), m.getType());
	}
}
