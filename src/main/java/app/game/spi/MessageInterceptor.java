/*
 * Gets an int type and text; returns whether it intercepts.
 */
package app.game.spi;

import com.obrevo.utils.prototol.IGameLife;

public interface MessageInterceptor extends IGameLife {

    boolean intercept(int messageType, String messageContent);
}
