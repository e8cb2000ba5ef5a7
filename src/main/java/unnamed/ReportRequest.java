package unnamed;

/**
 * One word report as ReportWordTask sends it: each field fills one query parameter.
 */
final class ReportRequest {
    final int mediaId;
    final String langCode;
    final String errorCode;
    final String dbWord;
    final String data;
    final String comment;
    final String uid;

    ReportRequest(int mediaId, String langCode, String errorCode, String dbWord, String data, String comment) {
        this.mediaId = mediaId;
        this.langCode = langCode;
        this.errorCode = errorCode;
        this.dbWord = dbWord;
        this.data = data;
        this.comment = comment;
        this.uid = AppGlobal.getInstance().getSoundManager().getUserId();
    }
}
