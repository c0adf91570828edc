/*
 * Extends BasePushMessage with an Extra that stays null until setExtra is called. STYLE_TEXT
 * equals the default style of a new Extra.
 */
package io.belvinor.android.push.notification;

import androidx.annotation.Keep;

import io.belvinor.android.push.core.domain.BasePushMessage;

/**
 * 加 @Keep 注解，阻止proguard混淆
 */
@Keep
public final class PushMessage extends BasePushMessage {

    public static final String STYLE_TEXT = "text";
    public static final String STYLE_IMAGE = "image";

    public static final Companion Companion = new Companion();

    private Extra extra;

    public final Extra getExtra() {
        return extra;
    }

    public final void setExtra(Extra extra) {
        this.extra = extra;
    }

    public static final class Companion {
        private Companion() {}
    }

}
