/*
 * Turns a numeric id into one action on an AttendanceScreen, so the screen can hand out
 * zero-argument callbacks without a separate class per action. invoke either builds a collaborator
 * for the screen, passing it further ActionHandler instances as its callbacks, or runs dispatch.
 * The branches of dispatch redraw or reload the screen, open the notification list, start
 * coroutines in an activity lifecycle scope, or build the leave and overtime forms. Buttons built
 * in dispatch create new handlers with other ids, so one tap can lead back into this class, as the
 * notification page does with 15, 16 and 17.
 */
package app.hr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.zunhr.staff.R;

import java.util.Iterator;

import org.json.JSONObject;

import app.punch.ComponentFactory;
import app.punch.DateFormatter;
import app.punch.FormClickListener;
import app.punch.Palette;
import app.punch.Reading;
import app.punch.TabBar;
import app.ui.ViewFactory;
import app.util.JsonUtil;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One class serves many screen actions, chosen by id. For ids 13, 21, 23 and any id with no
 * case, invoke returns a newly built object. For every other id it runs dispatch and returns Unit.
 */
public final class ActionHandler extends Lambda implements Function0 {
    /**
     * Selects the branch in both invoke and dispatch. It is fixed at construction, so each
     * distinct action needs its own instance.
     */
    public final int id;
    /**
     * The screen that every branch reads from or updates. Nested handlers created here receive
     * this same owner.
     */
    public final AttendanceScreen owner;

