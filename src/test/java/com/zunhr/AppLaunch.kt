package com.zunhr

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): the stand-in HR server, then MainActivity under Robolectric with the server's
 * address typed into the app's own LAN / self-host field; the screen goes to target/login-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLaunch {
    @Test
    fun start() {
        val ui = Ui()
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.type("http://192.168.1.10:8000", ui.server.url())
        ui.settle()
        ui.png(File("target/login-screen.png"))
        println("Login screen: target/login-screen.png; server: ${ui.server.url()}; shows: ${ui.texts()}")
        ui.close()
    }
}
