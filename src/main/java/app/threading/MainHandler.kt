package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Builds main-looper handlers whose messages are asynchronous where the platform allows it.
 */
object MainHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        val mainScheduler = runCatching {
            createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        }.getOrNull()
    }

    /**
     * Builds a handler for [mainLooper]. On API 28+ this is `Handler.createAsync`; below that
     * the hidden `(Looper, Callback, async)` constructor is used, or a plain [Handler] when it
     * does not exist.
     */
    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun createMainHandler(mainLooper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, mainLooper) as Handler
        }
        val constructor: Constructor<Handler> = try {
            Handler::class.java
                .getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType,
                )
        } catch (e: NoSuchMethodException) {
            // Only a missing constructor falls back here; this handler's messages are not
            // asynchronous.
            return Handler(mainLooper)
        }
        // A null callback leaves dispatch to the Handler itself, and true makes every message it
        // sends asynchronous.
        return constructor.newInstance(mainLooper, null, true)
    }
}
