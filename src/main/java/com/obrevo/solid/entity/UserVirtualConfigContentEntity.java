/*
 * Adds a settable content string to a list entry and exposes the inherited mappingType, which the
 * base class keeps protected with no getter of its own.
 */
package com.obrevo.solid.entity;

/** A layout of the key-mapping list with its content, the controls' JSON (WLControlConfig.ControlData). */
public class UserVirtualConfigContentEntity extends UserVirtualConfigEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMappingType() {
        return mappingType;
    }
}
