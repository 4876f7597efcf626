/*
 * Implements BroadcastCallback without adding or overriding any members.
 */
package app.valrolin;

import com.obrevo.bussiness.config.listener.BroadcastCallback;

public final class BroadcastHandler implements BroadcastCallback {
}
