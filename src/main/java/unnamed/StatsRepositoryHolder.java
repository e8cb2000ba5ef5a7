/*
 * Holds the single StatsRepository, created when this class is first loaded.
 */
package unnamed;

class StatsRepositoryHolder {
    static final StatsRepository instance;
    
    static {
        instance = new StatsRepository();
    }
}
