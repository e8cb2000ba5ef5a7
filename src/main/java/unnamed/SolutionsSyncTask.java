/*
 * After checking sign-in, refreshes the stored configuration through ConfigUpdater.
 */
package unnamed;

public class SolutionsSyncTask extends BaseTask
{
   @Override
   public void setUp()
   {
   }

   @Override
   public void handle(ServiceMessage msg) throws TaskException
   {
      requireAuth();
      ConfigUpdater su = new ConfigUpdater(getConfig());
      su.refreshConfig();
   }
}
