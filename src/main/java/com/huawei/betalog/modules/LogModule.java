/*
 * Captures logs into rotating files by running logcat as child processes: one feedback capture and
 * one beta capture. A command handled on the module thread first checks that the named app process
 * is alive. It then hands each capture to a pool thread, which starts logcat, drains its output
 * through a StreamGobbler and blocks until the process exits. onProcessExit then restarts feedback
 * logging or stops logging. Each Process field is started under its own lock, and destroy kills
 * both.
 */
package com.huawei.betalog.modules;

import android.text.TextUtils;

import com.huawei.betalog.BetaController;
import com.huawei.betalog.util.ToastUtil;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class LogModule extends BaseModule {
    private static final String DEFAULT_TAG = "Beta_LogModule";
    private static final String FLAVOR_BETA = "beta";
    private static final String LOG_PREFIX = "Hivoice_log_";
    private static final int LOG_MAX_FILE_COUNT = 6;
    public Process betaProcess;
    public Process feedbackProcess;
    private final Object feedbackLock = new Object();
    private final Object betaLock = new Object();

    @Override
    public void doDestroy() {
        stopProcesses();
    }

    @Override
    public List<String> getSupportedCommands() {
        return Collections.singletonList("command_logcat");
    }

    @Override
    public String getThreadName() {
        return DEFAULT_TAG;
    }

    @Override
    public void doHandleCommand(String command) {
        if (!"command_logcat".equals(command)) {
            return;
        }
        // If the checked process is gone, logging is shut down instead of starting any capture.
        if (!ProcessUtil.isProcessRunning("com.huawei.vassistant")) {
            VaLog.error(DEFAULT_TAG, "main thread is not exist, exit logging");
            BetaController.stopLogging(context);
            return;
        }
        startFeedbackLogging();
        // Both arguments are the same constant value, so the beta capture starts on every logcat
        // command.
        if (TextUtils.equals(FLAVOR_BETA, "beta")) {
            VaLog.d(DEFAULT_TAG, "start logging flavor:{}", "chinaBetaHuawei");
            startBetaLogging();
        }
    }

    public final void startBetaLogcat() {
        try {
            // true selects beta files and false selects feedback files. An empty Optional ends the
            // capture before logcat is launched.
            Optional<File> logFile = logFileConfig.createTimestampedLogFile(context, LOG_PREFIX, true);
            if (!logFile.isPresent()) {
                return;
            }
            logFileConfig.cleanOldLogs(context, true);

            String[] logcatCommand = buildLogcatCommand(logFile.get(), true);

            Process process;
            // The alive check and the start share one lock, so two concurrent calls cannot launch
            // two beta processes.
            synchronized (betaLock) {
                if (betaProcess != null && betaProcess.isAlive()) {
                    VaLog.d(DEFAULT_TAG, "log process already started!");
                    return;
                }
                betaProcess = new ProcessBuilder()
                        .redirectErrorStream(true)
                        .command(logcatCommand)
                        .start();
                // The local copy keeps the wait below tied to this process even if the field is
                // later replaced.
                process = betaProcess;
            }
            // Output is drained on another thread so logcat does not stall on a full pipe; stderr
            // is merged into the same stream.
            StreamGobbler streamGobbler = new StreamGobbler(process.getInputStream(), LogModule::ignoreLine);
            AppExecutors.multiPool.execute(streamGobbler, "streamGobbler");
            // Blocks this pool thread until logcat ends, then passes the exit code on to decide
            // whether to restart.
            onProcessExit(process.waitFor());
        } catch (IOException e) {
            VaLog.error(DEFAULT_TAG, "run cmd error ");
        } catch (InterruptedException e) {
            VaLog.error(DEFAULT_TAG, "run cmd interrupted ");
        }
    }

    public static void ignoreLine(String line) {
        // output of the beta logcat process is drained without being logged
    }

    public final void startFeedbackLogcat() {
        try {
            Optional<File> logFile = logFileConfig.createTimestampedLogFile(context, LOG_PREFIX, false);
            if (!logFile.isPresent()) {
                return;
            }
            logFileConfig.cleanOldLogs(context, false);

            String[] logcatCommand = buildLogcatCommand(logFile.get(), false);

            Process process;
            synchronized (feedbackLock) {
                if (feedbackProcess != null && feedbackProcess.isAlive()) {
                    VaLog.d(DEFAULT_TAG, "log process already started!");
                    return;
                }
                feedbackProcess = new ProcessBuilder()
                        .redirectErrorStream(true)
                        .command(logcatCommand)
                        .start();
                process = feedbackProcess;
            }
            StreamGobbler streamGobbler = new StreamGobbler(process.getInputStream(), LogModule::logLine);
            AppExecutors.multiPool.execute(streamGobbler, "streamGobbler");
            onProcessExit(process.waitFor());
        } catch (IOException e) {
            VaLog.error(DEFAULT_TAG, "run cmd error ");
        } catch (InterruptedException e) {
            VaLog.error(DEFAULT_TAG, "run cmd interrupted ");
        }
    }
    public static void logLine(String line) {
        VaLog.verbose(DEFAULT_TAG, "streamGobbler inputStream {}", line);

    }

    /**
     * logcat's -r is in kilobytes, so beta files rotate at 5120 KB and feedback files at 1024 KB,
     * and -n keeps up to 6 rotated files. For example, the beta command is logcat -v threadtime -r
     * 5120 -n 6 -f followed by the canonical path. getCanonicalPath may throw IOException, which
     * the callers log.
     */
    public final String[] buildLogcatCommand(File logFile, boolean isBeta) throws IOException {
        int maxSize = isBeta ? 5120 : 1024;
        return new String[]{
                "logcat", "-v", "threadtime", "-r", String.valueOf(maxSize), "-n", String.valueOf(LOG_MAX_FILE_COUNT), "-f", logFile.getCanonicalPath()
        };
    }

    public static class StreamGobbler implements Runnable {
        public final InputStream input;
        public final Consumer<String> lineConsumer;

        public StreamGobbler(InputStream input, Consumer<String> lineConsumer) {
            this.input = input;
            this.lineConsumer = lineConsumer;
        }

        @Override
        public void run() {
            // The local reader shadows the input field inside this block. Closing it also closes
            // the process stream.
            try (InputStreamReader die = new InputStreamReader(input, StandardCharsets.UTF_8);
                 BufferedReader input = new BufferedReader(die)) {

                String line;
                // readLine returns null once logcat exits and its stream ends, which ends this
                // task.
                while ((line = input.readLine()) != null) {
                    lineConsumer.accept(line); // 由消费者自己决定怎么处理这行
                }
            } catch (IOException e) {
                VaLog.error(DEFAULT_TAG, "read input error ");
            }
        }
    }

    public final void runBetaLogging() {
        startBetaLogcat();
    }

    public final void runFeedbackLogging() {
        startFeedbackLogcat();
    }

    /**
     * Both captures end here, but a restart always starts the feedback capture. Any code other
     * than 143 while the module is not destroyed counts as unexpected. For example, exit code 1
     * with the checked process running starts a new feedback capture, while 143 only logs.
     */
    public final void onProcessExit(int retCode) {
        // 143 is the exit code of a process terminated by SIGTERM
        if (retCode != 143 && !isDestroyed) {
            ToastUtil.show(context, DEFAULT_TAG, "unexpected feedback exit code = " + retCode);
            if (ProcessUtil.isProcessRunning("com.huawei.vassistant")) {
                startFeedbackLogging();
            } else {
                BetaController.stopLogging(context);
            }
        }
        VaLog.d(DEFAULT_TAG, "feedback logcat cmd final exit retCode : {}", retCode);
    }

    public final void startBetaLogging() {
        VaLog.d(DEFAULT_TAG, "start beta logging");
        // Runs on the pool because startBetaLogcat blocks until logcat exits, which would stall
        // the module thread.
        AppExecutors.multiPool.execute(this::runBetaLogging, "doStartBetaLogging");
    }

    public final void startFeedbackLogging() {
        VaLog.d(DEFAULT_TAG, "start feedback logging");

        AppExecutors.multiPool.execute(this::runFeedbackLogging, "doStartFeedbackLogging");
    }
    /**
     * Killing each process makes its waiting pool thread return. isDestroyed, already set by
     * destroy, then stops onProcessExit from restarting.
     */
    public final void stopProcesses() {
        VaLog.error(DEFAULT_TAG, "stop logging");
        if (feedbackProcess != null) {
            feedbackProcess.destroy();
        }
        if (betaProcess != null) {
            betaProcess.destroy();
        }
    }

}
