/*
 * After checking sign-in, resets the device registration and registers it again.
 */
package unnamed;

public class ResetTask extends BaseTask
{
   @Override
   public void setUp()
   {
   }

   @Override
   public void handle(ServiceMessage msg) throws TaskException
   {
      requireAuth();
      DeviceRegistrar dr = new DeviceRegistrar(getContext(), getConfig());

      dr.resetAndRegister();
   }
}
