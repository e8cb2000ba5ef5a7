/*
 * Holds the single AppGlobal, created when this class is first loaded.
 */
package unnamed;

class AppGlobalHolder {
    static final AppGlobal instance = new AppGlobal();
}
