package com.wallapp.interfaces;

/** Only held in Global; nothing calls it. */
public interface ReceiveData {
}
