package com.wallapp.interfaces;

/** Only held in Global; nothing calls it yet. */
public interface ReceiveData {
}
