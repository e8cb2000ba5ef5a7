/*
 * Wraps an onResult call, with its status and code, as a Runnable so it can be passed to anything
 * that accepts one.
 */
package unnamed;

public final class ReplyRunnable implements Runnable
{
    final UnreadCountCallback dispatcher;
    final SupportStatus action;
    final int code;

    public ReplyRunnable(UnreadCountCallback dispatcher, SupportStatus action, int code)
    {
        super();
        this.dispatcher = dispatcher;
        this.action = action;
        this.code = code;
    }

    @Override
    public void run()
    {
        dispatcher.onResult(action, code);
    }
}
