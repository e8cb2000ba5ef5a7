package unnamed;

/**
 * Tells that a game of a lesson was started; posted to the {@link ProgressStore}.
 */
public class GameStartEvent {
    public final int stageId;
    public final int lessonId;
    public final GameType gameType;
    public final boolean soundsEnabled;
    public final boolean imagesEnabled;
    public final boolean statsEnabled;

    public GameStartEvent(int stageId, int lessonId, GameType gameType, boolean soundsEnabled, boolean imagesEnabled, boolean statsEnabled) {
        this.stageId = stageId;
        this.lessonId = lessonId;
        this.gameType = gameType;
        this.soundsEnabled = soundsEnabled;
        this.imagesEnabled = imagesEnabled;
        this.statsEnabled = statsEnabled;
    }
}
