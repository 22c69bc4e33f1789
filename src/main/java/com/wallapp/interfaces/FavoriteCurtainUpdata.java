package com.wallapp.interfaces;

public interface FavoriteCurtainUpdata {
    void UpdataState();
}
