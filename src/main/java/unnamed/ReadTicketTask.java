/*
 * Marks every note of a ticket as read, then recounts the unread tickets into the config, so the
 * count includes this change.
 */
package unnamed;

public class ReadTicketTask extends BaseTask
{
	@Override
	public void setUp()
	{
	}

	@Override
	public void handle(ServiceMessage msg)
	{
		ReadTicketMessage m = (ReadTicketMessage) msg;
		TicketStore ticketDao = new TicketStore(getContext());
		ticketDao.markNotesRead(m.getTicketId());

		MobihelpUtils.countUnreadTickets(ticketDao, getConfig());
	}

}
