package io.belvinor.android.sdk.ktx.file;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileKt {
    /**
     * Returns the same File so calls can be chained after making sure the directory exists.
     */
    public static final File ensure(File file) {
        mkdirsIfNeed(file);
        return file;
    }

    /**
     * Only builds the path; nothing is created on disk.
     */
    public static final File child(File file, String name) {
        return new File(file, name);
    }

    // A plain file in the way is removed so the directory can be created
    public static final void mkdirsIfNeed(File file) {
        if (file.exists() && !file.isDirectory())
            FilesKt.deleteRecursively(file);

        if (!file.exists())
            file.mkdirs();

    }
}
