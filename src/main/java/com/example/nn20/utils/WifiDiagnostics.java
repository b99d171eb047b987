/*
 * Declares WifiDiagnostics, which holds only a log tag constant.
 */
package com.example.nn20.utils;

public class WifiDiagnostics {
        private static final String TAG = "WifiDiagnostics";
}
