/*
 * Supplies the registration id a push client currently holds. PushManager2 treats null as an empty
 * string.
 */
package io.belvinor.android.push.core;

public interface RegIdProvider {

  String getRegId();
}
