/*
 * Hosts AttendanceFragment in the binding's attendanceContainer. viewModel and binding come from
 * BaseActivity through viewModelType and layoutRes. The window title mirrors the view model's
 * title LiveData, which is seeded from the module title extra with Attendance as the fallback.
 * logoutFacts clears the stored sign-in and can also leave for the home screen.
 */
package com.renbera.modules.factsfamily.attendance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renbera.general.R
import com.renbera.general.base.BaseActivity
import com.renbera.general.databinding.ActivityAttendanceBinding
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.attendance.view.fragment.AttendanceFragment
import com.renbera.modules.factsfamily.attendance.viewmodel.AttendanceViewModel

/** Hosts the attendance screen and shows its view model's title. */
class AttendanceActivity : BaseActivity<AttendanceViewModel, ActivityAttendanceBinding>() {
    override var viewModelType: Class<out AttendanceViewModel> = AttendanceViewModel::class.java

    override val layoutRes: Int
        get() = R.layout.activity_attendance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window title follows the view model, so any later change to title, from any code
        // holding this view model, retitles the screen.
        viewModel.title.observe(this) { title = it }
        // Runs on every create, recreation included, so the extra replaces any title the surviving
        // view model held.
        viewModel.title.value = intent.getStringExtra("com.aware3.module.title") ?: "Attendance"
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard that fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.attendanceContainer.id, AttendanceFragment.newInstance())
                .commit()
        }
    }

    /** Signs FACTS out; [goHome] also returns to the home screen. */
    fun logoutFacts(goHome: Boolean) {
        // A fresh manager reads and writes the same preferences file, so every other instance sees
        // the logout.
        AuthStateManager(this).logout()
        if (goHome) goToHomeActivity()
    }

    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String?): Intent =
            Intent(context, AttendanceActivity::class.java).putExtra("com.aware3.module.title", title)
    }
}
