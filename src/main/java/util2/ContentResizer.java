/*
 * Attaches a listener to every global layout of the activity's content child. While the soft
 * keyboard covers more than a quarter of the screen, the child is resized to the visible window
 * height; otherwise it is restored to match_parent. attachTo must run after setContentView so the
 * content frame already has a child. The registered listener holds the instance, so the instance
 * needs no other reference.
 */
package util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）的界面里 adjustResize 不起作用：软键盘弹出时按可见区域调整内容的高度，
 * 让输入框不被键盘挡住。
 */
public class ContentResizer {
    private final View child;
    private final FrameLayout.LayoutParams params;
    /**
     * Last visible bottom that was handled; an unchanged value returns early, so the layout this
     * class requests does not trigger another resize.
     */
    private int lastHeight;

    public static void attachTo(Activity activity) {
        new ContentResizer(activity);
    }

    private ContentResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = child == null ? null : (FrameLayout.LayoutParams) child.getLayoutParams();
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom;
        if (visible == lastHeight) {
            return;
        }
        // Example: root 1920 px and visible bottom 1100 gives 820 > 480, so the height becomes
        // 1100; when the bottom returns to 1920 the difference is 0 and match_parent is restored.
        int full = child.getRootView().getHeight();
        // 键盘占去超过四分之一屏时认为键盘已弹出
        params.height = full - visible > full / 4 ? visible : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        lastHeight = visible;
    }
}
