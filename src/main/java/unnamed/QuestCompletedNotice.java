/*
 * Holds one Quest. When zzt receives a QuestUpdateListener, it calls onQuestCompleted with that
 * quest; the cast in zzt requires exactly that listener type.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq$zzb;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;

public final class QuestCompletedNotice implements zzq$zzb {

    private final Quest quest;

    QuestCompletedNotice(Quest quest) {
        this.quest = quest;
    }

    public void notifyQuestCompleted(QuestUpdateListener listener) {
        listener.onQuestCompleted(this.quest);
    }

    @Override
    public void zzpr() {
    }

    @Override
    public void zzt(Object object) {
        notifyQuestCompleted((QuestUpdateListener) object);
    }
}
