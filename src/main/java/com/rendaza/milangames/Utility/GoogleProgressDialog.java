package com.rendaza.milangames.Utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs. It cannot be cancelled by the user.
 */
public class GoogleProgressDialog extends ProgressDialog {

    public GoogleProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
