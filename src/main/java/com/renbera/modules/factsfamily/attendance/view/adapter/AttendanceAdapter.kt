/*
 * Shows attendance rows as single TextViews built in code, each showing the date, the class name
 * and the code's display name from a code map. setAttendance swaps both the rows and the map but
 * does not notify, so the caller must notify the adapter itself.
 */
package com.renbera.modules.factsfamily.attendance.view.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.modules.factsfamily.api.model.AttendanceCode
import com.renbera.modules.factsfamily.api.model.AttendanceDetail

/** The attendance list: one row a day and class, with the code's name. */
class AttendanceAdapter : RecyclerView.Adapter<AttendanceAdapter.ViewHolder>() {
    private var items = listOf<AttendanceDetail>()
    private var codes = mapOf<String?, AttendanceCode>()

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setAttendance(details: List<AttendanceDetail>, codeMap: Map<String?, AttendanceCode>) {
        items = details
        codes = codeMap
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(TextView(parent.context).apply { setPadding(32, 16, 32, 16) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A code with no entry in the map falls back to the raw code: code "T" with no entry shows
        // T, and a null code with no entry shows null.
        val codeName = codes[item.code]?.name ?: item.code
        // A null date or class name prints as the text null, since string templates render null
        // that way.
        holder.text.text = "${item.date}  ${item.className}  $codeName"
    }

    override fun getItemCount() = items.size
}
