/*
 * Performs one client request chosen by step: 0 asks for the device version, 1 for device status,
 * 2 runs a Diffie-Hellman key negotiation, and any other value sends a close request. Every
 * request goes through client.post. When a post is interrupted, the branch restores the thread's
 * interrupt flag and treats the post as failed. Failures are reported through client notify
 * methods with negative codes. Step 2 also sets aesKey, the ciphers, and the encrypted and
 * checksum flags that steps 0 and 1 pass to their own posts.
 */
package app.selsaria;

import android.util.Log;

import app.security.HashHelper;

import com.google.android.gms.internal.cast.s6_2;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.interfaces.DHPublicKey;

// Selsaria 请求：查询版本、查询状态、安全协商、关闭连接
public final class SelsariaSessionTask extends SendFailTask {
    public final int step;
    public final SelsariaClientImpl client;

    public SelsariaSessionTask(SelsariaClientImpl client, int i) {
        this.step = i;
        this.client = client;
    }

    @Override
    public final void perform() {
        int i = this.step;
        // Starting false means an interrupted post falls through to the failure report.
        boolean posted = false;
        switch (i) {
            case 0: {
                SelsariaClientImpl client = this.client;
                try {
                    // Code 28 is sent with the client's current encrypted and checksum flags, so
                    // after a successful negotiation these requests go out with both on.
                    posted = client.post(client.encrypted, client.checksum, false, 28, null);
                } catch (InterruptedException e) {
                    Log.w("SelsariaClientImpl", "post requestDeviceVersion interrupted");
                    Thread.currentThread().interrupt();
                }
                if (!posted) {
                    client.notifyDeviceVersion(-1002, null);
                }
                return;
            }
            case 1: {
                SelsariaClientImpl client = this.client;
                try {
                    posted = client.post(client.encrypted, client.checksum, false, 20, null);
                } catch (InterruptedException e) {
                    Log.w("SelsariaClientImpl", "post requestDeviceStatus interrupted");
                    Thread.currentThread().interrupt();
                }
                if (!posted) {
                    // Here the failure is reported by posting a runnable to client.handler rather
                    // than by a direct notify call.
                    client.handler.post(new androidx.media3.common.util.c_2(client, -1002, null, 3));
                }
                return;
            }
            case 2: {
                SelsariaClientImpl client = this.client;
                BigInteger p;
                BigInteger g;
                int bitLen;
                // protocolVersion below 260 selects scheme 1 and 260 or above selects scheme 2;
                // for example, 259 takes the 1024-bit branch and 260 the 3072-bit one.
                if ((client.protocolVersion < 260 ? 1 : 2) == 2) {
                    p = new BigInteger("FFFFFFFFFFFFFFFFADF85458A2BB4A9AAFDC5620273D3CF1D8B9C583CE2D3695A9E13641146433FBCC939DCE249B3EF97D2FE363630C75D8F681B202AEC4617AD3DF1ED5D5FD65612433F51F5F066ED0856365553DED1AF3B557135E7F57C935984F0C70E0E68B77E2A689DAF3EFE8721DF158A136ADE73530ACCA4F483A797ABC0AB182B324FB61D108A94BB2C8E3FBB96ADAB760D7F4681D4F42A3DE394DF4AE56EDE76372BB190B07A7C8EE0A6D709E02FCE1CDF7E2ECC03404CD28342F619172FE9CE98583FF8E4F1232EEF28183C3FE3B1B4C6FAD733BB5FCBC2EC22005C58EF1837D1683B2C6F34A26C1B2EFFA886B4238611FCFDCDE355B3B6519035BBC34F4DEF99C023861B46FC9D6E6C9077AD91D2691F7F7EE598CB0FAC186D91CAEFE130985139270B4130C93BC437944F4FD4452E2D74DD364F2E21E71F54BFF5CAE82AB9C9DF69EE86D2BC522363A0DABC521979B0DEADA1DBF9A42D5C4484E0ABCD06BFA53DDEF3C1B20EE3FD59D7C25E41D2B66C62E37FFFFFFFFFFFFFFFF", 16);
                    g = new BigInteger("2");
                    bitLen = 3072;
                } else {
                    p = new BigInteger("cf5cf5c38419a724957ff5dd323b9c45c3cdd261eb740f69aa94b8bb1a5c96409153bd76b24222d03274e4725a5406092e9e82e9135c643cae98132b0d95f7d65347c68afc1e677da90e51bbab5f5cf429c291b4ba39c6b2dc5e8c7231e46aa7728e87664532cdf547be20c9a3fa8342be6e34371a27c06f7dc0edddd2f86373", 16);
                    g = new BigInteger("2");
                    bitLen = 1024;
                }
                String hexP;
                String hexG;
                String hexY;
                s6_2 keyPair;
                // 生成 DH 密钥对，直到得到可用的公钥
                do {
                    // Each pass builds a fresh key pair from the same p and g; the loop repeats
                    // only while its m field yields no public key.
                    keyPair = new s6_2(p, g, bitLen);
                    hexP = p.toString(16);
                    hexG = g.toString(16);
                    DHPublicKey publicKey = (DHPublicKey) keyPair.m;
                    if (publicKey != null) {
                        BigInteger y = publicKey.getY();
                        StringBuilder builder = new StringBuilder(y.toString(16));
                        // The expected hex width is bitLen / 8 * 2: 3072 gives 768 digits and 1024
                        // gives 256. Leading zeros keep y at full width, so a y printing as 255
                        // digits gets one zero in front.
                        int hexLength = bitLen / 8 * 2;
                        while (builder.length() < hexLength) {
                            builder.insert(0, "0");
                        }
                        hexY = builder.toString();
                    } else {
                        hexY = null;
                    }
                } while (hexY == null);

                byte[] pBytes = SelsariaClientImpl.hexToBytes(hexP);
                byte[] gBytes = SelsariaClientImpl.hexToBytes(hexG);
                byte[] yBytes = SelsariaClientImpl.hexToBytes(hexY);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The 6 covers the three two-byte length prefixes of the key packet; with field
                // lengths of 128, 1 and 128, the total is 263, sent as 0x01 then 0x07.
                int totalLength = pBytes.length + gBytes.length + yBytes.length + 6;
                // The first packet is byte 0 followed by the total length as a 16-bit big-endian
                // value.
                byteArrayOutputStream.write(0);
                byteArrayOutputStream.write((byte) (totalLength >> 8 & 255));
                byteArrayOutputStream.write((byte) (totalLength & 255));
                byte[] lengthPacket = byteArrayOutputStream.toByteArray();
                try {
                    posted = client.post(false, false, false, 1, lengthPacket);
                } catch (InterruptedException e) {
                    Log.w("SelsariaClientImpl", "postNegotiateSecurity: pgk length interrupted");
                    Thread.currentThread().interrupt();
                }
                if (posted) {
                    // Pauses between the length packet and the key packet.
                    SelsariaClientImpl.pause();
                    ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                    // The key packet is byte 1 followed by p, g and y, each preceded by its own
                    // two-byte big-endian length.
                    byteArrayOutputStream2.write(1);

                    int length = pBytes.length;
                    byteArrayOutputStream2.write(length >> 8 & 255);
                    byteArrayOutputStream2.write(length & 255);
                    byteArrayOutputStream2.write(pBytes, 0, length);

                    int length2 = gBytes.length;
                    byteArrayOutputStream2.write(length2 >> 8 & 255);
                    byteArrayOutputStream2.write(length2 & 255);
                    byteArrayOutputStream2.write(gBytes, 0, length2);

                    int length3 = yBytes.length;
                    byteArrayOutputStream2.write(length3 >> 8 & 255);
                    byteArrayOutputStream2.write(length3 & 255);
                    byteArrayOutputStream2.write(yBytes, 0, length3);

                    byte[] keyPacket = byteArrayOutputStream2.toByteArray();
                    // Reset so that a failed or interrupted second post is seen as failure even
                    // though the first one succeeded.
                    posted = false;
                    try {
                        posted = client.post(false, false, false, 1, keyPacket);
                    } catch (InterruptedException e2) {
                        Log.w("SelsariaClientImpl", "postNegotiateSecurity: PGK interrupted");
                        Thread.currentThread().interrupt();
                    }
                    if (posted) {
                        byteArrayOutputStream2.reset();
                    }
                }
                // Either post failing clears keyPair, which turns into the -2000 report below.
                if (!posted) {
                    keyPair = null;
                }

                if (keyPair == null) {
                    Log.w("SelsariaClientImpl", "negotiateSecurity postNegotiateSecurity failed");
                    client.notifyNegotiateSecurityResult(-2000);
                    return;
                }
                BigInteger devicePublicKey;
                try {
                    // Waits up to 20 seconds for the device's key on devicePublicKeys; a timeout
                    // yields null and leads to -2001, as does a key whose value is zero.
                    devicePublicKey = (BigInteger) client.devicePublicKeys.poll(20L, TimeUnit.SECONDS);
                    if (devicePublicKey == null || devicePublicKey.bitLength() == 0) {
                        client.notifyNegotiateSecurityResult(-2001);
                        return;
                    }
                } catch (InterruptedException e6) {
                    Log.w("SelsariaClientImpl", "Take device public key interrupted");
                    Thread.currentThread().interrupt();
                    // An interrupt here ends negotiation without any result notification.
                    return;
                }
                byte securityType;
                try {
                    keyPair.b(devicePublicKey);
                    byte[] secret = (byte[]) keyPair.n;
                    if (secret == null) {
                        client.notifyNegotiateSecurityResult(-2002);
                        return;
                    }
                    // Scheme 2 hashes the secret into aesKey and derives a separate IV for each
                    // direction from distinct labels, giving two AES/CTR ciphers that do not share
                    // a keystream start.
                    if ((client.protocolVersion < 260 ? 1 : 2) == 2) {
                        client.aesKey = HashHelper.digest(secret);
                        byte[] decryptIv = SelsariaClientImpl.deriveBytes("selsaria_dec", secret);
                        client.decryptCipher = new s6_2(client.aesKey, "AES/CTR/NoPadding", decryptIv);
                        byte[] encryptIv = SelsariaClientImpl.deriveBytes("selsaria_enc", secret);
                        client.encryptCipher = new s6_2(client.aesKey, "AES/CTR/NoPadding", encryptIv);
                    } else {
                        // Scheme 1 keeps only the MD5 of the secret and creates no ciphers here;
                        // if MD5 is unavailable, aesKey becomes null and negotiation still
                        // continues.
                        byte[] md5Bytes;
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("md5");
                            messageDigest.update(secret);
                            md5Bytes = messageDigest.digest();
                        } catch (NoSuchAlgorithmException | NullPointerException e3) {
                            Log.e("SelsariaHash", "getMD5Bytes error", e3);
                            md5Bytes = null;
                        }
                        client.aesKey = md5Bytes;
                    }
                    securityType = (byte) 3;
                } catch (Exception e5) {
                    Log.w("SelsariaClientImpl", "__negotiateSecurity: ", e5);
                    client.notifyNegotiateSecurityResult(-2002);
                    return;
                }
                boolean securitySet;
                try {
                    byte[] securityData = {securityType};
                    try {
                        // The set-security request sends the single byte 3 as code 4, with only
                        // the second flag set.
                        securitySet = client.post(false, true, false, 4, securityData);
                    } catch (InterruptedException e) {
                        Log.w("SelsariaClientImpl", "postSetSecurity interrupted");
                        Thread.currentThread().interrupt();
                        securitySet = false;
                    }
                } catch (Exception e4) {
                    Log.w("SelsariaClientImpl", "__negotiateSecurity: ", e4);
                    securitySet = false;
                }
                // The flags change only after this post; on failure both are forced off, so later
                // posts from steps 0 and 1 go out without them.
                if (securitySet) {
                    client.encrypted = true;
                    client.checksum = true;
                    client.notifyNegotiateSecurityResult(0);
                } else {
                    client.encrypted = false;
                    client.checksum = false;
                    client.notifyNegotiateSecurityResult(-2003);
                }
                return;
            }
            default: {
                SelsariaClientImpl client = this.client;
                try {
                    // The close request's result is ignored and no one is notified.
                    client.post(false, false, false, 32, null);
                } catch (InterruptedException e7) {
                    Log.w("SelsariaClientImpl", "post requestCloseConnection interrupted");
                    Thread.currentThread().interrupt();
                }
                return;
            }
        }
    }
}
