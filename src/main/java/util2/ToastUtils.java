/*
 * Shows short toasts, either with a given text or with a generic error message chosen by an error
 * code.
 */
package util2;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String txt) {
        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }
    
    public static void showErrorToast(Context context, int exception_type){
		// Every code, whether -2, -1 or any other, shows the same "error" text.
		switch (exception_type) {
		case -2:
			Toast.makeText(context, "error", Toast.LENGTH_SHORT).show() ;
			break;
		case -1:
			Toast.makeText(context, "error", Toast.LENGTH_SHORT).show() ;
			break;
		default:
			Toast.makeText(context, "error", Toast.LENGTH_SHORT).show() ;
			break;
		}
    }

    public static void showMessageToast(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
