/*
 * Answers a user can give to an upgrade prompt.
 */
package io.belvinor.android.update.view;

public enum UserChoice {
    Update,
    Ignore,
    Cancel
}
