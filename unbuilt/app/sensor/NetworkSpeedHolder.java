/*
 * Holds the one shared NetworkSpeedMonitor, created when this class first loads.
 */
package app.sensor;

public abstract class NetworkSpeedHolder {
    public static final NetworkSpeedMonitor INSTANCE = new NetworkSpeedMonitor();
}
