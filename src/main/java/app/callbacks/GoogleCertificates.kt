/*
 * Gathers what certificate checks need: the context they run in, a certificate type compared by
 * its bytes, and the list of accepted certificates. Equality looks only at byte contents, so a
 * device package's SignatureHolder equals a list entry whenever their bytes match, whatever the
 * subclass.
 */
package app.callbacks

import android.content.Context

/** The application context the certificate checks run in, set once by CallbackDispatcher.getInstance. */
object CertificateStore {
    /**
     * Mutable and null until assigned, so every reader must handle null.
     */
    @JvmField
    var context: Context? = null
}

/** A signing certificate, compared by its encoded bytes. */
open class SignatureSpec(@JvmField val bytes: ByteArray) {
    /**
     * Compares contents rather than array identity, so two separately read copies of one
     * certificate are equal.
     */
    override fun equals(other: Any?): Boolean = other is SignatureSpec && bytes.contentEquals(other.bytes)

    /**
     * Hashes the same contents that equals compares, which keeps specs usable in hash sets and as
     * map keys.
     */
    override fun hashCode(): Int = bytes.contentHashCode()
}

/** The certificate a package on this device is signed with. */
class SignatureHolder(bytes: ByteArray) : SignatureSpec(bytes)

/**
 * The certificates accepted as Google's. Play services' own release certificates are not part of
 * this build (it has no Play services), so the list holds one empty entry that no installed
 * package's certificate equals: no package counts as Google-signed here.
 */
object GoogleSignatureList {
    @JvmField
    val knownSignatures: Array<SignatureSpec> = arrayOf(SignatureSpec(ByteArray(0)))
}
