/*
 * Builds a horizontal strip of student names in code and keeps it in step with the shared
 * AttendanceViewModel. A new students list rebuilds the strip, and a new selectedStudent bolds and
 * selects the matching view by position. A tap writes the student back to the view model, which in
 * turn fires the selection observer.
 */
package com.renbera.modules.factsfamily

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renbera.modules.factsfamily.attendance.viewmodel.AttendanceViewModel

/** A row of the selected school's students; tapping one makes it the selected student. */
class StudentSliderFragment : Fragment() {
    /**
     * Assigned only by newInstance, and it must be set before onCreateView runs, because
     * onCreateView reads it at once.
     */
    private lateinit var viewModel: AttendanceViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val row = LinearLayout(requireContext())
        // Each new list clears the row and adds one TextView per student in list order, so child i
        // matches students[i]; the selection observer below depends on that order.
        viewModel.students.observe(viewLifecycleOwner) { students ->
            row.removeAllViews()
            students.forEach { student ->
                row.addView(TextView(requireContext()).apply {
                    text = "${student.firstName} ${student.lastName}"
                    setPadding(32, 16, 32, 16)
                    // Click listeners run on the main thread, so the direct value assignment is
                    // allowed here.
                    setOnClickListener { viewModel.selectedStudent.value = student }
                })
            }
        }
        // Student does not override equals, so the match below is reference identity with the
        // objects in the students list.
        viewModel.selectedStudent.observe(viewLifecycleOwner) { selected ->
            viewModel.students.value?.forEachIndexed { i, student ->
                val view = row.getChildAt(i) as? TextView
                view?.isSelected = student == selected
                view?.setTypeface(null, if (student == selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }
        return HorizontalScrollView(requireContext()).apply { addView(row) }
    }

    companion object {
        @JvmStatic
        fun newInstance(viewModel: AttendanceViewModel) = StudentSliderFragment().apply { this.viewModel = viewModel }
    }
}
