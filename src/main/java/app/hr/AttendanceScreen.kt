/*
 * Runs the bound employee's screen: it draws the header and one tab from data held in nullable
 * fields, and keeps a stack of pages and a single overlay above them in one FrameLayout. Data
 * arrives two ways. refreshData flushes queued punches, calls refreshAttendance and
 * loadNotifications, then schedules a silent repeat through scheduleRefresh. load(tab) runs
 * loadSectionJob for one tab, skips a tab fetched within FRESH_MS and keeps at most one waiting
 * request. render compares the bound id in prefs with dataOwner before drawing, so one employee's
 * data never shows under another. The loading and refreshing flags keep only one job of each kind
 * running at a time.
 */
package app.hr

import android.os.SystemClock
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import app.punch.ComponentFactory
import app.punch.DateFormatter
import app.punch.EmployeeBindingRepository
import app.punch.FormClickListener
import app.punch.IdentityPrefs
import app.punch.Palette
import app.punch.PunchContext
import app.punch.PunchRejectionLog
import app.punch.PunchScreen
import app.punch.TabBar
import app.punch.ThumbnailCardView
import app.punch.TimeclockApi
import app.ui.ViewFactory
import app.util.JsonUtil
import app.util.optStringOrNull
import com.zunhr.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The employee's main screen: a header (name, live clock, connection and alert pills), five tabs
 * (0 today, 1 schedule, 2 summary, 3 requests, 4 payslips), a stack of full-screen pages above
 * them and one overlay slot above everything. With no employee bound to the device it shows the
 * bind-by-PIN form instead of the tabs. The activity shows [root], then calls refreshData(false).
 */
