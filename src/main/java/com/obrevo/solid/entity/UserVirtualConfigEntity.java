/*
 * Holds an id, a mapping type and a default flag; only the flag has a setter, and mappingType is
 * protected so the subclass can expose it.
 */
package com.obrevo.solid.entity;

/** One virtual control layout in the backend's key-mapping list; its content is fetched by id. */
public class UserVirtualConfigEntity {
    private String id;

    protected String mappingType;

    private boolean isDefault;

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
