package com.telderio.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telderio.smartapp.api.Api;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the stand-in backend (stubs/backend/server.py) on the port of R.string.server_url for one
 * test class, with fresh seed state, and keeps what it logs.
 */
public class Backend extends ExternalResource {

    public static final int PORT = 18080;
    private Process process;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<String> command = new ArrayList<>(
            List.of("python3", "stubs/backend/server.py", "--port", String.valueOf(PORT)));

    /** With further arguments of server.py, such as "--seed", a file. */
    public Backend(String... args) {
        command.addAll(List.of(args));
    }

    @Override
    protected void before() throws Throwable {
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("backend did not start: " + log);
                Thread.sleep(50);
            }
        }
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /** Stops the backend, as a lost connection would; start() brings it back with fresh state. */
    public void stop() {
        after();
    }

    public void start() throws Throwable {
        before();
    }

    /** The last one-time code the backend "sent" to this phone, as a user reads it off the log. */
    public String codeFor(String phone) {
        Pattern pattern = Pattern.compile("SMS to " + phone + ": code (\\d+)");
        String code = null;
        for (String line : log) {
            Matcher m = pattern.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** How many lines of the backend's log contain this part. */
    public long count(String part) {
        return log.stream().filter(line -> line.contains(part)).count();
    }

    /**
     * Signs the phone in through the app's own client (auth, the logged code, validate, me) and
     * keeps the tokens and the profile as PinValidateActivity does.
     */
    public void signIn(Context context, String phone) throws Exception {
        Api api = ApplicationController.getApi();
        int seen = log.size();
        api.auth(phone, "token", "android").execute().body().getAuthModel().save(context);
        // the log is read on another thread: wait for this request's code to reach it
        await(() -> log.subList(seen, log.size()).toString().contains("SMS to " + phone));
        api.validate(codeFor(phone)).execute().body().getAuthModel().save(context);
        api.profile().execute().body().getProfileModel().save(context);
    }

    /**
     * Waits until the backend has logged this part more often than the count taken before, then
     * runs the main looper a while longer, so the answer to that request reaches the app.
     */
    public void awaitAnswer(String part, long before) {
        await(() -> count(part) > before);
        long later = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > later);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
