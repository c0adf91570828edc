package io.belvinor.android.sdk.ktx.file;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileKt {
    /**
     * Returns the same File so calls can be chained after making sure the directory exists.
     */
    public static final File ensure(File $this$ensure) {
        mkdirsIfNeed($this$ensure);
        return $this$ensure;
    }

    /**
     * Only builds the path; nothing is created on disk.
     */
    public static final File child(File $this$child, String name) {
        return new File($this$child, name);
    }

    // A plain file in the way is removed so the directory can be created
    public static final void mkdirsIfNeed(File $this$mkdirsIfNeed) {
        if ($this$mkdirsIfNeed.exists() && !$this$mkdirsIfNeed.isDirectory())
            FilesKt.deleteRecursively($this$mkdirsIfNeed);

        if (!$this$mkdirsIfNeed.exists())
            $this$mkdirsIfNeed.mkdirs();

    }
}
