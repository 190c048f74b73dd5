/*
 * Shows one student's attendance list with school, term, class and code filters, driven entirely
 * by LiveData on AttendanceViewModel. onCreateView creates the student slider child fragment and
 * registers a back-stack listener, and onActivityCreated attaches the list adapter before calling
 * initObservers, which starts the school and student fetch. Data flows from schools to
 * selectedSchool (term spinner), from selectedStudent to the attendance request, and from
 * attendance and attendanceCodes into the adapter. Each filter spinner writes a filter field on
 * the view model and calls filterAttendanceItems, while updateUIState decides which content or
 * state view is visible.
 */
package com.renbera.modules.factsfamily.attendance.view.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentAttendanceBinding
import com.renbera.modules.factsfamily.StudentSliderFragment
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.model.AttendanceCode
import com.renbera.modules.factsfamily.api.model.ClassDetail
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.Term
import com.renbera.modules.factsfamily.attendance.AttendanceActivity
import com.renbera.modules.factsfamily.attendance.helpers.AttendanceDisplayState
import com.renbera.modules.factsfamily.attendance.view.adapter.AttendanceAdapter
import com.renbera.modules.factsfamily.attendance.view.adapter.ClassSpinnerAdapter
import com.renbera.modules.factsfamily.attendance.view.adapter.CodeSpinnerAdapter
import com.renbera.modules.factsfamily.attendance.view.adapter.SchoolSpinnerAdapter
import com.renbera.modules.factsfamily.attendance.view.adapter.TermSpinnerAdapter
import com.renbera.modules.factsfamily.attendance.viewmodel.AttendanceViewModel
import com.renbera.modules.factsfamily.auth.FactsActivity

class AttendanceFragment : BaseFragment<AttendanceViewModel, FragmentAttendanceBinding>() {

