/*
 * Keeps one entry's study levels, one small field per game type packed into a single int, together
 * with a dirty flag that marks changes not yet saved. States round-trip through a three-element
 * JSON array in the order entry id, source id, level bits. getStatus and setStatus read and write
 * the per-game fields, and mergeFrom combines another state's results into this one.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class StudyState {
    private final int entryId;
    private final int sourceId;
    // Each game type keeps its StudyLevel in its own 4-bit field
    private int levelBits;
    private boolean dirty = false;

    public StudyState(int entryId, int sourceId) {
        this.entryId = entryId;
        this.sourceId = sourceId;
        this.levelBits = 0;
    }

    public StudyState(int entryId, int sourceId, int levelBits) {
        this.entryId = entryId;
        this.sourceId = sourceId;
        this.levelBits = levelBits;
        // A state built with stored levels counts as changed, so copy() of a non-zero state is
        // dirty even when the original was clean.
        if (levelBits != 0) {
            this.dirty = true;
        }
    }

    public StudyState(StudyState studyState) {
        this.entryId = studyState.entryId;
        this.sourceId = studyState.sourceId;
        this.levelBits = studyState.levelBits;
        this.dirty = studyState.dirty;
    }

    /**
     * Reads the same element order that toJson writes; the state starts clean.
     */
    public StudyState(JSONArray array) throws JSONException {
        this.entryId = array.getInt(0);
        this.sourceId = array.getInt(1);
        this.levelBits = array.getInt(2);
    }

    public int getStateAt(int index) {
        return GameRecord.scoreFor(this.levelBits, index);
    }

    public StudyLevel getStatus(GameType gameType) {
        // The field sits at offset ordinal * 4 under mask 15; for GAMETYPE_LISTEN_WRITE (ordinal
        // 3) that is offset 12.
        int extractBits = AppUtils.extractBits(this.levelBits, gameType.ordinal() * 4, 15);
        StudyLevel studyLevel = StudyLevel.WSL_NONE;
        // A field value beyond the last StudyLevel falls back to WSL_NONE.
        if (extractBits < StudyLevel.values().length) {
            return StudyLevel.values()[extractBits];
        }
        return studyLevel;
    }

    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        array.put(this.entryId).put(this.sourceId).put(this.levelBits);
        return array;
    }

    public void setBits(int index, int value) {
        this.levelBits = GameRecord.computeScore(this.levelBits, index, value);
        this.dirty = true;
    }

    public void setStatus(GameType gameType, StudyLevel studyLevel) {
        StudyLevel status = getStatus(gameType);
        // A WSL_CORRECT field never changes again, and a WSL_LEGACY field is always rewritten as
        // WSL_CORRECT whatever level is passed; the state becomes dirty only when a write happens.
        if (status != StudyLevel.WSL_CORRECT) {
            if (status == StudyLevel.WSL_LEGACY) {
                studyLevel = StudyLevel.WSL_CORRECT;
            }
            this.levelBits = AppUtils.insertBits(this.levelBits, gameType.ordinal() * 4, 15, studyLevel.ordinal());
            this.dirty = true;
        }
    }

    /**
     * Pass true once the state has been saved.
     */
    public void setClean(boolean clean) {
        this.dirty = !clean;
    }

    public boolean mergeFrom(StudyState studyState) {
        boolean changed = false;
        // Only fields not yet WSL_CORRECT or WSL_LEGACY take the other state's result. A
        // WSL_CORRECT or WSL_LEGACY there becomes WSL_CORRECT here, WSL_WRONG is copied, and other
        // levels are ignored. The result is true whenever a write happened, even when WRONG
        // overwrites WRONG.
        for (GameType gameType : GameType.values()) {
            if (gameType != GameType.GAMETYPE_INVALID) {
                StudyLevel status = getStatus(gameType);
                if (status != StudyLevel.WSL_CORRECT && status != StudyLevel.WSL_LEGACY) {
                    StudyLevel otherStatus = studyState.getStatus(gameType);
                    if (otherStatus == StudyLevel.WSL_CORRECT || otherStatus == StudyLevel.WSL_LEGACY) {
                        setStatus(gameType, StudyLevel.WSL_CORRECT);
                        changed = true;
                    } else if (otherStatus == StudyLevel.WSL_WRONG) {
                        setStatus(gameType, StudyLevel.WSL_WRONG);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    public StudyState copy() {
        return new StudyState(this.entryId, this.sourceId, this.levelBits);
    }

    public int getEntryId() {
        return this.entryId;
    }

    public int getSourceId() {
        return this.sourceId;
    }

    public int getLevelBits() {
        return this.levelBits;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isAllCorrect() {
        return (this.levelBits & 286331152) == 286331152;
    }

    public boolean isCleared() {
        return (this.levelBits & 1052928) == 1052928;
    }

    public boolean isThemed() {
        return (this.levelBits & 16842752) == 16842752;
    }

    public boolean isAllWrong() {
        return (this.levelBits & 285212672) == 285212672;
    }

    public boolean isNoneCorrect() {
        return (this.levelBits & 269553920) == 269553920;
    }

    @Override
    public String toString() {
        return "[" + this.entryId + "," + this.sourceId + "," + this.levelBits + "," + this.dirty + "]";
    }
}
