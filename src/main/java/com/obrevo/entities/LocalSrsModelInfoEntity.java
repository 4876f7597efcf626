package com.obrevo.entities;

/**
 * 本地超分模型描述
 */
public class LocalSrsModelInfoEntity {

    //超分模型文件路径
    public String filePath;
    //超分模型版本
    public String version;
    //超分模型的md5
    public String md5;

}
