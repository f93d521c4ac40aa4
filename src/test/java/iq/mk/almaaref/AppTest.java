package iq.mk.almaaref;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.MediaHost;

// Runs on Robolectric with the stand-in server that the JVM's HTTP proxy settings point at
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // If http.proxyPort is unset, Integer.getInteger gives null, and unboxing it throws.
        MediaHost.start(Integer.getInteger("http.proxyPort"));
    }

    // Runs the main looper while background tasks and the server work, until the condition holds
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows up to 500 rounds of 10 ms real sleep plus 10 ms of looper time, about 5 s,
        // before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The condition is checked once more, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
