/*
 * A loosely typed container whose five Object slots mean different things for each constructor, so
 * readers must cast according to how the instance was built. The DH constructor generates a key
 * pair that b() later combines with a peer value. The cipher constructor builds a ready encrypting
 * Cipher. Both catch every exception and leave their slots null instead of throwing.
 */
package com.google.android.gms.internal.cast;

import android.app.Activity;
import android.app.Dialog;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A holder of up to five values whose meaning depends on how it was made:
 * <ul>
 * <li>with an activity (the danmaku screen's upload dialog): j the activity, k the dialog,
 * l its progress bar, m its title, n its progress text; e() tells whether the dialog shows;</li>
 * <li>with Diffie-Hellman parameters p, g and a private key length (the Selsaria session): j the key
 * pair, m its public key; b(y) agrees a secret with the peer's public value y and keeps its bytes
 * in n;</li>
 * <li>with a key, a transformation and an IV: j the initialised Cipher (AES/CTR runs the same
 * keystream either way);</li>
 * <li>with a cast analytics client, a route context and a session id (PaintHolder): the listener
 * that logs the session's events.</li>
 * </ul>
 */
public final class s6_2 {

    public Object j;
    public Object k;
    public Object l;
    public Object m;
    public Object n;

    public s6_2(Activity activity) {
        this.j = activity;
    }

    /**
     * bitLen is passed as the DH private-value length, and p and g must describe a valid group or
     * generation fails.
     */
    public s6_2(BigInteger p, BigInteger g, int bitLen) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            generator.initialize(new DHParameterSpec(p, g, bitLen));
            KeyPair pair = generator.generateKeyPair();
            this.j = pair;
            this.m = (DHPublicKey) pair.getPublic();
        } catch (Exception e) {
            // On any failure both slots are null, so b() later finds no KeyPair and leaves n null.
            this.j = null;
            this.m = null;
        }
    }

    /** The cast analytics listener that logs a session's events: j the analytics client, k the route context, l the session id. */
    public s6_2(f1_2 analytics, j_2 router, String sessionId) {
        this.j = analytics;
        this.k = router;
        this.l = sessionId;
    }

    public s6_2(byte[] key, String transformation, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // The key algorithm is the part before the first slash, so "AES/CTR/NoPadding" gives
            // "AES"; a name without a slash is used whole.
            String algorithm = transformation.contains("/") ? transformation.substring(0, transformation.indexOf('/')) : transformation;
            // Always ENCRYPT_MODE. A key or IV of the wrong size throws here and is caught below,
            // leaving j null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
            this.j = cipher;
        } catch (Exception e) {
            this.j = null;
        }
    }

    /** Whether the dialog in k is showing. */
    public boolean e() {
        // instanceof is false for null, so this returns false before a dialog is stored.
        return k instanceof Dialog && ((Dialog) k).isShowing();
    }

    /** Agrees the shared secret with the peer's public value; n holds it, or null on failure. */
    public void b(BigInteger peerPublicValue) {
        // Cleared first so that a secret from an earlier call never survives a failed one.
        n = null;
        if (!(j instanceof KeyPair)) {
            return;
        }
        try {
            KeyPair pair = (KeyPair) j;
            DHParameterSpec params = ((DHPublicKey) pair.getPublic()).getParams();
            DHPublicKey peerKey = (DHPublicKey) KeyFactory.getInstance("DH")
                    .generatePublic(new DHPublicKeySpec(peerPublicValue, params.getP(), params.getG()));
            KeyAgreement agreement = KeyAgreement.getInstance("DH");
            agreement.init(pair.getPrivate());
            // true marks this as the last phase, which two-party DH needs before generateSecret().
            agreement.doPhase(peerKey, true);
            n = agreement.generateSecret();
        } catch (Exception e) {
            n = null;
        }
    }
}
