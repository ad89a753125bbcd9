package com.zunhr

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.hr.AttendanceScreen
import app.main.DialogClickHandler
import app.main.DialogConfirmHandler
import app.main.DispatchAction
import app.main.HostTextWatcher
import app.main.MainClickListener
import app.main.ResetAction
import app.main.ResultHandler
import app.main.ServiceProvider
import app.main.pairDevice
import app.main.ToggleClickListener
import app.main.ViewClickAction
import app.main.clockUpdateCoroutine
import app.punch.ApiClient
import app.punch.ClockAnchor
import app.punch.ComponentFactory
import app.punch.ConfigHolder
import app.punch.IdentityPrefs
import app.punch.MultiActionClickListener
import app.punch.Palette
import app.punch.PunchContext
import app.punch.PunchRejectionLog
import app.punch.PunchSyncer
import app.ui.ViewFactory
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The app's only activity. It shows the login / setup screen until the device is paired and an
 * employee has logged in, then the employee's main screen ([AttendanceScreen]). Services are built
 * lazily through [ServiceProvider]; every activity-result launcher answers through [ResultHandler].
 */
class MainActivity : AppCompatActivity() {

    val prefs: IdentityPrefs by lazy { ServiceProvider(this, 2).invoke() as IdentityPrefs }
    val clock: ClockAnchor by lazy { ServiceProvider(this, 1).invoke() as ClockAnchor }
    val api: ApiClient by lazy { ServiceProvider(this, 0).invoke() as ApiClient }
    private val configHolder: ConfigHolder by lazy { ServiceProvider(this, 3).invoke() as ConfigHolder }
    val pendingStore: PunchSyncer by lazy { ServiceProvider(this, 4).invoke() as PunchSyncer }
    @JvmField val rejectionLog: Lazy<PunchRejectionLog> = lazy { ServiceProvider(this, 5).invoke() as PunchRejectionLog }

    /** QR scan for a pairing link (the pairing card's scan button). */
    @JvmField val pairingScanLauncher = registerForActivityResult(ScanContract()) { ResultHandler(this, 0).onActivityResult(it) }
    /** QR scan for a join link (the login screen's scan button). */
    private val joinLauncher = registerForActivityResult(ScanContract()) { ResultHandler(this, 1).onActivityResult(it) }
    /** QR scan of the kiosk screen, for a kiosk punch. */
    @JvmField val kioskScanLauncher = registerForActivityResult(ScanContract()) { ResultHandler(this, 2).onActivityResult(it) }
    @JvmField val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { ResultHandler(this, 3).onActivityResult(it) }
    @JvmField val documentLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { ResultHandler(this, 4).onActivityResult(it) }

    /** One-shot answers of the permission request and the document picker. */
    @JvmField var permissionListener: ((Boolean) -> Unit)? = null
    @JvmField var documentListener: ((Uri?) -> Unit)? = null
    /** Busy state of the work that follows a login-screen scan. */
    @JvmField var onLoginBusy: ((Boolean) -> Unit)? = null

    @JvmField val documentPicker = ResultHandler(this, 4)

    @JvmField var mainScreen: AttendanceScreen? = null
    lateinit var attendanceScreen: AttendanceScreen
    private var clockJob: Job? = null

