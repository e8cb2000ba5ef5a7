/*
 * Unchecked error that names a component missing from the app manifest.
 */
package unnamed;

public class ComponentNotFoundException extends RuntimeException
{
	public ComponentNotFoundException(String name)
	{
		super("Component of Mobihelp SDK not found in your app's AndroidManifest.xml + (" + name + " missing!)");
	}
}
