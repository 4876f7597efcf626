/*
 * Four causes that can trigger teardown of the game container or its surface.
 */
package com.obrevo.media.entity;

public enum GameContainerDestroyHappenType {
    /**
     * 生命周期引起销毁等一系列操作 退后台,屏幕锁屏等
     */
    onPause,
    onDestroy,
    /**
     * surface销毁引起暂停
     */
    onSurfaceDestroyed,
    /**
     * surface创建过一次后,会释放上一次的surface,执行此分支
     */
    releaseLastSurface

}
