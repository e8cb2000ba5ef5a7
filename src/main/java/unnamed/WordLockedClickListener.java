package unnamed;

import android.view.View;
import android.widget.Button;

/**
 * Слушатель для кнопок диалога
 * Хранит ссылку на диалог, которая обнуляется при откреплении, для возможности безопасного использования в диалоговых окнах.
 */
final class WordLockedClickListener implements View.OnClickListener
{
	/** диалог, к которому присоединён данный слушатель*/
	private WordLockedDialog dialog;

	/**
	 * Конструктор
	 * @param dialog диалоговое окно для которого слушатель предназначен
	 */
	public WordLockedClickListener(WordLockedDialog dialog)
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
			dialog.onButtonClicked((Button)view);
		}
	}
}
