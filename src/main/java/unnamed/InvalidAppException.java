/*
 * Unchecked error that carries the invalid state, and whose message includes that state's text.
 */
package unnamed;

public class InvalidAppException extends RuntimeException
{
	private Enum state;

	public InvalidAppException(Enum state)
	{
		super("Mobihelp App is invalid : " + state);
		this.state = state;
	}
	
	public Enum getState()
	{
		return state;
	}
}
