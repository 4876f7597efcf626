/*
 * Wraps a HardwareService.refreshHardware call with a force flag in a Runnable, catching and
 * printing any exception it throws.
 */
package app.report;

public final class DelayedRunnable implements Runnable {
    public final HardwareService target;
    public final boolean force;

    public DelayedRunnable(HardwareService target, boolean force) {
        this.target = target;
        this.force = force;
    }

    @Override
    public final void run() {
        try {
            HardwareService.refreshHardware(target, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
