/*
 * create stores its choice in a static field read by current(); before any call, that field holds
 * Main.
 */
package com.obrevo.solid.entity._enum;

/** The channel the SDK was built for, set once by the service that starts it. */
public enum SdkChannelEnum {
    Main,
    Client,
    Other;

    private static SdkChannelEnum current = Main;

    public static SdkChannelEnum create(String name) {
        // Set to Other first, so a name matching no constant, such as "main", leaves Other.
        current = Other;
        for (SdkChannelEnum channel : values()) {
            if (channel.name().equals(name)) current = channel;
        }
        return current;
    }

    public static SdkChannelEnum current() {
        return current;
    }
}
