/*
 * Builds a sign value from an optional package signature, a version code, a package name and a
 * fixed suffix.
 */
package io.belvinor.android.jike.sso.signing

object SsoSigner {
    fun computeSign(
        packageSignature: String?,
        versionCode: Int,
        packageName: String
    ): ByteArray? {
        val sb = StringBuffer()
        packageSignature?.let { sb.append(it) }
        sb.append(versionCode)
            .append(packageName)
            .append("duiaduia")
        // Takes 8 characters from index 1, so it throws if the joined string is shorter than 9
        // characters.
        val shortMd5Str = sb.toString().substring(1, 9)
        // Null from the helper gives null; otherwise its string result is returned as bytes.
        return Md5Helper.INSTANCE.md5Hex(shortMd5Str.encodeToByteArray())?.encodeToByteArray()
    }
}
