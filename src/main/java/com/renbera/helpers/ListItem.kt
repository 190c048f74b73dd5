/*
 * A common row contract, so that one adapter can hold rows of different kinds.
 */
package com.renbera.helpers

/** A row of a list that holds rows of several kinds; the type is the row's view type. */
interface ListItem {
    fun getItemType(): Int
}
