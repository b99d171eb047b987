/*
 * Declares SignatureVerifier, which holds only a log tag constant.
 */
package com.example.nn20.utils;

public class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";
}
