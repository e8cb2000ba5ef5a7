package unnamed;

/**
 * One phoneme as read from a phoneme element, or an unmatched character of a tokenized word
 * (id and groupId -1).
 */
public class GroupItem
{
	public final int id;
	public final int groupId;
	public final String text;

	public GroupItem( int id, int groupId, String text )
	{
		this.id = id;
		this.groupId = groupId;
		this.text = text;
	}
}
