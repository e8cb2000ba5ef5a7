/*
 * Checks GameRecord's packed per-level counts: the cap on a level, the JSON form with the record
 * id at index 0, merging two records level by level, the score slots, and the entries built from
 * played game types.
 */
package unnamed;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * How a round's result is packed into the records: 10 bits a level, three levels a game type,
 * the JSON index being the game type's ordinal.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRecordTest {

    @Test
    public void packedLevelsRoundTripThroughJsonAndAreCappedAt1000() throws Exception {
        GameRecord record = new GameRecord(101);
        // Levels 1, 2 and 3 hold 5, 1023 and 7; 1023 fits in 10 bits but reads back as 1000.
        record.setCount(GameType.GAMETYPE_CHOOSE_WORD.ordinal(), 5 | (1023 << 10) | (7 << 20));

        assertEquals(5, record.getCount(1, GameType.GAMETYPE_CHOOSE_WORD));
        assertEquals(1000, record.getCount(2, GameType.GAMETYPE_CHOOSE_WORD));
        assertEquals(7, record.getCount(3, GameType.GAMETYPE_CHOOSE_WORD));
        // A game type never set reads 0, and only CHOOSE_WORD has a level-2 count, so
        // countPlayed(2) is 1.
        assertEquals(0, record.getCount(1, GameType.GAMETYPE_INVALID));
        assertEquals(1, record.countPlayed(2));

        JSONArray json = record.toJson();
        assertEquals(101, json.getInt(0));
        // The stored int carries the capped value: 5 + 1000*1024 + 7*1048576 = 8364037.
        assertEquals(5 | (1000 << 10) | (7 << 20), json.getInt(GameType.GAMETYPE_CHOOSE_WORD.ordinal()));
        assertEquals(record, new GameRecord(json));
    }

    @Test
    public void mergeKeepsTheBestOfEachLevel() {
        GameRecord mine = new GameRecord(101);
        mine.setCount(GameType.GAMETYPE_VOCABULARY.ordinal(), 9);
        GameRecord other = new GameRecord(101);
        other.setCount(GameType.GAMETYPE_VOCABULARY.ordinal(), 3 | (4 << 10));

        // Level 1 keeps 9 over 3 and level 2 takes 4 over 0, so the merge reports a change;
        // merging the same record again raises nothing and returns false.
        assertTrue(mine.mergeFrom(other));
        assertEquals(9, mine.getCount(1, GameType.GAMETYPE_VOCABULARY));
        assertEquals(4, mine.getCount(2, GameType.GAMETYPE_VOCABULARY));
        assertFalse(mine.mergeFrom(other));
    }

    @Test
    public void scoreSlotsAreCappedAndOnlyPlayedTypesBecomeEntries() {
        // 5000 goes into slot 3 and reads back as 1023, the largest 10-bit value; slot 1 stays 0.
        int score = GameRecord.computeScore(0, 5000, 3);
        assertEquals(1023, GameRecord.scoreFor(score, 3));
        assertEquals(0, GameRecord.scoreFor(score, 1));

        GameRecord record = new GameRecord(102);
        record.setCount(GameType.GAMETYPE_MATCH_WORDS.ordinal(), 2 << 10);
        // Only MATCH_WORDS has a nonzero count, so one entry results: id the game type's ordinal,
        // source the record id 102, and 2 << 10 giving state 2 at level 2.
        List entries = GameRecordUtils.buildWordEntries(record);
        assertEquals(1, entries.size());
        StudyState entry = (StudyState) entries.get(0);
        assertEquals(GameType.GAMETYPE_MATCH_WORDS.ordinal(), entry.getEntryId());
        assertEquals(102, entry.getSourceId());
        assertEquals(2, entry.getStateAt(2));
    }
}
