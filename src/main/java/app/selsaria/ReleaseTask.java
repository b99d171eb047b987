/*
 * A Runnable whose kind is fixed by the constructor used: the LinkedList form gives 0 and the
 * status form gives 1, and neither stores its extra arguments. Both branches of run only call
 * getClass on the client's callback when it is not null, and change no state.
 */
package app.selsaria;

import java.util.LinkedList;

import app.callbacks.CallbackDispatcher;

public final class ReleaseTask implements Runnable {
    public final int kind;
    public final SelsariaClientImpl client;

    public ReleaseTask(SelsariaClientImpl client, LinkedList linkedList) {
        this.kind = 0;
        this.client = client;
    }

    public ReleaseTask(SelsariaClientImpl client, int status, CallbackDispatcher callbackDispatcher) {
        this.kind = 1;
        this.client = client;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {

                SelsariaClientImpl client = this.client;
                if (client.callback != null) {
                    client.callback.getClass();
                }
                break;
            }
            default: {

                SelsariaClientImpl client = this.client;
                if (client.callback != null) {
                    client.callback.getClass();
                }
                break;
            }
        }
    }
}
