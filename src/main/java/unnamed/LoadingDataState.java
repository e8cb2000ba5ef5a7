package unnamed;

/**
 * Loading states; LoadingDataSwitchMap assigns case numbers to three of them.
 */
public enum LoadingDataState {
    LD_ALL,
    LD_ISP,
    LD_SEARCH,
    LD_UP,
    LD_INTERNET,
    LD_NO_STATUS
}
