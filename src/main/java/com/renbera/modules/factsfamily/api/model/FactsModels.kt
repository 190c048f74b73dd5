/*
 * Plain models that Gson fills from the school server's answers. Gson builds them through their
 * no-arg constructors, so a key missing from the JSON keeps the default written here; for example,
 * attendanceEnabled stays true. schoolCode links a Student to its School, and schoolTermId links
 * attendance rows to a Term.
 */
package com.renbera.modules.factsfamily.api.model

/** What the FACTS server answers for the signed-in family: its schools and students. */
class SchoolsResult {
    var schools: List<School> = emptyList()
    var students: List<Student> = emptyList()
    var darkAccentColor: String? = null
}

class School {
    var schoolId: Int = 0
    var schoolCode: String? = null
    var schoolName: String? = null
    /**
     * A non-null Int, so it reads as 0 when the server leaves it out.
     */
    var pwDefaultYearId: Int = 0
    var defaultTermId: Int? = null
    var terms: List<Term> = emptyList()
}

class Student {
    var studentId: Int? = null
    var schoolCode: String? = null
    var firstName: String? = null
    var lastName: String? = null
}

class Term {
    var termId: Int? = null
    var schoolTermId: Int? = null
    var termName: String? = null
}

/** What the FACTS server answers for one student's attendance in a school year. */
class AttendanceResult {
    /**
     * AttendanceViewModel checks this before attendanceEnabled, so a past-due account shows that
     * state even when attendance is also disabled.
     */
    var accountPastDue = false
    var attendanceEnabled = true
    var attendance: List<AttendanceDetail> = emptyList()
    var classes: List<ClassDetail> = emptyList()
    var codes: List<AttendanceCode> = emptyList()
}

class AttendanceDetail {
    var date: String? = null
    var code: String? = null
    var classId: Int? = null
    var className: String? = null
    var schoolTermId: Int? = null
}

class ClassDetail {
    var id: Int? = null
    var classId: Int? = null
    var name: String? = null
}

class AttendanceCode {
    /**
     * The key of AttendanceViewModel's code map; AttendanceDetail.code is looked up against it to
     * find the display name.
     */
    var code: String? = null
    var name: String? = null
}
