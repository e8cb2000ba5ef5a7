package unnamed;

/** интерфейс для обработки результата диалога интерактивного обучения слова*/
public interface WordLockedResultHandler
{
	/**
     * обработка результата работы диалога
     * @public
     * @param learn результат
     */
	void onWordLockedDialogResult(final boolean learn);
}
