/*
 * Holds a single WordSearchDb, created when this class is first initialized.
 */
package unnamed;

class DbHolder {
    static final WordSearchDb instance = new WordSearchDb();
}
