/*
 * A single no-argument callback, UpdateUI, so a lambda can implement it.
 */
package com.wallapp.interfaces;

public interface DeviceSecurityPush {
    void UpdateUI();
}
