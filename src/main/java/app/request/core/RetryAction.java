/*
 * Wraps the failure-path callback passed to HttpManager.runDelayed, running it and returning Unit.
 */
package app.request.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class RetryAction implements Function0<Unit> {
    private final Function0<?> action;

    RetryAction(Function0<?> action) {
        this.action = action;
    }

    @Override
    public Unit invoke() {
        action.invoke();
        return Unit.INSTANCE;
    }
}
