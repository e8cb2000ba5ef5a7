/*
 * Immutable id and value text of one pgroup element.
 */
package unnamed;

public class PhonemeGroup
{
	public final int groupId;
	public final String groupValue;

	public PhonemeGroup( int groupId, String groupValue )
	{
		this.groupId = groupId;
		this.groupValue = groupValue;
	}
}
