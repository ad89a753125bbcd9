/*
 * Loads one payslip over HTTP while a loading page is shown, then builds a column of views from
 * the JSON body and pushes it as a new page on the host. Control runs showLoading, fetchResponse
 * and popPage, then either an alert on failure or sheet() followed by the sections: header,
 * employee, earnings, deductions, totals, net bar, bank, and the PDF and close buttons. Sections
 * tied to optional JSON fields are left out when the field is absent. Everything goes through
 * holder, so this code shares the host's page stack and the HTTP client with EntryRowBuilder.
 */
package app.hr

import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.punch.ComponentFactory
import app.punch.DateFormatter
import app.punch.Palette
import app.ui.ViewFactory
import app.util.optStringOrNull

/**
 * Fetches one payslip by [payslipId] and renders it as a sheet; if it can't be
 * opened, shows an alert with the reason instead.
 */
internal class PayslipLoader(
    private val holder: EntryRowBuilder,
    private val payslipId: Long,
    private val sheet: () -> Unit,
) {
    suspend fun run() {
        holder.host.showLoading("กำลังเปิดสลิป…")
        val response = holder.hr.fetchResponse("/api/hr/me/payslips/$payslipId")
        // The loading page is popped before the result is checked, so it is gone on both the
        // failure and the success path.
        holder.host.popPage()
        val data = response.body
        // A missing body counts as failure even when the response reports success, so every code
        // below can read data without null checks.
        if (!response.isSuccess() || data == null) {
            val errMsg = when {
                // A 404 gets a fixed explanatory message instead of the server's error text; every
                // other failure uses errorMessage with a fallback text.
                response.code == 404 ->
                    "งวดนี้ยังไม่ได้ถูกบันทึกว่าจ่ายแล้ว หรือสลิปใบนี้ไม่ใช่ของคุณ — ถ้าเพิ่งได้รับเงินแล้วยังไม่เห็น ให้ถามฝ่ายบุคคลว่าปิดงวดหรือยัง"
                else -> holder.hr.errorMessage(response, "เปิดสลิปไม่สำเร็จ")
            }
            AlertDialog.Builder(holder.context).apply { setTitle("เปิดสลิปใบนี้ไม่ได้"); setMessage(errMsg); setPositiveButton("ตกลง", null); show() }
            return
        }

        // sheet() is called only after a successful fetch and before any view is built.
        sheet()
        val ctx = holder.context
        val inner = ComponentFactory.createColumn(ctx)
        inner.addView(ComponentFactory.createTitle(ctx, "สลิปเงินเดือน"))
        val period = data.optStringOrNull("period")
        inner.addView(
            ViewFactory.text(ctx, period ?: "งวดเงินเดือน", 20f, Palette.TEXT_PRIMARY, true)
        )
        // listOfNotNull drops a missing date, so the separator appears only when both dates exist;
        // with neither date the string is empty and the check below adds no line.
        val range = listOfNotNull(
            data.optStringOrNull("start_date")?.let { DateFormatter.formatDate(it) },
            data.optStringOrNull("end_date")?.let { DateFormatter.formatDate(it) }
        ).joinToString(" – ")
        if (!range.isBlank()) inner.addView(
            ViewFactory.text(ctx, "รอบงาน $range", 12.5f, Palette.TEXT_SECONDARY, false),
            ComponentFactory.createTopMarginParams(ctx, 2)
        )
        data.optStringOrNull("pay_date")?.let { pd -> inner.addView(
            ViewFactory.text(ctx, "วันจ่าย ${DateFormatter.formatDate(pd)}", 12.5f, Palette.TEXT_SECONDARY, false),
            ComponentFactory.createTopMarginParams(ctx, 2)
        ) }

        val emp = data.optJSONObject("employee")
        if (emp != null) {
            inner.addView(ComponentFactory.createDivider(ctx))
            // The name row always appears when an employee object exists, falling back to a dash,
            // while code, position and department rows appear only if present.
            inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "ชื่อ", emp.optStringOrNull("name") ?: "—"))
            emp.optStringOrNull("code")?.let { inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "รหัสพนักงาน", it)) }
            emp.optStringOrNull("position")?.let { inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "ตำแหน่ง", it)) }
            emp.optStringOrNull("department")?.let { inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "แผนก", it)) }
        }

        // Earnings
        val earnings = EntryRowBuilder.listObjects(data, "earnings")
        val deductions = EntryRowBuilder.listObjects(data, "deductions")
        val totals = data.optJSONObject("totals")

        inner.addView(ComponentFactory.createDivider(ctx))
        inner.addView(ComponentFactory.createTitle(ctx, "รายได้"))
        // Earnings rows are drawn in the primary text colour and deduction rows in the warning
        // colour, each built by holder.buildRow.
        if (earnings.isEmpty()) {
            inner.addView(ViewFactory.text(ctx, "ไม่มีรายการรายได้ในงวดนี้", 13.5f, Palette.TEXT_SECONDARY, false))
        } else earnings.forEach { inner.addView(holder.buildRow(Palette.TEXT_PRIMARY, it)) }

        inner.addView(ComponentFactory.createDivider(ctx))
        inner.addView(ComponentFactory.createTitle(ctx, "รายการหัก"))
        if (deductions.isEmpty()) {
            inner.addView(ViewFactory.text(ctx, "ไม่มีรายการหักในงวดนี้", 13.5f, Palette.TEXT_SECONDARY, false))
        } else deductions.forEach { inner.addView(holder.buildRow(Palette.WARNING, it)) }

        inner.addView(ComponentFactory.createDivider(ctx))
        // A missing totals object or field yields 0.0, so the gross, deduction and net lines
        // always show, for example as a zero amount.
        val gross = totals?.optDouble("gross", 0.0) ?: 0.0
        val deductionsTotal = totals?.optDouble("deductions", 0.0) ?: 0.0
        inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "รวมรายได้", DateFormatter.formatAmount(gross)))
        inner.addView(ComponentFactory.createLabeledValue(Palette.WARNING, ctx, "รวมรายการหัก", DateFormatter.formatAmount(deductionsTotal)))
        // sso is null when totals is missing; the social security note shows only for a positive
        // value, so 0.0 hides it.
        val sso = totals?.optDouble("sso_employee", 0.0)
        if (sso != null && sso > 0) inner.addView(
            ViewFactory.text(ctx, "(ในนั้นเป็นประกันสังคม ${DateFormatter.formatAmount(sso)})", 12.5f, Palette.TEXT_SECONDARY, false),
            ComponentFactory.createTopMarginParams(ctx, 2)
        )

        val netBar = LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 12), ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 12))
            background = ViewFactory.roundedBackground(ctx, Palette.SUCCESS_SOFT, 12f, null)
        }
        // Width 0 with weight 1 makes the label take all the leftover width, which pushes the net
        // amount to the right end of the bar.
        netBar.addView(
            ViewFactory.text(ctx, "ยอดสุทธิที่ได้รับ", 14f, Palette.TEXT_SECONDARY, false),
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        )
        netBar.addView(ViewFactory.headline(ctx, DateFormatter.formatAmount(totals?.optDouble("net", 0.0) ?: 0.0), 24f, Palette.SUCCESS))
        inner.addView(netBar, ComponentFactory.createTopMarginParams(ctx, 10))

        val bank = data.optJSONObject("bank")
        // The bank section needs a name or an account number; an account name alone does not make
        // it appear.
        if (bank != null && (bank.optStringOrNull("name") != null || bank.optStringOrNull("account_no") != null)) {
            inner.addView(ComponentFactory.createDivider(ctx))
            inner.addView(ComponentFactory.createTitle(ctx, "บัญชีที่โอนเข้า"))
            inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "ธนาคาร", bank.optStringOrNull("name") ?: "—"))
            bank.optStringOrNull("account_no")?.let { inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "เลขบัญชี", it)) }
            bank.optStringOrNull("account_name")?.let { inner.addView(ComponentFactory.createLabeledValue(Palette.TEXT_PRIMARY, ctx, "ชื่อบัญชี", it)) }
        }

        // The PDF button is added only when pdf_url is present and hands the URL to
        // LinkOrPunchAction.
        data.optStringOrNull("pdf_url")?.let { url ->
            inner.addView(
                ComponentFactory.createActionButton(ctx, "เปิดไฟล์ PDF", Palette.TEXT_PRIMARY) { LinkOrPunchAction(holder, 0, url).invoke() },
                ComponentFactory.createTopMarginParams(ctx, 14)
            )
        }
        // The close button pops the page pushed at the end of this method.
        inner.addView(
            ComponentFactory.createOutlineButton(ctx, "ปิด", Palette.TEXT_SECONDARY) { holder.host.popPage() },
            ComponentFactory.createTopMarginParams(ctx, 8)
        )
        holder.host.pushPage(inner, true)
    }
}
