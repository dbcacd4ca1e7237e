/*
 * Keeps at most one test-environment banner and places it in a chosen parent FrameLayout. Callers
 * set the parent with attachTo, either from an Activity's content view or from a given layout, and
 * create the banner with show. The two calls work in either order: attachTo remembers the parent
 * when no banner exists yet, and show adds a new banner to any remembered parent. remove detaches
 * the banner on the main thread and forgets it, so the next show builds a fresh one, while the
 * parent stays remembered.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.sdk.utils.ResUtils;

/**
 * 测试环境提示语
 */
public class TestFrameManager {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile TestFrameManager instance;

    /**
     * The one live banner; it is null before show and after remove.
     */
    private TestFrameLy testFrame;
    private FrameLayout parentView; // 父容器

    private TestFrameManager(){

    }

    /**
     * 创建测试环境悬浮视图
     */
    private void createTestFrame(Context context, String status) {
        // The lock and the null check make a second show a no-op while a banner exists, so its
        // status is not replaced. remove must run first to show a different status.
        synchronized (this) {
            if (testFrame != null) {
                return;
            }
            // Built with the application context, so the view's context is not the Activity whose
            // content view it may join.
            testFrame = new TestFrameLy(context.getApplicationContext(), status);
            // 设置布局参数
            testFrame.setLayoutParams(createLayoutParams());
            // 清空背景
            testFrame.setBackgroundColor(Color.TRANSPARENT);

            addToParent(testFrame);
        }
    }


    /**
     * 添加到父节点
     */
    private void addToParent(TestFrameLy child) {
        // Without a remembered parent the banner is only created; a later attachTo adds it.
        if (parentView == null) {
            return;
        }
        parentView.addView(child);
    }

    /**
     * 查找活动内容视图
     */
    private FrameLayout findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // android.R.id.content is the FrameLayout that holds the Activity's content. Any
            // exception while reaching it yields null, which attachTo treats as no parent.
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取实例
     */
    public static TestFrameManager getInstance() {
        if(instance == null){
            synchronized (TestFrameManager.class){
                if(instance == null){
                    instance = new TestFrameManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建布局参数
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 得到基于活动添加到一个frameLayout
     * @param activity
     */
    public TestFrameManager attachTo(Activity activity) {
        attachTo(findContentView(activity));
        return this;
    }

    /**
     * 添加到父节点
     * @param parentView 父窗口
     */
    public TestFrameManager attachTo(FrameLayout parentView) {
        // A null parent clears the remembered one. When no banner exists yet, the parent is only
        // stored for show to use.
        if (parentView == null || testFrame == null) {
            this.parentView = parentView;
            return this;
        }
        // Already in this parent: adding it again would throw, because a View can have only one
        // parent.
        if (testFrame.getParent() == parentView) {
            return this;
        }
        // Moving to a new parent needs the old one to release the view first, for the same reason.
        if (testFrame.getParent() != null) {
            ((ViewGroup) testFrame.getParent()).removeView(testFrame);
        }
        this.parentView = parentView;
        parentView.addView(testFrame);
        return this;
    }


    /**
     * 显示悬浮视图
     */
    public TestFrameManager show(String status) {
        // Uses ResUtils' context rather than a caller's.
        createTestFrame(ResUtils.getContext(), status);
        return this;
    }

    /**
     * 移除悬浮视图
     */
    public TestFrameManager remove() {
        // View tree changes must happen on the main thread, so other threads post the work there.
        // testFrame is read again when the task runs, so a banner removed in between is skipped.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            if (testFrame != null) {
                if (testFrame.getParent() != null) {
                    testFrame.release();
                    ((ViewGroup) testFrame.getParent()).removeView(testFrame);
                }
                // Cleared even when the banner had no parent, so the next show always builds a new
                // view.
                testFrame = null;
            }
        }else{
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (testFrame == null) {
                        return;
                    }
                    if (testFrame.getParent() != null) {
                        testFrame.release();
                        ((ViewGroup) testFrame.getParent()).removeView(testFrame);
                    }
                    testFrame = null;
                }
            });
        }
        return this;
    }


}
