package com.renbera.modules.factsfamily.attendance.view.adapter

import android.content.Context
import android.widget.ArrayAdapter

/** The school filter's choices, one text row each. */
class SchoolSpinnerAdapter(context: Context, resource: Int, objects: List<String?>) :
    ArrayAdapter<String?>(context, resource, objects)
