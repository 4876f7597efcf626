package com.obrevo.entities;

/**
 * 建立连接的参数
 */
public interface StartGameParam {
}
