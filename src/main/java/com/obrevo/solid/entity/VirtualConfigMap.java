/*
 * Three strings with getters only; an instance built with new holds null in all three.
 */
package com.obrevo.solid.entity;

/** A layout to save or update in the backend's key-mapping list. */
public class VirtualConfigMap {
    private String mappingName;

    private String mappingType;

    private String mapContent;

    public String getMappingName() {
        return mappingName;
    }

    public String getMappingType() {
        return mappingType;
    }

    public String getMapContent() {
        return mapContent;
    }
}
