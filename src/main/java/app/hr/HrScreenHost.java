package app.hr;

import android.view.View;

/**
 * The screen that hr pages are shown in (AttendanceScreen). Pages sit on a stack; the busy view
 * is a separate overlay above them.
 */
public interface HrScreenHost {
    /** Pushes a page with a spinner and this text; the caller pops it when the work is done. */
    void showLoading(String message);

    /** Removes the top page. */
    void popPage();

    /** Pushes a page on top of the stack; scrollable puts it in a scroll view (callers pass true). */
    void pushPage(View page, boolean scrollable);

    /** Shows this view in place of the current page's content. */
    void setContent(View page);

    /** Shows this view as the busy overlay above the pages. */
    void showBusyView(View view);
}
