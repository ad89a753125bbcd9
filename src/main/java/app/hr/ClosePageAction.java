/*
 * Runs as a Kotlin no-argument function: invoke pops the top page off the repository host's page
 * stack and returns Unit, without reading kind.
 */
package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Every kind pops the current page.
public final class ClosePageAction extends Lambda implements Function0 {
    public final int kind;
    public final ScheduleRepository repo;
    public ClosePageAction(ScheduleRepository repo, int kind) {
        super(0);
        this.kind = kind;
        this.repo = repo;
    }

    @Override
    public final Object invoke() {
        repo.host.popPage();
        return Unit.INSTANCE;
    }
}
