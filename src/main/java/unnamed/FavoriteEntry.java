/*
 * Stores a node id, its parent id and an enabled flag, and round-trips them through a
 * three-element JSON array.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoriteEntry {
    private final int nodeId;
    private final int parentId;
    private boolean enabled = true;

    public FavoriteEntry(int nodeId, int parentId) {
        this.nodeId = nodeId;
        this.parentId = parentId;
    }

    public FavoriteEntry(int nodeId, int parentId, boolean enabled) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.enabled = enabled;
    }

    /**
     * Reads the layout toJson writes: node id, parent id, enabled; a missing or mistyped element
     * throws JSONException.
     */
    public FavoriteEntry(JSONArray array) throws JSONException {
        this.nodeId = array.getInt(0);
        this.parentId = array.getInt(1);
        this.enabled = array.getBoolean(2);
    }

    public int getNodeId() {
        return this.nodeId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Adopts the other entry's flag and reports whether it changed, e.g. true then false returns
     * true, false then false returns false.
     */
    public boolean updateEnabled(FavoriteEntry favoriteEntry) {
        boolean changed = this.enabled != favoriteEntry.isEnabled();
        this.enabled = favoriteEntry.isEnabled();
        return changed;
    }

    public int getParentId() {
        return this.parentId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Element order must match the JSON constructor.
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        array.put(this.nodeId).put(this.parentId).put(this.enabled);
        return array;
    }
}
