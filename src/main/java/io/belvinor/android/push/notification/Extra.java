/*
 * Holds a notification's style as a mutable string that starts as "text" and may be set to any
 * value, including null.
 */
package io.belvinor.android.push.notification;

import androidx.annotation.Keep;

/**
 * 加 @Keep 注解，阻止proguard混淆
 */
@Keep
public final class Extra {

    private String style = "text";

    public final String getStyle() {
        return style;
    }

    public final void setStyle(String style) {
        this.style = style;
    }

}
