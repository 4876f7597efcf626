/*
 * Initialize with a Context before reading the SRCpuEnum CPU model.
 */
package app.game.spi;

import android.content.Context;

import com.obrevo.solid.entity._enum.SRCpuEnum;

public interface CpuModelProvider {

    void initCpuModel(Context context);

    SRCpuEnum getCpuModel();
}
