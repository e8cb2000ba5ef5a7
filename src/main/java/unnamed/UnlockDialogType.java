package unnamed;

public enum UnlockDialogType
{
	/**
	 * Three layouts for UnlockDialog. It stores the ordinal, so their order matters.
	 */
	UDT_INTER,
	UDT_ADV,
	UDT_ADV_PLUS
}
