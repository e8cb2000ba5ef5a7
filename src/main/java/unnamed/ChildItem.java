package unnamed;

/**
 * One sample word of a phoneme, as read from a sample element.
 */
public class ChildItem
{
	public final int id;
	public final int phonemeId;
	public final String text;

	public ChildItem( int id, int phonemeId, String text )
	{
		this.id = id;
		this.phonemeId = phonemeId;
		this.text = text;
	}
}
