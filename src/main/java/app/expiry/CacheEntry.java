/*
 * Holds a cached URL with the referer and origin to send with it, a last-access time and a
 * time-to-live, both in seconds. It decides expiry by comparing their sum with the current epoch
 * second. Equality and hashing use only the key, so two entries with the same key but different
 * URLs count as equal in hash-based collections.
 */
package app.expiry;

import java.util.Arrays;

import app.util2.MediaHelpers;

public class CacheEntry {
    public String url;
    public long ttl;
    public long key = -1;

    public String referer, origin;
    public long accessTime;

    public CacheEntry(long key, String url, String referer, String origin) {
        this.key = key;
        this.url = url;
        this.referer = referer;
        this.origin = origin;
        this.accessTime = 0;
        // With accessTime 0, this entry is expired from the start, because 0 + 345600 is far below
        // any current epoch second.
        this.ttl = 345600;
    }

    public CacheEntry(long key, String url, String referer, String origin, long accessTime, long ttl) {
        this.key = key;
        this.url = url;
        this.referer = referer;
        this.origin = origin;
        this.accessTime = accessTime;
        this.ttl = ttl;
    }

    public boolean isExpired() {
        // An entry is expired once its deadline is at or before now; for example, accessTime 1000
        // with ttl 60 is expired when the clock reads 1060.
        return (accessTime + ttl) <= currentSeconds();
    }

    public long currentSeconds() {
        return System.currentTimeMillis() / 1000L;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || CacheEntry.class != obj.getClass()) return false;
        CacheEntry that = (CacheEntry) obj;
        return MediaHelpers.equalsNullSafe(this.key, that.key);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{key});
    }
}
