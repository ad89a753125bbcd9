/*
 * Builds and refreshes the screens for HR requests: the leave form, its attachment line, the
 * overtime form and the punch-correction form, along with date, time and alert dialogs and a
 * coroutine that submits a request. Form state lives in the Ref holders and lists that callers
 * pass in. The render methods read that state and write it onto the given views. Only
 * renderLeaveForm writes back into state: it clears timeRangeMode and pins endDate to startDate.
 * buildForm creates one mutable entry list and hands that same list to the row renderer, to the
 * add, remove and row listeners, and to the submit listener.
 */
package app.hr;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.zunhr.staff.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.json.JSONObject;

import app.main.ViewClickAction;
import app.punch.ComponentFactory;
import app.punch.DateFormatter;
import app.punch.MultiActionClickListener;
import app.punch.Palette;
import app.punch.PunchContext;
import app.punch.ScreenUpdateAction;
import app.punch.SelectClickListener;
import app.punch.TimeclockApi;
import app.ui.ViewFactory;
import app.util.JsonUtil;

public final class LeaveScreen {
   /**
    * Parallel to labels by index: the direction at position i in this list is shown with
    * labels[i], and renderPunchRows relies on that pairing.
    */
   public static final List punchTypes = CollectionsKt.listOf(new String[]{"in", "out", "break_start", "break_end"});
   public static final String[] labels = {"เข้างาน", "ออกงาน", "เริ่มพักเบรก", "กลับจากพัก"};
   public static final Object Companion = new Object();
   public final PunchContext leaveDeps;
   public final TimeclockApi api;
   public final HrScreenHost host;
   public final Function0 onRequestsChanged;
   /**
    * Taken from deps.activity. It serves as the Context for every view and dialog built here and
    * as the LifecycleOwner whose scope submitRequest launches into.
    */
   public final AppCompatActivity context;

   public LeaveScreen(PunchContext deps, TimeclockApi api, HrScreenHost host, Function0 onRequestsChanged) {
      this.leaveDeps = deps;
      this.api = api;
      this.host = host;
      this.onRequestsChanged = onRequestsChanged;
      this.context = deps.activity;
   }

   // Balance entry whose leave_type_id matches, or null.
   public static final JSONObject findBalance(List balances, long leaveTypeId) {
      Iterator iterator = balances.iterator();
      while (iterator.hasNext()) {
         Object item = iterator.next();
         // A balance without leave_type_id reads as -1, so it can only match a leave type whose id
         // is also -1. The first match wins when several balances share an id.
         if (((JSONObject) item).optLong("leave_type_id", -1L) == leaveTypeId) {
            return (JSONObject) item;
         }
      }
      return null;
   }

