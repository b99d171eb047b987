/*
 * Parameterless event whose constructor sets its isConnect flag to false.
 */
package com.example.nn20.eventbus;

public class UpBluetoothStatusEvent {
    boolean isConnect;
    public UpBluetoothStatusEvent(){
        isConnect = false;
    }
}
