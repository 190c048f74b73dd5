/*
 * Holds the attendance screen's state as LiveData. One server call loads schools and students,
 * selecting a school narrows the students, and the attendance of one student is fetched and then
 * filtered on the device by term, class and code. Every network call goes through load, which runs
 * it on a new thread and posts the result or the error back to the main thread, so all LiveData
 * writes happen there. The unfiltered lists stay in private fields, so changing a filter and
 * calling filterAttendanceItems never fetches again.
 */
package com.renbera.modules.factsfamily.attendance.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renbera.general.R
import com.renbera.general.base.BaseViewModel
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.model.AttendanceCode
import com.renbera.modules.factsfamily.api.model.AttendanceDetail
import com.renbera.modules.factsfamily.api.model.ClassDetail
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.Student
import com.renbera.modules.factsfamily.api.model.Term
import com.renbera.modules.factsfamily.attendance.helpers.AttendanceDisplayState
import kotlin.concurrent.thread

/** Loads schools, students and attendance from the FACTS server and filters the attendance. */
class AttendanceViewModel(application: Application) : BaseViewModel(application) {
    val title = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    val errorResource = MutableLiveData<Int>()
    val displayToShow = MutableLiveData<AttendanceDisplayState>()
    val darkAccentColor = MutableLiveData<String?>()

    /** The family's schools by school code, in the server's order. */
    val schools = MutableLiveData<MutableMap<String, School>>()
    val selectedSchool = MutableLiveData<School?>()
    /** The students of the selected school. */
    val students = MutableLiveData<List<Student>>()
    val selectedStudent = MutableLiveData<Student?>()
    /**
     * Just the current value of selectedSchool, which is null until a school is selected.
     */
    val schoolResult: School? get() = selectedSchool.value

    /** The selected student's attendance after the filters. */
    val attendance = MutableLiveData<List<AttendanceDetail?>?>()
    val classes = MutableLiveData<List<ClassDetail>>()
    val attendanceCodes = MutableLiveData<List<AttendanceCode>>()
    /**
     * Rebuilt from each attendance result; when two codes are the same, the later one replaces the
     * earlier.
     */
    var attendanceCodeMap = HashMap<String?, AttendanceCode>()

    /** -1 or null: all terms. */
    var filterTermId: Int? = -1
    /** null: all classes. */
    var filterClassId: Int? = null
    /** "All" or null: all codes. */
    var filterCodesId: String? = "All"

    /**
     * showLoading writes with a direct assignment, so it must be called on the main thread.
     */
    private val loading = MutableLiveData<Boolean?>()
    private var allStudents = listOf<Student>()
    private var allAttendance = listOf<AttendanceDetail>()
    /**
     * One service for the whole life of the view model; its base url is still read on each call.
     */
    private val api = FactsApiService(application)

    fun isLoading(): LiveData<Boolean?> = loading

    fun showLoading(show: Boolean) {
        loading.value = show
    }

    /**
     * allStudents is replaced before schools is published, so selecting the first school below
     * already sees the new students.
     */
    fun fetchSchoolsAndStudents(feature: FactsApiService.FeatureName) = load({ api.getSchools(feature) }) { result ->
        allStudents = result.students
        darkAccentColor.value = result.darkAccentColor
        // Schools with a null code are keyed under the empty string. When a code repeats, the map
        // keeps the later school in the earlier school's position.
        schools.value = result.schools.associateByTo(LinkedHashMap()) { it.schoolCode ?: "" }
        // With no schools, nothing is selected and students stays as it was.
        result.schools.firstOrNull()?.let { selectSchoolBySchoolCode(it.schoolCode) }
    }

    /** Selects the school and, unless one of its students is selected already, its first student. */
    fun selectSchoolBySchoolCode(schoolCode: String?) {
        // Unknown codes, and all codes before schools has loaded, return early; a null code also
        // returns early even when a school is stored under the empty string.
        val school = schools.value?.get(schoolCode) ?: return
        // Assigns only on a change, so observers of selectedSchool are not notified again when the
        // same school is reselected.
        if (selectedSchool.value != school) selectedSchool.value = school
        // If the selected student already belongs to this school, both students and the selection
        // are left as they are.
        if (selectedStudent.value?.schoolCode == schoolCode) return
        val schoolStudents = allStudents.filter { it.schoolCode == schoolCode }
        students.value = schoolStudents
        // A school with no students publishes an empty list and leaves the previous
        // selectedStudent in place.
        schoolStudents.firstOrNull()?.let { selectedStudent.value = it }
    }

    /**
     * Past-due wins over disabled. In both of those cases the attendance, classes and codes
     * published earlier stay as they were.
     */
    fun getAttendanceForStudentWithId(studentId: Int, yearId: Int, schoolId: Int) =
        load({ api.getAttendance(studentId, yearId, schoolId) }) { result ->
            when {
                result.accountPastDue -> displayToShow.value = AttendanceDisplayState.PAYMENT_OVERDUE
                !result.attendanceEnabled -> displayToShow.value = AttendanceDisplayState.ATTENDANCE_DISABLED_BY_SCHOOL
                else -> {
                    // Stored unfiltered so the filters can be applied again without a new fetch.
                    allAttendance = result.attendance
                    attendanceCodeMap = result.codes.associateByTo(HashMap()) { it.code }
                    classes.value = result.classes
                    attendanceCodes.value = result.codes
                    // Applies the filters in force when the result arrives, so a filter changed
                    // while the request ran is honored.
                    filterAttendanceItems()
                }
            }
        }

    /** Shows the attendance that matches the term, class and code filters together. */
    fun filterAttendanceItems() {
        // All three conditions must hold. For example, filterTermId 3, filterClassId null and
        // filterCodesId "All" keep every row whose schoolTermId is 3.
        attendance.value = allAttendance.filter {
            (filterTermId == null || filterTermId == -1 || it.schoolTermId == filterTermId) &&
                    (filterClassId == null || it.classId == filterClassId) &&
                    (filterCodesId == null || filterCodesId == "All" || it.code == filterCodesId)
        }
    }

    /** The school's default term among [terms], or null. */
    fun findDefaultTerm(defaultTermId: Int?, terms: List<Term>) =
        terms.firstOrNull { defaultTermId != null && it.schoolTermId == defaultTermId }

    /** Runs [call] in the background and hands its result to [onResult] on the main thread. */
    private fun <T> load(call: () -> T, onResult: (T) -> Unit) {
        // Each call gets its own thread, and overlapping calls are applied in the order they
        // finish, not the order they started.
        thread {
            // runCatching catches every throwable from call, Gson parse errors included, so no
            // failure escapes the thread.
            val result = runCatching(call)
            // Posting to the main looper makes the LiveData writes in onResult and below legal.
            Handler(Looper.getMainLooper()).post {
                result.onSuccess(onResult).onFailure {
                    // Failure clears the loading flag; the success handlers in this class do not
                    // touch it.
                    showLoading(false)
                    // A 401 becomes a string resource the screen can localize. Anything else,
                    // timeouts and parse errors included, becomes the raw message, or the
                    // exception's toString when the message is null.
                    if ((it as? FactsApiService.FactsHttpException)?.code == 401) {
                        errorResource.value = R.string.attendance_unauthorized_error_message
                    } else {
                        errorMessage.value = it.message ?: it.toString()
                    }
                }
            }
        }
    }
}
