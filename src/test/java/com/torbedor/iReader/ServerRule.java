package com.torbedor.iReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The server stand-in for one test: started on a free port with a new data folder under target/,
 * the app pointed at it through the setting ireader.server, stopped and the setting cleared after.
 */
public final class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws IOException {
        Files.createDirectories(Paths.get("target"));
        server = StubServer.start(0, Files.createTempDirectory(Paths.get("target"), "stubdata").toFile());
        System.setProperty("ireader.server", server.getAddress());
    }

    @Override
    protected void after() {
        System.clearProperty("ireader.server");
        server.stop();
    }

    public File file(String path) {
        return new File(server.getDataDir(), path);
    }

    /** Puts a file into the server's data folder. */
    public void put(String path, byte[] data) throws IOException {
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), data);
    }

    public void put(String path, String text) throws IOException {
        put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    /** The app started with user reader1 signed in, an account this server holds. */
    public void signedInApp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString("UserName", "reader1");
        prefs.putString("Password", "secret");
        prefs.putString("UserType", "2");
        prefs.putString("UserID", "u42");
        UserAccount.getInstance().load();
        put("accounts/reader1.properties", "password=secret\ntype=2\n");
    }

    public String address(String path) {
        return server.getAddress() + path;
    }
}
