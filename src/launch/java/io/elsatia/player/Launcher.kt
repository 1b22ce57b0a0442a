package io.elsatia.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way a TV would, with Robolectric as the host; not part of the test run
 * (`scripts/run.sh` runs it). It sets the device's ANDROID_ID (launch.androidId), launches
 * MainActivity, presses the consent button when launch.accept is true, lets the screens settle for
 * launch.seconds, then writes target/launch/screen.png and prints the texts on screen. The backend
 * comes from the elsatia.api.baseUrl setting.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        val androidId = System.getProperty("launch.androidId", "3F2A9C41D0B7E815")
        val seconds = System.getProperty("launch.seconds", "5").toLong()
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        Settings.Secure.putString(controller.get().contentResolver, Settings.Secure.ANDROID_ID, androidId)
        controller.start().resume().visible()
        compose.waitForIdle()
        if (System.getProperty("launch.accept") == "true") compose.onNodeWithText("Einverstanden").performClick()
        // Network answers arrive on other threads; the main looper's clock runs on meanwhile.
        repeat((seconds * 10).toInt()) {
            Thread.sleep(100)
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        compose.waitForIdle()

        val view = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/launch/screen.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Backend: ${System.getProperty("elsatia.api.baseUrl")}")
        println("Screen (${png.absolutePath}):")
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach(::printTexts)
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.children.forEach(::printTexts)
    }
}
