/*
 * SecurityException whose message names the permission that was not granted.
 */
package unnamed;

public class PermissionDeniedException extends SecurityException
{
	public PermissionDeniedException(String permission)
	{
		super("Permission required by Mobihelp SDK not granted (Is " + permission + " permission present in your manifest? )");
	}
}
