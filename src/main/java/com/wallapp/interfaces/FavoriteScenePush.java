/*
 * FavoriteSceneFragment implements UpdateUI to rebuild its list on the UI thread.
 */
package com.wallapp.interfaces;

public interface FavoriteScenePush {
    void UpdateUI();
}
