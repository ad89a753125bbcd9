/*
 * Checks that MainHandler.createMainHandler gives a Handler whose messages are asynchronous and
 * run on the main looper.
 */
package app.threading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerTest {
    @Test
    public void mainHandlerSendsAsynchronousMessagesOnTheMainLooper() throws Exception {
        Handler handler = MainHandler.createMainHandler(Looper.getMainLooper());
        AtomicBoolean ran = new AtomicBoolean();
        Message message = Message.obtain(handler, () -> ran.set(true));
        handler.sendMessage(message);

        // Checked after sendMessage, since an asynchronous Handler sets the flag as it queues the
        // message.
        assertTrue(message.isAsynchronous());
        // Runs the queued main-looper work, so the callback has set ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}
