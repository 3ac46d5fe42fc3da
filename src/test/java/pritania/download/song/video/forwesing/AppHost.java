package pritania.download.song.video.forwesing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/** The host's part for tests: a fresh process, the services Android would create, the message queue, the local
 * HTTPS server that the hosts file points the app's host names at, and the user's answers to dialogs. */
final class AppHost {
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String CONFIG_PATH = "/download?cid=YOUR_CID&resid=YOUR_RESID&authkey=YOUR_AUTHKEY";
    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    private AppHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Static state as a new process has it. */
    static void freshProcess() throws Exception {
        main.processBA = null;
        main.mostCurrent = null;
        main.previousOne = null;
        main.isFirst = true;
        main.afterFirstLayout = false;
        setStatic(main.class, "processGlobalsRun", false);
        starter.processBA = null;
        downloadservice.processBA = null;
        ((Map<?, ?>) getStatic(ServiceHelper.class, "waiting")).clear();
        services.clear();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The remote config's lines: developer, force update, its uri and message, new apps, their message and uri,
     * two unused lines, useproxy, proxy base url, bypass. */
    static String config(boolean forceUpdate, boolean newApps, boolean useProxy, boolean bypass) {
        return String.join("\n", "Pritania Dev", forceUpdate ? "1" : "0", "market://details?id=updated.app",
                "A new version is out", newApps ? "1" : "0", "Try our new apps", "market://details?id=new.apps",
                "-", "-", String.valueOf(useProxy), "https://wesingapp.com/proxy?", String.valueOf(bypass));
    }

    /** Starts the app as Android does, with the remote config given, until its activity has been created. */
    static main launch(String config) throws Exception {
        serve("/download", config == null ? 404 : 200, config == null ? "" : config);
        clearRequests();
        freshProcess();
        Robolectric.buildActivity(main.class).setup();
        runUntil("activity created", () -> main.mostCurrent != null && main.mostCurrent.activityBA != null);
        return main.mostCurrent;
    }

    /** launch with the storage permission allowed before, until the update check has ended. */
    static main start(String config) throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        main activity = launch(config);
        waitUpdateCheck();
        return activity;
    }

    static void waitUpdateCheck() throws Exception {
        runUntil("update check ended", () -> requests().contains(CONFIG_PATH) && progressShowing() == null);
    }

    /** The user allows the storage permission: the explanation answered, then the system request. */
    static void allowStorage(main activity) throws Exception {
        answerExplanation(activity);
        grantStorage();
    }

    /** The user answers the explanation with OK, until the system asks for the permission. */
    static void answerExplanation(main activity) throws Exception {
        answerWhenShown("Because app need to save file", AlertDialog.BUTTON_POSITIVE);
        runUntil("storage permission asked", () -> shadowOf(activity).getLastRequestedPermission() != null
                && alert("Because app need") == null);
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(STORAGE);
        main.mostCurrent.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
    }

