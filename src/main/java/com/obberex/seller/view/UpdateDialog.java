/*
 * Builds a version-update prompt once in the constructor, showing the given version after a fixed
 * prefix. Cancel only dismisses. The update button reports to the UpdateListener passed to
 * showDialog, which stores a new listener on each call, and hideDialog hides the dialog without
 * dismissing it.
 */
package com.obberex.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obberex.seller.R;

public class UpdateDialog {

    private Context context = null;
    private Dialog dialog = null;
    private UpdateListener listener = null;
    public UpdateDialog(Context context, String version) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_updata);
        TextView tv_version = (TextView) dialog.findViewById(R.id.tv_version);
        // With version "2.1" the label becomes the fixed prefix ending in v followed directly by
        // 2.1, with no space.
        tv_version.setText("发现新版本v" + version);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });  
        Button btn_updata = (Button) dialog.findViewById(R.id.btn_updata);
        btn_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is set only by showDialog(), so the dialog must be opened through it.
                // The callback runs before dismiss(); the dialog can still be shown again.
                listener.onConfirm();
                dialog.dismiss();
            }
        });
    }
    /**
     * The listener is stored after show() but before any click can be handled, since clicks arrive
     * later on the main thread.
     */
    public void showDialog(UpdateListener listener){
        dialog.show();
        this.listener = listener;
    }
    public void hideDialog(){
        dialog.hide();
    }
    public interface UpdateListener {
        void onConfirm();
    }
}
