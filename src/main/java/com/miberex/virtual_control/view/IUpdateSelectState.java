/*
 * Receives a flag telling whether a group is selected.
 */
package com.miberex.virtual_control.view;

public interface IUpdateSelectState {
    void onUpdateSelectState(final boolean groupSelected);
}
