package unnamed;

import android.view.View;

/**
 * Слушатель для кнопок диалога
 * Хранит ссылку на диалог, которая обнуляется при откреплении, для возможности безопасного использования в диалоговых окнах.
 */
final class UnlockClickListener implements View.OnClickListener
{
	/** диалог, к которому присоединён данный слушатель*/
	private UnlockDialog dialog;

	/**
	 * Конструктор
	 * @param dialog диалоговое окно для которого слушатель предназначен
	 */
	public UnlockClickListener(UnlockDialog dialog)
	{
		// The reference is cleared by detach, so clicks after the view is destroyed are ignored.
		this.dialog = dialog;
	}

	/** открепить слушатель от владельца*/
	void detach()
	{
		dialog = null;
	}

	/** реагирование на нажатие кнопки диалога*/
	@Override
	public void onClick(View view)
	{
		// Null after detach; late clicks do nothing.
		if (dialog != null)
		{
			dialog.onButtonClicked(view);
		}
	}
}
