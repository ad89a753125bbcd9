/*
 * Loads leave types and leave balances, then builds the leave request form and shows it in place
 * of a loading page. All form state lives in Ref holders created once in load. The refresher,
 * every click listener and the submit listener receive those same holders, so a change made
 * through one listener is seen by the others and by the next redraw. LeaveFormRefresher and
 * LeaveScreen.renderLeaveForm are handed every state holder and dependent view, while
 * LeaveSubmitListener reads the state only when it is tapped. The views, the listeners and the
 * filled refresher holder must all exist before the first render and before setContent.
 */
package app.hr

import android.view.Gravity
import android.widget.LinearLayout
import app.main.ViewClickAction
import app.punch.ComponentFactory
import app.punch.FormClickListener
import app.punch.Palette
import app.punch.TimeclockApi
import app.ui.dp
import app.ui.input
import app.ui.label
import app.ui.text
import kotlin.jvm.internal.Ref

/**
 * Fetches leave types and the user's leave balances from the backend,
 * then builds the leave request form and hands it to the page.
 */
internal class LeaveScreenLoader(private val screen: LeaveScreen) {

    /**
     * Runs inside with(screen), so host, api, context, leaveDeps and showAlert resolve on the
     * LeaveScreen. Inside the block, this is that screen, and it is passed to every listener
     * below.
     */
    suspend fun load() {
        with(screen) {
            host.showLoading("กำลังโหลดประเภทการลา…")
            // The two requests are awaited one after the other. The loading page stays up until
            // both finish, even when the first one has already failed.
            val typesResp = api.fetchResponse("/api/hr/leave-types")
            val balResp = api.fetchResponse("/api/hr/me/leave-balances")
            // The loading page is popped before any branch below, so neither an alert nor the form
            // ends up on top of it. Both early returns rely on this.
            host.popPage()
            // Only the types response decides whether the form can be built. On failure the alert
            // shows the API's error message, with the given text as fallback.
            if (!typesResp.isSuccess) {
                showAlert("ยื่นใบลาไม่ได้ตอนนี้", api.errorMessage(typesResp, "โหลดประเภทการลาไม่สำเร็จ"))
                return
            }

            // selectedType starts at index 0, so at least one type must exist. An empty list skips
            // the form and shows an alert instead.
            val types = TimeclockApi.extractItems(typesResp, "leave_types")
            if (types.isEmpty()) {
                showAlert("ยังไม่มีประเภทการลาให้เลือก", "ร้านยังไม่ได้ตั้งประเภทการลาในระบบหลังร้าน — แจ้งหัวหน้าหรือฝ่ายบุคคลก่อน")
                return
            }
            // Only typesResp gates the form. balResp is passed to extractItems as is, without a
            // success check.
            val balances = TimeclockApi.extractItems(balResp, "balances")

            // These holders are the shared mutable state for the form. IntRef and BooleanRef start
            // at 0 and false, so the first type is selected and time mode is off. The range starts
            // and ends on today's epochMs, which is a one-day leave, and both ends are marked
            // "full". The start and end times are 9 * 60 = 540 and 12 * 60 = 720, which is 09:00
            // and 12:00 when read as minutes of the day.
            val today = leaveDeps.clock.currentTime()
            val selectedType = Ref.IntRef()
            val startMs = Ref.LongRef().apply { element = today.epochMs }
            val endMs = Ref.LongRef().apply { element = startMs.element }
            val startHalf = Ref.ObjectRef<String>().apply { element = "full" }
            val endHalf = Ref.ObjectRef<String>().apply { element = "full" }
            val timeMode = Ref.BooleanRef()
            val startTime = Ref.IntRef().apply { element = 9 * 60 }
            val endTime = Ref.IntRef().apply { element = 12 * 60 }

            // ── Build the form ───────────────────────────────────────────────────────
            val activity = context
            val root = ComponentFactory.createColumn(activity).apply {
                setPadding(activity.dp(18), activity.dp(14), activity.dp(18), activity.dp(18))
            }
            root.addView(ComponentFactory.createCloseHeader(activity, "ยื่นใบลา", CloseFormAction(this, 0)))

            // --- Leave type section ---
            val typeButton = ComponentFactory.createTitle(activity, "ประเภทการลา")
            // These views are created empty or with fixed text. Their content is filled in later
            // by the render calls, which receive all of them.
            val balanceLine = activity.text("", 13f, Palette.SURFACE, false)
            val modeBox = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            val fullOnlyLine = activity.text(
                "ประเภทนี้ลาได้ทั้งวันเท่านั้น", 12.5f, Palette.WARNING, false
            )

            // --- Date range section ---
            val dateLabel = ComponentFactory.createCaption(activity, "ช่วงวันที่ลา")
            val dateButton = ComponentFactory.createTitle(activity, "ช่วงวันที่ลา")
            val halfDayLabel = ComponentFactory.createCaption(activity, "ลาครึ่งวัน (ถ้ามี)")
            val halfDayGroup = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            val timeBox = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            val startTimeBtn = ComponentFactory.createTitle(activity, "ตั้งแต่")
            val endTimeBtn = ComponentFactory.createTitle(activity, "ถึง")

            val totalLine = activity.label("", 17f, Palette.DANGER)
            val noticeLine = activity.text("", 13f, Palette.WARNING, false)

            // --- Reason section ---
            val reasonField = activity.input("เช่น พาแม่ไปหาหมอ")

            // --- Attachment section ---
            val attachment = Ref.ObjectRef<AttachmentData?>()
            // The attachment and submit buttons are built with empty click lambdas. Their working
            // listeners are set further down through setOnClickListener.
            val attachButton = ComponentFactory.createOutlineButton(
                activity, "แนบใบรับรองแพทย์ / เอกสาร", Palette.DANGER
            ) {}
            val attachInfoLabel = activity.text("", 12.5f, Palette.SUCCESS, true)
            val clearAttachButton = ComponentFactory.createOutlineButton(
                activity, "เอาไฟล์แนบออก", Palette.MUTED
            ) {}

            // --- Submit button ---
            val submitButton = ComponentFactory.createFlatButton(
                Palette.GOLD, Palette.ACCENT, activity, "ส่งคำขอลา"
            ) {}
            // Both attachment listeners share the attachment holder with renderAttachment.
            // Choosing or clearing a file therefore changes the one value that the submit listener
            // reads later.
            clearAttachButton.setOnClickListener(ViewClickAction(attachment, attachButton, attachInfoLabel, clearAttachButton))
            attachButton.setOnClickListener(FormClickListener(this, attachment, attachButton, attachInfoLabel, clearAttachButton))

            // Holds the form refresher so the listeners can redraw the form
            val refresher = Ref.ObjectRef<LeaveFormRefresher>()
            // The refresher is handed its own holder so the listeners can reach it through
            // refresher.element. The holder must be filled here, before any listener built below can
            // fire.
            refresher.element = LeaveFormRefresher(
                this,
                selectedType,
                types,
                startTime,
                timeMode,
                endMs,
                startMs,
                typeButton,
                balanceLine,
                modeBox,
                fullOnlyLine,
                dateLabel,
                dateButton,
                halfDayLabel,
                halfDayGroup,
                timeBox,
                startTimeBtn,
                endTimeBtn,
                endTime,
                totalLine,
                noticeLine,
                submitButton,
                balances,
                refresher,
                startHalf,
                endHalf,
            )
            // Each button gets its own BalanceFormClickListener built from the same holders and
            // views. The argument order differs per button: types comes first here, while timeMode
            // comes first for dateButton. Each call therefore has a distinct parameter shape, and
            // the orders must stay exactly as written.
            typeButton.setOnClickListener(BalanceFormClickListener(
                types,
                this,
                balances,
                selectedType,
                timeMode,
                endMs,
                startMs,
                typeButton,
                balanceLine,
                modeBox,
                fullOnlyLine,
                dateLabel,
                dateButton,
                halfDayLabel,
                halfDayGroup,
                timeBox,
                startTimeBtn,
                startTime,
                endTimeBtn,
                endTime,
                totalLine,
                noticeLine,
                submitButton,
                refresher,
                startHalf,
                endHalf,
            ))
            dateButton.setOnClickListener(BalanceFormClickListener(
                timeMode,
                this,
                startMs,
                endMs,
                types,
                selectedType,
                typeButton,
                balanceLine,
                modeBox,
                fullOnlyLine,
                dateLabel,
                dateButton,
                halfDayLabel,
                halfDayGroup,
                timeBox,
                startTimeBtn,
                startTime,
                endTimeBtn,
                endTime,
                totalLine,
                noticeLine,
                submitButton,
                balances,
                refresher,
                startHalf,
                endHalf,
            ))
            // startTimeBtn and endTimeBtn each pass the time they edit as the second argument. The
            // other time holder sits in a different slot, so these two calls are not copies with
            // one name swapped.
            startTimeBtn.setOnClickListener(BalanceFormClickListener(
                this,
                startTime,
                types,
                selectedType,
                timeMode,
                endMs,
                startMs,
                typeButton,
                balanceLine,
                modeBox,
                fullOnlyLine,
                dateLabel,
                dateButton,
                halfDayLabel,
                halfDayGroup,
                timeBox,
                startTimeBtn,
                endTimeBtn,
                endTime,
                totalLine,
                noticeLine,
                submitButton,
                balances,
                refresher,
                startHalf,
                endHalf,
            ))
            endTimeBtn.setOnClickListener(BalanceFormClickListener(
                this,
                endTime,
                types,
                selectedType,
                timeMode,
                endMs,
                startMs,
                typeButton,
                balanceLine,
                modeBox,
                fullOnlyLine,
                dateLabel,
                dateButton,
                halfDayLabel,
                halfDayGroup,
                timeBox,
                startTimeBtn,
                startTime,
                endTimeBtn,
                totalLine,
                noticeLine,
                submitButton,
                balances,
                refresher,
                startHalf,
                endHalf,
            ))

            // --- Half-day options for the first and last day ---
            val firstDayPartBtn = ComponentFactory.createTitle(activity, "วันแรก: เต็มวัน")
            // Both day-part buttons start with full-day wording, which matches startHalf and
            // endHalf being initialised to "full".
            val lastDayPartBtn = ComponentFactory.createTitle(activity, "วันสุดท้าย: เต็มวัน")
            // Index 0 edits the first day. startHalf comes before endHalf here, and the order is
            // reversed for index 1, so each button changes its own day part first.
            firstDayPartBtn.setOnClickListener(DayPartClickListener(
                0, modeBox, halfDayGroup, timeBox, firstDayPartBtn, typeButton, balanceLine, fullOnlyLine,
                dateLabel, dateButton, halfDayLabel, startTimeBtn, endTimeBtn, totalLine, noticeLine,
                submitButton, this, types, balances, timeMode, selectedType, startTime, endTime, endMs,
                startMs, startHalf, refresher, endHalf,
            ))
            lastDayPartBtn.setOnClickListener(DayPartClickListener(
                1, modeBox, halfDayGroup, timeBox, lastDayPartBtn, typeButton, balanceLine, fullOnlyLine,
                dateLabel, dateButton, halfDayLabel, startTimeBtn, endTimeBtn, totalLine, noticeLine,
                submitButton, this, types, balances, timeMode, selectedType, startTime, endTime, endMs,
                startMs, endHalf, refresher, startHalf,
            ))
            // The first day-part button fills the width with no margin. The second one sits 8 dp
            // below it.
            halfDayGroup.addView(firstDayPartBtn, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            halfDayGroup.addView(lastDayPartBtn, ComponentFactory.createTopMarginParams(activity, 8))

            // Start and end time share one row equally
            val timeRow = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
            val startTimeParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            // Only the start button gets an end margin, which leaves an 8 dp gap between the two
            // equal halves.
            startTimeParams.marginEnd = activity.dp(8)
            timeRow.addView(startTimeBtn, startTimeParams)
            timeRow.addView(endTimeBtn, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f))
            timeBox.addView(ComponentFactory.createCaption(activity, "ช่วงเวลาที่ลา"))
            timeBox.addView(timeRow, ComponentFactory.createTopMarginParams(activity, 6))

            // --- Assemble the form ---
            root.addView(ComponentFactory.createCaption(activity, "ประเภทการลา"), ComponentFactory.createTopMarginParams(activity, 10))
            root.addView(typeButton, ComponentFactory.createTopMarginParams(activity, 6))
            root.addView(balanceLine, ComponentFactory.createTopMarginParams(activity, 4))
            root.addView(ComponentFactory.createCaption(activity, "รูปแบบการลา"), ComponentFactory.createTopMarginParams(activity, 14))
            root.addView(modeBox, ComponentFactory.createTopMarginParams(activity, 6))
            root.addView(fullOnlyLine, ComponentFactory.createTopMarginParams(activity, 4))
            root.addView(dateLabel, ComponentFactory.createTopMarginParams(activity, 14))
            root.addView(dateButton, ComponentFactory.createTopMarginParams(activity, 6))
            root.addView(halfDayLabel, ComponentFactory.createTopMarginParams(activity, 12))
            root.addView(halfDayGroup, ComponentFactory.createTopMarginParams(activity, 6))
            root.addView(timeBox, ComponentFactory.createTopMarginParams(activity, 12))
            root.addView(totalLine, ComponentFactory.createTopMarginParams(activity, 12))
            root.addView(noticeLine, ComponentFactory.createTopMarginParams(activity, 4))
            root.addView(ComponentFactory.createCaption(activity, "เหตุผลการลา (บอกให้หัวหน้าเข้าใจสั้น ๆ)"), ComponentFactory.createTopMarginParams(activity, 14))
            root.addView(reasonField, ComponentFactory.createTopMarginParams(activity, 6))
            root.addView(attachButton, ComponentFactory.createTopMarginParams(activity, 12))
            root.addView(attachInfoLabel, ComponentFactory.createTopMarginParams(activity, 6))
            // The clear button keeps its own width and sits at the start edge. It has no top
            // margin, so it lies directly under the attachment info.
            root.addView(clearAttachButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.START
            })
            root.addView(submitButton, ComponentFactory.createTopMarginParams(activity, 16))

            // The submit listener gets the holders and the reason field rather than their current
            // values. It therefore sends whatever the selection, range, half-day parts, times,
            // reason and attachment are at the moment of the tap.
            submitButton.setOnClickListener(LeaveSubmitListener(
                types,
                selectedType,
                startMs,
                timeMode,
                endMs,
                reasonField,
                this,
                startTime,
                endTime,
                startHalf,
                endHalf,
                attachment,
            ))

            // Show the form for the initial selection
            LeaveScreen.renderLeaveForm(
                this,
                selectedType,
                types,
                startTime,
                timeMode,
                endMs,
                startMs,
                typeButton,
                balanceLine,
                modeBox,
                fullOnlyLine,
                dateLabel,
                dateButton,
                halfDayLabel,
                halfDayGroup,
                timeBox,
                startTimeBtn,
                endTimeBtn,
                endTime,
                totalLine,
                noticeLine,
                submitButton,
                balances,
                refresher,
                startHalf,
                endHalf,
            )
            // attachment is still null at this point, so this call draws the no-file state.
            LeaveScreen.renderAttachment(attachment, attachButton, attachInfoLabel, clearAttachButton)
            // The finished form replaces the screen content only at the very end, after all views
            // and listeners exist.
            host.setContent(root)
        }
    }

}
