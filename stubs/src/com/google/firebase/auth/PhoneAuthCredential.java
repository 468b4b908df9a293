package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's phone credential: the number it was issued for (see README).
 */
public class PhoneAuthCredential {
    final String phoneNumber;

    PhoneAuthCredential(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
