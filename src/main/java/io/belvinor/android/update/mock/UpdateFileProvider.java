package io.belvinor.android.update.mock;

import androidx.core.content.FileProvider;

/**
 * <pre>
 *     desc   : 专用于 update 的 FileProvider
 * </pre>
 */
public final class UpdateFileProvider extends FileProvider {
}
