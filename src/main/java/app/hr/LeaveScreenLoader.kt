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
internal class LeaveScreenLoader(private val host: LeaveScreen) {

    /**
     * Only the leave-types response decides whether the form opens. The balances response goes to
     * extractItems without a success check, so a failed balances fetch still shows the form.
     */
    suspend fun load() {
        with(host) {
            host.showLoading("กำลังโหลดประเภทการลา…")
            val typesResp = hrRepo.fetchResponse("/api/hr/leave-types")
            val balResp = hrRepo.fetchResponse("/api/hr/me/leave-balances")
            host.popPage()
            if (!typesResp.isSuccess) {
                showAlert("ยื่นใบลาไม่ได้ตอนนี้", hrRepo.errorMessage(typesResp, "โหลดประเภทการลาไม่สำเร็จ"))
                return
            }

            val types = TimeclockApi.extractItems(typesResp, "leave_types")
            // The form is built around a chosen leave type, so with no types there is nothing to
            // select and the user is sent back with an explanation.
            if (types.isEmpty()) {
                showAlert("ยังไม่มีประเภทการลาให้เลือก", "ร้านยังไม่ได้ตั้งประเภทการลาในระบบหลังร้าน — แจ้งหัวหน้าหรือฝ่ายบุคคลก่อน")
                return
            }
            val balances = TimeclockApi.extractItems(balResp, "balances")

            val today = leaveDeps.clock.currentTime()
            val selectedType = Ref.IntRef()
            // The range starts and ends on today; endMs copies startMs only after that value is
            // set, so the default is a single-day leave.
            val startMs = Ref.LongRef().apply { element = today.epochMs }
            val endMs = Ref.LongRef().apply { element = startMs.element }
            // Both the first and last day default to a full day.
            val sPart = Ref.ObjectRef<String>().apply { element = "full" }
            val ePart = Ref.ObjectRef<String>().apply { element = "full" }
            val hasMultiDay = Ref.BooleanRef()
            // Times are held as minutes: 9 * 60 = 540 and 12 * 60 = 720 give a 09:00–12:00 default
            // window.
            val startTime = Ref.IntRef().apply { element = 9 * 60 }
            val endTime = Ref.IntRef().apply { element = 12 * 60 }

            // ── Build the form ───────────────────────────────────────────────────────
            val s = context
            val root = ComponentFactory.createColumn(s).apply {
                setPadding(s.dp(18), s.dp(14), s.dp(18), s.dp(18))
            }
            root.addView(ComponentFactory.createCloseHeader(s, "ยื่นใบลา", CloseFormAction(this, 0)))

            // --- Leave type section ---
            val typeTitle = ComponentFactory.createTitle(s, "ประเภทการลา")
            val typeHelp = s.text("", 13f, Palette.SURFACE, false)
            val typeGroup = LinearLayout(s).apply { orientation = LinearLayout.VERTICAL }
            val startPartWarning = s.text(
                "ประเภทนี้ลาได้ทั้งวันเท่านั้น", 12.5f, Palette.WARNING, false
            )

            // --- Date range section ---
            val dateRangeTitle = ComponentFactory.createCaption(s, "ช่วงวันที่ลา")
            val startDateBtn = ComponentFactory.createTitle(s, "ช่วงวันที่ลา")
            val endDateLabel = ComponentFactory.createCaption(s, "ลาครึ่งวัน (ถ้ามี)")
            val halfDayGroup = LinearLayout(s).apply { orientation = LinearLayout.VERTICAL }
            val wholeDayRow = LinearLayout(s).apply { orientation = LinearLayout.VERTICAL }
            val startTimeBtn = ComponentFactory.createTitle(s, "ตั้งแต่")
            val endTimeBtn = ComponentFactory.createTitle(s, "ถึง")

            val counterLabel = s.label("", 17f, Palette.DANGER)
            val one = s.text("", 13f, Palette.WARNING, false)

            // --- Reason section ---
            val reasonField = s.input("เช่น พาแม่ไปหาหมอ")

            // --- Attachment section ---
            val attachment = Ref.ObjectRef<AttachmentData?>()
            val attachFile = ComponentFactory.createOutlineButton(
                s, "แนบใบรับรองแพทย์ / เอกสาร", Palette.DANGER
            ) {}
            val attachInfoLabel = s.text("", 12.5f, Palette.SUCCESS, true)
            val clearAttachButton = ComponentFactory.createOutlineButton(
                s, "เอาไฟล์แนบออก", Palette.MUTED
            ) {}

            // --- Submit button ---
            val reasonSubmitButton = ComponentFactory.createFlatButton(
                Palette.GOLD, Palette.ACCENT, s, "ส่งคำขอลา"
            ) {}
            // A View keeps a single click listener, so these replace any handler the factories
            // attached from the empty lambdas above.
            clearAttachButton.setOnClickListener(ViewClickAction(attachment, attachFile, attachInfoLabel, clearAttachButton))
            attachFile.setOnClickListener(FormClickListener(this, attachment, attachFile, attachInfoLabel, clearAttachButton))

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
                hasMultiDay,
                endMs,
                startMs,
                typeTitle,
                typeHelp,
                typeGroup,
                startPartWarning,
                dateRangeTitle,
                startDateBtn,
                endDateLabel,
                halfDayGroup,
                wholeDayRow,
                startTimeBtn,
                endTimeBtn,
                endTime,
                counterLabel,
                one,
                reasonSubmitButton,
                balances,
                refresher,
                sPart,
                ePart,
            )
            // The BalanceFormClickListener constructors are told apart by argument order. Several
            // arguments share a type, so swapping the leading ones selects different behaviour.
            // Keep each call's order as it stands.
            typeTitle.setOnClickListener(BalanceFormClickListener(
                types,
                this,
                balances,
                selectedType,
                hasMultiDay,
                endMs,
                startMs,
                typeTitle,
                typeHelp,
                typeGroup,
                startPartWarning,
                dateRangeTitle,
                startDateBtn,
                endDateLabel,
                halfDayGroup,
                wholeDayRow,
                startTimeBtn,
                startTime,
                endTimeBtn,
                endTime,
                counterLabel,
                one,
                reasonSubmitButton,
                refresher,
                sPart,
                ePart,
            ))
            startDateBtn.setOnClickListener(BalanceFormClickListener(
                hasMultiDay,
                this,
                startMs,
                endMs,
                types,
                selectedType,
                typeTitle,
                typeHelp,
                typeGroup,
                startPartWarning,
                dateRangeTitle,
                startDateBtn,
                endDateLabel,
                halfDayGroup,
                wholeDayRow,
                startTimeBtn,
                startTime,
                endTimeBtn,
                endTime,
                counterLabel,
                one,
                reasonSubmitButton,
                balances,
                refresher,
                sPart,
                ePart,
            ))
            // startTime sits second here and endTime sits second in the next call. That position
            // picks which time this button edits.
            startTimeBtn.setOnClickListener(BalanceFormClickListener(
                this,
                startTime,
                types,
                selectedType,
                hasMultiDay,
                endMs,
                startMs,
                typeTitle,
                typeHelp,
                typeGroup,
                startPartWarning,
                dateRangeTitle,
                startDateBtn,
                endDateLabel,
                halfDayGroup,
                wholeDayRow,
                startTimeBtn,
                endTimeBtn,
                endTime,
                counterLabel,
                one,
                reasonSubmitButton,
                balances,
                refresher,
                sPart,
                ePart,
            ))
            endTimeBtn.setOnClickListener(BalanceFormClickListener(
                this,
                endTime,
                types,
                selectedType,
                hasMultiDay,
                endMs,
                startMs,
                typeTitle,
                typeHelp,
                typeGroup,
                startPartWarning,
                dateRangeTitle,
                startDateBtn,
                endDateLabel,
                halfDayGroup,
                wholeDayRow,
                startTimeBtn,
                startTime,
                endTimeBtn,
                counterLabel,
                one,
                reasonSubmitButton,
                balances,
                refresher,
                sPart,
                ePart,
            ))

            // --- Half-day options for the first and last day ---
            val firstDayPartBtn = ComponentFactory.createTitle(s, "วันแรก: เต็มวัน")
            val lastDayPartBtn = ComponentFactory.createTitle(s, "วันสุดท้าย: เต็มวัน")
            // Index 0 edits the first day. sPart comes before ePart here, and the order is
            // reversed for index 1, so each button changes its own day part first.
            firstDayPartBtn.setOnClickListener(DayPartClickListener(
                0, typeGroup, halfDayGroup, wholeDayRow, firstDayPartBtn, typeTitle, typeHelp, startPartWarning,
                dateRangeTitle, startDateBtn, endDateLabel, startTimeBtn, endTimeBtn, counterLabel, one,
                reasonSubmitButton, this, types, balances, hasMultiDay, selectedType, startTime, endTime, endMs,
                startMs, sPart, refresher, ePart,
            ))
            lastDayPartBtn.setOnClickListener(DayPartClickListener(
                1, typeGroup, halfDayGroup, wholeDayRow, lastDayPartBtn, typeTitle, typeHelp, startPartWarning,
                dateRangeTitle, startDateBtn, endDateLabel, startTimeBtn, endTimeBtn, counterLabel, one,
                reasonSubmitButton, this, types, balances, hasMultiDay, selectedType, startTime, endTime, endMs,
                startMs, ePart, refresher, sPart,
            ))
            // The first button has no top margin and the second sits 8dp below it.
            halfDayGroup.addView(firstDayPartBtn, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            halfDayGroup.addView(lastDayPartBtn, ComponentFactory.createTopMarginParams(s, 8))

            // Start and end time share one row equally
            val timeRow = LinearLayout(s).apply { orientation = LinearLayout.HORIZONTAL }
            // With width 0 and weight 1, both time buttons split the row evenly. Only the start
            // button carries the 8dp end margin, which forms the gap between them.
            val startTimeParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            startTimeParams.marginEnd = s.dp(8)
            timeRow.addView(startTimeBtn, startTimeParams)
            timeRow.addView(endTimeBtn, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f))
            wholeDayRow.addView(ComponentFactory.createCaption(s, "ช่วงเวลาที่ลา"))
            wholeDayRow.addView(timeRow, ComponentFactory.createTopMarginParams(s, 6))

            // --- Assemble the form ---
            root.addView(ComponentFactory.createCaption(s, "ประเภทการลา"), ComponentFactory.createTopMarginParams(s, 10))
            root.addView(typeTitle, ComponentFactory.createTopMarginParams(s, 6))
            root.addView(typeHelp, ComponentFactory.createTopMarginParams(s, 4))
            root.addView(ComponentFactory.createCaption(s, "รูปแบบการลา"), ComponentFactory.createTopMarginParams(s, 14))
            root.addView(typeGroup, ComponentFactory.createTopMarginParams(s, 6))
            root.addView(startPartWarning, ComponentFactory.createTopMarginParams(s, 4))
            root.addView(dateRangeTitle, ComponentFactory.createTopMarginParams(s, 14))
            root.addView(startDateBtn, ComponentFactory.createTopMarginParams(s, 6))
            root.addView(endDateLabel, ComponentFactory.createTopMarginParams(s, 12))
            root.addView(halfDayGroup, ComponentFactory.createTopMarginParams(s, 6))
            root.addView(wholeDayRow, ComponentFactory.createTopMarginParams(s, 12))
            root.addView(counterLabel, ComponentFactory.createTopMarginParams(s, 12))
            root.addView(one, ComponentFactory.createTopMarginParams(s, 4))
            root.addView(ComponentFactory.createCaption(s, "เหตุผลการลา (บอกให้หัวหน้าเข้าใจสั้น ๆ)"), ComponentFactory.createTopMarginParams(s, 14))
            root.addView(reasonField, ComponentFactory.createTopMarginParams(s, 6))
            root.addView(attachFile, ComponentFactory.createTopMarginParams(s, 12))
            root.addView(attachInfoLabel, ComponentFactory.createTopMarginParams(s, 6))
            // The clear button keeps its natural width and sits at the start edge instead of
            // stretching across the column.
            root.addView(clearAttachButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.START
            })
            root.addView(reasonSubmitButton, ComponentFactory.createTopMarginParams(s, 16))

            // The submit listener gets the holders, not their values, so it reads whatever the
            // user has chosen at tap time.
            reasonSubmitButton.setOnClickListener(LeaveSubmitListener(
                types,
                selectedType,
                startMs,
                hasMultiDay,
                endMs,
                reasonField,
                this,
                startTime,
                endTime,
                sPart,
                ePart,
                attachment,
            ))

            // Show the form for the initial selection
            LeaveScreen.renderLeaveForm(
                this,
                selectedType,
                types,
                startTime,
                hasMultiDay,
                endMs,
                startMs,
                typeTitle,
                typeHelp,
                typeGroup,
                startPartWarning,
                dateRangeTitle,
                startDateBtn,
                endDateLabel,
                halfDayGroup,
                wholeDayRow,
                startTimeBtn,
                endTimeBtn,
                endTime,
                counterLabel,
                one,
                reasonSubmitButton,
                balances,
                refresher,
                sPart,
                ePart,
            )
            // This syncs the attachment views with the still-empty attachment before the page is
            // shown.
            LeaveScreen.renderAttachment(attachment, attachFile, attachInfoLabel, clearAttachButton)
            // Content is set last, so the page only ever shows the finished form.
            host.setContent(root)
        }
    }

}
