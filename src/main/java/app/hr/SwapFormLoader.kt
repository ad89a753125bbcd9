/*
 * Builds and shows the page where an employee asks to swap one of their days off for a coworker's
 * day off. A loading page covers the schedule fetch. The code then stops with a dialog when there
 * is nothing to swap, or builds the form. Four shared holders carry the picks. The three picker
 * handlers, the submit listener and bindDetails all get the same holders, so a pick made on one
 * row is seen by the others. The page is pushed only after every listener is attached.
 */
package app.hr

import android.text.InputType
import app.punch.ComponentFactory
import app.punch.FormClickListener
import app.punch.Palette
import app.ui.ViewFactory
import kotlin.jvm.internal.Ref

suspend fun loadSwapForm(repo: ScheduleRepository) {
    val screen = repo.host
    screen.showLoading("กำลังโหลดวันหยุดของคุณ…")

    val schedule = ScheduleRepository.fetchSchedule(repo)
    // The loading page is popped before the empty check, so it is gone in both the dialog case and
    // the form case.
    screen.popPage()

    if (schedule.isEmpty()) {
        ScheduleRepository.showDialog(repo, "ยังสลับวันหยุดไม่ได้", "ไม่พบวันหยุดของคุณในช่วง 45 วันข้างหน้า — ให้หัวหน้าจัดตารางกะของช่วงนั้นก่อน แล้วค่อยกลับมาขอสลับ")
        return
    }

    // Selections shared between the pickers, the detail line and the submit button
    val myDayChoice = Ref.ObjectRef<Any?>()
    val friendDays = Ref.ObjectRef<Any?>()
    // Starts as an empty list rather than null, so the wanted-day handler always receives a list,
    // even before a friend is chosen.
    friendDays.element = emptyList<Any?>()
    val friendChoice = Ref.ObjectRef<Any?>()
    val theirDayChoice = Ref.ObjectRef<Any?>()

    val activity = repo.activity
    val layout = ComponentFactory.createColumn(activity)
    layout.addView(ComponentFactory.createTitle(activity, "ขอสลับวันหยุด"))
    val secondary = Palette.TEXT_SECONDARY
    layout.addView(ViewFactory.text(activity, "เลือกวันหยุดของคุณหนึ่งวัน แล้วเลือกวันหยุดของเพื่อนอีกหนึ่งวัน — เพื่อนต้องกดรับก่อน แล้วหัวหน้าถึงจะอนุมัติได้ ตารางกะจะเปลี่ยนตอนหัวหน้าอนุมัติเท่านั้น", 12.5f, secondary, false), ComponentFactory.createTopMarginParams(activity, 6))

    val myDay = ComponentFactory.createNavigationRow(activity, "วันหยุดของฉันที่จะยกให้")
    val otherPerson = ComponentFactory.createNavigationRow(activity, "เลือกเพื่อนที่จะสลับด้วย")
    val theirDay = ComponentFactory.createNavigationRow(activity, "วันหยุดของเพื่อนที่ฉันอยากได้")
    val detail = ViewFactory.text(activity, "", 14f, Palette.TEXT_PRIMARY, true)
    val reason = ViewFactory.input(activity, "เหตุผล (เพื่อนกับหัวหน้าจะเห็นข้อความนี้)", InputType.TYPE_CLASS_TEXT)
    // NoOpAction is only a placeholder; the FormClickListener set below replaces it.
    val submit = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, activity, "ส่งคำขอสลับวันหยุด", NoOpAction.INSTANCE_0)

    // Each handler gets the same holder objects in a different argument order, so a value stored
    // through one holder is read by every other user of it.
    val myDayClick = ScheduleClickHandler(myDay, otherPerson, theirDay, detail, submit, repo, schedule, friendChoice, myDayChoice, theirDayChoice)
    myDay.setOnClickListener(myDayClick)
    otherPerson.setOnClickListener(ScheduleClickHandler(repo, myDayChoice, theirDayChoice, friendDays, myDay, friendChoice, otherPerson, theirDay, detail, submit))
    theirDay.setOnClickListener(ScheduleClickHandler(friendDays, repo, theirDayChoice, myDay, friendChoice, otherPerson, myDayChoice, theirDay, detail, submit))

    layout.addView(myDay, ComponentFactory.createTopMarginParams(activity, 10))
    layout.addView(otherPerson, ComponentFactory.createTopMarginParams(activity, 8))
    layout.addView(theirDay, ComponentFactory.createTopMarginParams(activity, 8))
    layout.addView(detail, ComponentFactory.createTopMarginParams(activity, 12))
    layout.addView(reason, ComponentFactory.createTopMarginParams(activity, 10))
    layout.addView(submit, ComponentFactory.createTopMarginParams(activity, 14))
    layout.addView(ComponentFactory.createOutlineButton(activity, "ยกเลิก", secondary, ClosePageAction(repo, 0)), ComponentFactory.createTopMarginParams(activity, 8))

    submit.setOnClickListener(FormClickListener(myDayChoice, friendChoice, theirDayChoice, reason, repo))
    // Receives the same rows, holders, detail line and submit button as the handlers.
    ScheduleRepository.bindDetails(myDay, friendChoice, otherPerson, myDayChoice, theirDay, theirDayChoice, detail, submit, repo)

    // Show the page
    repo.host.pushPage(layout, true)
}
