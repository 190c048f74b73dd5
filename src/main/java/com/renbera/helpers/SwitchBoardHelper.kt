package com.renbera.helpers

object SwitchBoardHelper {
    /** The build type this app was built as; only "debug" builds are dev builds. */
    private const val BUILD_TYPE = "release"

    fun isDevBuild() = BUILD_TYPE == "debug"
}
