/*
 * A final class with no members and no behavior.
 */
package app.net.stub;

public final class Placeholder {}
