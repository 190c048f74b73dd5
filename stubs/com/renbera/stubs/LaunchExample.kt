package com.renbera.stubs

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start: launches the app as a device would (see AppHost), prints the screen that
 * ends on top with its visible text, and writes it to target/screen.png. No test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchExample {
    @Test
    fun start() {
        AppHost().use { host ->
            // -Ddebuggable=true: the app as a debuggable (dev) build would be installed
            if (System.getProperty("debuggable") == "true") {
                host.app.applicationInfo.flags = host.app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
            }
            val top = host.launch()
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val root = (dialog?.window ?: top.window).decorView
            println("Screen on top: ${top.javaClass.name}${if (dialog != null) " (with a dialog)" else ""}")
            println("Title: ${top.title}")
            visibleText(root).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to target/screen.png")
        }
    }

    private fun visibleText(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }
}
