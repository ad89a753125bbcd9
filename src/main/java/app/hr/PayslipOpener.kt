package app.hr

/** Opens one payslip on the screen; the "open this slip" link of the notification list. */
class PayslipOpener(private val screen: AttendanceScreen, private val payslipId: Long) : () -> Unit {
    override fun invoke() = screen.openPayslip(payslipId)
}
