package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Слушатель для спинера диалога
 * Хранит ссылку на диалог, которая обнуляется при откреплении, для возможности безопасного использования в диалоговых окнах.
 */
final class ReportWordSpinnerListener implements AdapterView.OnItemSelectedListener
{
	/** диалог, к которому присоединён данный слушатель*/
	private ReportWordDialog dialog;

	/**Конструктор
	 *@param dialog диалоговое окно для которого слушатель предназначен
	 */
	public ReportWordSpinnerListener(ReportWordDialog dialog)
	{
		// The reference is cleared by detach, so selection events after the view is destroyed are
		// ignored.
		this.dialog = dialog;
	}


	/** открепить слушатель от владельца*/
	void detach()
	{
		dialog = null;
	}

	/** реагирование на выбор элемента спинера*/
	@Override
	public void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id)
	{
		// Null after detach; the spinner may still fire selections while the view is torn down.
		if (dialog != null)
		{
			dialog.updateFormForReason(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parentView)
	{
        /* не делаем ничего*/
	}
}
