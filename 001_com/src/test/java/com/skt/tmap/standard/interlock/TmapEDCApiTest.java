/*
 * Drives the certification, promotion, file version and download calls of TmapEDCApi against a
 * local EDC server started before each test. It waits for the callbacks by running the main
 * looper, then checks codes, messages, file bytes and progress. Two tests go below the API. One
 * calls Requester's private PostRequest by reflection against a socket that never answers. The
 * other checks where the XStream classes that Requester uses are loaded from. The server type is
 * static state, so every test starts and ends on Release.
 */
package com.skt.tmap.standard.interlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.skt.tmap.standard.network.BaseResponse;
import com.skt.tmap.standard.network.MimeType;
import com.skt.tmap.standard.network.RequestCallback;
import com.skt.tmap.standard.network.Requester;
import com.skt.tmap.standard.network.request.FileVersionRequest;
import com.skt.tmap.standard.network.response.FileVersionResponse;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubs.edc.EdcServer;

/** Certification, promotion, file version, download and server type through TmapEDCApi against the EDC stand-in, the
 * bundled XStream classes, and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TmapEDCApiTest {
    /**
     * Each test gets a fresh folder, deleted afterwards, so a download never sees a file left by
     * another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the callbacks in order; both callback interfaces share these members. */
    static final class Calls implements RequestCallback, TmapEDCApi.AuthorizationCallback {
        /**
         * One object serves as both callback kinds, so the same instance can be passed to any API
         * call and later read for its events, progress, last result and last failure.
         */
        final List<String> events = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        BaseResponse.ResponseResult result;
        int code;
        String message;

        public void onStart(Requester requester) { events.add("start"); }
        public void onComplete(BaseResponse.ResponseResult r) { events.add("complete"); result = r; }
        public void onComplete(TmapAuthorization auth) { events.add("authorized"); }
        public void onFail(int errorCode, String errorMsg) { events.add("fail"); code = errorCode; message = errorMsg; }
        public void onCancel() { events.add("cancel"); }
        public void onProgress(float p) { progress.add(p); }

        /**
         * Polls for up to 15 seconds, running main-looper tasks every 5 ms, until two events
         * exist: the start and one answer. idleMainLooper runs what was posted to the main looper,
         * which Robolectric otherwise leaves pending.
         */
        Calls await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 15000; events.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(5))
                ShadowLooper.idleMainLooper();
            assertEquals("start", events.get(0));
            // If the loop timed out with only the start event, this assertion fails and lists the
            // events.
            assertEquals("one answer: " + events, 2, events.size());
            return this;
        }
    }

    @Before
    public void setUp() {
        EdcServer.start();
        // The server type is reset before and after each test because SetServerType changes state
        // that every call shares; otherwise a Develop setting would carry into later tests.
        TmapEDCApi.SetServerType(TmapEDCApi.ServerType.Release);
    }

    @After
    public void tearDown() {
        TmapEDCApi.SetServerType(TmapEDCApi.ServerType.Release);
    }

    /**
     * Uses the same service, manufacturer and model as download, so a version read here is one
     * that download accepts.
     */
    private static Calls fileVersion(String name) throws InterruptedException {
        TmapEDCApi.FileVersionData data = new TmapEDCApi.FileVersionData();
        data.serviceType = TmapEDCConst.SERVICE.HUD;
        data.manufacturerType = 7;
        data.modelName = "HUD-X1";
        data.fileName = name;
        Calls calls = new Calls();
        TmapEDCApi.RequestFileVersion(data, calls);
        return calls.await();
    }

    private static String version(String name) throws InterruptedException {
        Calls calls = fileVersion(name);
        // On failure, the server's message becomes the assertion message.
        assertEquals(calls.message, "complete", calls.events.get(1));
        return ((FileVersionResponse) calls.result).getFileVersion();
    }

    private static Calls download(String name, String version, File to) throws InterruptedException {
        TmapEDCApi.FileDownloadData data = new TmapEDCApi.FileDownloadData();
        data.serviceType = TmapEDCConst.SERVICE.HUD;
        data.manufacturerType = 7;
        data.modelName = "HUD-X1";
        data.fileName = name;
        data.fileVersion = version;
        Calls calls = new Calls();
        TmapEDCApi.RequestFileDownload(to.getPath(), data, calls);
        return calls.await();
    }

    /**
     * Reads the bytes the server serves from the test class path under /edc/, so a download can be
     * compared byte for byte; a missing resource gives a null stream and a NullPointerException.
     */
    private static byte[] serverFile(String path) throws Exception {
        try (InputStream in = EdcServer.class.getResourceAsStream("/edc/" + path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void certificationIsRefusedByTheServersAnswer() throws Exception {
        TmapEDCApi.AuthorizationData data = new TmapEDCApi.AuthorizationData();
        data.serviceType = TmapEDCConst.SERVICE.HUD;
        data.manufacturerType = 7;
        data.modelName = "HUD-X1";
        data.serialNo = "SN-0042";
        Calls calls = new Calls();
        TmapEDCApi.RequestAuthorization(context, data, calls);
        calls.await();
        System.out.println("certification: " + calls.events + " " + calls.code + " " + calls.message);
        // The events must be exactly start and fail: a refused certification never reaches the
        // authorized callback.
        assertEquals(Arrays.asList("start", "fail"), calls.events);
        assertEquals(403, calls.code);
        // the server decrypted the SEED request and the AES device code
        assertTrue(calls.message, calls.message.contains("model HUD-X1 (SN-0042, device " + context.getPackageName() + ")"));
    }

    @Test
    public void promotionGrantsNothing() throws Exception {
        TmapEDCApi.PromotionData data = new TmapEDCApi.PromotionData();
        data.serviceType = TmapEDCConst.SERVICE.FAMILY_APP;
        data.manufacturerType = 7;
        data.modelName = "CAR-A";
        data.serialNo = "ignored for FAMILY_APP";
        Calls calls = new Calls();
        TmapEDCApi.RequestPromotion(context, data, calls);
        calls.await();
        System.out.println("promotion: " + calls.events + " " + calls.code + " " + calls.message);
        assertEquals("fail", calls.events.get(1));
        assertEquals(404, calls.code);
        // The package name sits where a serial number would be, so for FAMILY_APP the given
        // serialNo is not what reaches the server.
        assertTrue(calls.message, calls.message.contains("model CAR-A (" + context.getPackageName() + ", device"));
    }

    @Test
    public void fileVersionIsTheServersAndUnknownFileFails() throws Exception {
        String safedrive = version("safedrive.dat");
        String notice = version("notice.txt");
        System.out.println("file version: safedrive.dat " + safedrive + ", notice.txt " + notice);
        // Versions are eight lowercase hex digits, and two different files have different
        // versions.
        assertTrue(safedrive, safedrive.matches("[0-9a-f]{8}"));
        assertNotEquals(safedrive, notice);

        Calls unknown = fileVersion("nope.dat");
        System.out.println("file version, unknown file: " + unknown.code + " " + unknown.message);
        assertEquals("fail", unknown.events.get(1));
        assertEquals(404, unknown.code);
        // For an unknown name, the failure carries the server's own message, unlike a failed
        // download.
        assertEquals("unknown file nope.dat on edc-server.example", unknown.message);
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        File to = new File(tmp.getRoot(), "safedrive.dat");
        // The version is fetched first because a download must name the server's current version.
        Calls calls = download("safedrive.dat", version("safedrive.dat"), to);
        System.out.println("download: " + calls.events + " " + to.length() + " bytes, progress " + calls.progress);
        assertEquals("complete", calls.events.get(1));
        assertArrayEquals(serverFile("release/safedrive.dat"), Files.readAllBytes(to.toPath()));
        assertTrue(calls.progress.size() >= 3); // 10008 bytes, read 4 KB at a time
        for (int i = 1; i < calls.progress.size(); i++)
            assertTrue(calls.progress.toString(), calls.progress.get(i) > calls.progress.get(i - 1));
        // The last value is exactly 100 once all bytes are written.
        assertEquals(100f, calls.progress.get(calls.progress.size() - 1), 0f);
    }

    @Test
    public void downloadOfAWrongVersionOrNameFailsWithTheHttpStatus() throws Exception {
        File to = new File(tmp.getRoot(), "x.dat");
        Calls stale = download("safedrive.dat", "00000000", to);
        Calls unknown = download("nope.dat", "00000000", to);
        System.out.println("download errors: " + stale.code + " " + stale.message + "; " + unknown.code + " " + unknown.message);
        // A wrong version gives 409 and an unknown name gives 404, each with the HTTP reason
        // phrase as its message.
        assertEquals(Arrays.asList(409, "Conflict", 404, "Not Found"), Arrays.asList(stale.code, stale.message, unknown.code, unknown.message));
        // Neither failure leaves a file at the target path.
        assertFalse(to.exists());
    }

    @Test
    public void serverTypeChoosesTheDevOrReleaseHost() throws Exception {
        TmapEDCApi.SetServerType(TmapEDCApi.ServerType.Develop);
        String dev = version("safedrive.dat");
        File to = new File(tmp.getRoot(), "dev.dat");
        // The version read from the develop host downloads from that host, and the bytes are its
        // dev copy.
        assertEquals("complete", download("safedrive.dat", dev, to).events.get(1));
        assertArrayEquals(serverFile("dev/safedrive.dat"), Files.readAllBytes(to.toPath()));

        TmapEDCApi.SetServerType(TmapEDCApi.ServerType.Release);
        String release = version("safedrive.dat");
        System.out.println("server type: dev " + dev + ", release " + release);
        assertNotEquals(dev, release);
        assertEquals(409, download("safedrive.dat", dev, to).code); // the release host holds another version
    }

    @Test
    public void aServerThatAcceptsAndNeverAnswersTimesTheReadOut() throws Exception {
        // The socket is bound to loopback with a backlog of 1: the connection completes, but
        // nothing ever accepts or reads it, so no answer ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // PostRequest is private and static, so it is reached by reflection and invoked with a
            // null target.
            Method post = Requester.class.getDeclaredMethod("PostRequest", String.class, MimeType.class, byte[].class);
            post.setAccessible(true);
            HttpURLConnection http = (HttpURLConnection) post.invoke(null,
                "http://127.0.0.1:" + silent.getLocalPort() + "/edc/getFileVersion", MimeType.XML, new byte[] {1});
            // The read runs on another thread, so a connection with no read timeout makes get give
            // up after 20 seconds instead of hanging the test.
            Future<Integer> read = Executors.newSingleThreadExecutor().submit(http::getResponseCode);
            try {
                read.get(20, TimeUnit.SECONDS);
                fail("answered");
            } catch (ExecutionException e) {
                // Only a SocketTimeoutException counts; any other cause means the connection
                // failed in some other way.
                assertSame(SocketTimeoutException.class, e.getCause().getClass());
            }
        }
    }

    @Test
    public void bundledXStreamClassesAreWhatRequesterUses() throws Exception {
        // the sandbox reads each class from the loader's resource of that name: the module's own classes, not the jar
        ClassLoader loader = Requester.class.getClassLoader();
        String requester = "com/skt/tmap/standard/network/Requester.class";
        // Removing the class path from the URL of Requester's class file leaves the root that the
        // module's own classes load from.
        String own = loader.getResource(requester).toString().replace(requester, "");
        for (String name : new String[] {"converters/reflection/ReflectionConverter", "converters/reflection/ImmutableFieldKeySorter",
                "converters/javabean/ComparingPropertySorter", "converters/javabean/NativePropertySorter", "core/SequenceGenerator"}) {
            URL url = loader.getResource("com/thoughtworks/xstream/" + name + ".class");
            // Each listed XStream class must load from that same root, not from the library jar.
            assertTrue(url.toString(), url.toString().startsWith(own));
        }
        URL jar = loader.getResource("com/thoughtworks/xstream/XStream.class");
        System.out.println("bundled classes from " + own + ", XStream from " + jar);
        // XStream itself must still come from a jar, so only the listed classes are replaced.
        assertTrue(jar.toString(), jar.toString().startsWith("jar:"));
        // the converter XStream picks for a request is the bundled one (it has no (mapper, provider, type) constructor)
        Class<?> converter = new XStream(new DomDriver()).getConverterLookup().lookupConverterForType(FileVersionRequest.class).getClass();
        assertSame(ReflectionConverter.class, converter);
        assertEquals(1, converter.getConstructors().length);
        // A full version request still succeeds with these classes in place.
        assertNotNull(version("notice.txt"));
    }
}
