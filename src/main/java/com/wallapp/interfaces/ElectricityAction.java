/*
 * A single no-argument callback, Close, so a lambda can implement it.
 */
package com.wallapp.interfaces;

public interface ElectricityAction {
    void Close();
}
