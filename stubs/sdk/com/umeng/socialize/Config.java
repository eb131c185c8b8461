// Stand-in for UMeng Social's Config (no registry serves the SDK): the progress-dialog settings the
// app writes. The stand-in shares at once, so it never shows the dialog.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static boolean dialogSwitch = true;
    public static Dialog dialog;
}
