/*
 * A single no-argument callback, UpdateState, so a lambda can implement it.
 */
package com.wallapp.interfaces;

public interface FavoriteCurtainUpdate {
    void UpdateState();
}
