/*
 * Handles zzR by reading the first quest out of the DataHolder and, when one exists, pushing a
 * QuestCompletedNotice carrying it to the zzq callbacks.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;

public final class QuestLoadForwarder extends AbstractGamesCallbacks {

    private final zzq callbacks;

    public QuestLoadForwarder(zzq callbacks) {
        this.callbacks = callbacks;
    }

    // Returns a frozen copy of the first quest, or null when the buffer is empty.
    private Quest loadQuest(DataHolder buffer) {
        Quest quest = null;

        QuestBuffer questBuffer = new QuestBuffer(buffer);
        try {
            if (questBuffer.getCount() > 0) {
                // Only row 0 is read, so any further quests in the same holder are ignored.
                // freeze() gives a standalone copy that stays usable after the buffer is released
                // below.
                quest = questBuffer.get(0).freeze();
            }
        } finally {
            // Runs whether or not reading throws, so the buffer is always released; this is why
            // the quest must be frozen before this point.
            questBuffer.release();
        }

        return quest;
    }

    @Override
    public void zzR(DataHolder dataHolder) {
        Quest quest = loadQuest(dataHolder);
        // An empty holder yields null and no notice is sent, so listeners never get a null quest.
        if (quest != null) {
            this.callbacks.zza(new QuestCompletedNotice(quest));
        }
    }
}
