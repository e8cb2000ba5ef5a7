/*
 * Tests the packed bit fields behind study progress: per-game statuses in StudyState and per-level
 * counts in GameRecord. Each object is written with toJson, parsed back from the JSON text and
 * compared field by field. The study-state test also checks that merging keeps a correct answer
 * and that only local changes mark a state dirty.
 */
package unnamed;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The packed study-state and record bits that saves, cloud saves and stars rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyStateTest {

    @Test
    public void eachGameKeepsItsOwnStatusAndCorrectIsNeverLost() throws Exception {
        StudyState s = new StudyState(1101, 101);
        s.setStatus(GameType.GAMETYPE_FIND_IMAGE, StudyLevel.WSL_CORRECT);
        s.setStatus(GameType.GAMETYPE_WRITE_WORD, StudyLevel.WSL_WRONG);
        // A later wrong answer does not overwrite a correct one for the same game.
        s.setStatus(GameType.GAMETYPE_FIND_IMAGE, StudyLevel.WSL_WRONG);
        assertEquals(StudyLevel.WSL_CORRECT, s.getStatus(GameType.GAMETYPE_FIND_IMAGE));
        assertEquals(StudyLevel.WSL_WRONG, s.getStatus(GameType.GAMETYPE_WRITE_WORD));
        assertEquals(StudyLevel.WSL_NONE, s.getStatus(GameType.GAMETYPE_VOCABULARY));
        assertTrue(s.isDirty());

        // A state read back from JSON has the same bits but is not dirty, since nothing changed it
        // after loading.
        StudyState copy = new StudyState(new JSONArray(s.toJson().toString()));
        assertEquals(s.getLevelBits(), copy.getLevelBits());
        assertFalse(copy.isDirty());

        StudyState other = new StudyState(1101, 101);
        other.setStatus(GameType.GAMETYPE_WRITE_WORD, StudyLevel.WSL_CORRECT);
        // mergeFrom returns true here because the other state adds a status; the correct answer
        // already held for find-image is kept.
        assertTrue(copy.mergeFrom(other));
        assertEquals(StudyLevel.WSL_CORRECT, copy.getStatus(GameType.GAMETYPE_WRITE_WORD));
        assertEquals(StudyLevel.WSL_CORRECT, copy.getStatus(GameType.GAMETYPE_FIND_IMAGE));
    }

    @Test
    public void recordPacksTenBitsALevelAndSurvivesJson() throws Exception {
        GameRecord r = new GameRecord(101);
        // Each level keeps 10 bits; counts are capped at 1000 when unpacked.
        r.setCount(GameType.GAMETYPE_MATCH_WORDS.ordinal(), 5 | (1023 << 10) | (7 << 20));
        assertEquals(5, r.getCount(1, GameType.GAMETYPE_MATCH_WORDS));
        // The stored 1023 is read back as 1000, the cap.
        assertEquals(1000, r.getCount(2, GameType.GAMETYPE_MATCH_WORDS));
        assertEquals(7, r.getCount(3, GameType.GAMETYPE_MATCH_WORDS));
        assertEquals(0, r.getCount(1, GameType.GAMETYPE_INVALID));
        // Only match-words has counts, so one game counts as played at level 3.
        assertEquals(1, r.countPlayed(3));

        GameRecord back = new GameRecord(new JSONArray(r.toJson().toString()));
        assertEquals(101, back.getId());
        assertEquals(r.packedTotal(GameType.GAMETYPE_MATCH_WORDS), back.packedTotal(GameType.GAMETYPE_MATCH_WORDS));
        // A game that was never set comes back from JSON with a total of 0.
        assertEquals(0, back.packedTotal(GameType.GAMETYPE_FIND_IMAGE));

        // A study state's score slots are the same 10-bit fields, one a level.
        StudyState s = new StudyState(GameType.GAMETYPE_MATCH_WORDS.ordinal(), 101);
        // Writes 4 into the 10-bit slot of level 2; level 1 stays 0.
        s.setBits(4, 2);
        assertEquals(4, s.getStateAt(2));
        assertEquals(0, s.getStateAt(1));
    }
}
