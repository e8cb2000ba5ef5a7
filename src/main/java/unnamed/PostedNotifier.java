/*
 * Posted to a Handler so that an already-prepared result reaches the loader's current listener
 * asynchronously, if that listener is still alive.
 */
package unnamed;

class PostedNotifier implements Runnable {
    final SearchLangsLoader owner;

    PostedNotifier(SearchLangsLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.listener != null && this.owner.listener.get() != null) {
            ((SearchLangsListener) this.owner.listener.get()).onSearchLangsPrepared();
        }
    }
}
