package com.google.firebase;

/**
 * Stand-in for Firebase's base exception (Firebase's servers can't be had here; see README).
 */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
