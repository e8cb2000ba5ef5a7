/*
 * Overwrites the stored breadcrumbs with the ones carried by the message.
 */
package unnamed;

public class BreadcrumbsTask extends BaseTask
{
	@Override
	public void setUp()
	{
	}

	@Override
	public void handle(ServiceMessage msg)
	{
		BreadcrumbsMessage m = (BreadcrumbsMessage) msg;
		
		AppDataStore.getInstance(getContext()).setBreadcrumbs(m.getBreadcrumbs());
	}
}
