/*
 * Callbacks through which the update flow reports its outcomes to the user interface.
 * notifyUpgrade also receives a callback, and the flow continues only once that callback is
 * invoked with a UserChoice.
 */
package io.belvinor.android.update.view;

import io.belvinor.android.update.exception.MessageException;
import io.belvinor.android.update.exception.WrappedException;
import io.belvinor.android.update.model.Upgrade;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ViewListener {

  void notifyLatestVersion();

  void notifyMd5Invalid(MessageException e);

  void notifyDownloadFail(Throwable e);

  void notifyCheckFail(boolean fromUser, WrappedException e);

  void notifyUpgrade(boolean install, Upgrade upgrade,
                     Function1<? super UserChoice, Unit> onUserProcess);
}
