package app.cache;

import H0.i_2;
import H0.j_2;

public final class CacheEntry {
    public final long downloadedAt;
    public final long fileSize;
    public final String url;
    public final String cacheKey;
    public final String filePath;
    public final String mimeType;
    public final long lastUsedAt;
    public final String contentSignature;

    /**
     * All text fields are checked for null; only the numbers may be any value.
     */
    public CacheEntry(String url, String cacheKey, String filePath, long fileSize, String mimeType, long downloadedAt, long lastUsedAt, String contentSignature) {
        j_2.e("url", url);
        j_2.e("cacheKey", cacheKey);
        j_2.e("filePath", filePath);
        j_2.e("mimeType", mimeType);
        j_2.e("contentSignature", contentSignature);
        this.url = url;
        this.cacheKey = cacheKey;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
        this.downloadedAt = downloadedAt;
        this.lastUsedAt = lastUsedAt;
        this.contentSignature = contentSignature;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        // Entries are equal only when every field matches, lastUsedAt included, so touching an
        // entry changes its equality.
        if (!j_2.a(this.url, cacheEntry.url)) {
            return false;
        }
        if (!j_2.a(this.cacheKey, cacheEntry.cacheKey)) {
            return false;
        }
        if (!j_2.a(this.filePath, cacheEntry.filePath)) {
            return false;
        }
        if (this.fileSize != cacheEntry.fileSize) {
            return false;
        }
        if (!j_2.a(this.mimeType, cacheEntry.mimeType)) {
            return false;
        }
        if (this.downloadedAt != cacheEntry.downloadedAt) {
            return false;
        }
        if (this.lastUsedAt != cacheEntry.lastUsedAt) {
            return false;
        }
        return j_2.a(this.contentSignature, cacheEntry.contentSignature);
    }

    @Override
    public final int hashCode() {
        // Standard field-by-field hash with multiplier 31 in field order; it must use the same
        // fields as equals.
        int m = i_2.b(this.filePath, i_2.b(this.cacheKey, this.url.hashCode() * 31, 31), 31) + Long.hashCode(this.fileSize);
        int m2 = i_2.b(this.mimeType, m * 31, 31);
        return this.contentSignature.hashCode() + ((Long.hashCode(this.lastUsedAt) + ((Long.hashCode(this.downloadedAt) + m2) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Prints every field, file path and url included.
        StringBuilder sb = new StringBuilder("CacheEntry(url=");
        sb.append(this.url);
        sb.append(", cacheKey=");
        sb.append(this.cacheKey);
        sb.append(", filePath=");
        sb.append(this.filePath);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", mimeType=");
        sb.append(this.mimeType);
        sb.append(", downloadedAt=");
        sb.append(this.downloadedAt);
        sb.append(", lastUsedAt=");
        sb.append(this.lastUsedAt);
        sb.append(", contentSignature=");
        return i_2.h(sb, this.contentSignature, ")");
    }
}
