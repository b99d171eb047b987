/*
 * Event with a single package-private flag, isRefresh, initialised to true.
 */
package com.example.nn20.eventbus;

public class UpHomeHistory {
    boolean isRefresh = true;
}
