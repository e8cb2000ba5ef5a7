/*
 * Empty class with no fields or methods and no state.
 */
package unnamed;

public class EmptyDriveStubThree
{
}
