/*
 * A single callback with no arguments; the new tenant is not passed to it.
 */
package com.obrevo.utils.prototol;

/** Told when init names another tenant than the last one. */
public interface ChangeInitTenantProtocol {
    void changeTenant();
}
