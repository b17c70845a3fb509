/*
 * Holds one media item's data as an immutable value: id, path, timestamps, type codes, width,
 * orientation, title, duration, optional location, MIME type and relative path. The main
 * constructor rejects a null path or title, then derives parentPath once from either relativePath
 * or the directory part of path, depending on IDBUtils.a_4.f(). A second constructor uses a bit
 * mask to replace chosen trailing arguments with null, then delegates to the main one. equals and
 * hashCode cover the same fourteen stored fields in the same order and leave parentPath out.
 * getUri combines assetId with type through the helper a.
 */
package unnamed;

import android.net.Uri;

import apkmanager.stringen.v1.StringCodec;

import com.fluttercandies.photo_manager.core.utils.IDBUtils;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class AssetEntity {

    /**
     * Compared first in equals and passed, together with type, to the helper in getUri.
     */
    public final long assetId;

    public final String path;

    public final long createDt;

    public final long modifiedDt;

    public final int type;

    public final int width;

    public final int orientation;

    public final String title;

    public final long duration;

    public final int mediaType;

    /**
     * Null when no latitude is known; the mask constructor also forces null when bit 1024 is set.
     * equals compares it with Intrinsics.areEqual, so two nulls count as equal.
     */
    public final Double latitude;

    public final Double longitude;

    public final String mimeType;

    public final String relativePath;

    /**
     * Computed in the constructor rather than passed in, and left out of equals, hashCode and
     * toString.
     */
    public final String parentPath;

    public AssetEntity(
            long assetId,
            String path,
            long createDt,
            long modifiedDt,
            int type,
            int width,
            int orientation,
            String title,
            long duration,
            int mediaType,
            Double latitude,
            Double longitude,
            String mimeType,
            String relativePath) {
        // path and title must be non-null, or an exception is raised here; latitude, longitude,
        // mimeType and relativePath may be null. hashCode relies on this when it calls
        // path.hashCode() and title.hashCode() directly.
        Intrinsics.checkNotNullParameter(
                path,
                StringCodec._se_v1("").intern());
        Intrinsics.checkNotNullParameter(
                title,
                StringCodec._se_v1("").intern());
        this.assetId = assetId;
        this.path = path;
        this.createDt = createDt;
        this.modifiedDt = modifiedDt;
        this.type = type;
        this.width = width;
        this.orientation = orientation;
        this.title = title;
        this.duration = duration;
        this.mediaType = mediaType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mimeType = mimeType;
        this.relativePath = relativePath;
        // When IDBUtils.a_4.f() is true, relativePath is reused as the parent. Otherwise
        // File.getParent drops the last name element: /storage/DCIM/a.jpg gives /storage/DCIM,
        // while a bare a.jpg gives null.
        this.parentPath = IDBUtils.a_4.f() ? relativePath : new File(this.path).getParent();
    }

    // Bits of defaultsMask mark the trailing optional arguments that fall back to null.
    public AssetEntity(
            long assetId,
            String path,
            long createDt,
            long modifiedDt,
            int type,
            int width,
            int orientation,
            String title,
            long duration,
            int mediaType,
            Double latitude,
            Double longitude,
            String mimeType,
            String relativePath,
            int defaultsMask,
            DefaultArgsMarker defaultArgsMarker) {
        // Bit 1024 nulls latitude, 2048 longitude, 4096 mimeType and 8192 relativePath; other bits
        // change nothing here. Example: mask 12288 (4096 + 8192) keeps both coordinates and passes
        // null for mimeType and relativePath.
        this(
                assetId,
                path,
                createDt,
                modifiedDt,
                type,
                width,
                orientation,
                title,
                duration,
                mediaType,
                ((defaultsMask & 1024) != 0 ? null : latitude),
                ((defaultsMask & 2048) != 0 ? null : longitude),
                ((defaultsMask & 4096) != 0 ? null : mimeType),
                ((defaultsMask & 8192) != 0 ? null : relativePath));
    }

    public final long getAssetId() {
        return this.assetId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AssetEntity)) {
            return false;
        }
        AssetEntity assetEntity = (AssetEntity) obj;
        if (this.assetId != assetEntity.assetId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, assetEntity.path)) {
            return false;
        }
        if (this.createDt != assetEntity.createDt) {
            return false;
        }
        if (this.modifiedDt != assetEntity.modifiedDt) {
            return false;
        }
        if (this.type != assetEntity.type) {
            return false;
        }
        if (this.width != assetEntity.width) {
            return false;
        }
        if (this.orientation != assetEntity.orientation) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, assetEntity.title)) {
            return false;
        }
        if (this.duration != assetEntity.duration) {
            return false;
        }
        if (this.mediaType != assetEntity.mediaType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.latitude, assetEntity.latitude)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.longitude, assetEntity.longitude)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, assetEntity.mimeType)) {
            return false;
        }
        return Intrinsics.areEqual(this.relativePath, assetEntity.relativePath);
    }

    public final String getRelativePath() {
        return this.relativePath;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public int hashCode() {
        int result =
                (((((((((Long.hashCode(this.assetId) * 31 + this.path.hashCode()) * 31
                        + Long.hashCode(this.createDt)) * 31
                        + Long.hashCode(this.modifiedDt)) * 31
                        + Integer.hashCode(this.type)) * 31
                        + Integer.hashCode(this.width)) * 31
                        + Integer.hashCode(this.orientation)) * 31
                        + this.title.hashCode()) * 31
                        + Long.hashCode(this.duration)) * 31
                        + Integer.hashCode(this.mediaType)) * 31;
        Double latitude = this.latitude;
        int withLatitude = (result + (latitude != null ? latitude.hashCode() : 0)) * 31;
        Double longitude = this.longitude;
        int withLongitude = (withLatitude + (longitude != null ? longitude.hashCode() : 0)) * 31;
        String mimeType = this.mimeType;
        int withMimeType = (withLongitude + (mimeType != null ? mimeType.hashCode() : 0)) * 31;
        String relativePath = this.relativePath;
        return withMimeType + (relativePath != null ? relativePath.hashCode() : 0);
    }

    public final long getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        return StringCodec._se_v1("").intern()
                + this.assetId
                + StringCodec._se_v1("").intern()
                + this.path
                + StringCodec._se_v1("").intern()
                + this.createDt
                + StringCodec._se_v1("").intern()
                + this.modifiedDt
                + StringCodec._se_v1("").intern()
                + this.type
                + StringCodec._se_v1("").intern()
                + this.width
                + StringCodec._se_v1("").intern()
                + this.orientation
                + StringCodec._se_v1("").intern()
                + this.title
                + StringCodec._se_v1("").intern()
                + this.duration
                + StringCodec._se_v1("").intern()
                + this.mediaType
                + StringCodec._se_v1("").intern()
                + this.latitude
                + StringCodec._se_v1("").intern()
                + this.longitude
                + StringCodec._se_v1("").intern()
                + this.mimeType
                + StringCodec._se_v1("").intern()
                + this.relativePath
                + "";
    }

    public final Double getLatitude() {
        return this.latitude;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final int getType() {
        return this.type;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final String getTitle() {
        return this.title;
    }

    public final long getCreateDt() {
        return this.createDt;
    }

    public final long getModifiedDt() {
        return this.modifiedDt;
    }

    public final String getParentPath() {
        return this.parentPath;
    }

    public final int getMediaType() {
        return this.mediaType;
    }

    /**
     * Builds a Uri on each call by passing assetId and the value a returns for type to c.
     */
    public final Uri getUri() {
        com.fluttercandies.photo_manager.core.utils.a utils =
                com.fluttercandies.photo_manager.core.utils.a.a;
        return utils.c(this.assetId, utils.a(this.type));
    }
}
