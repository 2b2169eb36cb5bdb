package launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import backend.BackendServer;

/**
 * The start command: starts the backend stand-in, points the app's two host settings at it, and
 * runs the app under Robolectric (ShowScreen) in this JVM. No test: it asserts nothing.
 */
public class StartApp {

    public static void main(String[] args) {
        int port = BackendServer.start(Integer.getInteger("port", 0));
        System.setProperty("weihui.api", "http://127.0.0.1:" + port);
        System.setProperty("weihui.img", "http://127.0.0.1:" + port + "/");
        Result result = JUnitCore.runClasses(ShowScreen.class);
        for (Failure failure : result.getFailures())
            System.out.println("FAILED: " + failure.getTrace());
        // Robolectric and the server leave non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
