/*
 * Tenant config queries. Results arrive through callbacks; the facade's getBitrate skips the call
 * when no service is registered.
 */
package app.game.spi;

import com.obrevo.entities.GetTenantConfigTypeEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

public interface TenantConfigService {

    void getBitrate(ResultCallBackListener callback);

    void setBettors(Integer[] bettors);

    void getOperators(ResultCallBackListener callback);

    void getTenantConfig(String key , GetTenantConfigTypeEnum configType, ResultCallBackListener callback);
}
