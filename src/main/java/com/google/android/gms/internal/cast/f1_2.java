/*
 * Bundles what the analytics client needs. The collaborators passed to the constructor are final,
 * while e, g, h and i stay unset until assigned after construction.
 */
package com.google.android.gms.internal.cast;

import android.content.Context;
import android.support.v4.media.session.a0_2;

import cast.CastApiClient;
import registry.ListenerRegistry;

/**
 * The cast SDK's analytics client (MessageCallback kind 5 sets it up from the cast options): the
 * listener registry (a), session manager (b) and router context (c) it watches, where its events
 * go (g, the transport), the consent check (h), the upload mode (i) and the bucket size (e). k
 * says whether analytics are allowed at all; the options bundle may turn it off.
 */
public final class f1_2 {
    /**
     * Static and mutable, so one switch covers every client in the process; it starts true.
     */
    public static boolean k = true;

    public final Context context;
    public final CastApiClient castClient;
    public final ListenerRegistry a;
    public final c0_2 b;
    public final j_2 c;
    /**
     * These four are public and non-final, and nothing here sets them, so they hold 0 or null
     * until something does.
     */
    public long e;
    public a0_2 g;
    public f0_2 h;
    public int i;

    public f1_2(Context context, CastApiClient castClient, ListenerRegistry registry, c0_2 sessionManager, j_2 router) {
        this.context = context;
        this.castClient = castClient;
        this.a = registry;
        this.b = sessionManager;
        this.c = router;
    }
}
