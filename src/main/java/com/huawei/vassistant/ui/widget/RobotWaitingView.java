/*
 * Shows animated waiting text. A background task posts to the UI handler every 800 ms while it
 * steps mIndex through three strings, and the handler appends the current string to an optional
 * prefix. Each start tags its task with an id, and a task loops only while mCurrentId still
 * matches that id.
 */
package com.huawei.vassistant.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RobotWaitingView extends TextView {
    private static final String TAG = "RobotWaitingView";
    private ExecutorService mExecutor;
    private String[] mText = new String[]{
            VAssistantConfig.getAppContext().getString(R.string.robot_waiting_0),
            VAssistantConfig.getAppContext().getString(R.string.robot_waiting_1),
            VAssistantConfig.getAppContext().getString(R.string.robot_waiting_2),
    };
    private int mIndex = 0;
    private int mCurrentId = -1;
    private String mWaitText;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the view.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The executor thread can briefly leave mIndex at 3 or -1 before wrapping it.
            if (mIndex < 0 || mIndex > 2) {
                return;
            }
            if (!TextUtils.isEmpty(mWaitText)) {
                setText(mWaitText + mText[mIndex]);
            } else {
                setText(mText[mIndex]);
            }
        }
    };

    public RobotWaitingView(Context context) {
        super(context);
        init();
    }

    public RobotWaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotWaitingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RobotWaitingView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        VALog.d(TAG, "init");
        mIndex = 0;
        mCurrentId = -1;
        TextView textView = this;
        textView.setText(mText[0]);
        mExecutor = Executors.newCachedThreadPool();
    }

    public void start(int id, String text) {
        if (!TextUtils.isEmpty(text)) {
            // replaceAll takes a regex, so the dot is escaped to remove every literal period.
            mWaitText = text.replaceAll("\\.", "");
        } else {
            mWaitText = null;
        }
        mCurrentId = id;
        Runnable mAnimRunnable = new AnimRunnable(mCurrentId);
        mExecutor.execute(mAnimRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VALog.d(TAG, "onDetachedFromWindow");
        // Setting the id to -1 ends the running loop after its sleep; a task started with id -1
        // would not stop here.
        mUIHandler.removeMessages(0);
        mCurrentId = -1;
    }

    class AnimRunnable implements Runnable {
        private int id;
        public AnimRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            // Shows 0, 1, 2, 1, 0, 1, 2 and so on, bouncing back to 1 at 3 or -1.
            int add = 1;
            mIndex = 0;
            while (mCurrentId == id) {
                mUIHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    VALog.e(TAG, "InterruptedException");
                }
                mIndex += add;
                if (mIndex == 3) {
                    mIndex = 1;
                    add = -1;
                }
                if (mIndex == -1) {
                    mIndex = 1;
                    add = 1;
                }
            }
        }
    }
}
