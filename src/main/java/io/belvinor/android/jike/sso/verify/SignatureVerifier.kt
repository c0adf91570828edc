/*
 * Checks whether an installed package carries the expected signing certificate. verifySignature
 * can skip the check, reads the certificates in the way the platform version supports, and passes
 * them to matchSignature. matchSignature compares each one with the expected string kept in a
 * string resource.
 */
package io.belvinor.android.jike.sso.verify

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import io.belvinor.android.jike.sso.R
import io.belvinor.android.jike.sso.log.JkLogger
import java.util.Locale

object SignatureVerifier {
    /**
     * True on API 28 (P) and above, where SigningInfo replaces the older signatures field.
     */
    private val sdkAbove28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * Returns true without any lookup when checkSignature is false.
     */
    @JvmStatic
    fun verifySignature(
        context: Context,
        packageName: String,
        checkSignature: Boolean
    ): Boolean {
        if (!checkSignature) {
            JkLogger.instance.debug("ignore jike app signature validation")
            return true
        }
        // A package that is not installed makes getPackageInfo throw, which yields false.
        val packageInfo = try {
            context.packageManager.getPackageInfo(
                packageName,
                if (sdkAbove28) PackageManager.GET_SIGNING_CERTIFICATES
                else PackageManager.GET_SIGNATURES
            )
        } catch (_: Exception) {
            return false
        }

        val signatures: Array<out Signature> = if (sdkAbove28) {
            val signingInfo = packageInfo.signingInfo!!

            // With several signers the current APK signers are used. A single signer uses its
            // certificate history, so certificates from before a key rotation can also match.
            if (signingInfo.hasMultipleSigners()) {
                JkLogger.instance.debug("multiple signers")
                signingInfo.apkContentsSigners
            } else {
                JkLogger.instance.debug("single signer")
                signingInfo.signingCertificateHistory
            }
        } else {
            packageInfo.signatures!!
        }
        // The resource value must be the lowercase hex form of the certificate, as produced below,
        // or nothing will match.
        val okSignature = context.getString(R.string.jksso_jk_signature)
        return matchSignature(signatures, okSignature)
    }

    @JvmStatic
    fun matchSignature(signatures: Array<out Signature>, signatureStr: String): Boolean {
        var match = false
        for (signature in signatures) {
            val realSignature = signature.toCharsString().lowercase(Locale.US)
            JkLogger.instance.debug("check signature: $realSignature")
            if (realSignature == signatureStr) {
                match = true
                break
            }
        }
        if (match) JkLogger.instance.debug("signature pass")
        return match
    }
}
