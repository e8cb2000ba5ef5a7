/*
 * Looks up LanguageInfo entries in a list by numeric id or by code string, using linear scans.
 * Each lookup returns either the element or its index, and the first match wins. A null input or
 * no match gives null or -1. The file also starts the background words fetch.
 */
package unnamed;

import java.util.List;

public final class NodeUtils {
    //Note: doesn't use optimized search (e.g. binary or b-tree)
    public static LanguageInfo findNodeById(List nodes, int nodeId) {
        if (nodes == null) { return null; }
        for (Object n : nodes) { if (((LanguageInfo)n).id == nodeId) { return (LanguageInfo)n; } }
        return null;
    }
    //Note: doesn't use optimized search (e.g. binary or b-tree)
    public static LanguageInfo findNodeByName(List nodes, String nodeName) {
        if (nodes == null || nodeName == null) { return null; }
        // Elements are not null-checked here, unlike in indexOfName, so a null entry throws
        // instead of being skipped.
        for (Object n : nodes) { if (((LanguageInfo)n).code.equals(nodeName)) { return (LanguageInfo)n; } }
        return null;
    }
    public static void startFetch(WordsListener listener) {
        // Results and failures reach the listener through FetchWordsTask's callbacks.
        new FetchWordsTask(listener).execute(new Void[0]);
    }

    public static int indexOfId(List nodes, int nodeId) {
        if (nodes == null) { return -1; }
        for (int i=0; i < nodes.size(); ++i) { if (((LanguageInfo)nodes.get(i)).id == nodeId) { return i; } }
        return -1;
    }

    public static int indexOfName(List nodes, String nodeName) {
        if (nodes == null || nodeName == null) { return -1; }
        for (int i=0; i < nodes.size(); ++i) {
            LanguageInfo n = (LanguageInfo)nodes.get(i);
            // A null element is skipped rather than throwing.
            if (n != null && n.code.equals(nodeName)) { return i; }
        }
        return -1;
    }
}
