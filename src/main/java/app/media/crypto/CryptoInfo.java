package app.media.crypto;

import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.extractor.TrackOutput;

/**
 * Encryption metadata for the samples of a track.
 */
public final class CryptoInfo {

    /**
     * If the samples are protected.
     */
    public final boolean isProtected;

    /**
     * The protection scheme type, or null if not known.
     */
    public final String scheme;

    /**
     * Size of the per-sample initialization vector; 0 when a constant iv is given.
     */
    public final int ivSize;

    /**
     * The constant initialization vector, or null if ivSize is non-zero.
     */
    public final byte[] iv;

    /**
     * Crypto mode, key and block pattern used for the samples.
     */
    public final TrackOutput.CryptoData cryptoInfo;

    /**
     * Exactly one of iv and ivSize carries the vector: either a per-sample iv (ivSize non-zero, iv
     * null) or a constant iv (ivSize 0, iv non-null). Any other combination fails the precondition
     * before any field is set.
     */
    public CryptoInfo(boolean isProtected, String scheme, int ivSize, byte[] keyId, int cryptBlocks, int skipBlocks, byte[] iv) {
        Assertions.checkArgument(iv == null ^ ivSize == 0);

        this.isProtected = isProtected;
        this.scheme = scheme;
        this.ivSize = ivSize;
        this.iv = iv;

        // the "cbc1" and "cbcs" schemes select mode 2, all others mode 1
        int mode = (scheme != null && (scheme.equals("cbc1") || scheme.equals("cbcs")))
                ? 2 : 1;
        // A null or unrecognised scheme falls back to mode 1.
        this.cryptoInfo = new TrackOutput.CryptoData(mode, keyId, cryptBlocks, skipBlocks);
    }
}
