/*
 * A Runnable whose run method returns at once and has no effect.
 */
package app.listeners;

/** No-op Runnable */
public final class EmptyTask implements Runnable {

    @Override
    public void run() {}
}
