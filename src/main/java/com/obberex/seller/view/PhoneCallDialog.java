/*
 * Wraps a Dialog that asks whether to place a phone call: the constructor builds the view and
 * wires both buttons, and showDialog and hideDialog then only change its visibility. Confirming
 * dismisses the dialog and starts a call to a fixed number through the stored context.
 */
package com.obberex.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obberex.seller.R;

public class PhoneCallDialog {
    private Dialog dialog = null;
    private Context context = null;

    public PhoneCallDialog(Context context){
         this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_telephone);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_CALL places the call directly instead of opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
                PhoneCallDialog.this.context.startActivity(intent);
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * hide() keeps the dialog attached, so showDialog can display it again.
     */
    public void hideDialog() {
        dialog.hide();
    }
}
