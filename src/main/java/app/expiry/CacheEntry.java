package app.expiry;

import java.util.Arrays;

import app.util2.MediaHelpers;

public class CacheEntry {
    public String url;
    public long expireTime;
    public long id = -1;

    public String attribution, origin;
    public long lastUpdateTime;

    public CacheEntry(long id, String url, String attribution, String origin) {
        this.id = id;
        this.url = url;
        this.attribution = attribution;
        this.origin = origin;
        this.lastUpdateTime = 0;
        // The default TTL is 345600 seconds, which is 4 days. With lastUpdateTime 0, the entry reads
        // as expired until lastUpdateTime is set.
        this.expireTime = 345600;
    }

    public CacheEntry(long id, String url, String attribution, String origin, long lastUpdateTime, long expireTime) {
        this.id = id;
        this.url = url;
        this.attribution = attribution;
        this.origin = origin;
        this.lastUpdateTime = lastUpdateTime;
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        // Both sides are in seconds; the entry expires exactly at lastUpdateTime + expireTime.
        return (lastUpdateTime + expireTime) <= getCurrentTime();
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() / 1000L;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || CacheEntry.class != obj.getClass()) return false;
        CacheEntry that = (CacheEntry) obj;
        // Equality and hashCode use only id; url, attribution, origin and times are ignored.
        return MediaHelpers.equalsNullSafe(this.id, that.id);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id});
    }
}