    @JvmField var pairingCodeField: EditText? = null
    @JvmField var pairingServerField: EditText? = null
    @JvmField var pairingNameField: EditText? = null
    @JvmField var loginCodeField: EditText? = null
    @JvmField var loginPinField: EditText? = null
    @JvmField var loginError: View? = null
    private var loginErrorText: TextView? = null
    private var shopField: EditText? = null
    private var hostField: EditText? = null
    private var loginButton: TextView? = null
    private var loginProgress: ProgressBar? = null
    private var pairButton: TextView? = null
    private var pairingProgress: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (prefs.isConfigured) buildMainScreen() else buildLoginScreen()
    }

    fun buildLoginScreen() {
        clockJob?.cancel()
        mainScreen = null
        val c = this
        val column = ComponentFactory.createColumn(c)
        column.setPadding(ViewFactory.dp(c, 20), ViewFactory.dp(c, 24), ViewFactory.dp(c, 20), ViewFactory.dp(c, 24))
        column.addView(ViewFactory.text(c, "Zun HR", 24f, Palette.TEXT_PRIMARY, true))
        column.addView(ViewFactory.text(c, "เข้าใช้งานด้วยชื่อร้าน รหัสพนักงาน และ PIN", 13f, Palette.TEXT_SECONDARY, false))

        val hint = ViewFactory.text(c, "", 12.5f, Palette.TEXT_SECONDARY, false)
        val shop = ViewFactory.input(c, "ชื่อร้าน เช่น myshop")
        shop.addTextChangedListener(HostTextWatcher(hint, this))
        shopField = shop
        val code = ViewFactory.input(c, "รหัสพนักงาน")
        loginCodeField = code
        val pin = ViewFactory.input(c, "PIN ลงเวลา 6 หลัก", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        loginPinField = pin
        column.addView(shop, ComponentFactory.createTopMarginParams(c, 16))
        column.addView(hint, ComponentFactory.createTopMarginParams(c, 4))
        column.addView(code, ComponentFactory.createTopMarginParams(c, 10))
        column.addView(pin, ComponentFactory.createTopMarginParams(c, 10))

        val error = LinearLayout(c)
        error.orientation = LinearLayout.VERTICAL
        error.visibility = View.GONE
        val errorText = ViewFactory.text(c, "", 13f, Palette.DANGER, false)
        error.addView(errorText)
        error.addView(ComponentFactory.createOutlineButton(c, "สแกน QR อีกครั้ง", Palette.TEXT_SECONDARY, null), ComponentFactory.createTopMarginParams(c, 6))
        (error.getChildAt(1)).setOnClickListener(MainClickListener(this, 5))
        loginError = error
        loginErrorText = errorText
        column.addView(error, ComponentFactory.createTopMarginParams(c, 10))

        val login = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, c, "เข้าใช้งาน", null)
        login.setOnClickListener(MainClickListener(this, 6))
        loginButton = login
        val progress = ProgressBar(c).apply { visibility = View.GONE }
        loginProgress = progress
        column.addView(login, ComponentFactory.createTopMarginParams(c, 16))
        column.addView(progress, ComponentFactory.createTopMarginParams(c, 4))

        val scan = ComponentFactory.createOutlineButton(c, "สแกน QR เพื่อเข้าร่วมร้าน", Palette.TEXT_PRIMARY, null)
        val scanProgress = ProgressBar(c).apply { visibility = View.GONE }
        scan.setOnClickListener(MultiActionClickListener(DispatchAction(0, this), scan, scanProgress))
        column.addView(scan, ComponentFactory.createTopMarginParams(c, 8))
        column.addView(scanProgress)

        // Advanced: a LAN / self-host server, and pairing with an admin's code.
        val advanced = ComponentFactory.createColumn(c)
        advanced.visibility = View.GONE
        val host = ViewFactory.input(c, "http://192.168.1.10:8000", InputType.TYPE_TEXT_VARIATION_URI)
        host.addTextChangedListener(HostTextWatcher(hint, this))
        hostField = host
        advanced.addView(ComponentFactory.createCaption(c, "เซิร์ฟเวอร์ร้าน (LAN / Self-host)"))
        advanced.addView(host, ComponentFactory.createTopMarginParams(c, 4))

        val pairing = ComponentFactory.createColumn(c)
        pairing.visibility = View.GONE
        val pairingCode = ViewFactory.input(c, "รหัสจับคู่ หรือลิงก์")
        pairingCodeField = pairingCode
        pairing.addView(pairingCode)
        val lan = ComponentFactory.createColumn(c)
        lan.visibility = View.GONE
        val pairingServer = ViewFactory.input(c, "เซิร์ฟเวอร์ร้าน", InputType.TYPE_TEXT_VARIATION_URI)
        pairingServerField = pairingServer
        val pairingName = ViewFactory.input(c, "ชื่อเครื่อง")
        pairingNameField = pairingName
        lan.addView(pairingServer)
        lan.addView(pairingName, ComponentFactory.createTopMarginParams(c, 6))
        val lanToggle = Button(c).apply { text = "ตั้งค่าร้าน LAN / Self-host (ขั้นสูง)" }
        lanToggle.setOnClickListener(ToggleClickListener(lan, lanToggle, 0))
        pairing.addView(lanToggle, ComponentFactory.createTopMarginParams(c, 6))
        pairing.addView(lan)
        val pair = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, c, "จับคู่เครื่อง", null)
        pair.setOnClickListener(MainClickListener(this, 1))
        pairButton = pair
        val pairProgress = ProgressBar(c).apply { visibility = View.GONE }
        pairingProgress = pairProgress
        pairing.addView(pair, ComponentFactory.createTopMarginParams(c, 8))
        pairing.addView(pairProgress)
        val pairScan = ComponentFactory.createOutlineButton(c, "สแกน QR จับคู่", Palette.TEXT_PRIMARY, null)
        pairScan.setOnClickListener(MainClickListener(this, 0))
        pairing.addView(pairScan, ComponentFactory.createTopMarginParams(c, 6))
        val pairingToggle = Button(c).apply { text = "ตั้งค่าด้วยรหัสจับคู่จากผู้ดูแล (ขั้นสูง)" }
        pairingToggle.setOnClickListener(ToggleClickListener(pairing, pairingToggle, 1))
        advanced.addView(pairingToggle, ComponentFactory.createTopMarginParams(c, 12))
        advanced.addView(pairing)

        val advancedToggle = Button(c).apply { text = "ขั้นสูง (ร้าน LAN / Self-host)" }
        advancedToggle.setOnClickListener(ViewClickAction(advanced, advancedToggle, hint, this, 0))
        column.addView(advancedToggle, ComponentFactory.createTopMarginParams(c, 20))
        column.addView(advanced)

        // A configured device can go back to its main screen, or send what is still queued.
        if (prefs.isConfigured) {
            val back = ComponentFactory.createOutlineButton(c, "กลับหน้าหลัก", Palette.TEXT_PRIMARY, null)
            back.setOnClickListener(MainClickListener(this, 2))
            column.addView(back, ComponentFactory.createTopMarginParams(c, 12))
        }
        if (pendingStore.queueDepth() > 0) {
            val send = ComponentFactory.createOutlineButton(c, "ส่งการตอกบัตรที่ค้าง (${pendingStore.queueDepth()})", Palette.WARNING, null)
            send.setOnClickListener(MainClickListener(this, 3))
            column.addView(send, ComponentFactory.createTopMarginParams(c, 8))
        }
        val about = ComponentFactory.createOutlineButton(c, "เกี่ยวกับแอป", Palette.TEXT_SECONDARY, null)
        about.setOnClickListener(MainClickListener(this, 4))
        column.addView(about, ComponentFactory.createTopMarginParams(c, 8))

        hint.text = buildShopHint()
        setContentView(ScrollView(c).apply { addView(column) })
    }

    fun buildMainScreen() {
        if (!prefs.isConfigured) {
            buildLoginScreen()
            return
        }
        clockJob?.cancel()
        val deps = PunchContext(
            this, prefs, clock, api, pendingStore, configHolder, rejectionLog.value, ResetAction(this),
            ServiceProvider(this, 6), ResultHandler(this, 3), documentPicker, DispatchAction(0, this),
            ServiceProvider(this, 7),
        )
        val screen = AttendanceScreen(this, deps)
        mainScreen = screen
        attendanceScreen = screen
        setContentView(screen.root)
        screen.refreshData(false)
        clockJob = lifecycleScope.launch { clockUpdateCoroutine(this@MainActivity) }
    }

    /** The server the login goes to: the LAN / self-host field when filled, else the shop behind the central resolver. */
    fun readServerUrl(): String {
        val host = hostField?.text?.toString()?.trim().orEmpty()
        if (host.isNotEmpty()) return normalizeUrl(host)
        val shop = shopField?.text?.toString()?.trim()?.lowercase().orEmpty()
        if (shop.isEmpty()) return ""
        return prefs.centralUrl.trimEnd('/') + "/" + Uri.encode(shop)
    }

    fun buildShopHint(): String {
        val url = readServerUrl()
        return if (url.isEmpty()) "" else "ระบบที่จะใช้: $url"
    }

    fun showLoginError(message: String) {
        loginErrorText?.text = message
        loginError?.visibility = View.VISIBLE
    }

    fun setLoginButtonBusy(busy: Boolean) {
        loginButton?.isEnabled = !busy
        loginProgress?.visibility = if (busy) View.VISIBLE else View.GONE
    }

    fun setLoginBusy(busy: Boolean) {
        setLoginButtonBusy(busy)
        onLoginBusy?.invoke(busy)
    }

    fun setPairingBusy(busy: Boolean) {
        pairButton?.isEnabled = !busy
        pairingProgress?.visibility = if (busy) View.VISIBLE else View.GONE
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /** Starts the login screen's QR scan; its answer goes to [handleJoinLink]. */
    fun startQrScan() {
        joinLauncher.launch(
            ScanOptions().setPrompt("สแกน QR เข้าร่วมร้านจากระบบหลังร้าน").setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setBeepEnabled(true).setOrientationLocked(false),
        )
    }

    /** Pairs with an 8-10 character code against [host], naming this device [name]. */
    fun submitPairing(host: String, code: String, name: String) {
        if (name.isNotBlank()) prefs.prefs.edit().putString("device_name", name.trim()).apply()
        setPairingBusy(true)
        lifecycleScope.launch { pairDevice(this@MainActivity, code, normalizeUrl(host)) }
    }

    /**
     * A pairing link (`zunhr://pair?server=…&code=…`, `zunpos://…` or `http(s)://server/pair?code=…`)
     * pairs at once; a 6-character code without a server goes through the default server.
     */
    fun handlePairingLink(text: String) {
        val link = parseLink(text)
        val code = link?.second
        if (code == null) {
            showToast("ลิงก์จับคู่ไม่ถูกต้อง")
            return
        }
        val server = link.first ?: prefs.centralUrl
        setPairingBusy(true)
        lifecycleScope.launch { pairDevice(this@MainActivity, code, server) }
    }

    /** A join link scanned on the login screen: asks before this device joins the shop. */
    fun handleJoinLink(text: String) {
        val link = parseLink(text)
        val server = link?.first
        val token = link?.second
        if (server == null || token == null) {
            onLoginBusy?.invoke(false)
            showLoginError("QR นี้ไม่ใช่ลิงก์เข้าร่วมร้าน")
            return
        }
        AlertDialog.Builder(this)
            .setTitle("เข้าร่วมร้านนี้?")
            .setMessage(server)
            .setPositiveButton("เข้าร่วม", DialogConfirmHandler(this, server, token, 0))
            .setNegativeButton("ยกเลิก") { _, _ -> onLoginBusy?.invoke(false) }
            .show()
    }

    /** Clears the pairing and goes back to the login screen. */
    fun resetSession(notice: String?) {
        prefs.clearSession()
        buildLoginScreen()
        if (notice != null) showToast(notice)
    }

    fun showAboutDialog() {
        val message = "รุ่น $APP_VERSION\nร้าน: ${prefs.storeName ?: "-"}\nเซิร์ฟเวอร์: ${prefs.host.ifEmpty { "-" }}\n" +
            "เครื่อง: ${prefs.deviceName}\nรอส่ง: ${pendingStore.queueDepth()} รายการ"
        AlertDialog.Builder(this)
            .setTitle("เกี่ยวกับแอป")
            .setMessage(message)
            .setPositiveButton("ตรวจหาอัปเดต", DialogClickHandler(this, 3))
            .setNegativeButton("เชื่อมต่อร้านใหม่", DialogClickHandler(this, 1))
            .setNeutralButton("Central resolver", DialogClickHandler(this, 0))
            .show()
    }

    /** Returns (server, code or token) of a pairing / join link, or null when [text] is none. */
    private fun parseLink(text: String): Pair<String?, String>? {
        val uri = runCatching { Uri.parse(text.trim()) }.getOrNull() ?: return null
        // A text such as "WIFI:S:…" has a scheme but no query to read: it is no link either.
        val scheme = uri.scheme?.lowercase()?.takeIf { uri.isHierarchical } ?: return null
        val code = uri.getQueryParameter("code") ?: uri.getQueryParameter("token") ?: return null
        // An http(s) link's server is its address up to the link's last path segment (…/pair, …/join).
        val server = if (scheme == "http" || scheme == "https") "$scheme://${uri.encodedAuthority}${uri.encodedPath.orEmpty().substringBeforeLast('/')}" else uri.getQueryParameter("server")
        return Pair(server?.let { normalizeUrl(it) }, code.trim())
    }

    private fun normalizeUrl(url: String): String {
        val trimmed = url.trim().trimEnd('/')
        return if (trimmed.contains("://")) trimmed else "http://$trimmed"
    }

    companion object {
        /** The version shown in the app's info and compared with the server's latest (punches send it too). */
        const val APP_VERSION = "0.7.0"

        /**
         * Runs before a login result is stored. Logging in again on the server this device is paired
         * with drops only the bound employee, as the new login names its own; another server starts
         * a clean session, so no queue or binding of the old shop is carried over; the clock anchor
         * that the new server's answer has just set is kept.
         */
        @JvmStatic
        fun resetIfSameServer(activity: MainActivity, serverUrl: String) {
            val prefs = activity.prefs
            if (prefs.host == serverUrl.trim().trimEnd('/')) return prefs.clearBoundEmployee()
            val anchor = listOf("clock_anchor_server_ms", "clock_anchor_elapsed_ms", "clock_anchor_boot_ms")
                .filter { prefs.prefs.contains(it) }.associateWith { prefs.prefs.getLong(it, 0L) }
            prefs.clearSession()
            prefs.prefs.edit().apply { anchor.forEach { (key, value) -> putLong(key, value) } }.apply()
        }

        /** Stores a login or pairing answer: token, server, device, store and its settings. */
        @JvmStatic
        fun applyPairingResult(activity: MainActivity, json: JSONObject, serverUrl: String, token: String) {
            val prefs = activity.prefs
            val edit = prefs.prefs.edit().putString("api_token", token)
            json.optString("device_uuid").takeIf { it.isNotBlank() }?.let { edit.putString("device_uuid", it) }
            json.optString("store_id").takeIf { it.isNotBlank() }?.let { edit.putString("store_id", it) }
            json.optString("store_name").takeIf { it.isNotBlank() }?.let { edit.putString("store_name", it) }
            edit.apply()
            prefs.setHost(serverUrl)
            prefs.applyConfig(json)
        }
    }
}
