package com.rendaza.milangames.Utility;

import android.app.ProgressDialog;
import android.content.Context;

public class Utility {

    /**
     * Returns a progress dialog that is already shown.
     */
    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog dialog = new GoogleProgressDialog(context);
        dialog.show();
        return dialog;
    }
}