class AttendanceScreen(
    @JvmField val activity: AppCompatActivity,
    @JvmField val args: PunchContext,
) : HrScreenHost {
    @JvmField val context: AppCompatActivity = activity
    @JvmField val api = TimeclockApi(args.api)
    @JvmField val session: IdentityPrefs = args.config
    /**
     * Shared by loadToday (saving the bound employee), the bind form's PunchScreen and
     * AppInfoDialogListener's unbind confirmation, so all three read and write the same prefs
     * through one object.
     */
    @JvmField val repository = EmployeeBindingRepository(session, api)

    /** The punch flow; ActionHandler 21 builds it on first use. */
    @JvmField val punchController: Lazy<PunchController> = lazy { ActionHandler(this, 21).invoke() as PunchController }

    /** The leave, OT and time-edit forms (ActionHandler 13). */
    val leaveScreen: LeaveScreen by lazy { ActionHandler(this, 13).invoke() as LeaveScreen }

    /** Schedule and swap helper; ActionHandler builds it for any id it has no case for. */
    private val scheduleRepo: ScheduleRepository by lazy { ActionHandler(this, 26).invoke() as ScheduleRepository }
    /**
     * Used only by openPayslip, which hands it to PayslipLoader.
     */
    private val entryRows: EntryRowBuilder by lazy { ActionHandler(this, 23).invoke() as EntryRowBuilder }

    // ----- Data: null means not loaded yet -----
    @JvmField var notifications: List<JSONObject> = emptyList()
    /**
     * Null and empty mean different things: null draws the "not loaded" placeholder, and an empty
     * list draws the "no requests" one. loadRequests sets all four lists from one response.
     */
    @JvmField var leaveRequests: List<JSONObject>? = null
    @JvmField var otRequests: List<JSONObject>? = null
    @JvmField var timeEditRequests: List<JSONObject>? = null
    @JvmField var swapRequests: List<JSONObject>? = null
    /**
     * renderTab sends any value other than 0 to 3 to the payslip tab, and load clamps its argument
     * to 0..4.
     */
    @JvmField var selectedTab = 0
    @JvmField var tabBar: TabBar? = null
    var today: JSONObject? = null
    var schedule: List<JSONObject>? = null
    var summary: JSONObject? = null
    var payslips: List<JSONObject>? = null
    /**
     * Set by any loader whose response fails. While it is non-null, renderTab puts a retry card
     * above the tab and updateConnectionPill shows offline.
     */
    var errorMessage: String? = null
    /**
     * True while loadSectionJob runs. placeholder then shows the loading text instead of the empty
     * text.
     */
    var loading = false
    var refreshing = false
    /** elapsedRealtime of each tab's last successful load, 0 when stale. */
    val lastFetchTimes = LongArray(5)
    var lastNotificationsAt = 0L
    var lastPayslipId = 0L
    /** When the next punch is allowed (epoch ms); clockUpdateCoroutine counts down to it. */
    var nextPunchTime: Long? = null

    // ----- Views -----
    val nameLabel: TextView = ViewFactory.text(activity, "", 17f, Palette.TEXT_PRIMARY, true)
    val subLabel: TextView = ViewFactory.text(activity, "", 12.5f, Palette.TEXT_SECONDARY, false)
    val profileView = ThumbnailCardView(activity, args.api)
    val timeLabel: TextView = ViewFactory.headline(activity, DateFormatter.formatTime(args.clock.currentTime().epochMs), 22f, Palette.TEXT_PRIMARY)
    /**
     * Points at the countdown line only while renderToday has drawn one. renderTab clears it
     * first, so a redraw never leaves it pointing at a view that has been removed.
     */
    var countdownLabel: TextView? = null
    /**
     * Its starting text and colour are replaced by updateConnectionPill on the first render.
     */
    val connectionPill: TextView = pill("ออนไลน์", Palette.SUCCESS)
    private val alertPill: TextView = pill("แจ้งเตือน", Palette.TEXT_SECONDARY)
    private val content = LinearLayout(activity)
    private val pageLayer = FrameLayout(activity)
    private val pages = ArrayList<View>()
    private val overlay = FrameLayout(activity)
    /**
     * Copied from each showOverlay call. The scrim's click listener reads it to decide whether a
     * tap beside the card closes the overlay.
     */
    private var overlayDismissible = false
    val root: View

    // ----- Bookkeeping -----
    /** Employee id the loaded data belongs to; a different bound id drops the data. */
    private var dataOwner = -1L
    /**
     * Becomes true on the first bound render and never goes back, so after an unbind and a rebind,
     * render redraws through renderTab instead of tabBar.select.
     */
    private var tabsShown = false
    /**
     * -1 means nothing waits. A newer request overwrites an older one, so three calls during one
     * running load leave only the last section and its silent flag.
     */
    private var queuedLoad = -1
    private var queuedSilent = false
    /**
     * Set when refreshData is called during a refresh. Any number of such calls collapse into one
     * silent refresh afterwards.
     */
    private var refreshAgain = false
    /**
     * The single pending delayed refresh. Holding it lets scheduleRefresh and cancelRefresh cancel
     * it.
     */
    private var pendingRefresh: Job? = null

    /**
     * Builds the header row, the scrolling content and the tab bar in a vertical column, then
     * stacks that column, pageLayer and overlay in one FrameLayout.
     */
    init {
        val ctx = activity
        val header = LinearLayout(ctx)
        header.gravity = Gravity.CENTER_VERTICAL
        header.setPadding(dp(16), dp(12), dp(4), dp(10))
        header.setBackgroundColor(Palette.WHITE)
        header.addView(profileView.container)
        val names = LinearLayout(ctx)
        names.orientation = LinearLayout.VERTICAL
        names.addView(nameLabel)
        names.addView(subLabel)
        val namesParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        namesParams.marginStart = dp(12)
        header.addView(names, namesParams)
        val clock = LinearLayout(ctx)
        clock.orientation = LinearLayout.VERTICAL
        clock.gravity = Gravity.END
        clock.addView(timeLabel)
        val pills = LinearLayout(ctx)
        pills.addView(connectionPill)
        val alertParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        alertParams.marginStart = dp(6)
        pills.addView(alertPill, alertParams)
        clock.addView(pills)
        header.addView(clock)
        alertPill.setOnClickListener { ActionHandler(this, 3).invoke() }
        // Tapping the connection pill refreshes at once instead of at the next poll.
        connectionPill.setOnClickListener(ScheduleRefreshListener(this, 0L))
        // The empty lambda is only the factory's required argument. setOnClickListener on the next
        // line replaces whatever listener the factory attached, because a View keeps one click
        // listener.
        val info = ComponentFactory.createOutlineButton(ctx, "ⓘ", Palette.TEXT_SECONDARY) {}
        info.setOnClickListener(ButtonClickListener(this, 1))
        header.addView(info)

        content.orientation = LinearLayout.VERTICAL
        content.setPadding(dp(16), dp(4), dp(16), dp(24))
        val scroll = ScrollView(ctx)
        scroll.addView(content)
        // The third argument is the tab bar's selection callback. Selecting a tab runs
        // RowFormatter mode 0.
        val bar = TabBar(ctx, TAB_LABELS, null, RowFormatter(this, 0))
        tabBar = bar
        val main = LinearLayout(ctx)
        main.orientation = LinearLayout.VERTICAL
        main.setBackgroundColor(Palette.BACKGROUND)
        main.addView(header)
        // A height of 0 with weight 1 gives the scroll view all the height left between the header
        // and the tab bar, so the bar stays pinned at the bottom.
        main.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        main.addView(bar.root)

        // Both layers take every tap, so nothing below them can be used while they show.
        pageLayer.setBackgroundColor(Palette.BACKGROUND)
        pageLayer.isClickable = true
        pageLayer.visibility = View.GONE
        overlay.setBackgroundColor(Palette.SCRIM)
        overlay.isClickable = true
        overlay.visibility = View.GONE
        overlay.setOnClickListener { if (overlayDismissible) hideOverlay() }
        val frame = FrameLayout(ctx)
        // The order of addView sets the drawing order: the overlay lies above the pages, and the
        // pages lie above the tabs.
        frame.addView(main, fill())
        frame.addView(pageLayer, fill())
        frame.addView(overlay, fill())
        root = frame
        // The activity starts the first refreshData once root is its content.
        render()
    }

    // ===== Host: page stack and overlay =====

    override fun showLoading(message: String) {
        // A non-scrollable page with a spinner. A later setContent replaces it, and popPage
        // removes it.
        val box = LinearLayout(activity)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.addView(ProgressBar(activity))
        val label = ViewFactory.text(activity, message, 15f, Palette.TEXT_SECONDARY, false)
        label.gravity = Gravity.CENTER
        box.addView(label, top(10))
        pushPage(box, false)
    }

    /**
     * With scrollable set, the page is wrapped in a padded ScrollView, and that wrapper is what
     * the stack holds and what popPage removes.
     */
    override fun pushPage(page: View, scrollable: Boolean) {
        val view = if (scrollable) {
            // fillViewport lets a page built to fill the screen (the camera) still do so.
            val scroll = ScrollView(activity)
            scroll.isFillViewport = true
            scroll.setPadding(dp(12), dp(12), dp(12), dp(12))
            scroll.clipToPadding = false
            scroll.addView(page)
            scroll
        } else {
            page
        }
        // The previous page is hidden, not removed, so popPage can show it again with its state,
        // such as typed text, intact.
        pages.lastOrNull()?.visibility = View.GONE
        pages.add(view)
        pageLayer.addView(view, fill())
        pageLayer.visibility = View.VISIBLE
    }

    override fun popPage() {
        // Popping an empty stack does nothing.
        if (pages.isEmpty()) return
        pageLayer.removeView(pages.removeAt(pages.size - 1))
        val top = pages.lastOrNull()
        // When the last page goes, the whole layer hides and the tabs show again.
        if (top == null) pageLayer.visibility = View.GONE else top.visibility = View.VISIBLE
    }

    /** Replaces the top page, or pushes one when only the tabs show. */
    override fun setContent(page: View) {
        // Example: with the stack [loading], it becomes [form], so the form takes the loading
        // page's place instead of opening above it.
        if (pages.isNotEmpty()) pageLayer.removeView(pages.removeAt(pages.size - 1))
        pushPage(page, true)
    }

    private fun clearPages() {
        // Both the list and the layer's children are emptied, so pushPage and popPage start again
        // from an empty stack.
        pages.clear()
        pageLayer.removeAllViews()
        pageLayer.visibility = View.GONE
    }

    /**
     * A spinner card in a non-dismissible overlay. A tap beside it does nothing, and it stays up
     * until hideOverlay is called.
     */
    fun showBusy(message: String) {
        val card = LinearLayout(activity)
        card.orientation = LinearLayout.VERTICAL
        card.gravity = Gravity.CENTER
        card.setPadding(dp(30), dp(26), dp(30), dp(26))
        card.background = ViewFactory.roundedBackground(activity, Palette.CARD, 16f, Palette.BORDER)
        card.addView(ProgressBar(activity))
        val label = ViewFactory.text(activity, message, 15f, Palette.TEXT_PRIMARY, false)
        label.gravity = Gravity.CENTER
        card.addView(label, top(10))
        showOverlay(card, false)
    }

    override fun showBusyView(view: View) = showOverlay(view, false)

    /** One view at a time above the pages; a dismissible one also closes on a tap beside it. */
    fun showOverlay(view: View, dismissible: Boolean) {
        // Any previous overlay view is removed, so each call replaces what was shown.
        overlay.removeAllViews()
        overlayDismissible = dismissible
        // A tap on the card itself must not reach the scrim behind it.
        view.isClickable = true
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        params.setMargins(dp(24), dp(24), dp(24), dp(24))
        overlay.addView(view, params)
        overlay.visibility = View.VISIBLE
    }

    fun hideOverlay() {
        overlay.removeAllViews()
        overlay.visibility = View.GONE
    }

    // ===== Loading =====

    /** Starts loadSectionJob for one tab. A non-silent load skips a tab loaded within the last minute. */
    fun load(tab: Int, silent: Boolean) {
        // With no employee bound, nothing is fetched. The bind form needs no data.
        if (!session.hasBoundEmployee()) return
        // Example: 7 becomes 4, and -1 becomes 0.
        val section = tab.coerceIn(0, 4)
        // One load at a time; the latest request waits for the running one.
        if (loading) {
            queuedLoad = section
            queuedSilent = silent
            return
        }
        val fetchedAt = lastFetchTimes[section]
        // Example: loaded at an elapsedRealtime of 100000 and asked for at 130000 gives 30000,
        // which is under 60000, so a non-silent load is skipped. A silent load, or a stamp of 0,
        // always fetches.
        if (!silent && fetchedAt > 0L && SystemClock.elapsedRealtime() - fetchedAt < FRESH_MS) return
        loading = true
        // Redraws now, so the placeholder shows the loading text while the fetch runs.
        if (!silent && section == selectedTab) renderTab()
        // Runs on the activity's lifecycle scope. If the activity is destroyed the job is
        // cancelled, and the finally block still clears loading.
        activity.lifecycleScope.launch {
            try {
                loadSectionJob(this@AttendanceScreen, section)
            } finally {
                loading = false
            }
            val next = queuedLoad
            queuedLoad = -1
            // The queued load starts only after loading is false, so it does not queue itself
            // again.
            if (next >= 0) load(next, queuedSilent)
        }
    }

    /** Sends queued offline punches, refreshes today's data and the header, then the notifications. */
    fun refreshData(silent: Boolean) {
        // Example: a tap on the connection pill during a refresh sets refreshAgain and returns.
        // The running refresh then starts one more silent refresh instead of scheduling the poll.
        if (refreshing) {
            refreshAgain = true
            return
        }
        refreshing = true
        activity.lifecycleScope.launch {
            try {
                // Queued punches go first, so the attendance data fetched next already includes
                // them.
                if (args.queue.queueDepth() > 0) args.queue.flushQueue()
                refreshAttendance(silent)
                loadNotifications()
            } finally {
                refreshing = false
            }
            if (refreshAgain) {
                refreshAgain = false
                refreshData(true)
            } else {
                // Polling comes from this chain: each finished refresh schedules the next one
                // POLL_MS later.
                scheduleRefresh(POLL_MS)
            }
        }
    }

    /** Marks every tab stale and refreshes everything (after a punch, after binding). */
    fun reloadAll() {
        // Clearing every stamp makes the next non-silent load of any tab fetch again.
        lastFetchTimes.fill(0L)
        refreshData(true)
    }

    /** Drops all loaded data, for instance when another employee is bound. */
    fun resetData() {
        today = null
        schedule = null
        summary = null
        payslips = null
        leaveRequests = null
        otRequests = null
        timeEditRequests = null
        swapRequests = null
        notifications = emptyList()
        lastFetchTimes.fill(0L)
        errorMessage = null
        nextPunchTime = null
        // The pill now shows zero alerts, because notifications were just emptied.
        updateAlertPill()
    }

    /** Closes every page (a form's close button) and shows the tabs again. */
    fun refresh() {
        // Empties the page stack, redraws, then loads the current tab. That load is skipped if the
        // tab is less than FRESH_MS old.
        clearPages()
        render()
        load(selectedTab, false)
    }

    /** A silent refresh after [delayMs], replacing one still waiting. */
    @JvmOverloads
    fun scheduleRefresh(delayMs: Long = 1_000L) {
        // Cancelling the waiting job first leaves at most one scheduled refresh.
        pendingRefresh?.cancel()
        pendingRefresh = activity.lifecycleScope.launch {
            // Waited on the main thread's clock, as the app's other timers are (inside launchWhenStarted
            // the delay ran on a clock of its own); the refresh itself still waits for a started screen.
            delay(delayMs)
            // Once the activity shows another screen this one is detached and stops polling.
            activity.whenStarted { if (root.isAttachedToWindow) refreshData(true) }
        }
    }

    /**
     * Stops only the waiting delayed refresh. A refresh already running carries on.
     */
    fun cancelRefresh() {
        pendingRefresh?.cancel()
    }

    suspend fun loadToday() {
        // The body may carry the employee under "employee" or be the employee object itself. A
        // missing "today" leaves today null, and the placeholder shows.
        val res = api.fetchResponse("/api/hr/me")
        val body = res.body
        if (!res.isSuccess || body == null) {
            errorMessage = api.errorMessage(res, "โหลดข้อมูลวันนี้ไม่สำเร็จ")
            return
        }
        // Saved before today is set, so a later render reads the name, code and role from prefs.
        repository.saveBoundEmployee(body.optJSONObject("employee") ?: body)
        today = body.optJSONObject("today")
    }

    suspend fun loadSchedule() {
        // The range runs from today to 45 days ahead, matching the title of the schedule section.
        val now = args.clock.currentTime().epochMs
        val from = DateFormatter.format(now)
        val to = DateFormatter.format(DateFormatter.addDays(45, now))
        val res = api.fetchResponse("/api/hr/me/schedule?from=$from&to=$to")
        if (!res.isSuccess) {
            errorMessage = api.errorMessage(res, "โหลดตารางงานไม่สำเร็จ")
            return
        }
        // Entries that are not JSON objects are dropped.
        schedule = TimeclockApi.extractItems(res, "schedule").filterIsInstance<JSONObject>()
    }

    suspend fun loadSummary() {
        val res = api.fetchResponse("/api/hr/me/summary?month=" + currentMonth())
        val body = res.body
        if (!res.isSuccess || body == null) {
            errorMessage = api.errorMessage(res, "โหลดสรุปเดือนนี้ไม่สำเร็จ")
            return
        }
        // The summary may sit under "summary" or be the whole body.
        summary = body.optJSONObject("summary") ?: body
    }

    suspend fun loadRequests() {
        val res = api.fetchResponse("/api/hr/me/requests")
        val body = res.body
        if (!res.isSuccess || body == null) {
            errorMessage = api.errorMessage(res, "โหลดคำขอไม่สำเร็จ")
            return
        }
        // Each list is replaced even when its key is missing, and then it becomes empty rather
        // than null.
        leaveRequests = requestRows(body, "leave_requests", "leave")
        otRequests = requestRows(body, "ot_requests", "ot")
        timeEditRequests = requestRows(body, "time_edit_requests", "time_edit")
        swapRequests = requestRows(body, "swap_requests", "swap")
    }

    suspend fun loadPayslips() {
        val res = api.fetchResponse("/api/hr/me/payslips")
        if (!res.isSuccess) {
            errorMessage = api.errorMessage(res, "โหลดรายการสลิปไม่สำเร็จ")
            return
        }
        payslips = TimeclockApi.extractItems(res, "payslips").filterIsInstance<JSONObject>()
    }

    /** The rows under [key]; each gets the "kind" RowActionHandler picks the cancel path by. */
    private fun requestRows(body: JSONObject, key: String, kind: String): List<JSONObject> {
        // A missing key gives an empty list, so the tab shows "no requests" instead of "not
        // loaded".
        val rows = body.optJSONArray(key)?.let { JsonUtil.toList(it) } ?: emptyList()
        for (row in rows) {
            // A kind sent by the server is kept. Only rows without one get the list's own kind.
            if (!row.has("kind")) row.put("kind", kind)
        }
        return rows
    }

    fun openPayslip(id: Long) {
        // PayslipLoader is handed a callback that closes the overlay.
        activity.lifecycleScope.launch { PayslipLoader(entryRows, id) { hideOverlay() }.run() }
    }

    /**
     * The JVM name is fixed so Java code calls getScheduleRepository whatever the property is
     * named.
     */
    @JvmName("getScheduleRepository")
    internal fun getScheduleRepository(): ScheduleRepository = scheduleRepo

    // ===== Drawing =====

    /** Redraws the header and the tab content; with no employee bound, the PIN form. */
    fun render() {
        // 0 means no employee is bound, the same test hasBoundEmployee answers elsewhere in this
        // class.
        val boundId = session.prefs.getLong("bound_employee_id", 0L)
        if (boundId != dataOwner) {
            // Data loaded since an employee got bound on a screen that had none (a login) is that
            // employee's: only a previous employee's data is dropped.
            if (dataOwner > 0L) resetData()
            dataOwner = boundId
        }
        val bound = boundId > 0L
        // A bound employee with no saved name gets a generic label. With no employee bound, the
        // subtitle shows the store name.
        nameLabel.text = if (bound) session.getBoundEmployeeName() ?: "พนักงาน" else "ยังไม่ได้ผูกพนักงาน"
        subLabel.text = if (bound) employeeSubtitle() else session.getStoreName() ?: ""
        // The name goes to the thumbnail even when no employee is bound, but a photo is passed
        // only when one is.
        profileView.bind(session.getBoundEmployeeName(), if (bound) session.getBoundEmployeePhoto() else null)
        alertPill.visibility = if (bound) View.VISIBLE else View.GONE
        updateConnectionPill()
        updateAlertPill()
        // Hiding the tab bar leaves the bind form alone on screen.
        tabBar?.root?.visibility = if (bound) View.VISIBLE else View.GONE
        if (bound && !tabsShown) {
            tabsShown = true
            // select() highlights the tab, then RowFormatter mode 0 draws and loads it.
            tabBar?.select(selectedTab)
        } else {
            // This also runs when nobody is bound, and renderTab then draws the bind form.
            renderTab()
        }
    }

    fun renderTab() {
        // Every draw starts from an empty column, so renderTab can be called again at any time
        // without duplicating views.
        content.removeAllViews()
        countdownLabel = null
        if (!session.hasBoundEmployee()) {
            renderBindForm()
            return
        }
        // The retry card comes first, so an error shows above whatever stale data the tab still
        // has.
        errorMessage?.let {
            content.addView(ComponentFactory.createInfoCard(activity, it, Palette.DANGER, Pair("ลองใหม่", ActionHandler(this, 22)), null), top(12))
        }
        when (selectedTab) {
            0 -> renderToday()
            1 -> renderSchedule()
            2 -> renderSummary()
            3 -> renderRequests()
            else -> renderPayslips()
        }
    }

    /**
     * A numeric password field limited to 6 characters. FormClickListener receives the field, the
     * hint, the button, the spinner and the PunchScreen that performs the bind.
     */
    private fun renderBindForm() {
        val ctx = activity
        val card = section("ผูกเครื่องนี้กับตัวคุณ")
        card.addView(ViewFactory.text(ctx, "ใส่ PIN 6 หลักของคุณ แล้วเครื่องนี้จะตอกบัตร ดูตารางงาน และยื่นคำขอในชื่อคุณ", 14f, Palette.TEXT_SECONDARY, false))
        val pin = ViewFactory.input(ctx, "PIN 6 หลัก", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        pin.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        card.addView(pin, top(12))
        val hint = ViewFactory.text(ctx, "ลืม PIN ให้หัวหน้าตั้งให้ใหม่ในระบบหลังร้าน", 13f, Palette.TEXT_SECONDARY, false)
        card.addView(hint, top(6))
        val progress = ProgressBar(ctx)
        progress.visibility = View.GONE
        card.addView(progress, top(8))
        val submit = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, ctx, "ผูกเครื่อง") {}
        // On success bindPin runs onDismiss: ActionHandler 24 redraws and reloads everything.
        val screen = PunchScreen(ctx, session, repository, null, null, ActionHandler(this, 24))
        submit.setOnClickListener(FormClickListener(pin, hint, submit, progress, screen))
        card.addView(submit, top(12))
    }

    private fun renderToday() {
        val ctx = activity
        val now = args.clock.currentTime().epochMs
        val card = section("วันนี้ · " + DateFormatter.formatDate(now))
        val t = today
        if (t == null) {
            card.addView(placeholder("ยังไม่มีข้อมูลของวันนี้"))
        } else {
            // A day off takes precedence over any shift. With no name and no times, shiftLine
            // returns null and the no-shift text shows.
            val shiftText = when {
                t.optBoolean("is_day_off", false) -> "วันนี้เป็นวันหยุด"
                else -> shiftLine(t) ?: "วันนี้ไม่มีกะ"
            }
            card.addView(ViewFactory.text(ctx, shiftText, 15f, Palette.TEXT_PRIMARY, true))
            val punches = t.optJSONArray("punches")?.let { JsonUtil.toList(it) } ?: emptyList()
            // One line per punch, each a direction label and a time, in the order the server sent
            // them.
            val punchText = if (punches.isEmpty()) "ยังไม่ได้ตอกบัตร" else punches.joinToString("\n") {
                directionLabel(it.optStringOrNull("direction")) + " " + DateFormatter.formatTime(it.optStringOrNull("at"))
            }
            card.addView(ViewFactory.text(ctx, punchText, 14f, Palette.TEXT_SECONDARY, false), top(6))
            t.optStringOrNull("next_direction")?.let {
                card.addView(ViewFactory.text(ctx, "ถัดไป: " + directionLabel(it), 14f, Palette.ACCENT_DARK, true), top(6))
            }
        }
        // Recomputed on every draw from punch_history, so the countdown disappears once the gap
        // has passed and the tab is redrawn.
        nextPunchTime = nextAllowedPunch(now)
        nextPunchTime?.let {
            val label = ViewFactory.text(ctx, formatCountdown(it, now), 14f, Palette.WARNING, true)
            countdownLabel = label
            card.addView(label, top(8))
        }

        // A policy not received yet (no bootstrap so far) counts as allowed.
        if (session.prefs.getBoolean("policy_mobile_punch_enabled", true)) {
            // With today not loaded, "in" is treated as the next direction.
            val next = t?.optStringOrNull("next_direction") ?: "in"
            // Example: with next "out", the out button is the accent button. break_start gets
            // ActionHandler 10, and in and break_end call punch with their own direction.
            val buttons = PUNCH_DIRECTIONS.map { direction ->
                if (direction == next) {
                    // LinkOrPunchAction kind 2 sends no direction: the server gives the one it named as next.
                    ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, ctx, directionLabel(direction), LinkOrPunchAction(this, 2, direction))
                } else if (direction == "break_start") {
                    ComponentFactory.createActionButton(ctx, directionLabel(direction), Palette.TEXT_PRIMARY, ActionHandler(this, 10))
                } else {
                    ComponentFactory.createActionButton(ctx, directionLabel(direction), Palette.TEXT_PRIMARY) { punch(direction) }
                }
            }
            // Indexes 0 to 3 rely on PUNCH_DIRECTIONS holding four entries, placed in two rows of
            // two.
            content.addView(ComponentFactory.createHorizontalRow(ctx, buttons[0], buttons[1]), top(12))
            content.addView(ComponentFactory.createHorizontalRow(ctx, buttons[2], buttons[3]), top(8))
        } else {
            content.addView(ViewFactory.text(ctx, "ร้านปิดการตอกบัตรจากมือถือ — สแกน QR ที่จอหน้าร้านแทน", 14f, Palette.TEXT_SECONDARY, false), top(12))
        }
        // Missing policy counts as enabled here too, so the QR button shows by default.
        if (session.prefs.getBoolean("policy_qr_punch_enabled", true)) {
            content.addView(ComponentFactory.createActionButton(ctx, "สแกน QR ที่จอหน้าร้าน", Palette.TEXT_PRIMARY) { args.scanner.invoke() }, top(8))
        }

        // The count is read at draw time, so it updates on the next render after flushQueue.
        val queued = args.queue.queueDepth()
        if (queued > 0) {
            val box = section("รอส่ง")
            box.addView(ViewFactory.text(ctx, "มีการตอกบัตร $queued รายการที่ยังไม่ถึงเซิร์ฟเวอร์ — จะส่งให้เองเมื่อต่อเน็ตได้", 14f, Palette.WARNING, false))
            box.addView(ComponentFactory.createActionButton(ctx, "ส่งตอนนี้", Palette.TEXT_PRIMARY, ActionHandler(this, 18)), top(8))
        }
        // Example: with seenAt 1000 and entries recorded at 900, 1200 and 1500, only the last two
        // show.
        val seenAt = session.prefs.getLong("punch_rejections_seen_at", 0L)
        val rejected = JsonUtil.toList(PunchRejectionLog(session).readRejections())
            .filter { it.optLong("recorded_at", 0L) > seenAt }
        if (rejected.isNotEmpty()) {
            val box = section("การตอกบัตรที่เซิร์ฟเวอร์ไม่รับ")
            // The last three matching entries in the log's order, shown last first.
            for (entry in rejected.takeLast(3).asReversed()) {
                val line = directionLabel(entry.optStringOrNull("direction")) + " " +
                    DateFormatter.formatTime(entry.optLong("punched_at", 0L)) + " — " +
                    (entry.optStringOrNull("message") ?: entry.optStringOrNull("reason") ?: "")
                box.addView(ViewFactory.text(ctx, line, 13.5f, Palette.DANGER, false), top(4))
            }
            box.addView(ComponentFactory.createOutlineButton(ctx, "รับทราบ", Palette.TEXT_SECONDARY) {
                // Seen up to the newest one shown: a clock re-anchored since then can't bring them back.
                session.prefs.edit().putLong("punch_rejections_seen_at", rejected.maxOf { it.optLong("recorded_at", 0L) }).apply()
                renderTab()
            }, top(6))
        }
    }

    private fun renderSchedule() {
        // The swap button shows even before the schedule loads.
        content.addView(ComponentFactory.createActionButton(activity, "ขอสลับวันหยุดกับเพื่อน", Palette.TEXT_PRIMARY, ActionHandler(this, 7)), top(12))
        val card = section("ตารางงาน 45 วันข้างหน้า")
        val days = schedule
        if (days.isNullOrEmpty()) {
            // Null means not loaded yet, and an empty list means nothing is scheduled in the
            // range.
            card.addView(placeholder(if (days == null) "ยังไม่ได้โหลดตารางงาน" else "ยังไม่มีตารางงานในช่วงนี้"))
            return
        }
        for (day in days) {
            val off = day.optBoolean("is_day_off", false)
            val value = if (off) "วันหยุด" else shiftLine(day) ?: "ไม่มีกะ"
            card.addView(ComponentFactory.createLabeledValue(if (off) Palette.SUCCESS else Palette.TEXT_PRIMARY, activity,
                DateFormatter.formatDate(day.optStringOrNull("work_date")), value))
        }
    }

    private fun renderSummary() {
        val ctx = activity
        val card = section("สรุปเดือน " + currentMonth())
        val s = summary
        if (s == null) {
            card.addView(placeholder("ยังไม่ได้โหลดสรุป"))
            return
        }
        // Missing fields show as zero, not as blanks.
        val cells = listOf(
            ComponentFactory.createStatCard(Palette.TEXT_PRIMARY, ctx, s.optInt("days_worked", 0).toString(), "วันที่มาทำงาน"),
            ComponentFactory.createStatCard(Palette.TEXT_PRIMARY, ctx, DateFormatter.formatHours(s.optDouble("hours_worked", 0.0)), "ชั่วโมงทำงาน"),
            ComponentFactory.createStatCard(Palette.WARNING, ctx, DateFormatter.formatMinutes(s.optInt("late_minutes", 0)), "มาสายรวม"),
            ComponentFactory.createStatCard(Palette.INFO, ctx, DateFormatter.formatDays(s.optDouble("leave_days", 0.0)), "วันลา"),
            ComponentFactory.createStatCard(Palette.SUCCESS, ctx, DateFormatter.formatMinutes(s.optInt("ot_minutes", 0)), "OT"),
        )
        // Five cards in pairs make rows of two, two and one. The last row's card is passed to
        // createHorizontalRow alone.
        for (pair in cells.chunked(2)) {
            card.addView(ComponentFactory.createHorizontalRow(ctx, *pair.toTypedArray()), top(8))
        }
    }

    private fun renderRequests() {
        val ctx = activity
        content.addView(ComponentFactory.createHorizontalRow(ctx,
            ComponentFactory.createActionButton(ctx, "ขอลา", Palette.TEXT_PRIMARY, ActionHandler(this, 4)),
            ComponentFactory.createActionButton(ctx, "ขอ OT", Palette.TEXT_PRIMARY, ActionHandler(this, 5)),
            ComponentFactory.createActionButton(ctx, "ขอแก้เวลา", Palette.TEXT_PRIMARY, ActionHandler(this, 6))), top(12))
        val lists = listOf(leaveRequests, otRequests, timeEditRequests, swapRequests)
        // All null means not loaded. Any loaded but empty list gives the "no requests" text.
        // loadRequests fills all four lists together.
        if (lists.all { it.isNullOrEmpty() }) {
            section("คำขอของฉัน").addView(placeholder(if (lists.all { it == null }) "ยังไม่ได้โหลดคำขอ" else "ยังไม่มีคำขอ"))
            return
        }
        requestSection("ใบลา", leaveRequests) { RowFormatter(this, 3).formatRow(it) }
        // OT rows use FormatLambda.OT_ROW, whose result is cast to Pair to fit requestSection's
        // formatter.
        requestSection("ขอทำ OT", otRequests) { FormatLambda.OT_ROW.invoke(it) as Pair<*, *> }
        requestSection("ขอแก้เวลา", timeEditRequests) { RowFormatter(this, 2).formatRow(it) }

        val swaps = swapRequests
        if (swaps.isNullOrEmpty()) return
        val card = section("สลับวันหยุด")
        // Compared with the requester id to decide whose side of the swap this device is on.
        val me = session.prefs.getLong("bound_employee_id", 0L)
        swaps.forEachIndexed { i, row ->
            if (i > 0) card.addView(ComponentFactory.createDivider(ctx))
            val status = row.optStringOrNull("status")
            // The requester id is read from a nested requester object when one exists, otherwise
            // from a flat requester_id.
            val mine = (row.optJSONObject("requester")?.optLong("id") ?: row.optLong("requester_id")) == me
            val title = if (mine) "คุณขอสลับกับเพื่อน" else "เพื่อนขอสลับกับคุณ"
            // A pending swap is labelled from this device's side: waiting for the friend's reply,
            // or waiting for yours.
            val label = if (status == "pending") (if (mine) "รอเพื่อนตอบ" else "รอคุณตอบ") else statusLabel(status)
            // RowActionHandler: 0 accept, 1 decline (the counterpart), 2 withdraw (the requester).
            if (mine && (status == "pending" || status == "accepted")) {
                val view = requestRow(title, ScheduleRepository.formatRequestLine(row), label, statusColor(status), "แตะเพื่อยกเลิกคำขอ")
                view.setOnClickListener { RowActionHandler(this, row, 2).invoke() }
                card.addView(view)
            } else {
                card.addView(requestRow(title, ScheduleRepository.formatRequestLine(row), label, statusColor(status), null))
                // Only the counterpart sees accept and decline, and only while the swap is
                // pending.
                if (!mine && status == "pending") {
                    card.addView(ComponentFactory.createHorizontalRow(ctx,
                        ComponentFactory.createActionButton(ctx, "รับสลับ", Palette.SUCCESS, RowActionHandler(this, row, 0)),
                        ComponentFactory.createActionButton(ctx, "ไม่รับ", Palette.DANGER, RowActionHandler(this, row, 1))), top(8))
                }
            }
        }
    }

    /** Leave, OT or time-edit rows; a pending one cancels on tap (RowActionHandler 3). */
    private fun requestSection(title: String, rows: List<JSONObject>?, format: (JSONObject) -> Pair<*, *>) {
        // A null or empty list draws no card at all, so only kinds that have rows appear.
        if (rows.isNullOrEmpty()) return
        val card = section(title)
        rows.forEachIndexed { i, row ->
            if (i > 0) card.addView(ComponentFactory.createDivider(activity))
            val text = format(row)
            val status = row.optStringOrNull("status")
            val pending = status == "pending"
            // The formatter's Pair gives the title as first and the detail as second, both turned
            // into text with toString.
            val view = requestRow(text.first.toString(), text.second.toString(), statusLabel(status), statusColor(status),
                if (pending) "แตะเพื่อยกเลิกคำขอ" else null)
            if (pending) view.setOnClickListener { RowActionHandler(this, row, 3).invoke() }
            card.addView(view)
        }
    }

    /**
     * A bold title with a status badge on the right, then a detail line, then an optional hint in
     * muted text.
     */
    private fun requestRow(title: String, detail: String, status: String, statusColor: Int, hint: String?): LinearLayout {
        val ctx = activity
        val row = LinearLayout(ctx)
        row.orientation = LinearLayout.VERTICAL
        val head = LinearLayout(ctx)
        head.gravity = Gravity.CENTER_VERTICAL
        head.addView(ViewFactory.text(ctx, title, 15f, Palette.TEXT_PRIMARY, true), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        head.addView(ComponentFactory.createBadge(ctx, status, statusColor))
        row.addView(head)
        row.addView(ViewFactory.text(ctx, detail, 13.5f, Palette.TEXT_SECONDARY, false), top(2))
        hint?.let { row.addView(ViewFactory.text(ctx, it, 12f, Palette.TEXT_MUTED, false), top(2)) }
        return row
    }

    /**
     * A null list draws the "not loaded" text, and an empty one draws the "no paid slips" text.
     */
    private fun renderPayslips() {
        val card = section("สลิปเงินเดือน")
        val slips = payslips
        if (slips.isNullOrEmpty()) {
            card.addView(placeholder(if (slips == null) "ยังไม่ได้โหลดสลิป" else "ยังไม่มีสลิปที่จ่ายแล้ว"))
            return
        }
        slips.forEachIndexed { i, slip ->
            val id = slip.optLong("id", 0L)
            val label = (slip.optStringOrNull("period") ?: "งวดเงินเดือน") +
                "\nจ่าย " + DateFormatter.formatDate(slip.optStringOrNull("pay_date")) +
                " · สุทธิ " + DateFormatter.formatAmount(slip.optDouble("net", 0.0)) + " บาท"
            val row = ComponentFactory.createNavigationRow(activity, label)
            // Rows with a missing or non-positive id are drawn but cannot be tapped.
            if (id > 0L) row.setOnClickListener { openPayslip(id) }
            // Only rows after the first get a top gap.
            card.addView(row, top(if (i > 0) 8 else 0))
        }
    }

    // ===== Header =====

    fun employeeSubtitle(): String {
        // Example: code A12 and role cook give "รหัส A12 · cook". When both are blank the store
        // name shows, or nothing if there is none.
        val code = session.prefs.getString("bound_employee_code", null)?.takeIf { it.isNotBlank() }
        val role = session.prefs.getString("bound_employee_role", null)?.takeIf { it.isNotBlank() }
        return listOfNotNull(code?.let { "รหัส $it" }, role).joinToString(" · ").ifEmpty { session.getStoreName() ?: "" }
    }

    fun updateAlertPill() {
        // The count is the size of the list last loaded. resetData sets it to zero.
        val count = notifications.size
        val color = if (count > 0) Palette.DANGER else Palette.TEXT_SECONDARY
        alertPill.text = if (count > 0) "แจ้งเตือน $count" else "แจ้งเตือน"
        alertPill.setTextColor(color)
        alertPill.background = ViewFactory.roundedBackground(activity, Palette.softTintFor(color), 999f, null)
    }

    /** Online while the last load went through; the count of punches still queued follows. */
    private fun updateConnectionPill() {
        // Online means only that errorMessage is null. Example: no error with two punches queued
        // gives the online text followed by a waiting count of 2.
        val queued = args.queue.queueDepth()
        val online = errorMessage == null
        connectionPill.text = (if (online) "ออนไลน์" else "ออฟไลน์") + (if (queued > 0) " · รอส่ง $queued" else "")
        connectionPill.setTextColor(if (online) Palette.SUCCESS else Palette.WARNING)
        tintConnectionPill()
    }

    /** Gives the connection pill the soft tint of its current text colour. */
    fun tintConnectionPill() {
        // The tint follows the text colour the pill has when this runs, so it is called after the
        // colour is set.
        connectionPill.background = ViewFactory.roundedBackground(activity, Palette.softTintFor(connectionPill.currentTextColor), 999f, null)
    }

    fun showAppInfo() {
        // Store, device, host and app version, each with a dash fallback except the device name.
        val message = "ร้าน: " + (session.getStoreName() ?: "—") +
            "\nเครื่อง: " + session.getDeviceName() +
            "\nเซิร์ฟเวอร์: " + session.getHost().ifEmpty { "—" } +
            "\nเวอร์ชันแอป: " + MainActivity.APP_VERSION
        val dialog = AlertDialog.Builder(activity)
        dialog.setTitle("ข้อมูลแอป")
        dialog.setMessage(message)
        dialog.setPositiveButton("ตกลง", null)
        // AppInfoDialogListener: 1 asks before unbinding the employee, 0 leaves for the login screen.
        if (session.hasBoundEmployee()) dialog.setNegativeButton("เปลี่ยนผู้ใช้", AppInfoDialogListener(this, 1))
        dialog.setNeutralButton("หน้าเข้าสู่ระบบ", AppInfoDialogListener(this, 0))
        dialog.show()
    }

    // ===== Helpers =====

    private fun punch(direction: String) {
        // The busy flag is set before the job starts, so a second tap while a punch is in flight
        // returns at once.
        val controller = punchController.value
        if (controller.busy) return
        controller.busy = true
        // The same direction is passed as both of punchActionJob's direction arguments.
        activity.lifecycleScope.launch { punchActionJob(controller, direction, direction) }
    }

    /** Last punch of the bound employee (punch_history, kept by PunchController) plus the store's minimum gap. */
    private fun nextAllowedPunch(now: Long): Long? {
        // Reads the timestamp "t" saved under the employee's id in punch_history. Unparsable
        // history counts as no last punch.
        val employeeId = session.prefs.getLong("bound_employee_id", 0L)
        val history = runCatching { JSONObject(session.prefs.getString("punch_history", "{}") ?: "{}") }.getOrNull()
        val last = history?.optJSONObject(employeeId.toString())?.optLong("t", 0L) ?: 0L
        val gapMs = session.prefs.getInt("policy_min_punch_gap_seconds", 60) * 1000L
        // Example: last punch at 1,000,000 ms with the default 60 s gap gives 1,060,000. At now
        // 1,030,000 that is returned, and at 1,070,000 the result is null.
        return (last + gapMs).takeIf { last > 0L && it > now }
    }

    /**
     * Gives the name, then start–end, joined by " · ". Either part may be missing, and with
     * neither the result is null.
     */
    private fun shiftLine(shift: JSONObject?): String? {
        if (shift == null) return null
        val start = shift.optStringOrNull("start_time")
        val end = shift.optStringOrNull("end_time")
        val times = if (start != null && end != null) DateFormatter.formatTime(start) + "–" + DateFormatter.formatTime(end) else null
        return listOfNotNull(shift.optStringOrNull("name"), times).joinToString(" · ").ifEmpty { null }
    }

    /**
     * An unknown status shows as its raw value, and a null status shows as a dash.
     */
    private fun statusLabel(status: String?): String = when (status) {
        "pending" -> "รออนุมัติ"
        "accepted" -> "รอหัวหน้าอนุมัติ"
        "approved" -> "อนุมัติแล้ว"
        "rejected" -> "ไม่อนุมัติ"
        "declined" -> "เพื่อนไม่รับ"
        "cancelled" -> "ยกเลิกแล้ว"
        else -> status ?: "—"
    }

    private fun statusColor(status: String?): Int = when (status) {
        "pending", "accepted" -> Palette.WARNING
        "approved" -> Palette.SUCCESS
        "rejected", "declined" -> Palette.DANGER
        else -> Palette.TEXT_MUTED
    }

    /**
     * The first seven characters of DateFormatter.format's output, used both in the summary query
     * and in its title.
     */
    private fun currentMonth(): String = DateFormatter.format(args.clock.currentTime().epochMs).substring(0, 7)

    /** A white card with a title, added to the tab content. */
    private fun section(title: String): LinearLayout {
        val card = ComponentFactory.createColumn(activity)
        card.addView(ComponentFactory.createTitle(activity, title))
        content.addView(card, top(12))
        return card
    }

    /**
     * Shows the loading text instead of the empty text while a load runs.
     */
    private fun placeholder(emptyText: String): TextView =
        ViewFactory.text(activity, if (loading) "กำลังโหลด…" else emptyText, 14f, Palette.TEXT_MUTED, false)

    private fun pill(text: String, color: Int): TextView {
        val view = ViewFactory.text(activity, text, 12f, color, true)
        view.setPadding(dp(8), dp(2), dp(8), dp(3))
        view.background = ViewFactory.roundedBackground(activity, Palette.softTintFor(color), 999f, null)
        return view
    }

    private fun dp(value: Int) = ViewFactory.dp(activity, value)

    private fun top(marginDp: Int) = ComponentFactory.createTopMarginParams(activity, marginDp)

    private fun fill() = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    companion object {
        // FRESH_MS is how long a tab counts as fresh for non-silent loads, and POLL_MS is the gap
        // between the polling refreshes started by refreshData.
        private const val FRESH_MS = 60_000L
        private const val POLL_MS = 120_000L
        private val TAB_LABELS = listOf("วันนี้", "ตารางงาน", "สรุป", "คำขอ", "สลิป")
        /** The four directions in LeaveScreen's order: in, out, break start, break end. */
        private val PUNCH_DIRECTIONS = LeaveScreen.punchTypes.map { it as String }

        /** Thai label of a punch direction, from LeaveScreen's list. */
        @JvmStatic
        fun directionLabel(direction: String?): String {
            // Labels come from the same index in LeaveScreen.labels. An unknown direction shows as
            // itself, and null shows a generic punch label.
            val index = LeaveScreen.punchTypes.indexOf(direction)
            return if (index >= 0) LeaveScreen.labels[index] else direction ?: "ตอกบัตร"
        }

        /** The countdown line until [deadlineMs], e.g. "ตอกครั้งถัดไปได้ในอีก 0:42". */
        @JvmStatic
        fun formatCountdown(deadlineMs: Long, nowMs: Long): String {
            // Rounds up to whole seconds. 41,200 ms gives 42, so "0:42", and 125,000 ms gives
            // "2:05". A deadline already passed gives "0:00".
            val seconds = ((deadlineMs - nowMs + 999L) / 1000L).coerceAtLeast(0L)
            return "ตอกครั้งถัดไปได้ในอีก " + seconds / 60L + ":" + (seconds % 60L).toString().padStart(2, '0')
        }

        // Java callers reach the lazy LeaveScreen and the loaders as statics.
        @JvmStatic
        fun leaveScreen(screen: AttendanceScreen): LeaveScreen = screen.leaveScreen

        // These suspend functions still need a Continuation when called from Java.
        @JvmStatic
        suspend fun loadToday(screen: AttendanceScreen) = screen.loadToday()

        @JvmStatic
        suspend fun loadSchedule(screen: AttendanceScreen) = screen.loadSchedule()

        @JvmStatic
        suspend fun loadSummary(screen: AttendanceScreen) = screen.loadSummary()

        @JvmStatic
        suspend fun loadRequests(screen: AttendanceScreen) = screen.loadRequests()

        @JvmStatic
        suspend fun loadPayslips(screen: AttendanceScreen) = screen.loadPayslips()
    }
}
