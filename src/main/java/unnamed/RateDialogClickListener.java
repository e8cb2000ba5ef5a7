package unnamed;

import android.view.View;
import android.widget.Button;

/**
 * Слушатель для кнопок диалога
 * Хранит ссылку на диалог, которая обнуляется при откреплении, для возможности безопасного использования
 * из диалоговых окон.
 */
final class RateDialogClickListener implements View.OnClickListener
{
	/** диалог, который использует данный слушатель*/
	private RateDialog dialog;

	/**
	 * Конструктор
	 * @param dialog диалог, который использует данный слушатель
	 */
	public RateDialogClickListener(RateDialog dialog)
	{
		// The reference is cleared by detach, so clicks arriving after the view is destroyed are
		// dropped.
		this.dialog = dialog;
	}

	/** открепление слушателя от владельца*/
	void detach()
	{
		dialog = null;
	}

	@Override
	public void onClick(View view)
	{
		// Null once detached; clicks after that are ignored.
		if (dialog != null)
		{
			dialog.onButtonClicked((Button)view);
		}
	}
}
