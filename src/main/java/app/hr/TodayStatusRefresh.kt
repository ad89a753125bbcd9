/*
 * Re-fetches the current employee when no name is cached or the refresh is silent, updating today
 * data and the header labels, then reloads the selected tab.
 */
package app.hr

// ╔══════════════════════════════════════════════════════════════════════════╗
// ║ Today tab — re-fetches the today payload, refreshes the header labels    ║
// ║ and reloads the selected tab.                                            ║
// ╚══════════════════════════════════════════════════════════════════════════╝
internal suspend fun AttendanceScreen.refreshAttendance(silent: Boolean) {
        var todayChanged = false
        if (session.getBoundEmployeeName() == null || silent) {
            val resp = repository.fetchCurrentEmployee()
            // If the fetch left no bound employee, render() redraws the whole screen and no tab is
            // loaded.
            if (!session.hasBoundEmployee()) {
                render()
                return
            }
            resp?.optJSONObject("today")?.let { today = it; todayChanged = true }
            nameLabel?.let {
                it.text = session.getBoundEmployeeName() ?: "พนักงาน"
                subLabel.text = employeeSubtitle()
            }
            profileView?.bind(session.getBoundEmployeeName(), session.getBoundEmployeePhoto())
        }
        if (todayChanged && selectedTab == 0) renderTab()
        // Passes silent through unchanged, except when tab 0 just received new today data, where
        // it passes false.
        load(selectedTab, silent && !(selectedTab == 0 && todayChanged))
    }
