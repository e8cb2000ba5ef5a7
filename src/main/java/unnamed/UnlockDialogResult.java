package unnamed;

/**
 * Outcome of the unlock dialog; handlers also get a result code.
 */
public enum UnlockDialogResult
{
	UD_CANCEL,	/* пользователь отказался от разблокировки*/
	UD_OK,
	UD_LIKE,
	UD_WATCH,
	UD_PLUSONE,
	UD_STORE	/* переход в магазин*/
}
