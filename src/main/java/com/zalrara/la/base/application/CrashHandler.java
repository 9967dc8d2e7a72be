/*
 * Installs one shared object as the default handler for uncaught exceptions and builds a crash
 * report when one arrives. init must run first: it stores the context and report header and keeps
 * the handler that was active before. On a crash, handleException shows a toast on its own thread,
 * builds a text report from appInfo, the exception and its stack frames, and submits it through
 * sendReport. Because handleException returns false, the exception then goes to the saved handler
 * when there is one. Only when there is none does the process wait three seconds, notify analytics
 * and kill itself.
 */
package com.zalrara.la.base.application;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import app.util.BizUtil;
import app.util.Logger;
import util.NetUtil;

/**
 * @description 程序发生异常时捕获异常，并记录日志，发送错误报告
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    private Context appContext;
    /**
     * Created lazily on the first getInstance call. It is not tied to any Context until init runs.
     */
    private static CrashHandler instance;

    /**
     * Caller-supplied text placed on the device line at the head of every report.
     */
    private String appInfo;
    
    /**
     * The handler that was active before init. It receives the exception after the report has been
     * sent.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * The two Thread calls must stay in this order. Swapping them would save this object as its
     * own fallback.
     */
    public void init(Context context, String data) {
        appContext = context;
        appInfo = data;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException always returns false, so a non-null saved handler always takes over
        // here. The else branch runs only when no handler existed before init.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast thread time to show its message before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Notifies the analytics SDK before the process is ended.
            MobclickAgent.onKillProcess(appContext);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private boolean handleException(Throwable arg0) {
        if (arg0 != null) {
            // A Toast needs a Looper. This thread prepares one and then loops, so the message can
            // show while the crashing thread goes on building the report.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Toast.makeText(appContext, "哎呀，我有点热，出来透透气好不啦~",
                            Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();

            StackTraceElement[] trace = arg0.getStackTrace();

            // Report layout: a device line carrying appInfo, an "error_head:" line with the
            // exception's toString, then one line per stack frame.
            StringBuffer errorReport = new StringBuffer();
            errorReport.append("device\ufffd\ufffd" + appInfo + "\n");
            errorReport.append("error_head:"+arg0.toString() + "\n");
            for (int i = 0; i < trace.length; i++) {
                errorReport.append(trace[i] + "\n");
            }
            
            // 发送错误日志
            sendReport(errorReport.toString(), "error");
            // A local copy is written only while Logger.enabled is set.
            if (Logger.enabled) {
                NetUtil.writeLog(errorReport.toString());
            }
        }
        return false;
    }

    /**
     * @description 提交错误报告的内容
     */
    public static void sendReport(final String report, final String type) {
    
        // Null if LaApplication.onCreate has not run yet.
        Context application = LaApplication.getAppContext();
        String system_version = "" + Build.VERSION.RELEASE;
        // Keeps at most three characters, e.g. "4.4.2" becomes "4.4" and "9" stays "9".
        if (system_version.length() > 3)
            system_version = system_version.substring(0, 3);
        // Submitted under the fixed category "program_crashes" with the application-wide context.
        BizUtil.getInstance().submitErrorReport(application, report, "program_crashes");
    }
}
