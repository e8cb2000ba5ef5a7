/*
 * Dispatcher states; only SUCCES and ERROR let setListener replay a stored result.
 */
package unnamed;

public enum FilesToDownloadState
{
	EHS_INIT,
	EHS_LOADING,
	EHS_SUCCES,
	EHS_ERROR
}
