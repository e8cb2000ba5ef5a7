/*
 * Starts a file check for a difficulty and keeps the dispatcher that collects its result, so the
 * plan can be read and the listener swapped later. Before startCheck runs, getPlan returns null
 * and setListener does nothing.
 */
package unnamed;

import android.content.Context;

public class DownloadController {
    private FilesToDownloadDispatcher dispatcher;

    private final Context context;
    private int           state;

    public DownloadController(Context _context) {
        state   = 1;
        this.context = _context;
    }

    public DownloadPlan getPlan() {
        DownloadPlan result = null;

        if (dispatcher != null) {
            result = dispatcher.getResult();
        }

        return result;
    }

    public void setState(int _state) {
        state = _state;
    }

    public void startCheck(int version, FileCheckListener listener) {
        dispatcher = new FilesToDownloadDispatcher(listener);

        FileCheckTask task = new FileCheckTask(context, dispatcher);
        // The dispatcher is marked as loading before execute, so its state is set before the task
        // can report back.
        dispatcher.markLoading();
        // The version travels as the task's only Integer argument and is read as params[0] in
        // computePlan.
        task.execute(new Integer[]{version});
    }

    public void setListener(FileCheckListener listener) {
        if (dispatcher != null) {
            dispatcher.setListener(listener);
        }
    }

    public int getState() {
        return state;
    }
}