    public ActionHandler(AttendanceScreen owner, int id) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.id = id;
        this.owner = owner;
    }

    /**
     * Runs the side effect for id. Ids with no case here, such as 25, fall to the default
     * branch, which resets the request lists and reloads tab 3.
     */
    public final void dispatch() {
        // Each branch runs on the calling thread. Branches 4, 7, 10 and 16 only start a coroutine
        // and return before its work finishes.
        switch (id) {
            case 0:
                owner.render();
                break;
            case 1:
                owner.resetData();
                break;
            case 2:
                owner.showAppInfo();
                break;
            case 3:
                // An empty notification list takes the else branch, which pushes a card with a
                // close button instead of building a list.
                if (!owner.notifications.isEmpty()) {
                    AppCompatActivity c = owner.activity;
                    ViewGroup page = ComponentFactory.createColumn(c);
                    page.addView(ViewFactory.text(c, "\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19\u0e17\u0e35\u0e48\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e2d\u0e48\u0e32\u0e19", 20.0f, Palette.TEXT_PRIMARY, true));
                    Iterator iterator = owner.notifications.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        JSONObject notification = (JSONObject) iterator.next();
                        // Dividers go only between rows. For three notifications, indices 1 and 2
                        // each add one, so two dividers in all.
                        if (index > 0) {
                            page.addView(ComponentFactory.createDivider(c));
                        }
                        String event = JsonUtil.optStringOrNull(notification, "event");
                        // A missing entity_id reads as 0, which later suppresses the open-payslip
                        // button.
                        long entityId = notification.optLong("entity_id", 0L);
                        String sentAt = JsonUtil.optStringOrNull(notification, "sent_at");
                        String sentLabel;
                        // With no sent_at the row shows a dash. Otherwise the date and time are
                        // joined by one space.
                        if (sentAt == null) {
                            sentLabel = "\u2014";
                        } else {
                            sentLabel = DateFormatter.formatDate(sentAt) + " " + DateFormatter.formatTime(sentAt);
                        }
                        LinearLayout row = new LinearLayout(c);
                        row.setOrientation(LinearLayout.VERTICAL);
                        String title;
                        // Three known events get fixed titles. Any other non-null event shows its
                        // raw event string, and a null event falls back to a fixed title.
                        if ("swap_requested".equals(event)) {
                            title = "\u0e21\u0e35\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e19\u0e02\u0e2d\u0e2a\u0e25\u0e31\u0e1a\u0e27\u0e31\u0e19\u0e2b\u0e22\u0e38\u0e14\u0e01\u0e31\u0e1a\u0e04\u0e38\u0e13";
                        } else if ("swap_decided".equals(event)) {
                            title = "\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e02\u0e2d\u0e2a\u0e25\u0e31\u0e1a\u0e27\u0e31\u0e19\u0e2b\u0e22\u0e38\u0e14\u0e2d\u0e2d\u0e01\u0e41\u0e25\u0e49\u0e27";
                        } else if ("payslip_published".equals(event)) {
                            title = "\u0e2a\u0e25\u0e34\u0e1b\u0e40\u0e07\u0e34\u0e19\u0e40\u0e14\u0e37\u0e2d\u0e19\u0e07\u0e27\u0e14\u0e43\u0e2b\u0e21\u0e48";
                        } else {
                            title = event == null ? "\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19" : event;
                        }
                        int primary = Palette.TEXT_PRIMARY;
                        row.addView(ViewFactory.text(c, title, 15.0f, primary, true));
                        row.addView(ViewFactory.text(c, sentLabel, 12.5f, Palette.TEXT_SECONDARY, false), ComponentFactory.createTopMarginParams(c, 2));
                        page.addView(row, ComponentFactory.createTopMarginParams(c, 6));
                        // Only a payslip_published entry with a positive entity_id gets a button,
                        // which hands that id to PayslipOpener. An event starting with swap_,
                        // matched case-sensitively, gets a button running id 15, which closes this
                        // page and jumps to tab 3 with reloaded requests. Other events get no
                        // button.
                        if (Intrinsics.areEqual(event, "payslip_published") && entityId > 0L) {
                            page.addView(ComponentFactory.createActionButton(c, "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e25\u0e34\u0e1b\u0e43\u0e1a\u0e19\u0e35\u0e49", primary, new PayslipOpener(owner, entityId)), ComponentFactory.createTopMarginParams(c, 6));
                        } else if (event != null && StringsKt.startsWith(event, "swap_", false)) {
                            page.addView(ComponentFactory.createActionButton(c, "\u0e44\u0e1b\u0e17\u0e35\u0e48\u0e41\u0e17\u0e47\u0e1a\u0e04\u0e33\u0e02\u0e2d", primary, new ActionHandler(owner, 15)), ComponentFactory.createTopMarginParams(c, 6));
                        }
                        index++;
                    }
                    // Mark-all-read (id 16) launches markNotificationsSeenJob in the activity
                    // scope.
                    page.addView(ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, c, "\u0e2d\u0e48\u0e32\u0e19\u0e41\u0e25\u0e49\u0e27\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14", new ActionHandler(owner, 16)), ComponentFactory.createTopMarginParams(c, 16));
                    // Close runs id 17, which calls popPage.
                    page.addView(ComponentFactory.createOutlineButton(c, "\u0e1b\u0e34\u0e14", Palette.TEXT_SECONDARY, new ActionHandler(owner, 17)), ComponentFactory.createTopMarginParams(c, 4));
                    // The list replaces the current content through setContent, while the empty
                    // case below goes through pushPage.
                    owner.setContent(page);
                } else {
                    AppCompatActivity c = owner.activity;
                    ViewGroup page = ComponentFactory.createColumn(c);
                    page.addView(ComponentFactory.createInfoCardWithDefaults(c, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19\u0e43\u0e2b\u0e21\u0e48\n\u0e2a\u0e25\u0e34\u0e1b\u0e40\u0e07\u0e34\u0e19\u0e40\u0e14\u0e37\u0e2d\u0e19\u0e07\u0e27\u0e14\u0e43\u0e2b\u0e21\u0e48\u0e41\u0e25\u0e30\u0e04\u0e33\u0e02\u0e2d\u0e2a\u0e25\u0e31\u0e1a\u0e27\u0e31\u0e19\u0e2b\u0e22\u0e38\u0e14\u0e08\u0e32\u0e01\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e19\u0e08\u0e30\u0e02\u0e36\u0e49\u0e19\u0e17\u0e35\u0e48\u0e19\u0e35\u0e48", Palette.TEXT_SECONDARY, Integer.valueOf(R.drawable.ic_bell), 4));
                    // Close here runs id 14, which does the same popPage as 17.
                    page.addView(ComponentFactory.createOutlineButton(c, "\u0e1b\u0e34\u0e14", Palette.TEXT_SECONDARY, new ActionHandler(owner, 14)), ComponentFactory.createTopMarginParams(c, 4));
                    owner.pushPage(page, true);
                }
                break;
            case 4: {
                LeaveScreen leaveScreen = AttendanceScreen.leaveScreen(owner);
                // Loading runs as a coroutine in the leave screen activity's lifecycle scope, so
                // it is cancelled with that lifecycle. The click itself returns at once.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(leaveScreen.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> new LeaveScreenLoader(leaveScreen).load(cont));
                break;
            }
            case 5: {
                LeaveScreen screen = AttendanceScreen.leaveScreen(owner);
                // The form opens on the clock's current reading, so the OT date defaults to now.
                Reading now = screen.leaveDeps.clock.currentTime();
                // Ref holders let the pickers, the submit listener and renderOvertimeForm share
                // and update the same date and minute values after this method returns.
                Ref.LongRef dateMs = new Ref.LongRef();
                dateMs.element = now.epochMs;
                // Default OT window 17:00 to 19:00, as minutes of the day.
                Ref.IntRef startMin = new Ref.IntRef();
                startMin.element = 1020;
                Ref.IntRef endMin = new Ref.IntRef();
                endMin.element = 1140;
                AppCompatActivity ctx = screen.context;
                LinearLayout form = ComponentFactory.createColumn(ctx);
                form.setPadding(ViewFactory.dp(ctx, 18), ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 18), ViewFactory.dp(ctx, 18));
                form.addView(ComponentFactory.createCloseHeader(ctx, "\u0e02\u0e2d\u0e17\u0e33\u0e07\u0e32\u0e19\u0e25\u0e48\u0e27\u0e07\u0e40\u0e27\u0e25\u0e32 (OT)", new CloseFormAction(screen, 1)));
                TextView dateField = ComponentFactory.createNavigationRow(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33 OT");
                TextView startField = ComponentFactory.createNavigationRow(ctx, "\u0e40\u0e23\u0e34\u0e48\u0e21");
                TextView endField = ComponentFactory.createNavigationRow(ctx, "\u0e16\u0e36\u0e07");
                TextView summary = ViewFactory.headline(ctx, "", 17.0f, Palette.TEXT_PRIMARY);
                TextView hint = ViewFactory.text(ctx, "", 12.5f, Palette.TEXT_SECONDARY, false);
                EditText reason = ViewFactory.input(ctx, "\u0e40\u0e0a\u0e48\u0e19 \u0e1b\u0e34\u0e14\u0e23\u0e49\u0e32\u0e19\u0e0a\u0e49\u0e32 \u0e25\u0e39\u0e01\u0e04\u0e49\u0e32\u0e40\u0e22\u0e2d\u0e30");
                // The submit listener is replaced once the form is laid out.
                View submit = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, ctx, "\u0e2a\u0e48\u0e07\u0e04\u0e33\u0e02\u0e2d OT", NoOpAction.INSTANCE_0);
                // The three pickers share the same holders and views, so a change from any one of
                // them can refresh the date, both times, the summary and the hint. The argument
                // order differs per picker and must match what TimeButtonClickListener expects for each.
                dateField.setOnClickListener(new TimeButtonClickListener(screen, dateMs, dateField, startField, startMin, endField, endMin, summary, hint));
                startField.setOnClickListener(new TimeButtonClickListener(screen, startMin, dateField, dateMs, startField, endField, endMin, summary, hint));
                endField.setOnClickListener(new TimeButtonClickListener(screen, endMin, dateField, dateMs, startField, startMin, endField, summary, hint));
                ViewGroup timeRow = new LinearLayout(ctx);
                // Width 0 with weight 1 on both fields splits the row evenly, with an 8 dp gap
                // after the start field.
                ViewGroup.MarginLayoutParams startParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                startParams.setMarginEnd(ViewFactory.dp(ctx, 8));
                timeRow.addView(startField, startParams);
                timeRow.addView(endField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                form.addView(ComponentFactory.createCaption(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33 OT"), ComponentFactory.createTopMarginParams(ctx, 10));
                form.addView(dateField, ComponentFactory.createTopMarginParams(ctx, 6));
                form.addView(ComponentFactory.createCaption(ctx, "\u0e0a\u0e48\u0e27\u0e07\u0e40\u0e27\u0e25\u0e32"), ComponentFactory.createTopMarginParams(ctx, 14));
                form.addView(timeRow, ComponentFactory.createTopMarginParams(ctx, 6));
                form.addView(summary, ComponentFactory.createTopMarginParams(ctx, 12));
                form.addView(hint, ComponentFactory.createTopMarginParams(ctx, 2));
                form.addView(ComponentFactory.createCaption(ctx, "\u0e40\u0e2b\u0e15\u0e38\u0e1c\u0e25\u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e17\u0e33 OT"), ComponentFactory.createTopMarginParams(ctx, 14));
                form.addView(reason, ComponentFactory.createTopMarginParams(ctx, 6));
                form.addView(submit, ComponentFactory.createTopMarginParams(ctx, 16));
                // The listener receives the holders themselves rather than their current numbers,
                // so later picker changes are visible to it, not just the 17:00 to 19:00 defaults.
                submit.setOnClickListener(new FormClickListener(endMin, startMin, dateMs, screen, reason));
                // Called once with the initial holder values before the form is shown. The summary
                // and hint were created with empty text.
                LeaveScreen.renderOvertimeForm(screen, startMin, dateField, dateMs, startField, endField, endMin, summary, hint);
                // The form replaces the content of screen.host rather than being
                // pushed as a page.
                screen.host.setContent(form);
                break;
            }
            case 6:
                // Ids 6, 8, 9 and 19 all run this same call.
                AttendanceScreen.leaveScreen(owner).buildForm();
                break;
            case 7: {
                ScheduleRepository repository = owner.getScheduleRepository();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(repository.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> SwapFormLoaderKt.loadSwapForm(repository, cont));
                break;
            }
            case 8:
                AttendanceScreen.leaveScreen(owner).buildForm();
                break;
            case 9:
                AttendanceScreen.leaveScreen(owner).buildForm();
                break;
            case 10: {
                PunchController punch = owner.punchController.getValue();
                // busy is set before launching. While it stays true, another tap starts no second
                // break_start job.
                if (!punch.busy) {
                    punch.busy = true;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(punch.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> PunchActionJobKt.punchActionJob(punch, "break_start", "break_start", c));
                }
                break;
            }
            case 11:
                owner.cancelRefresh();
                break;
            case 12:
                // The four request lists are cleared before load(3, true), so the reload starts
                // from null lists. Id 15 and the default branch repeat these same steps.
                owner.leaveRequests = null;
                owner.otRequests = null;
                owner.timeEditRequests = null;
                owner.swapRequests = null;
                owner.load(3, true);
                break;
            case 14:
            case 17:
                owner.popPage();
                break;
            case 15:
                owner.popPage();
                TabBar tabBar = owner.tabBar;
                // tabBar may be null, in which case only the page pop and the reload happen.
                if (tabBar != null) {
                    tabBar.select(3);
                }
                owner.leaveRequests = null;
                owner.otRequests = null;
                owner.timeEditRequests = null;
                owner.swapRequests = null;
                owner.load(3, true);
                break;
            case 16:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> MarkNotificationsSeenJobKt.markNotificationsSeenJob(owner, cont));
                break;
            case 18:
                owner.refreshData(true);
                break;
            case 19:
                AttendanceScreen.leaveScreen(owner).buildForm();
                break;
            case 20:
                owner.reloadAll();
                break;
            case 22:
                // Reloads whichever tab is selected, unlike 12 and 15, which always load tab 3.
                owner.load(owner.selectedTab, true);
                break;
            case 24:
                // render runs before reloadAll.
                owner.render();
                owner.reloadAll();
                break;
            default:
                // Reached by id 25, the callback given to ScheduleRepository in invoke, and by any
                // other id that has no case.
                owner.leaveRequests = null;
                owner.otRequests = null;
                owner.timeEditRequests = null;
                owner.swapRequests = null;
                owner.load(3, true);
                break;
        }
    }

    /**
     * The building cases wire handlers in as callbacks: id 12 for LeaveScreen, 19 and 20 for
     * PunchController, and 25 for ScheduleRepository. Each collaborator gets owner.args and owner,
     * and every one except PunchController also gets owner.api.
     */
    @Override
    public final Object invoke() {
        switch (id) {
            case 0:
                dispatch();
                return Unit.INSTANCE;
            case 1:
                dispatch();
                return Unit.INSTANCE;
            case 2:
                dispatch();
                return Unit.INSTANCE;
            case 3:
                dispatch();
                return Unit.INSTANCE;
            case 4:
                dispatch();
                return Unit.INSTANCE;
            case 5:
                dispatch();
                return Unit.INSTANCE;
            case 6:
                dispatch();
                return Unit.INSTANCE;
            case 7:
                dispatch();
                return Unit.INSTANCE;
            case 8:
                dispatch();
                return Unit.INSTANCE;
            case 9:
                dispatch();
                return Unit.INSTANCE;
            case 10:
                dispatch();
                return Unit.INSTANCE;
            case 11:
                dispatch();
                return Unit.INSTANCE;
            case 12:
                dispatch();
                return Unit.INSTANCE;
            case 13: {
                // LeaveScreen gets id 12 as a callback, which clears the request lists and reloads
                // tab 3.
                return new LeaveScreen(owner.args, owner.api, owner, new ActionHandler(owner, 12));
            }
            case 14:
                dispatch();
                return Unit.INSTANCE;
            case 15:
                dispatch();
                return Unit.INSTANCE;
            case 16:
                dispatch();
                return Unit.INSTANCE;
            case 17:
                dispatch();
                return Unit.INSTANCE;
            case 18:
                dispatch();
                return Unit.INSTANCE;
            case 19:
                dispatch();
                return Unit.INSTANCE;
            case 20:
                dispatch();
                return Unit.INSTANCE;
            case 21:
                // PunchController gets id 19, which builds the leave form, and id 20, which
                // reloads everything.
                return new PunchController(owner.args, owner, new ActionHandler(owner, 19), new ActionHandler(owner, 20));
            case 22:
                dispatch();
                return Unit.INSTANCE;
            case 23:
                return new EntryRowBuilder(owner.args, owner.api, owner);
            case 24:
                dispatch();
                return Unit.INSTANCE;
            case 25:
                dispatch();
                return Unit.INSTANCE;
            default:
                // Any id outside 0 to 25 lands here. The callback is id 25, which runs the default
                // branch of dispatch.
                return new ScheduleRepository(owner.args, owner.api, owner, new ActionHandler(owner, 25));
        }
    }
}
