/*
 * Caches the system DownloadManager in a singleton. It also wraps a download of url into localUri
 * as an RxJava Completable built from DownloadSingleOnSubscribe.
 */
package io.belvinor.android.update.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import io.reactivex.Completable

object DownloadHelper {

    private var downloadManager: DownloadManager? = null

    fun getDownloadManager(context: Context): DownloadManager? {
        // The service from the first context is cached, and later calls return it whatever context
        // they pass.
        return downloadManager ?: kotlin.run {
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).also {
                downloadManager = it
            }
        }
    }

    /**
     * Java callers get overloads with and without downloadTitle, which defaults to a fixed title.
     */
    @JvmOverloads
    fun createDownloadCompletable(context: Context,
                                  localUri: Uri,
                                  url: String,
                                  downloadTitle: String = "正在下载安装包"): Completable {
        // Completable.create defers the work until subscription.
        return Completable.create(DownloadSingleOnSubscribe(context, localUri, url, downloadTitle))
    }

}
