/*
 * Parses a version into integer parts so versions can be ordered. The Int constructor turns a
 * six-digit number into the dotted form, and compareTo pads the shorter part list with zeros.
 */
package com.renbera.helpers

/**
 * A version such as "15.5.0", or six digits such as 150500 (two each for major, minor, patch).
 * Versions compare part by part; compareTo gives 1, 0 or -1.
 */
class DotVersion(val version: String) : Comparable<DotVersion> {

    /**
     * 150500 gives 150500/10000 = 15, 150500/100%100 = 5 and 150500%100 = 0, so "15.5.0"; a value
     * of 1000000 or more gives a major above 99.
     */
    constructor(version: Int) : this("${version / 10000}.${version / 100 % 100}.${version % 100}")

    /**
     * A part that is not a number counts as 0, so "1.x" equals "1.0"; the list is rebuilt on every
     * access.
     */
    private val parts get() = version.split(".").map { it.trim().toIntOrNull() ?: 0 }

    override fun compareTo(other: DotVersion): Int {
        val mine = parts
        val theirs = other.parts
        for (i in 0 until maxOf(mine.size, theirs.size)) {
            val diff = mine.getOrElse(i) { 0 }.compareTo(theirs.getOrElse(i) { 0 })
            if (diff != 0) return Integer.signum(diff)
        }
        return 0
    }
}
