/*
 * Contract for applying and removing a user's virtual configuration and its config maps. The three
 * apply methods take a Callback; removeUserConfig and reset take none, so those two cannot report
 * completion through one.
 */
package game.protocol;

import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.solid.entity.VirtualConfigMap;

import game.callback.Callback;

public interface VirtualConfigListener {
   void applyUserConfig(UserVirtualConfigEntity entity, Callback callback);

   void removeUserConfig(UserVirtualConfigEntity entity);

   void applyVirtualConfig(UserVirtualConfigEntity entity, VirtualConfigMap map, Callback callback);

   void applyConfigMap(VirtualConfigMap map, Callback callback);

   void reset();
}
