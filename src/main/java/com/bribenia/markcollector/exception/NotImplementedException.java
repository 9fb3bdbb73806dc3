package com.bribenia.markcollector.exception;

/**
 * Thrown when the library is asked for something it has no implementation of, such as a player
 * type without a player service.
 */
public class NotImplementedException extends RuntimeException {

    public NotImplementedException(String message) {
        super(message);
    }
}
