/*
 * Wraps InputMethodManager calls that show or hide the soft keyboard, plus one that sets a
 * window's soft input mode. Each method catches and prints any exception, so a null argument or a
 * missing focus leaves the keyboard as it was instead of throwing. hideSoftInput and
 * showSoftInputForView store the manager they fetch in one shared static field, while the others
 * use locals.
 */
package util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * Each call to hideSoftInput or showSoftInputForView overwrites this field, and neither reads
     * it before fetching it again.
     */
    private static InputMethodManager inputMethodManager;

    private KeyboardUtils() {
    }

    /**
     * Hides the input method.
     */
    public static void hideSoftInput(View view, Context hideContext) {
        if (hideContext == null) {
            return;
        }
        try {
            inputMethodManager = (InputMethodManager) hideContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager && inputMethodManager.isActive()
                    && view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动弹出软键盘
     */
    public static void showSoftInputForView(View view) {
        try {
            // Focus is requested first so that the keyboard attaches to this view.
            view.requestFocus();
            inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, unlike the 0 flag
            // that showSoftInput passes.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the input method.
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This uses the focused view's window token; when nothing has focus, getCurrentFocus
            // returns null, the exception is caught, and nothing is hidden.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pop soft key
     */
    public static void showSoftInput(Context context, EditText edit) {
        try {
            ((InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mode goes straight to Window.setSoftInputMode, so it takes WindowManager.LayoutParams
     * SOFT_INPUT_* flags.
     */
    public static void setSoftInputMode(Activity activity, int mode) {
        try {
            activity.getWindow().setSoftInputMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
