/*
 * Starts EdcServer, then runs InterlockExample for notice.txt with a sink that prints each line
 * and collects it, saving into a JUnit temporary folder. The main looper is advanced until the
 * example writes "done".
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.edc.EdcServer;

/**
 * Runs the 001_com example as an app would, with Robolectric as the host and the EDC stand-in started:
 * the version of notice.txt, its download, and the refused certification.
 */
@RunWith(RobolectricTestRunner.class)
public class InterlockExampleRun {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        EdcServer.start();
        List<String> lines = new ArrayList<>();
        new InterlockExample(RuntimeEnvironment.getApplication(), line -> {
            System.out.println(line);
            lines.add(line);
        }).run("notice.txt", new File(folder.getRoot(), "notice.txt"));
        // Each of up to 600 rounds advances the main looper by 20 ms and sleeps 5 ms of real time,
        // so callbacks posted from other threads can reach the looper; the loop only bounds the
        // wait and asserts nothing.
        for (int i = 0; i < 600 && !lines.contains("done"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }
}
