/*
 * One UpdateUI callback; the test assigns a lambda to Global.mDeviceCurtainPush.
 */
package com.wallapp.interfaces;

public interface DeviceCurtainPush {
    void UpdateUI();
}
