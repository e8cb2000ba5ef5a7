/*
 * Posted by the controller to open the soft keyboard on the search field.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
    final SearchController controller;

    ShowKeyboardTask(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) controller.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // The field may have been garbage-collected by the time this runs; then nothing is
            // shown.
            if(null!=controller.viewRef.get())
                imm.showSoftInput(controller.viewRef.get(), 0);
        }
    }
}
