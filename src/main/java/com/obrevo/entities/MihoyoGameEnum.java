/*
 * Maps a tenant key to one of a fixed set of deployment environments, each carrying a game id and
 * a description. create falls back to env_not_compare when no key matches.
 */
package com.obrevo.entities;

import android.text.TextUtils;

public enum MihoyoGameEnum {
  env_not_compare("", "", "没有匹配到原神环境"),
  env_dev("YOUR_DEV_TENANT_KEY", "3007", "原神dev环境"),
  env_prod("YOUR_PROD_TENANT_KEY", "3007", "原神生产环境"),
  env_prod_pre("YOUR_PROD_PRE_TENANT_KEY", "3008", "原神预发环境"),
  env_yace("YOUR_YACE_TENANT_KEY", "3009", "原神压测环境"),
  env_sandbox("YOUR_SANDBOX_TENANT_KEY", "3011","原神沙箱beta环境"),
  env_qa("YOUR_QA_TENANT_KEY", "3007","原神QA环境"),
  env_tishen("YOUR_TISHEN_TENANT_KEY", "3012","原神提审环境"),
  ;
  /**
   * Public and not final, so assigning to any of these fields changes the shared constant for
   * every user of the enum.
   */
  public String tenantKey;
  public String gameId;
  public String desc;

  MihoyoGameEnum(String tenantKey, String gameId, String desc) {
    this.tenantKey = tenantKey;
    this.gameId = gameId;
    this.desc = desc;
  }

  /**
   * Compares exactly with TextUtils.equals in declaration order, so a null planKey matches nothing
   * and gives env_not_compare.
   */
  public static MihoyoGameEnum create(final String planKey) {
    MihoyoGameEnum[] enums = MihoyoGameEnum.values();
    for (MihoyoGameEnum loopValue : enums) {
      if (TextUtils.equals(planKey, loopValue.tenantKey)) {
        return  loopValue;
      }
    }
    return MihoyoGameEnum.env_not_compare;
  }

  public String getTenantKey() {
    return tenantKey == null ? "" : tenantKey;
  }

  /**
   * Several constants share 3007, so a game id alone does not identify one environment.
   */
  public String getGameId() {
    return gameId == null ? "" : gameId;
  }

  public String getDesc() {
    return desc == null ? "" : desc;
  }
}