   /**
    * Redraws the whole leave form from the selected leave type and its balance, and enables submit
    * only when the time is valid and the balance is not exceeded. Besides the views, it writes
    * only timeRangeMode and endDate.
    */
   public static final void renderLeaveForm(LeaveScreen screen, Ref.IntRef selectedType, List leaveTypes, Ref.IntRef startMinutes,
         Ref.BooleanRef timeRangeMode, Ref.LongRef endDate, Ref.LongRef startDate, TextView typeName, TextView balanceText,
         LinearLayout modeContainer, TextView timeRangeHint, TextView dateLabel, TextView dateValue, TextView halfDayLabel,
         LinearLayout halfDayRow, LinearLayout timeRow, TextView startTimeText, TextView endTimeText, Ref.IntRef endMinutes,
         TextView totalText, TextView noticeText, TextView submitButton, List balances, Ref.ObjectRef refreshAction,
         Ref.ObjectRef startHalf, Ref.ObjectRef endHalf) {
      JSONObject leaveType = (JSONObject) leaveTypes.get(selectedType.element);
      long leaveTypeId = leaveType.optLong("id", 0L);
      boolean allowTimeRange;
      // When allow_time_range is absent, the allow_half_day flag decides whether time ranges are
      // offered. When the key is present, its value wins even if it is false.
      if (leaveType.has("allow_time_range")) {
         allowTimeRange = leaveType.optBoolean("allow_time_range", false);
      } else {
         allowTimeRange = leaveType.optBoolean("allow_half_day", false);
      }
      // Turns off a time-range mode left over from a previously selected type that allowed it, so
      // the rest of the method renders the whole-day layout.
      if (!allowTimeRange && timeRangeMode.element) {
         timeRangeMode.element = false;
      }
      // A time-range leave always covers a single day
      if (timeRangeMode.element) {
         endDate.element = startDate.element;
      }
      String name = JsonUtil.optStringOrNull(leaveType, "name");
      // Falls back to a fixed label when the type has no name.
      String displayName = name == null ? "\u0e25\u0e32" : name;
      // Types with no is_paid key count as paid, so the suffix on the next line is only added when
      // is_paid is explicitly false.
      boolean isPaid = leaveType.optBoolean("is_paid", true);
      String notice = "";
      typeName.setText(displayName.concat(isPaid ? ""
            : " (\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e04\u0e48\u0e32\u0e08\u0e49\u0e32\u0e07)"));
      JSONObject balance = findBalance(balances, leaveTypeId);
      boolean unlimited = balance != null && balance.optBoolean("unlimited", false);
      Double remaining;
      // remaining stays null both for unlimited types and when no balance exists. Everything below
      // that checks the balance is skipped in those cases.
      if (unlimited || balance == null) {
         remaining = null;
      } else {
         remaining = balance.optDouble("remaining", 0.0);
      }
      String balanceLine;
      if (balance == null) {
         balanceLine = "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e15\u0e31\u0e49\u0e07\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e27\u0e31\u0e19\u0e25\u0e32\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e19\u0e35\u0e49\u0e43\u0e2b\u0e49\u0e04\u0e38\u0e13 \u2014 \u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e08\u0e30\u0e40\u0e1b\u0e47\u0e19\u0e04\u0e19\u0e15\u0e31\u0e14\u0e2a\u0e34\u0e19";
      } else if (unlimited) {
         balanceLine = "\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e19\u0e35\u0e49\u0e44\u0e21\u0e48\u0e08\u0e33\u0e01\u0e31\u0e14\u0e08\u0e33\u0e19\u0e27\u0e19\u0e27\u0e31\u0e19  \u00b7  \u0e43\u0e0a\u0e49\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27 "
               + DateFormatter.formatNumber(balance.optDouble("used", 0.0)) + " \u0e27\u0e31\u0e19";
      } else {
         String remainingText = DateFormatter.formatNumber(remaining != null ? remaining.doubleValue() : 0.0);
         String usedText = DateFormatter.formatNumber(balance.optDouble("used", 0.0));
         Number pending = balance.optDouble("pending", 0.0);
         // The pending part is added to the line only when the pending count is above zero.
         if (!(pending.doubleValue() > 0.0)) {
            pending = null;
         }
         String pendingText;
         if (pending != null) {
            pendingText = "  \u00b7  \u0e23\u0e2d\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e2d\u0e35\u0e01 "
                  + DateFormatter.formatNumber(pending.doubleValue()) + " \u0e27\u0e31\u0e19";
         } else {
            pendingText = null;
         }
         balanceLine = "\u0e04\u0e07\u0e40\u0e2b\u0e25\u0e37\u0e2d " + remainingText
               + " \u0e27\u0e31\u0e19  \u00b7  \u0e43\u0e0a\u0e49\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27 " + usedText
               + " \u0e27\u0e31\u0e19" + (pendingText == null ? "" : pendingText);
      }
      balanceText.setText(balanceLine);
      // The warning colour applies only to a limited balance with 0 or fewer days left. Unlimited
      // types and types with no balance keep the secondary colour.
      balanceText.setTextColor(remaining != null && remaining.doubleValue() <= 0.0 ? Palette.WARNING : Palette.TEXT_SECONDARY);

      // Segmented switch: whole days / time range within one day
      modeContainer.removeAllViews();
      Iterable modeLabels = CollectionsKt.listOf(new String[]{"\u0e15\u0e32\u0e21\u0e27\u0e31\u0e19",
            "\u0e23\u0e30\u0e1a\u0e38\u0e40\u0e27\u0e25\u0e32 (\u0e27\u0e31\u0e19\u0e40\u0e14\u0e35\u0e22\u0e27)"});
      int selectedMode = timeRangeMode.element ? 1 : 0;
      // The first segment is always enabled. The second is enabled only when the type allows time
      // ranges.
      List modeEnabled = CollectionsKt.listOf(new Boolean[]{Boolean.TRUE, allowTimeRange});
      // One handler serves both segments. Each segment's SelectClickListener receives it along
      // with that segment's index and whether the segment is already selected.
      ScreenUpdateAction onModeSelected = new ScreenUpdateAction(timeRangeMode, 1, refreshAction);
      AppCompatActivity context = screen.context;
      LinearLayout segments = new LinearLayout(context);
      segments.setOrientation(LinearLayout.HORIZONTAL);
      segments.setPadding(ViewFactory.dp(context, 4), ViewFactory.dp(context, 4), ViewFactory.dp(context, 4), ViewFactory.dp(context, 4));
      segments.setBackground(ViewFactory.roundedBackground(context, Palette.TRACK, 14.0F, null));
      int index = 0;
      for (Object item : modeLabels) {
         int nextIndex = index + 1;
         String label = (String) item;
         boolean selected = index == selectedMode;
         // If the enabled list were shorter than the labels, the extra segments would default to
         // enabled.
         Boolean enabledFlag = (Boolean) CollectionsKt.getOrNull(modeEnabled, index);
         boolean enabled = enabledFlag != null ? enabledFlag : true;
         TextView segment = ViewFactory.text(context, label, 14.0F,
               selected ? Palette.ACCENT_DARK : enabled ? Palette.TEXT_PRIMARY : Palette.TEXT_DISABLED, true);
         segment.setGravity(Gravity.CENTER);
         segment.setMinHeight(ViewFactory.dp(context, 48));
         segment.setPadding(ViewFactory.dp(context, 8), ViewFactory.dp(context, 6), ViewFactory.dp(context, 8), ViewFactory.dp(context, 6));
         segment.setClickable(enabled);
         segment.setEnabled(enabled);
         if (selected) {
            segment.setBackground(ViewFactory.roundedBackground(context, Palette.SURFACE, 11.0F, Palette.OUTLINE));
         }
         segment.setContentDescription(label.concat(selected ? " (\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e2d\u0e22\u0e39\u0e48)" : ""));
         segment.setOnClickListener(new SelectClickListener(selected, onModeSelected, index));
         // Zero width with weight 1 gives every segment an equal share of the row.
         ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
         if (index > 0) {
            params.setMarginStart(ViewFactory.dp(context, 4));
         }
         segments.addView(segment, params);
         index = nextIndex;
      }
      modeContainer.addView(segments);
      // The hint shows only when time ranges are not allowed.
      timeRangeHint.setVisibility(allowTimeRange ? View.GONE : View.VISIBLE);
      dateLabel.setText(timeRangeMode.element ? "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e32"
            : "\u0e0a\u0e48\u0e27\u0e07\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e32");
      String dateText;
      if (timeRangeMode.element) {
         dateText = DateFormatter.formatDate(startDate.element);
      } else {
         dateText = DateFormatter.formatDate(startDate.element) + " \u2013 " + DateFormatter.formatDate(endDate.element);
      }
      dateValue.setText(dateText);
      // Half-day choices never appear in time-range mode, because that mode is already limited to
      // a single day.
      boolean showHalfDay = !timeRangeMode.element && leaveType.optBoolean("allow_half_day", false);
      halfDayLabel.setVisibility(showHalfDay ? View.VISIBLE : View.GONE);
      halfDayRow.setVisibility(showHalfDay ? View.VISIBLE : View.GONE);
      timeRow.setVisibility(timeRangeMode.element ? View.VISIBLE : View.GONE);
      startTimeText.setText("\u0e15\u0e31\u0e49\u0e07\u0e41\u0e15\u0e48  ".concat(formatMinutes(startMinutes.element)));
      endTimeText.setText("\u0e16\u0e36\u0e07  ".concat(formatMinutes(endMinutes.element)));
      // An end time equal to the start also counts as invalid, so a zero-length range cannot be
      // submitted.
      boolean invalidTime = timeRangeMode.element && endMinutes.element <= startMinutes.element;
      // Days in the range, minus a half day for each half-day end; never below half a day. Half
      // days count only while their choices show: a type without allow_half_day takes whole days.
      double days = (int) ((endDate.element - startDate.element) / 86400000L) + 1;
      boolean startFull = !showHalfDay || "full".equals(startHalf.element);
      double requestedDays = 0.5;
      if (!startFull) {
         days -= 0.5;
      }
      // The end half is subtracted only when the range spans more than one day. On a single day
      // with a half start, 1 − 0.5 = 0.5 and the end half is ignored.
      if (showHalfDay && !"full".equals(endHalf.element) && endDate.element != startDate.element) {
         days -= 0.5;
      }
      // The result is floored at 0.5. If the end date lies a day before the start, days is 0 and
      // the request is still counted as 0.5.
      if (!(days < 0.5)) {
         requestedDays = days;
      }
      // In time-range mode the total shows the minute span, for example 540 to 720 gives 180
      // minutes. Otherwise it shows the day count computed above.
      totalText.setText(timeRangeMode.element
            ? invalidTime ? "\u0e40\u0e27\u0e25\u0e32\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07"
            : "\u0e23\u0e27\u0e21 " + DateFormatter.formatDuration(endMinutes.element - startMinutes.element)
            : "\u0e23\u0e27\u0e21 " + DateFormatter.formatNumber(requestedDays) + " \u0e27\u0e31\u0e19");
      totalText.setTextColor(invalidTime ? Palette.DANGER : Palette.TEXT_PRIMARY);
      boolean exceedsBalance;
      if (remaining != null) {
         double remainingDays = remaining;
         // A time range is blocked only when nothing is left at all. A day request is blocked when
         // it asks for more than remains, for example 3 requested against 2.5 remaining.
         exceedsBalance = timeRangeMode.element ? remainingDays <= 0.0 : requestedDays > remainingDays;
      } else {
         exceedsBalance = false;
      }
      boolean requiresAttachment = leaveType.optBoolean("requires_attachment", false);
      // Notices are chosen by priority: an invalid time first, then an exhausted balance in time
      // mode, then too many days, then the time-mode note, then the attachment reminder. Only one
      // notice is shown.
      if (invalidTime) {
         notice = "\u0e40\u0e27\u0e25\u0e32\u0e2a\u0e34\u0e49\u0e19\u0e2a\u0e38\u0e14\u0e15\u0e49\u0e2d\u0e07\u0e2d\u0e22\u0e39\u0e48\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e27\u0e25\u0e32\u0e40\u0e23\u0e34\u0e48\u0e21 (\u0e25\u0e32\u0e41\u0e1a\u0e1a\u0e23\u0e30\u0e1a\u0e38\u0e40\u0e27\u0e25\u0e32\u0e44\u0e14\u0e49\u0e20\u0e32\u0e22\u0e43\u0e19\u0e27\u0e31\u0e19\u0e40\u0e14\u0e35\u0e22\u0e27)";
      } else if (exceedsBalance && timeRangeMode.element) {
         notice = "\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e25\u0e32\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e19\u0e35\u0e49\u0e2b\u0e21\u0e14\u0e41\u0e25\u0e49\u0e27 \u2014 \u0e40\u0e25\u0e37\u0e2d\u0e01\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e25\u0e32\u0e2d\u0e37\u0e48\u0e19\u0e17\u0e35\u0e48\u0e22\u0e31\u0e07\u0e21\u0e35\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e40\u0e2b\u0e25\u0e37\u0e2d";
      } else if (exceedsBalance) {
         String requestedText = DateFormatter.formatNumber(requestedDays);
         // This cannot fail, because exceedsBalance is true only when remaining is non-null.
         Objects.requireNonNull(remaining);
         notice = "\u0e02\u0e2d " + requestedText + " \u0e27\u0e31\u0e19 \u0e41\u0e15\u0e48\u0e40\u0e2b\u0e25\u0e37\u0e2d "
               + DateFormatter.formatNumber(remaining)
               + " \u0e27\u0e31\u0e19 \u2014 \u0e25\u0e14\u0e08\u0e33\u0e19\u0e27\u0e19\u0e27\u0e31\u0e19 \u0e2b\u0e23\u0e37\u0e2d\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e25\u0e32\u0e2d\u0e37\u0e48\u0e19\u0e17\u0e35\u0e48\u0e22\u0e31\u0e07\u0e21\u0e35\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e40\u0e2b\u0e25\u0e37\u0e2d";
      } else if (timeRangeMode.element) {
         notice = "\u0e40\u0e02\u0e49\u0e32\u0e07\u0e32\u0e19\u0e44\u0e21\u0e48\u0e40\u0e01\u0e34\u0e19\u0e40\u0e27\u0e25\u0e32\u0e2a\u0e34\u0e49\u0e19\u0e2a\u0e38\u0e14\u0e25\u0e32 \u0e44\u0e21\u0e48\u0e19\u0e31\u0e1a\u0e2a\u0e32\u0e22 \u00b7 \u0e23\u0e30\u0e1a\u0e1a\u0e04\u0e34\u0e14\u0e40\u0e1b\u0e47\u0e19\u0e2a\u0e31\u0e14\u0e2a\u0e48\u0e27\u0e19\u0e27\u0e31\u0e19\u0e25\u0e32\u0e15\u0e32\u0e21\u0e01\u0e30\u0e02\u0e2d\u0e07\u0e27\u0e31\u0e19\u0e19\u0e31\u0e49\u0e19";
      } else if (requiresAttachment) {
         notice = "\u0e01\u0e32\u0e23\u0e25\u0e32\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e19\u0e35\u0e49\u0e15\u0e49\u0e2d\u0e07\u0e41\u0e19\u0e1a\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23 (\u0e40\u0e0a\u0e48\u0e19\u0e43\u0e1a\u0e23\u0e31\u0e1a\u0e23\u0e2d\u0e07\u0e41\u0e1e\u0e17\u0e22\u0e4c) \u2014 \u0e41\u0e19\u0e1a\u0e44\u0e14\u0e49\u0e17\u0e35\u0e48\u0e0a\u0e48\u0e2d\u0e07\u0e14\u0e49\u0e32\u0e19\u0e25\u0e48\u0e32\u0e07";
      }
      noticeText.setText(notice);
      CharSequence text = noticeText.getText();
      // When no case applied, notice stays empty and the notice view is hidden.
      noticeText.setVisibility(StringsKt.isBlank(text) ? View.GONE : View.VISIBLE);
      // Blocking problems use the danger colour. Otherwise the time-mode note uses the secondary
      // colour and the other notices use the warning colour.
      noticeText.setTextColor(!exceedsBalance && !invalidTime ? timeRangeMode.element ? Palette.TEXT_SECONDARY : Palette.WARNING : Palette.DANGER);
      submitButton.setEnabled(!exceedsBalance && !invalidTime);
   }

