/*
 * Checks the attendance screen reached from the home menu: sign-in through FactsActivity, then
 * AttendanceActivity hosting a single AttendanceFragment whose student slider, spinners and list
 * are read as text. appHost.factsServer holds JSON data and a token set that tests edit mid-test.
 * The next student tap then reloads from the edited data. sep, oct and feb are the rendered list
 * rows of the three records that every filter check compares against.
 */
package com.renbera.modules.factsfamily.attendance

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonPrimitive
import com.renbera.general.home.HomeActivity
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.attendance.view.fragment.AttendanceFragment
import com.renbera.modules.factsfamily.auth.FactsActivity
import com.renbera.stubs.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttendanceActivityTest {
    /**
     * Created before each test and closed after it, so edits to the server data never reach
     * another test.
     */
    private lateinit var appHost: AppHost
    /**
     * Each row renders as date, class name and code joined by two spaces.
     */
    private val sep = "2026-09-14  Algebra  Absent"
    private val oct = "2026-10-02  Biology  Tardy"
    private val feb = "2027-02-03  Algebra  Excused"

    @Before
    fun start() {
        appHost = AppHost()
    }

    @After
    fun close() = appHost.close()

    /** Opens Attendance from the home menu: FACTS sign-in against the stand-in, then the attendance screen. */
    private fun open(): AttendanceFragment {
        val home = appHost.launch() as HomeActivity
        (find(home.binding.navigationRecycler, "Attendance")!!.parent as View).performClick()
        // Settling follows sign-in through to AttendanceActivity, which must host exactly one
        // fragment.
        val screen = appHost.settle(home) as AttendanceActivity
        return screen.supportFragmentManager.fragments.single() as AttendanceFragment
    }

    /**
     * Unlike the launch tests' helper, this keeps empty texts, so an empty TextView in the list
     * would appear as an extra entry.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(v: View, text: String): View? =
        if (v is TextView && v.text == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * Taps a student in the slider and settles, so the fragment reloads attendance for that
     * student before the caller checks.
     */
    private fun AttendanceFragment.tap(student: String) {
        find(binding.studentSliderFragment, student)!!.performClick()
        appHost.settle(requireActivity())
    }

    /**
     * Settling after setSelection lets the spinner's listener refilter before the list is read.
     */
    private fun AttendanceFragment.select(spinner: Spinner, position: Int): List<String> {
        spinner.setSelection(position)
        appHost.settle(requireActivity())
        return texts(binding.attendanceRecycler)
    }

    @Test
    fun t1MenuOpensAttendanceAfterFactsSignInWithTheFirstStudentsAttendance() {
        val f = open()
        // The first started intent is the home launch; the menu tap then starts sign-in and
        // attendance, in that order.
        assertEquals(listOf(FactsActivity::class.java.name, AttendanceActivity::class.java.name),
            appHost.started.drop(1).map { it.component?.className })
        assertTrue(AuthStateManager(appHost.app).current.isAuthorized)
        assertEquals("Attendance", f.requireActivity().title)
        assertEquals("North High School", f.binding.schoolSelector.selectedItem)
        assertEquals(listOf("Ava Reyes", "Leo Reyes"), texts(f.binding.studentSliderFragment))
        assertEquals("Ava", f.viewModel.selectedStudent.value?.firstName)
        // The term spinner starts on Spring, so only feb shows for the first student.
        assertEquals(listOf(feb), texts(f.binding.attendanceRecycler))
    }

    @Test
    fun t2TermClassAndCodeSpinnersFilterTheList() {
        val f = open()
        val b = f.binding
        assertEquals("Spring", b.termSelector.selectedItem)
        // Term 0 shows every term. Class 1 keeps sep and feb, code 1 narrows that to sep, and
        // setting class and code back to 0 undoes each filter. Term 1 keeps the first two rows.
        assertEquals(listOf(sep, oct, feb), f.select(b.termSelector, 0))
        assertEquals(listOf(sep, feb), f.select(b.classSelector, 1))
        assertEquals(listOf(sep), f.select(b.codeSelector, 1))
        assertEquals(listOf(sep), f.select(b.classSelector, 0))
        assertEquals(listOf(sep, oct, feb), f.select(b.codeSelector, 0))
        assertEquals(listOf(sep, oct), f.select(b.termSelector, 1))
    }

    @Test
    fun filterAttendanceItemsAppliesTermClassAndCodeTogether() {
        val vm = open().viewModel
        // Sets the three filter fields directly and refilters, returning the record dates in list
        // order.
        fun dates(term: Int?, classId: Int?, code: String?): List<String?> {
            vm.filterTermId = term; vm.filterClassId = classId; vm.filterCodesId = code
            vm.filterAttendanceItems()
            return vm.attendance.value!!.map { it?.date }
        }
        val all = listOf("2026-09-14", "2026-10-02", "2027-02-03")
        // -1 for the term, null for any field and "All" for the code each mean no filter, so both
        // calls return all three records.
        assertEquals(all, dates(-1, null, "All"))
        assertEquals(all, dates(null, null, null))
        assertEquals(all.take(2), dates(1, null, "All"))
        assertEquals(listOf(all[0], all[2]), dates(-1, 501, "All"))
        assertEquals(listOf(all[1]), dates(null, null, "T"))
        assertEquals(listOf(all[0]), dates(1, 501, null))
        assertEquals(listOf(all[0]), dates(1, 501, "A"))
        // Term 2 together with class 501 and code A matches nothing, and the result is an empty
        // list, not null.
        assertEquals(emptyList<String>(), dates(2, 501, "A"))
    }

    @Test
    fun t3SchoolSelectorSwitchesSchoolOrIsDisabledForOne() {
        val f = open()
        val b = f.binding
        assertTrue(b.schoolSelector.isEnabled)
        assertEquals(View.VISIBLE, b.schoolSpinnerIndicator.visibility)
        // The second school brings its own term list, defaulting to Full Year, and its own single
        // student.
        assertEquals(listOf("2026-11-11  Homeroom  Absent"), f.select(b.schoolSelector, 1))
        assertEquals("Full Year", b.termSelector.selectedItem)
        assertEquals(listOf("Mia Reyes"), texts(b.studentSliderFragment))
        // Removing the second school from the server data leaves one, so a fresh open disables the
        // selector and hides its indicator.
        appHost.factsServer.data["schools"].asJsonArray.remove(1)
        val one = open().binding
        assertFalse(one.schoolSelector.isEnabled)
        assertEquals(View.GONE, one.schoolSpinnerIndicator.visibility)
    }

    @Test
    fun t4NoAttendanceErrorPaymentOverdueAndDisabledStates() {
        val f = open()
        val b = f.binding
        val data = appHost.factsServer.data
        // At most one of the five state views should be visible; shown() lists the visible ones.
        fun shown() = listOf(b.attendanceRecycler, b.emptyState, b.errorState, b.accountPastDueState, b.attendanceNotEnabledState)
            .filter { it.visibility == View.VISIBLE }
        // The second student has no records, so the empty state shows.
        f.tap("Leo Reyes")
        assertEquals(listOf(b.emptyState), shown())
        // Setting accountPastDue before a tap makes the reload show the past-due state instead of
        // the list.
        data.add("accountPastDue", JsonPrimitive(true))
        f.tap("Ava Reyes")
        assertEquals(listOf(b.accountPastDueState), shown())
        data.add("accountPastDue", JsonPrimitive(false))
        // Adding a school to attendanceDisabledSchools gives the not-enabled state on the next
        // student tap.
        data["attendanceDisabledSchools"].asJsonArray.add(10)
        f.tap("Leo Reyes")
        assertEquals(listOf(b.attendanceNotEnabledState), shown())
        // With the attendance data removed, the next load fails and shows the error state.
        data.remove("attendance")
        f.tap("Ava Reyes")
        assertEquals(listOf(b.errorState), shown())
    }

    @Test
    fun t5RefusedTokenLogsOutAndSignsInAgainToAttendance() {
        val f = open()
        val app = shadowOf(appHost.app)
        // Clearing the server's tokens makes it refuse the stored token on the next request.
        appHost.factsServer.tokens.clear()
        // This click is not settled through appHost. Instead, the loop idles the main looper up to
        // 500 times, 10 ms apart, about five seconds in all, until an activity start is queued.
        find(f.binding.studentSliderFragment, "Leo Reyes")!!.performClick()
        var waits = 0
        while (app.peekNextStartedActivity() == null && waits++ < 500) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertFalse(AuthStateManager(appHost.app).current.isAuthorized)
        val signIn = app.peekNextStartedActivity()
        assertEquals(FactsActivity::class.java.name, signIn.component?.className)
        // The sign-in intent carries the attendance intent under factsDestinationIntent, and
        // settling then leads back to AttendanceActivity.
        @Suppress("DEPRECATION")
        assertEquals(AttendanceActivity::class.java.name,
            signIn.getParcelableExtra<Intent>("factsDestinationIntent")?.component?.className)
        val again = appHost.settle(f.requireActivity()) as AttendanceActivity
        assertTrue(AuthStateManager(appHost.app).current.isAuthorized)
        // After the title changes, pushing and popping a back-stack entry must restore the
        // activity title to Attendance.
        again.viewModel.title.value = "Other"
        again.supportFragmentManager.beginTransaction().add(Fragment(), null).addToBackStack(null).commit()
        appHost.settle(again)
        again.supportFragmentManager.popBackStack()
        appHost.settle(again)
        assertEquals("Attendance", again.title)
    }
}
