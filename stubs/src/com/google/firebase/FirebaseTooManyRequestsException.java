package com.google.firebase;

/**
 * Stand-in for Firebase's "too many requests" error (see README).
 */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
