/*
 * Checked exception that carries the address, port, token and connection type of a failed
 * connection, for the catcher to read through its getters. The constructor passes nothing to
 * Exception, so getMessage() and getCause() return null.
 */
package game.display;

import com.eldanex.bridge.entity.ConnectTypeEnum;

public final class ConnectFailedException extends Exception {
    private final ConnectTypeEnum connectTypeEnum;
    private final String ip;
    private final int port;
    private final String token;

    public ConnectFailedException(String ip, int port, String token, ConnectTypeEnum connectTypeEnum) {
        this.ip = ip;
        this.port = port;
        this.token = token;
        this.connectTypeEnum = connectTypeEnum;
    }

    public final ConnectTypeEnum getConnectTypeEnum() {
        return this.connectTypeEnum;
    }

    public final String getIp() {
        return this.ip;
    }

    public final int getPort() {
        return this.port;
    }

    public final String getToken() {
        return this.token;
    }
}
