package unnamed;

/**
 * This interface is implemented by the host activity of SelectionFragment.
 */
public interface ISGroupListener {

    /**
     * インタラクティブセットフラグメントを追加
     *
     * @param callback インタラクティブセットフラグメントを追加
     */
    void onISGroupFragmentAttached(SelectionFragment callback);

    /**
     * ゲーム開始
     *
     * @param top    IS_L3で選択した単語
     * @param bottom IS_L2で選択した単語
     */
    void onISGroupGameSelected(Word top, Word bottom);
}
