/*
 * Empty implementation of BroadcastCallback that declares no members.
 */
package game.control;

import com.obrevo.bussiness.config.listener.BroadcastCallback;

public final class BroadcastListener implements BroadcastCallback {
}
