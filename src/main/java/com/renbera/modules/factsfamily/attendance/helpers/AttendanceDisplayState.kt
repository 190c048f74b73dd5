/*
 * The screen states that AttendanceViewModel can post through displayToShow, for the screen to
 * switch on.
 */
package com.renbera.modules.factsfamily.attendance.helpers

/** Which of the attendance screen's states shows. */
enum class AttendanceDisplayState {
    SHOW_ATTENDANCE,
    NO_ATTENDANCE_FOR_STUDENT,
    GENERAL_ERROR,
    PAYMENT_OVERDUE,
    ATTENDANCE_DISABLED_BY_SCHOOL
}
