/*
 * Dispatches on msg.what: 1 finish with data[0], 2 progress, 3 cancelled, 4 failure with the
 * exception in data[0].
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        TaskResult res = (TaskResult) msg.obj;
        switch (msg.what) {
            case 1:
                res.task.finish(res.data[0]); //(1 -> onFinish)
                break;
            case 2:
                res.task.onProgressUpdate(res.data); //(2 -> progressUpdate)
                break;
            case 3:
                res.task.onCancelled(); //(3 -> cancelled)
                break;
            case 4:
                res.task.onFailure((Exception) res.data[0]); //in case of exception (4 -> failure)
                break;
        }
    }
}