    /** Creates the services started so far, then runs the message queue 10 ms on. */
    static void idle() throws Exception {
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(started.getComponent().getClassName());
            ServiceController<?> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type.asSubclass(android.app.Service.class), started).create();
                services.put(type, service);
            }
            service.startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static void runUntil(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 3000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting for: " + what);
    }

    /** The next activity that the app starts, once it has started one. */
    static Intent started() throws Exception {
        runUntil("intent started", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The showing alert whose message holds the text, or null. */
    static AlertDialog alert(String text) {
        for (Dialog d : shownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Whether a progress dialog whose message matches the pattern has been shown. */
    static boolean progressWasShown(String pattern) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && String.valueOf(shadowOf((ProgressDialog) d).getMessage()).matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    static String progressShowing() {
        for (Dialog d : shownDialogs()) {
            if (d instanceof ProgressDialog) {
                return String.valueOf(shadowOf((ProgressDialog) d).getMessage());
            }
        }
        return null;
    }

    /** The user: once an alert with that text shows, taps the button (modal boxes wait for it). */
    static AtomicBoolean answerWhenShown(String text, int button) {
        AtomicBoolean answered = new AtomicBoolean();
        new Thread(() -> {
            for (int i = 0; i < 2000 && !answered.get(); i++) {
                BA.handler.post(() -> {
                    AlertDialog d = alert(text);
                    if (d != null && !answered.getAndSet(true)) {
                        d.getButton(button).performClick();
                        d.dismiss();
                    }
                });
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
        return answered;
    }

    static boolean shown(anywheresoftware.b4a.objects.ViewWrapper<?> view) {
        return view.getObject().getVisibility() == View.VISIBLE;
    }

    /** Taps the item of the popup menu last shown whose title ends with the text. */
    static void pickMenuItem(String title) {
        android.view.Menu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().endsWith(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** The texts of the visible views, in tree order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t.length() > 0 || hint != null) {
                texts.add(t.length() > 0 ? t.toString() : "(hint) " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A media file made by Debian's ffmpeg from its arguments (lavfi sources), as bytes. */
    static byte[] makeMedia(String fileName, String... inputs) throws Exception {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("media");
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(inputs));
        command.add(dir.resolve(fileName).toString());
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            fail("ffmpeg could not make " + fileName);
        }
        return java.nio.file.Files.readAllBytes(dir.resolve(fileName));
    }

    /** A song page shaped as the app cuts it. */
    static String songPage(String title, String user, String m4a, String mp4) {
        return "<html><head><meta property=\"og:image\"        content=\"https://wesingapp.com/media/cover.jpg\" />\n"
                + "<meta property=\"og:title\"        content=\"" + title + "\" />\n</head><body>"
                + "<img src=\"a.png\" data-lazyload=\"https://wesingapp.com/media/avatar.jpg\" data-defaultimg=\"d.png\">"
                + "<script>window.__DATA__={\"detail\":{\"kid\":1,\"userNick\":\"" + user + "\"},\"song\":{\"id\":1,"
                + "\"playurl\":\"" + m4a + "\",\"playurl_video\":\"" + mp4 + "\",\"other\":1}};</script></body></html>";
    }

    // The local server. It is shared through the system properties with JDK types alone, because each
    // Robolectric sandbox loads this class anew while one server holds the port.

    /** path (with query) -> {status, Location or null, body}. */
    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Object[]> routes() throws Exception {
        Map<String, Object[]> routes = (Map<String, Object[]>) System.getProperties().get("apphost.routes");
        if (routes == null) {
            routes = new ConcurrentHashMap<>();
            List<String> log = new CopyOnWriteArrayList<>();
            System.getProperties().put("apphost.routes", routes);
            System.getProperties().put("apphost.log", log);
            startServer(routes, log);
        }
        return routes;
    }

    @SuppressWarnings("unchecked")
    static List<String> requests() {
        return (List<String>) System.getProperties().get("apphost.log");
    }

    static void clearRequests() {
        requests().clear();
    }

    static void serve(String path, int status, Object body) throws Exception {
        routes().put(path, new Object[]{status, null, body instanceof String
                ? ((String) body).getBytes("UTF-8") : body});
    }

    static void redirect(String path, String location) throws Exception {
        routes().put(path, new Object[]{302, location, new byte[0]});
    }

    private static void startServer(Map<String, Object[]> routes, List<String> log) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("tls.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            log.add(path);
            if (exchange.getRequestHeaders().containsKey("Referer")) {
                log.add("Referer: " + exchange.getRequestHeaders().getFirst("Referer"));
            }
            Object[] route = routes.get(path);
            if (route == null) {
                route = routes.get(exchange.getRequestURI().getPath());
            }
            if (route == null) {
                route = new Object[]{404, null, new byte[0]};
            }
            byte[] body = (byte[]) route[2];
            if (route[1] != null) {
                exchange.getResponseHeaders().add("Location", (String) route[1]);
            }
            exchange.sendResponseHeaders((Integer) route[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
