/*
 * Three outcomes of an external storage check: usable, full, or absent.
 */
package unnamed;

public enum ExternalStorageStatus
{
	ESS_OK,
	ESS_NO_SPACE,
	ESS_NO_STORAGE_FOUND
}
