/*
 * A plain holder for one boolean, false until setStatus is called; isStatus returns it.
 */
package com.obrevo.mobile.entity;

/** The info of a cloud device-status message: whether the device (GPS, IME, ...) is on. */
public class StatusEntity {
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
