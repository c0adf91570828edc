/*
 * Persists identity values in a private SharedPreferences file named "identity". It holds the
 * device UUID and the crash-related version string written by CrashHandler. init must be called
 * before any getter or setter has effect: until then prefs is null, getters return null and
 * setters do nothing. Writes go through editAndCommit with small Function1 writer objects that
 * each put one key.
 */
package app.identity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IdentityStore {
    public static final IdentityStore instance = new IdentityStore();

    /**
     * Null until init; every method checks it rather than failing.
     */
    private static SharedPreferences prefs;

    private IdentityStore() {
    }

    @SuppressLint({"ApplySharedPref"})
    private final void editAndCommit(Function1<? super SharedPreferences.Editor, Unit> block) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                block.invoke(edit);
                edit.commit();
            }
        }
    }

    public final String getLastCrashLibVersion() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            // A null default means "absent" is reported as null, which
            // CrashHandler.isSameLibVersion treats as a non-match.
            return sharedPreferences.getString("last_crash_lib_version", null);
        }
        return null;
    }

    public final String getUuid() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getString("uuid", null);
        }
        return null;
    }

    public final void init(Context context) {
        // Calling init again replaces the reference, so later reads use the file opened by the
        // most recent context.
        prefs = context.getSharedPreferences("identity", Context.MODE_PRIVATE);
    }

    public final void setLastCrashLibVersion(String version) {
        editAndCommit(new CrashVersionWriter(version));
    }

    public final void setUuid(String uuid) {
        editAndCommit(new UuidWriter(uuid));
    }

    /**
     * Writer passed to editAndCommit; invoke casts its argument to an Editor and puts the stored
     * value under last_crash_lib_version.
     */
    static final class CrashVersionWriter extends Lambda implements Function1 {
        final String value;

        CrashVersionWriter(String value) {
            super(1);
            this.value = value;
        }

        public final void putLastCrashLibVersion(SharedPreferences.Editor editor) {
            editor.putString("last_crash_lib_version", this.value);
        }

        @Override
        public Object invoke(Object object) {
            putLastCrashLibVersion((SharedPreferences.Editor) object);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same shape as CrashVersionWriter, but for the uuid key.
     */
    static final class UuidWriter extends Lambda implements Function1 {
        final String value;

        UuidWriter(String value) {
            super(1);
            this.value = value;
        }

        public final void putUuid(SharedPreferences.Editor editor) {
            editor.putString("uuid", this.value);
        }

        @Override
        public Object invoke(Object object) {
            putUuid((SharedPreferences.Editor) object);
            return Unit.INSTANCE;
        }
    }
}
