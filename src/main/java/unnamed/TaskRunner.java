/*
 * Keeps at most one LoadTask in a static field, so repeated startLoad calls are ignored until
 * cancel clears the field.
 */
package unnamed;

public class TaskRunner {
    private static LoadTask loadTask = null;
    private static SearchTask searchTask = null;

    public static void cancel() {
        loadTask = null;
    }

    public static void startLoad(String searchedLanguage, String targetLanguage, ContextCallback callback) {
        if (loadTask == null) {
            loadTask = new LoadTask(callback, targetLanguage, searchedLanguage);
            loadTask.execute(new Void[0]);
        }
    }
}