   /**
    * Shows either the attach or the change label depending on whether a file is held. The info
    * line and the remove button are shown together only when an attachment exists.
    */
   public static final void renderAttachment(Ref.ObjectRef attachmentRef, TextView attachButton, TextView attachmentInfo, TextView removeButton) {
      AttachmentData attachment = (AttachmentData) attachmentRef.element;
      attachButton.setText(attachment != null ? "\u0e40\u0e1b\u0e25\u0e35\u0e48\u0e22\u0e19\u0e44\u0e1f\u0e25\u0e4c\u0e41\u0e19\u0e1a"
            : "\u0e41\u0e19\u0e1a\u0e43\u0e1a\u0e23\u0e31\u0e1a\u0e23\u0e2d\u0e07\u0e41\u0e1e\u0e17\u0e22\u0e4c / \u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23");
      String info;
      if (attachment != null) {
         // Rounds up to whole kilobytes: 1500 bytes gives (1500 + 1023) / 1024 = 2 KB. An empty
         // file shows 0 KB.
         int sizeKb = (attachment.bytes.length + 1023) / 1024;
         String summary = String.format(Locale.US, "%s \u00b7 %d KB", attachment.name, sizeKb);
         info = "\u0e41\u0e19\u0e1a\u0e41\u0e25\u0e49\u0e27: ".concat(summary);
      } else {
         info = null;
      }
      attachmentInfo.setText(info == null ? "" : info);
      int visibility;
      if (attachment != null) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }
      attachmentInfo.setVisibility(visibility);
      removeButton.setVisibility(visibility);
   }

   public static String formatMinutes(int minutes) {
      // 480 gives "08:00". Values of 1440 or more give hours past 23, for example 1500 gives
      // "25:00".
      return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
   }

   /**
    * Fills the overtime form from the date and the start and end minutes. It reads the refs and
    * changes none of them.
    */
   public static final void renderOvertimeForm(LeaveScreen screen, Ref.IntRef startMinutes, TextView dateText, Ref.LongRef date,
         TextView startText, TextView endText, Ref.IntRef endMinutes, TextView totalText, TextView noteText) {
      dateText.setText(DateFormatter.formatDate(date.element));
      int start = startMinutes.element;
      startText.setText("\u0e40\u0e23\u0e34\u0e48\u0e21  ".concat(formatMinutes(start)));
      endText.setText("\u0e16\u0e36\u0e07  ".concat(formatMinutes(endMinutes.element)));
      // An end time at or before the start runs past midnight
      int duration = endMinutes.element - startMinutes.element;
      // Example: a start of 1320 (22:00) and an end of 120 (02:00) give −1200 + 1440 = 240
      // minutes. Equal start and end times count as a full 1440.
      totalText.setText("\u0e23\u0e27\u0e21 " + DateFormatter.formatDuration(duration <= 0 ? duration + 1440 : duration));
      // The first note appears exactly when the range wraps past midnight. Otherwise the second
      // note is shown.
      noteText.setText(endMinutes.element <= startMinutes.element
            ? "\u0e40\u0e27\u0e25\u0e32\u0e2a\u0e34\u0e49\u0e19\u0e2a\u0e38\u0e14\u0e02\u0e49\u0e32\u0e21\u0e40\u0e17\u0e35\u0e48\u0e22\u0e07\u0e04\u0e37\u0e19\u0e44\u0e1b\u0e27\u0e31\u0e19\u0e16\u0e31\u0e14\u0e44\u0e1b"
            : "\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e2d\u0e32\u0e08\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e17\u0e35\u0e48\u0e02\u0e2d\u0e44\u0e14\u0e49 \u2014 \u0e22\u0e2d\u0e14\u0e17\u0e35\u0e48\u0e44\u0e14\u0e49\u0e40\u0e07\u0e34\u0e19\u0e04\u0e37\u0e2d\u0e22\u0e2d\u0e14\u0e17\u0e35\u0e48\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34");
   }

   /**
    * Rebuilds every row from entries on each call, so after the list changes this must be called
    * again for the rows to match. It does not modify entries.
    */
   public static final void renderPunchRows(LinearLayout container, LeaveScreen screen, List entries) {
      container.removeAllViews();
      Iterator iterator = entries.iterator();
      int index = 0;
      while (iterator.hasNext()) {
         Object item = iterator.next();
         int nextIndex = index + 1;
         DirectionEntry entry = (DirectionEntry) item;
         LinearLayout row = new LinearLayout(screen.context);
         row.setGravity(Gravity.CENTER_VERTICAL);
         // A direction missing from punchTypes falls back to index 0, so it is shown with the
         // first label.
         int typeIndex = punchTypes.indexOf(entry.direction);
         if (typeIndex < 0) {
            typeIndex = 0;
         }
         String label;
         if (typeIndex >= 0) {
            if (typeIndex <= labels.length - 1) {
               label = labels[typeIndex];
            } else {
               label = "เข้างาน";
            }
         } else {
            label = "เข้างาน";
         }
         AppCompatActivity context = screen.context;
         View typeView = ComponentFactory.createNavigationRow(context, label);
         // The type cell and the time cell each get their own RowClickListener, both built from
         // the same screen, entries, index, entry and container.
         typeView.setOnClickListener(new RowClickListener(screen, entries, index, entry, container));
         View timeView = ComponentFactory.createNavigationRow(context, formatMinutes(entry.minutes));
         timeView.setOnClickListener(new RowClickListener(screen, entry, entries, index, container));
         // The type cell is given weight 1.4 against 1.0 for the time cell, so it takes the wider
         // share of the row.
         ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.4F);
         int topMargin = 8;
         params.setMarginEnd(ViewFactory.dp(context, 8));
         row.addView(typeView, params);
         row.addView(timeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
         // The last remaining row cannot be deleted
         if (entries.size() > 1) {
            // RemoveRowAction receives the row's index along with the shared list and the
            // container, so it acts on this position in entries.
            TextView deleteButton = ComponentFactory.createOutlineButton(context, "ลบ", Palette.DANGER, new RemoveRowAction(entries, index, container, screen));
            ViewGroup.MarginLayoutParams deleteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteParams.setMarginStart(ViewFactory.dp(context, 4));
            row.addView(deleteButton, deleteParams);
         }
         // Only the first row is placed with no top gap. Every later row is spaced 8dp below the
         // one above.
         if (index == 0) {
            topMargin = 0;
         }
         container.addView(row, ComponentFactory.createTopMarginParams(context, topMargin));
         index = nextIndex;
      }
   }

   public static String formatDateTime(int minutes, long date) {
      // Joins the date part from DateFormatter.formatIsoDate with the time and zero seconds. For
      // example, 480 minutes gives "<date> 08:00:00".
      return DateFormatter.formatIsoDate(date) + " " + formatMinutes(minutes) + ":00";
   }

   public final void showAlert(String title, String message) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
      builder.setTitle(title);
      builder.setMessage(message);
      // A null listener still closes the dialog when the button is tapped, which is standard
      // AlertDialog button behaviour.
      builder.setPositiveButton("ตกลง", null);
      builder.show();
   }

   /**
    * Builds the punch-correction form and places it into the host. The form opens on the clock's
    * current date with a single entry at 480 minutes (08:00) in the "in" direction.
    */
   public final void buildForm() {
      Ref.LongRef leaveDate = new Ref.LongRef();
      leaveDate.element = this.leaveDeps.clock.currentTime().epochMs;
      DirectionEntry[] initialEntries = {new DirectionEntry(480, "in")};
      // A mutable copy is needed here because Arrays.asList has a fixed size, while the add and
      // remove actions change this list in place.
      ArrayList entries = new ArrayList<>(Arrays.asList(initialEntries));
      AppCompatActivity ctx = this.context;
      LinearLayout column = ComponentFactory.createColumn(ctx);
      column.setPadding(ViewFactory.dp(ctx, 18), ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 18), ViewFactory.dp(ctx, 18));
      column.addView(ComponentFactory.createCloseHeader(ctx, "ขอแก้เวลาเข้า-ออก", new CloseFormAction(this, 2)));
      column.addView(ComponentFactory.createIconRow(ctx, "ใช้เมื่อลืมตอก / ตอกผิดปุ่ม / เครื่องดับ — ระบบจะไม่ลบเวลาเดิมทิ้ง แต่จะเพิ่มเวลาที่ถูกต้องให้เมื่อหัวหน้าอนุมัติ", Palette.INFO, R.drawable.ic_edit_time), ComponentFactory.createTopMarginParams(ctx, 8));

      TextView datePicker = ComponentFactory.createNavigationRow(ctx, "วันที่");
      LinearLayout punchRows = new LinearLayout(ctx);
      punchRows.setOrientation(LinearLayout.VERTICAL);
      EditText reason = ViewFactory.input(ctx, "เช่น ลืมตอกออกตอนเลิกงาน");
      View sendRequest = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, ctx, "ส่งคำขอแก้เวลา", NoOpAction.INSTANCE_0);

      // The date row's listener receives the same leaveDate holder that the submit listener reads,
      // so a date picked here is the one that gets sent.
      datePicker.setOnClickListener(new MultiActionClickListener(this, leaveDate, datePicker));
      datePicker.setText(DateFormatter.formatDate(leaveDate.element));

      column.addView(ComponentFactory.createCaption(ctx, "วันที่ต้องการแก้"), ComponentFactory.createTopMarginParams(ctx, 12));
      column.addView(datePicker, ComponentFactory.createTopMarginParams(ctx, 6));
      column.addView(ComponentFactory.createCaption(ctx, "เวลาที่ขอเพิ่ม"), ComponentFactory.createTopMarginParams(ctx, 14));
      column.addView(punchRows, ComponentFactory.createTopMarginParams(ctx, 6));
      // AddPunchAction shares the entries list and the punchRows container with renderPunchRows.
      TextView addButton = ComponentFactory.createOutlineButton(ctx, "+ เพิ่มอีกเวลา", Palette.ACCENT_DARK, new AddPunchAction(punchRows, this, entries));
      LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      addParams.topMargin = ViewFactory.dp(ctx, 4);
      column.addView(addButton, addParams);
      column.addView(ComponentFactory.createCaption(ctx, "เหตุผล (บังคับกรอก — เป็นการแก้หลักฐานเวลาทำงาน)"), ComponentFactory.createTopMarginParams(ctx, 10));
      column.addView(reason, ComponentFactory.createTopMarginParams(ctx, 6));
      column.addView(sendRequest, ComponentFactory.createTopMarginParams(ctx, 16));

      // The submit listener receives the reason field, the shared entries list and the leaveDate
      // holder, so it reads their values at the moment of the tap.
      sendRequest.setOnClickListener(new ViewClickAction(reason, this, entries, leaveDate, 1));
      // Rows are drawn once before the column is shown. After that, the row actions keep them in
      // step with entries.
      renderPunchRows(punchRows, this, entries);
      this.host.setContent(column);
   }

   public final void showDatePicker(long current, String title, Function1 onPicked) {
      // Uses DateFormatter.ZONE so that the dialog opens on the calendar day that current falls on
      // in that zone. Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
      Calendar cal = Calendar.getInstance(DateFormatter.ZONE, Locale.US);
      cal.setTimeInMillis(current);
      // DatePickedListener receives both the original timestamp and the callback.
      Dialog dialog = new DatePickerDialog(this.context, new DatePickedListener(current, onPicked), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
      dialog.setTitle(title);
      dialog.show();
   }

   public final void showTimePicker(int minutes, Function1 onPicked) {
      // Splits the minutes into an hour and a minute, for example 570 gives 9 and 30, and opens
      // the picker in 24-hour mode.
      new TimePickerDialog(this.context, new TimePickListener(onPicked), minutes / 60, minutes % 60, true).show();
   }

   public final void submitRequest(String path, JSONObject payload, String failTitle, String successMessage) {
      // The job runs in the activity's lifecycleScope, so it is cancelled when the activity is
      // destroyed. Note that SubmitRequestJob takes successMessage before failTitle, the reverse
      // of this method's own parameter order.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SubmitRequestJob(this, path, payload, successMessage, failTitle).run(cont));
   }
}
