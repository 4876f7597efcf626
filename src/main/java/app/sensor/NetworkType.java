/*
 * The two connection kinds the speed monitor tells apart: Wi-Fi and mobile.
 */
package app.sensor;

public enum NetworkType {
    WIFI, MOBILE;
}
