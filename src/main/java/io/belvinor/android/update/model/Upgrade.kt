/*
 * Holds the result of an update check. @Keep preserves the class and its member names through code
 * shrinking.
 */
package io.belvinor.android.update.model

import androidx.annotation.Keep

@Keep
class Upgrade {
    var availableVersion: String? = null
    var forceUpdate: Boolean = false
    // Update message
    var releaseNotes: String? = null
    var downloadUrl: String? = null
    var md5: String? = null

    var hasUpdate: Boolean = false

    /**
     * Only availableVersion, downloadUrl and md5 take part. Two results that differ only in
     * forceUpdate, releaseNotes or hasUpdate are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Upgrade

        if (availableVersion != other.availableVersion) return false
        if (downloadUrl != other.downloadUrl) return false
        return (md5 == other.md5)
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, consistent with equals treating two nulls as equal.
        var result = availableVersion?.hashCode() ?: 0
        result = 31 * result + (downloadUrl?.hashCode() ?: 0)
        result = 31 * result + (md5?.hashCode() ?: 0)
        return result
    }
}
