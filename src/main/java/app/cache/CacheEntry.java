/*
 * Holds one cached file's row: its url, cache key, file path, size, MIME type, two timestamps and
 * a content signature. It is immutable, and equals, hashCode and toString all cover the same eight
 * fields, so two entries built from equal rows compare equal and hash alike.
 */
package app.cache;

import kotlin.jvm.internal.Intrinsics;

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
     * The five String arguments go through Kotlin's null-parameter check, which throws on null
     * before any field is assigned; the three longs accept any value, including negatives.
     */
    public CacheEntry(String url, String cacheKey, String filePath, long fileSize, String mimeType, long downloadedAt, long lastUsedAt, String contentSignature) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(cacheKey, "cacheKey");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(contentSignature, "contentSignature");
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
        // Null or an object of another class fails the instanceof test and yields false; otherwise
        // all eight fields must match, strings by value and longs by ==, and the first mismatch
        // returns false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        if (!Intrinsics.areEqual(this.url, cacheEntry.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cacheKey, cacheEntry.cacheKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filePath, cacheEntry.filePath)) {
            return false;
        }
        if (this.fileSize != cacheEntry.fileSize) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, cacheEntry.mimeType)) {
            return false;
        }
        if (this.downloadedAt != cacheEntry.downloadedAt) {
            return false;
        }
        if (this.lastUsedAt != cacheEntry.lastUsedAt) {
            return false;
        }
        return Intrinsics.areEqual(this.contentSignature, cacheEntry.contentSignature);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, wrapping silently on int
        // overflow; Long.hashCode folds the high 32 bits into the low, so a fileSize of 5
        // contributes 5.
        int result = this.url.hashCode();
        result = result * 31 + this.cacheKey.hashCode();
        result = result * 31 + this.filePath.hashCode();
        result = result * 31 + Long.hashCode(this.fileSize);
        result = result * 31 + this.mimeType.hashCode();
        result = result * 31 + Long.hashCode(this.downloadedAt);
        result = result * 31 + Long.hashCode(this.lastUsedAt);
        return result * 31 + this.contentSignature.hashCode();
    }

    @Override
    public final String toString() {
        // Every field is written with its name, so the text reads CacheEntry(url=u, cacheKey=k,
        // filePath=p, fileSize=5, ...) and can grow long with long paths.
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
        sb.append(this.contentSignature);
        sb.append(")");
        return sb.toString();
    }
}
