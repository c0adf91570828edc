/*
 * Declares a callback type whose one method receives a long millisecond value.
 */
package app.timer;

public interface TickListener
{
  public void onTick(long millis);
}