    override var viewModelType: Class<out AttendanceViewModel> = AttendanceViewModel::class.java
    /**
     * Recreated on every onCreateView with this fragment's view model, so the slider and this
     * screen share one view model instance.
     */
    var studentSliderFragment: StudentSliderFragment? = null
    /**
     * Built once, on the first non-null accent colour; later accent colours do not rebuild it.
     */
    private var colorList: ColorStateList? = null
    /**
     * The accent colour at alpha 26 of 255, the faded colour for the unchecked state.
     */
    private var adjustedColor = Color.WHITE
    /**
     * Each of these three lists is rebuilt on every spinner setup with an "All" entry at index 0,
     * so a spinner position is also the index into its list.
     */
    private var allTermOptions = mutableListOf<Term>()
    private var allClassOptions = mutableListOf<ClassDetail>()
    private var allCodeOptions = mutableListOf<AttendanceCode>()
    /**
     * Set true when the user picks a school and reset to false whenever a student is observed.
     */
    private var schoolWasSelected : Boolean = false
    /**
     * Kept so onDestroyView can remove the exact listener this view added.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View? = super.onCreateView(inflater, container, savedInstanceState)

        // The slider is created here but only attached later by initSlider.
        studentSliderFragment = StudentSliderFragment.newInstance(viewModel)
        initSlider()
        activity?.let { activity ->
            backStackListener = FragmentManager.OnBackStackChangedListener {
                with(activity.supportFragmentManager) {
                    if (backStackEntryCount == 0) {
                        (activity as AttendanceActivity).viewModel.title.postValue("Attendance")
                    }
                }
            }.also { activity.supportFragmentManager.addOnBackStackChangedListener(it) }
        }
        return rootView
    }

    override fun onDestroyView() {
        // Each view adds its own listener, so it goes with the view.
        backStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Vertical linear list for the attendance rows.
        val recyclerLayoutManager = LinearLayoutManager(context)
        recyclerLayoutManager.orientation = LinearLayoutManager.VERTICAL

        binding.attendanceRecycler.apply {
            layoutManager = recyclerLayoutManager
            // The observers cast this adapter to AttendanceAdapter, so it must be set before
            // initObservers can deliver attendance.
            adapter = AttendanceAdapter()
        }
        // Called after the binding and adapter exist because every observer touches the binding.
        initObservers()
    }

    private fun initSlider() {
        //replace slider once its loaded!
        val thread = Thread {
            activity?.runOnUiThread {
                studentSliderFragment?.let {
                    childFragmentManager.beginTransaction()
                        .replace(binding.studentSliderFragment.id, it)
                        .commit()
                }
            }
        }
        thread.start()
    }

    private fun initColorList(darkAccentColor: Int) {
        if (colorList == null) {
            // Example: accent 0xFF3366CC becomes 0x1A3366CC (26 is 0x1A).
            adjustedColor = ColorUtils.setAlphaComponent(darkAccentColor, 26)
            // A ColorStateList uses the first spec that matches, so unchecked views get the faded
            // colour and checked views the full accent colour.
            colorList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected)
                ),
                intArrayOf(
                    adjustedColor,
                    darkAccentColor,
                    darkAccentColor
                )
            )
        }
    }


    override fun inflateViewBinding() {
        binding = FragmentAttendanceBinding.inflate(layoutInflater)
    }

    fun initObservers() {
        // Loading is switched on before the fetch; the isLoading observer hides every content view
        // while it is true.
        viewModel.showLoading(true)
        viewModel.fetchSchoolsAndStudents(FactsApiService.FeatureName.ATTENDANCE)

        // Any error message, whatever its text, switches to the general error state.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            updateUIState(AttendanceDisplayState.GENERAL_ERROR)
        }

        // Only the unauthorized resource triggers the login redirect; other error resources are
        // ignored here.
        viewModel.errorResource.observe(viewLifecycleOwner) { errorCode ->
            if (errorCode == R.string.attendance_unauthorized_error_message) {
                redirectToFactsLogin()
            }
        }
        // An empty school map is ignored, so loading stays on; otherwise the spinner is built and
        // the map's first value is posted as the selected school.
        viewModel.schools.observe(viewLifecycleOwner) { schoolList ->
            if (schoolList.isNotEmpty()) {
                setupSchoolSpinner(schoolList)
                viewModel.selectedSchool.postValue(schoolList.values.first())
                viewModel.showLoading(false)
            }
        }

        // A null school is skipped; each non-null school rebuilds the term spinner from its terms.
        viewModel.selectedSchool.observe(viewLifecycleOwner) { school ->
            school?.let {
                setupTermSpinner(it.terms)
            }
        }

        // Requires a selected school and a non-null student with an id; the !! operators throw
        // NullPointerException otherwise.
        viewModel.selectedStudent.observe(viewLifecycleOwner) { student ->
            schoolWasSelected = false
            // Here, we will call full attendance API and pass studentId to that.
            val school = viewModel.selectedSchool.value!!
            // The request uses the school's default year and school id together with the student
            // id.
            viewModel.getAttendanceForStudentWithId(student?.studentId!!, school.pwDefaultYearId, school.schoolId)
        }

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on text it cannot parse.
        viewModel.darkAccentColor.observe(viewLifecycleOwner) {
            if (it != null) {
                initColorList(Color.parseColor(it))
            }
        }

        // On true every content view is hidden; on false only the icon is hidden, and the content
        // views come back through updateUIState. Null is ignored.
        viewModel.isLoading().observe(viewLifecycleOwner) {
            if (it == true) {
                binding.loadingIcon.visibility = View.VISIBLE
                binding.errorState.visibility = View.GONE
                binding.emptyState.visibility = View.GONE
                binding.attendanceRecycler.visibility = View.GONE
                binding.flowLayout.visibility = View.GONE
            } else if (it == false) {
                binding.loadingIcon.visibility = View.GONE
            }
        }

        viewModel.displayToShow.observe(viewLifecycleOwner) { uiState ->
            updateUIState(uiState)
        }

        // Observer to get initial attendance for selected student
        viewModel.attendance.observe(viewLifecycleOwner) {
            // Reads the current value rather than the emitted one and stops on null.
            if (viewModel.attendance.value == null) {
                return@observe
            }
            val attendance = viewModel.attendance.value!!
            // An empty list shows the empty state; otherwise nulls are dropped and rows are bound
            // with the current attendance code map.
            if (attendance.isEmpty()) {
                updateUIState(AttendanceDisplayState.NO_ATTENDANCE_FOR_STUDENT)
            } else {
                updateUIState(AttendanceDisplayState.SHOW_ATTENDANCE)
                (binding.attendanceRecycler.adapter as AttendanceAdapter).apply {
                    attendance.filterNotNull().let { details ->
                        setAttendance(details, viewModel.attendanceCodeMap)
                        // The whole list is redrawn because rows are replaced in bulk.
                        notifyDataSetChanged()
                    }
                }
            }
        }

        // Observer to get all available classes
        viewModel.classes.observe(viewLifecycleOwner) { classes ->
            setupClassSpinner(classes)
        }

        // Observer to get all available attendance codes
        viewModel.attendanceCodes.observe(viewLifecycleOwner) { codes ->
            setupCodesSpinner(codes)

            // When codes arrive after attendance, rows are rebound so they pick up the code map;
            // if attendance is null or empty, the attendance observer handles display.
            val attendance = viewModel.attendance.value
            if (attendance == null || attendance.count() <= 0) {return@observe}

            (binding.attendanceRecycler.adapter as AttendanceAdapter).apply {
                attendance.filterNotNull().let { details ->
                    setAttendance(details, viewModel.attendanceCodeMap)
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun setupTermSpinner(terms: List<Term>) {
        // Set spinner default value.
        val defaultTerm = viewModel.findDefaultTerm(viewModel.schoolResult?.defaultTermId, terms)

        allTermOptions = mutableListOf()
        // "All" uses schoolTermId -1 and sits at position 0.
        allTermOptions.add(Term().apply {
            termName = "All"; schoolTermId = -1
        })

        // Null terms are skipped, so they never shift spinner positions.
        for (term in terms) {
            term?.let {
                allTermOptions.add(it)
            }
        }
        val adapter = TermSpinnerAdapter(
            context = requireContext(),
            resource = R.layout.attendance_spinner_item,
            objects = allTermOptions.map { it.termName }
        )

        binding.termSelector.adapter = adapter
        defaultTerm?.let {
            // indexOf depends on Term equality to locate the default term in the list that
            // includes "All".
            val position = allTermOptions.indexOf(it)
            binding.termSelector.setSelection(position)
        }
        // The listener is set after setSelection; Spinner reports the selection after its next
        // layout, so the initial term also reaches this listener.
        binding.termSelector.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing.
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Each row gets a position-based description and is excluded from
                    // accessibility.
                    view?.contentDescription = "term_item_$position"
                    view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    // Child 0 of the spinner is the view showing the current choice; it is
                    // recoloured with the filter text colour.
                    parent?.getChildAt(0)?.let {
                        (it as TextView).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.sort_filter_spinner_item_color
                            )
                        )
                    }
                    val selectedTerm = allTermOptions[position]

                    //filtering attendance items
                    if (selectedTerm.termId != viewModel.filterTermId) {
                        viewModel.filterTermId = selectedTerm.schoolTermId
                        viewModel.filterAttendanceItems()
                    }
                }
            }
    }

    private fun setupClassSpinner(classes: List<ClassDetail>) {
        allClassOptions = mutableListOf()
        // "All" entry at position 0.
        allClassOptions.add(ClassDetail().apply {
            name = "All"
            classId = -1
        })

        // Null classes are skipped so positions stay aligned with the labels.
        for (classDetail in classes) {
            classDetail?.let {
                allClassOptions.add(it)
            }
        }
        val adapter = ClassSpinnerAdapter(
            context = requireContext(),
            resource = R.layout.attendance_spinner_item,
            objects = allClassOptions.map { it.name }
        )

        binding.classSelector.adapter = adapter
        binding.classSelector.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing.
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    view?.contentDescription = "class_item_$position"
                    view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    parent?.getChildAt(0)?.let {
                        (it as TextView).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.sort_filter_spinner_item_color
                            )
                        )
                    }
                    val selectedClass = allClassOptions[position]

                    //filtering attendance items
                    if (selectedClass.id != viewModel.filterClassId) {
                        viewModel.filterClassId = selectedClass.id
                        viewModel.filterAttendanceItems()
                    }
                }
            }
    }

    private fun setupCodesSpinner(codes: List<AttendanceCode>) {
        allCodeOptions = mutableListOf()
        // "All" entry, whose code is the string "All", at position 0.
        allCodeOptions.add(AttendanceCode().apply {
            name = "All"
            code = "All"
        })

        for (code in codes) {
            code?.let {
                allCodeOptions.add(it)
            }
        }
        val adapter = CodeSpinnerAdapter(
            context = requireContext(),
            resource = R.layout.attendance_spinner_item,
            objects = allCodeOptions.map { it.name }
        )

        binding.codeSelector.adapter = adapter
        binding.codeSelector.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing.
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    view?.contentDescription = "code_item_$position"
                    view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    parent?.getChildAt(0)?.let {
                        (it as TextView).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.sort_filter_spinner_item_color
                            )
                        )
                    }
                    val selectedCode = allCodeOptions[position]

                    //filtering attendance items
                    if (!selectedCode.code.contentEquals(viewModel.filterCodesId)) {
                        viewModel.filterCodesId = selectedCode.code
                        viewModel.filterAttendanceItems()
                    }
                }
            }

    }

    private fun setupSchoolSpinner(schools: MutableMap<String, School>) {
        // Sorted by name; the same list supplies both the labels and the position-to-school
        // lookup.
        val schoolsList = schools.values.toList().sortedBy { it.schoolName }
        val adapter = SchoolSpinnerAdapter(
            requireContext(), R.layout.schedules_school_spinner_item, objects = schoolsList.map { it.schoolName }
        )

        adapter.setDropDownViewResource(R.layout.schedules_school_spinner_item)
        // With a single school the selector is disabled and its indicator hidden.
        binding.schoolSelector.isEnabled = (schools.size > 1)
        binding.schoolSpinnerIndicator.visibility = if (schools.size > 1) View.VISIBLE else View.GONE
        binding.schoolSelector.adapter = adapter
        binding.schoolSelector.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    val school = schoolsList[position]
                    // Selection goes through the view model by school code rather than by the map
                    // value.
                    viewModel.selectSchoolBySchoolCode(school.schoolCode)
                    schoolWasSelected = true
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Each of the five states shows only its own view; for example PAYMENT_OVERDUE shows
     * accountPastDueState, hides the list and filters, and keeps the school selector and slider
     * visible.
     */
    private fun updateUIState(uiState: AttendanceDisplayState) {
        binding.attendanceRecycler.visibility = if (uiState == AttendanceDisplayState.SHOW_ATTENDANCE) View.VISIBLE else View.GONE
        binding.emptyState.visibility = if (uiState == AttendanceDisplayState.NO_ATTENDANCE_FOR_STUDENT) View.VISIBLE else View.GONE
        binding.errorState.visibility = if (uiState == AttendanceDisplayState.GENERAL_ERROR) View.VISIBLE else View.GONE
        binding.accountPastDueState.visibility = if (uiState == AttendanceDisplayState.PAYMENT_OVERDUE) View.VISIBLE else View.GONE
        binding.attendanceNotEnabledState.visibility = if (uiState == AttendanceDisplayState.ATTENDANCE_DISABLED_BY_SCHOOL) View.VISIBLE else View.GONE

        // Filters appear only with attendance or the empty state, and stay hidden while the
        // loading icon is visible.
        binding.flowLayout.visibility =
            if (uiState == AttendanceDisplayState.SHOW_ATTENDANCE || uiState == AttendanceDisplayState.NO_ATTENDANCE_FOR_STUDENT)
                if (binding.loadingIcon.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            else View.GONE

        // Only the general error hides the school selector and the student slider.
        binding.schoolSelectorLayout.visibility =
            if (uiState == AttendanceDisplayState.GENERAL_ERROR) View.GONE else View.VISIBLE

        binding.studentSliderFragment.visibility =
            if (uiState == AttendanceDisplayState.GENERAL_ERROR) View.GONE else View.VISIBLE
    }

    private fun redirectToFactsLogin() {
        // The cast requires the host to be an AttendanceActivity; logoutFacts is called with false
        // before FactsActivity is started.
        var factsActivity = activity as AttendanceActivity
        factsActivity.logoutFacts(false)
        val intent = Intent(requireContext(), FactsActivity::class.java)
        // The current activity's intent and title are passed as extras on the FactsActivity
        // intent.
        val destinationIntent = activity?.intent
        intent.putExtra("com.aware3.module.title", activity?.title)
        intent.putExtra("factsDestinationIntent", destinationIntent)
        startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun newInstance(): AttendanceFragment {
            // Takes no arguments; all data comes from the view model.
            return AttendanceFragment()
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_attendance

}
