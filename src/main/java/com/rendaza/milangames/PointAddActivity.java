/*
 * Lets the user whose id is stored in preferences top up wallet points, paying by the route that
 * the server's active gateway value picks. onCreate starts four independent Retrofit calls whose
 * callbacks fill shared fields: the balance, the contact numbers, the payee details with
 * paymentoption, and the min_amt/max_amt bounds with the last request. The submit handler reads
 * those fields, so until the callbacks land both bounds are 0 and the route is "upi". That route
 * leaves through an app chooser and comes back in onActivityResult, which parses the reply and
 * reports success to the backend. "bank" draws a QR code, and any other value posts an order and
 * opens a web view.
 */
package com.rendaza.milangames;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.ProgressRequestBody;
import com.rendaza.milangames.Utility.Utility;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointAddActivity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {
    /**
     * Retrofit service from ApiClient.getClient(), assigned in onCreate before any api* method
     * runs; each of those methods calls through it.
     */
    APPApi appApi;
    TextView btnsubmit;
    /**
     * Filled by apigetprofile from the profile array; when the array has several entries, the last
     * entry's values remain.
     */
    String user_name, wallet_balance;
    EditText edtpoint;
    TextView tvrequestnumber, tvrequestamount, tvrequestday, tvrequeststatus, tvtitleamount;
    ImageView mlnistremtkabackpagebtn, qrimage;
    /**
     * Details of the latest fund request, written by apilastfundrequestdetail. request_status
     * starts as "" so it is never null before that reply; there "0" means pending and "1" means
     * rejected.
     */
    String userid, fund_request_id, request_amount, request_number, request_status = "",
            insert_date, mobile, email;
    SharedPreferences prefs;
    RelativeLayout rl, rldetails;
    File file;
    String transactionId;
    String txnref = "", str = "";
    /**
     * Payee name from the admin bank details. payUsingUpi replaces a null or empty value with the
     * app name before building its link, while the QR path encodes it as it stands.
     */
    String ac_holder_name;
    String account_number;
    AppCompatButton btnupload, wsharebutton;
    /**
     * Support numbers from apigetcontactdetails. They stay null until that call succeeds, so taps
     * before then end in the "Invalid phone number" toast in callsend and whatappcall.
     */
    String whatsapp_no, mobile_1;
    String ifsc_code, upi_payment_id;
    /**
     * progressDoalog is the horizontal upload bar driven by the ProgressRequestBody callbacks at
     * the end of the class; pDialog is the spinner shown while bank details and the last request
     * load.
     */
    ProgressDialog progressDoalog, pDialog;
    TextView phonepe_note, upiid, phonepe_note1;


    /**
     * The bank route hides linearn and shows layer2 once the QR bitmap is ready.
     */
    RelativeLayout layer2;
    LinearLayout linearn;


    /**
     * Opens a chat with the given number through the messaging app's send link. getPackageInfo
     * throws NameNotFoundException when that app's package is absent, which ends in a toast
     * instead of the view intent. The number is appended to the link without encoding.
     */
    public void whatappcall(String whatsapp_no) {
        if (whatsapp_no == null || whatsapp_no.isEmpty()) {
            toast("Invalid phone number");
            return;
        }
        String url = "https://api.whatsapp.com/send?phone=" + whatsapp_no;
        try {
            PackageManager pm = getPackageManager();
            // Only the possible exception matters here; the returned PackageInfo is discarded.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Dials the number directly with ACTION_CALL. Null or empty input stops with a toast. If
     * CALL_PHONE is not granted, it requests that permission under request code 999 and returns,
     * so this invocation never starts the call.
     */
    public void callsend(String mobilesend) {
        if (mobilesend == null || mobilesend.isEmpty()) {
            toast("Invalid phone number");
            return;
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobilesend));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    999);
            return;
        }
        startActivity(callIntent);
    }



    /**
     * Inclusive bounds for the submitted amount, parsed from the last-request reply. Both stay 0
     * until then, so before that reply only an entry of "0" passes the range check.
     */
    int min_amt = 0, max_amt = 0;

    /**
     * Binds views, reads the stored identity, starts the four network loads and wires every click
     * handler. The handlers read fields that the loads fill later, so what a tap does changes once
     * the replies arrive.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_point_one);
        edtpoint = findViewById(R.id.edtpoint);


        btnsubmit = findViewById(R.id.btnnext);

        TextView btn500 = findViewById(R.id.materialButton1);
        TextView btn1000 = findViewById(R.id.materialButton2);
        TextView btn2000 = findViewById(R.id.materialButton3);
        TextView btn5000 = findViewById(R.id.materialButton4);

        mlnistremtkabackpagebtn = findViewById(R.id.ivBack);
        phonepe_note = findViewById(R.id.phonepe_note);
        phonepe_note1 = findViewById(R.id.phonepe_note1);
        wsharebutton = findViewById(R.id.wsharebutton);


        upiid = findViewById(R.id.upiid);
        qrimage = findViewById(R.id.qrimage);
        layer2 = findViewById(R.id.layer2);

        linearn = findViewById(R.id.linearn);
        rl = findViewById(R.id.rl);
        rldetails = findViewById(R.id.rldetails);
        btnupload = findViewById(R.id.btnupload);
        tvrequestnumber = findViewById(R.id.tvrequestnumber);
        tvrequestamount = findViewById(R.id.tvrequestamount);
        tvrequestday = findViewById(R.id.tvrequestday);
        tvrequeststatus = findViewById(R.id.tvrequeststatus);
        tvtitleamount = findViewById(R.id.tvtitleamount);

        progressDoalog = new ProgressDialog(this);
        progressDoalog.setCanceledOnTouchOutside(false);
        // The shared spinner is hidden at once here; apiadminbankdetails and
        // apilastfundrequestdetail show it again when they start.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();

        appApi = ApiClient.getClient();
        // userid, mobile and mail come from this private preferences file. A missing key yields
        // null, which is then sent as user_id in every request and appears as the text null in the
        // order post's customer_mobile.
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);


        userid = prefs.getString("userid", null);
        mobile = prefs.getString("mobile", null);
        email = prefs.getString("mail", null);


        // Focuses the amount field and asks for the soft keyboard so typing can start at once;
        // SHOW_IMPLICIT is only a hint that the system may ignore.
        edtpoint.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(edtpoint, InputMethodManager.SHOW_IMPLICIT);
        // Each api call returns at once; its result lands later in a Retrofit callback on the main
        // thread, so no field it sets can be relied on right after this line.
        apigetprofile();

        apigetcontactdetails();


        CardView rlmobile1 = findViewById(R.id.rlmobile1);
        rlmobile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callsend(mobile_1);
            }
        });
        CardView rlwhatapp = findViewById(R.id.rlwhatapp);
        rlwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall(whatsapp_no);
            }
        });
        // The share button opens the same chat as the contact card, using whatsapp_no as loaded at
        // tap time.
        wsharebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall(whatsapp_no);
            }
        });


        // Each preset writes its amount and moves the cursor to the end; for "500",
        // setSelection(3) places it after the last digit.
        btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtpoint.setText("500");
                edtpoint.setSelection(edtpoint.getText().length());
            }
        });

        btn1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtpoint.setText("1000");
                edtpoint.setSelection(edtpoint.getText().length());
            }
        });

        btn2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtpoint.setText("2000");
                edtpoint.setSelection(edtpoint.getText().length());
            }
        });
        btn5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtpoint.setText("5000");
                edtpoint.setSelection(edtpoint.getText().length());
            }
        });


        // Validates the amount, then branches on paymentoption. Empty text shows a snackbar.
        // Otherwise the text is parsed as an int and must lie within min_amt..max_amt inclusive
        // before any payment route starts.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (edtpoint.getText().toString().isEmpty()) {
                    // Dismissing here also hides the spinner if a load is still pending.
                    pDialog.dismiss();
                    Snackbar snackbar1 = Snackbar.make(mlnistremtkabackpagebtn,
                            "Please enter your point", Snackbar.LENGTH_LONG);
                    View snackBarView1 = snackbar1.getView();
                    snackBarView1.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar1.show();
                } else if (Integer.parseInt(edtpoint.getText().toString()) >= min_amt && Integer.parseInt(edtpoint.getText().toString()) <= max_amt) {
                    // paymentoption holds the server's active_getway value; until bank details
                    // arrive it is still the default "upi".
                    if (paymentoption.equals("upi")) {
                        // Create an alert dialog
                        AlertDialog.Builder alert = new AlertDialog.Builder(PointAddActivity.this);
                        alert.setCancelable(false);

                        // Set the title and message of the alert dialog
                        alert.setTitle("Alert");
                        alert.setMessage("After payment successful come back to app for checking payment status");

                        // Set a positive (OK) button
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The alert is shown and the payment thread is started together; the
                        // thread does not wait for "Ok".
                        alert.show();
                        // payUsingUpi runs on this worker thread and posts its own toast back to
                        // the UI thread when no app can take the link.
                        new Thread(new Runnable() {
                            public void run() {
                                payUsingUpi();
                            }
                        }).start();
                    } else if (paymentoption.equals("bank")) {
                        // Bank route: builds the payment link as a plain string and shows it as a
                        // QR code for another device to scan. Only ac_holder_name is
                        // percent-encoded; the payee id and the amount go in raw.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String amount = edtpoint.getText().toString();
                                    // For an amount of "500" the link ends in &am=500, and a space
                                    // in the name becomes %20 through Uri.encode.
                                    String upiUrl = "upi://pay?pa=" + upi_payment_id + "&pn=" + Uri.encode(ac_holder_name) + "&mc=0000&mode=02&purpose=00&am=" + amount;
                                    // generateQRCode sets 800x800 = 640,000 pixels one at a time,
                                    // and that work stays off the main thread here. If encoding
                                    // fails it returns null, which leaves the image view empty.
                                    Bitmap qrCodeBitmap = generateQRCode(upiUrl);
                                    // View changes must happen on the main thread, so they are
                                    // posted with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            linearn.setVisibility(View.GONE);
                                            layer2.setVisibility(View.VISIBLE);
                                            qrimage.setImageBitmap(qrCodeBitmap);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        // Any other option posts a form-encoded order to createOrderUrl and opens
                        // the returned payment page. Network I/O may not run on the main thread,
                        // so the whole exchange happens on this worker thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String apiUrl = AppConstent.createOrderUrl;
                                    // The order id is the current time in milliseconds;
                                    // customer_mobile is the stored mobile, or the text null if
                                    // none was saved.
                                    String postData = "customer_mobile=" + mobile + "&user_token=YOUR_USER_TOKEN&amount=" + edtpoint.getText().toString() + "&order_id=" + System.currentTimeMillis() + "&redirect_url=https://pay.hhosting.in&remark1=testremark&remark2=testremark2&route=1";
                                    URL url = new URL(apiUrl);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestMethod("POST");
                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    connection.setDoOutput(true);

                                    // try-with-resources closes the output stream once the body is
                                    // written, before the response is read.
                                    try (OutputStream os = connection.getOutputStream()) {
                                        byte[] input = postData.getBytes(StandardCharsets.UTF_8);
                                        os.write(input, 0, input.length);
                                    }

                                    // Read the response
                                    Scanner scanner = new Scanner(connection.getInputStream());
                                    // Reaching this line means getInputStream succeeded; for an
                                    // HTTP error status it throws an IOException instead, which
                                    // lands in the catch below.
                                    StringBuilder response = new StringBuilder();
                                    // Lines are joined with no separator; JSON needs none, so the
                                    // parse is unaffected.
                                    while (scanner.hasNextLine()) {
                                        response.append(scanner.nextLine());
                                    }
                                    scanner.close();

                                    // Log the response
                                    Log.d("response", "Response: " + response);
                                    // Expects an object whose result member holds payment_url and
                                    // orderId; a missing key or non-JSON text throws and ends in
                                    // the error toast.
                                    final JSONObject object = new JSONObject(String.valueOf(response));
                                    JSONObject result = object.getJSONObject("result");
                                    final String paymentUrl = result.getString("payment_url");
                                    final String orderId = result.getString("orderId");
                                    // UpiWebView2 receives the amount, the server's orderId as txn
                                    // and the page url as url.
                                    Intent upiintent = new Intent(PointAddActivity.this, UpiWebView2.class);
                                    upiintent.putExtra("amount", edtpoint.getText().toString());
                                    upiintent.putExtra("txn", orderId);
                                    upiintent.putExtra("url", paymentUrl);
                                    startActivity(upiintent);
                                    // Disconnect the connection
                                    connection.disconnect();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any failure (I/O, parsing or a missing field) ends in one
                                    // generic toast, posted to the UI thread.
                                    runOnUiThread(() -> toast(getString(R.string.error404)));
                                }
                            }
                        }).start();

                    }


                } else {
                    // With min_amt 100 and max_amt 5000, an entry of "5000" passes and "5001"
                    // reaches this branch, whose snackbar reads "minimum point 100 and Maximum
                    // point 5000".
                    Snackbar snackbar1 = Snackbar.make(mlnistremtkabackpagebtn,
                            "minimum point " + min_amt + " and Maximum point " + max_amt, Snackbar.LENGTH_LONG);
                    View snackBarView1 = snackbar1.getView();
                    snackBarView1.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar1.show();
                }


            }
        });


        // The back arrow behaves like the system back key.
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Started after the click handlers are wired; both calls show pDialog until their replies
        // arrive.
        apiadminbankdetails();
        apilastfundrequestdetail();

        // Fixed bilingual payment instructions shown next to the UPI id and QR area.
        phonepe_note.setText("UPI/QR पर पेमेंट करके एडमिन को व्हाट्सएप पर स्क्रीनशॉट भेजे! Make payment on UPI/QR and message screenshot to admin on WhatsApp!");
        phonepe_note1.setText("2 मिनट में पेमेंट ऐड कर दिया जाएगा Payment will be added within 2 minutes.");

        // Tapping the displayed payee id copies its text to the clipboard with an empty label and
        // confirms in a toast.
        upiid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", upiid.getText().toString());
                myClipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "UPI:-" + upiid.getText().toString() + " copied", Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * Reference sent as tr in the UPI link; payUsingUpi replaces it with a new 10-character value
     * on every attempt.
     */
    String My_Random_Refrence_number;

    /**
     * Launches a UPI payment for the typed amount through an app chooser. It is called on a worker
     * thread from the submit handler, and the reply returns in onActivityResult under request code
     * UPI_PAYMENT.
     */
    private void payUsingUpi() {
        // The fallback keeps pn non-empty when bank details have not arrived or carried no name.
        if (ac_holder_name == null || ac_holder_name.isEmpty()) {
            ac_holder_name = getResources().getString(R.string.app_name);
        }

        My_Random_Refrence_number = getRandomString(10);
        String addmount = edtpoint.getText().toString().trim();
        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        Uri uriparse = getUpiPaymentUri(ac_holder_name, upi_payment_id, "Paying to " + ac_holder_name, addmount, My_Random_Refrence_number);
        // Re-parses the built Uri from its string, which carries the same scheme, host and encoded
        // query.
        upiPayIntent.setData(Uri.parse(uriparse.toString()));

        // Create a chooser to let the user select the UPI app
        Intent chooser = Intent.createChooser(upiPayIntent, "Pay with");

        // Check if there is at least one app that can handle the UPI payment intent
        if (chooser.resolveActivity(getPackageManager()) != null) {
            // The three-argument form with a null options Bundle behaves like the two-argument
            // call.
            startActivityForResult(chooser, UPI_PAYMENT, null);
        } else {
            // If no UPI app is found, show a toast message to the user (on the UI thread, as this runs on a worker thread)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Toasts must be shown from the UI thread, and this method runs on a worker
                    // thread.
                    Toast.makeText(PointAddActivity.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Request code matched in onActivityResult; only a success reply arriving with this code
     * triggers the backend credit.
     */
    final int UPI_PAYMENT = 5458;

    /**
     * Builds a string of the given length from 62 letters and digits, each drawn independently;
     * length 10 gives 62^10 possible values, and length 0 returns an empty string.
     */
    private String getRandomString(int length) {
        String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "0123456789";
        StringBuilder sb = new StringBuilder(length);
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(allowedChars.length());
            sb.append(allowedChars.charAt(index));
        }
        return sb.toString();
    }

    int methodchoose = 0;

    private Uri getUpiPaymentUri(String name, String upiId, String transactionNote, String amount, String Reference_id) {
        return new Uri.Builder().scheme("upi").authority("pay").appendQueryParameter("pa", upiId)
                .appendQueryParameter("pn", name)
                .appendQueryParameter("mc", "")
                .appendQueryParameter("tr", Reference_id)
                .appendQueryParameter("tn", transactionNote)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build();
    }


    /**
     * Loads the user's profile and shows the wallet balance. The error pattern here repeats in the
     * other api methods: status 500 gets the internal-server message, other unsuccessful codes the
     * generic error, and onFailure covers calls that got no HTTP response at all.
     */
    private void apigetprofile() {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apigetprofile(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is serialized back to text and re-parsed with org.json; a
                        // null body becomes the text null, which JSONObject rejects with a
                        // JSONException caught below.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsob.getString("status");
                        if (status.equals("true")) {
                            JSONArray jsonArray = jsob.getJSONArray("profile");
                            // Each entry overwrites user_name, wallet_balance and the label, so
                            // the last entry is what remains.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                user_name = jobj.getString("user_name");
                                wallet_balance = jobj.getString("wallet_balance");

                                TextView walletBalance = findViewById(R.id.walletBalance);
                                // Formats with the default locale: "1234.5" parses to 1234.5 and
                                // shows as "₹1,234.5" in a locale that groups with commas.
                                walletBalance.setText("₹" + NumberFormat.getInstance().format(Float.parseFloat(wallet_balance)));
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {

                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {

                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();

            }
        });
    }


    /**
     * Fetches the support numbers used by the call and chat buttons. On a true status it also
     * hides the shared spinner, although this call does not show it.
     */
    public void apigetcontactdetails() {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apigetcontactdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsob.getString("status");
                        if (status.equals("true")) {
                            pDialog.dismiss();

                            // getString throws JSONException for a missing key, so if only
                            // mobile_1 is absent, whatsapp_no is already set when the catch runs.
                            whatsapp_no = jsob.getString("whatsapp_no");
                            mobile_1 = jsob.getString("mobile_1");


                        } else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();

            }
        });
    }

    /**
     * Returns a random 11-digit number. The first digit never is zero, so the result always lies
     * between 10000000000 and 99999999999, which fits in a long but not in an int.
     */
    public long generateID() {
        final Random rnd = new Random();
        char[] digits = new char[11];
        // nextInt(9) yields 0-8, so adding '1' gives '1'-'9'; the remaining ten digits use
        // nextInt(10) for '0'-'9'.
        digits[0] = (char) (rnd.nextInt(9) + '1');
        for (int i = 1; i < digits.length; i++) {
            digits[i] = (char) (rnd.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }


    @SuppressLint("HardwareIds")
    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard through the window token of the currently focused view, before
        // the validation messages appear.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Handles the UPI app's reply, an ampersand-separated key=value string in the response extra.
     * A status of success in any case credits the backend only under UPI_PAYMENT. failure or
     * failed shows a retry message, and anything else, including a missing Status key, reports an
     * unknown state. Example: "txnId=T1&Status=SUCCESS&txnRef=R1" yields the id "T1" and a
     * success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the intent data is null
        if (data == null) {
            // A result with no Intent is treated as a failed payment.
            Log.e("UPI", "No response from payment gateway");
            showSnackbar("Payment Failed: No response received!", Color.RED);
            return;
        }

        // Retrieve the response from the intent
        String response = data.getStringExtra("response");
        Log.d("UPI", "Response: " + response);

        // Check if the response is valid
        if (response == null || response.isEmpty()) {
            Log.e("UPI", "Empty response from payment gateway");
            showSnackbar("Payment Failed: No transaction data!", Color.RED);
            return;
        }

        // Extract transaction details using txnId or txnRef
        String transactionId = extractTransactionIdOrTxnRef(response);
        // The status lookup is independent of the id lookup; either may fall back to its fixed
        // text.
        String resultStatus = extractStatus(response);

        if ("success".equalsIgnoreCase(resultStatus)) {
            // A success reply under any other request code shows nothing.
            if (requestCode == UPI_PAYMENT) {
                Log.i("UPI", "Transaction Successful: Transaction ID/Ref = " + transactionId);
                // apiaddmoneyviaupi runs asynchronously, so the toast and snackbar below appear
                // before the backend answers.
                apiaddmoneyviaupi(transactionId); // Inform backend about successful payment
                toast("Payment Success");
                showSnackbar("Payment Done Successfully", Color.GREEN);
            }
        } else if ("failure".equalsIgnoreCase(resultStatus) || "failed".equalsIgnoreCase(resultStatus)) {
            // Failure messages are shown whatever the request code.
            Log.w("UPI", "Transaction Failed");
            showSnackbar("Payment Failed: Try Again!", Color.RED);
        } else {
            // Reached for "Unknown Status" or any other value, such as SUBMITTED.
            Log.w("UPI", "Unexpected response: " + resultStatus);
            showSnackbar("Payment Status Unknown", Color.GRAY);
        }
    }

    // Method to extract txnId or txnRef from response
    private String extractTransactionIdOrTxnRef(String response) {
        // Extract txnId or txnRef from the response
        String[] response_array = response.split("&");
        // Scans the pairs in order and returns the first txnId or txnRef it meets, so
        // "txnRef=R1&txnId=T9" yields "R1". A piece that splits into anything other than two parts
        // is skipped, such as a key with no value or a value containing '='.
        for (String res : response_array) {
            String[] response_array2 = res.split("=");
            if (response_array2.length == 2) {
                if ("txnId".equalsIgnoreCase(response_array2[0]) && !response_array2[1].isEmpty()) {
                    return response_array2[1]; // Return txnId if available
                } else if ("txnRef".equalsIgnoreCase(response_array2[0])) {
                    return response_array2[1]; // Return txnRef
                }
            }
        }
        // This fallback text is what onActivityResult forwards to the backend as the transaction
        // id when the status is success.
        return "Unknown Transaction ID/Ref"; // Return unknown if neither exists
    }

    // Method to extract status from the response
    private String extractStatus(String response) {
        // Returns the value of the first Status key, matched without regard to case, so
        // "status=FAILURE" gives "FAILURE".
        String[] response_array = response.split("&");
        for (String res : response_array) {
            String[] response_array2 = res.split("=");
            if (response_array2.length == 2 && "Status".equalsIgnoreCase(response_array2[0])) {
                return response_array2[1]; // Return status
            }
        }
        // The fallback matches neither the success nor the failure checks, so onActivityResult
        // reports an unknown state.
        return "Unknown Status"; // Default if status is not found
    }

    // Method to show Snackbar with a customized message and background color
    private void showSnackbar(String message, int color) {
        // Anchored to the activity's content root, so it does not depend on any view in the
        // layout.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // Position the Snackbar at the top centre of the screen
        View snackbarView = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        // TOP with CENTER_HORIZONTAL moves the snackbar from its default bottom position to the
        // top centre.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        snackbarView.setLayoutParams(params);

        // Set background color
        snackbar.setBackgroundTint(color);
        snackbar.show();
    }

    /**
     * Static helper that needs only a Context. It returns false when no ConnectivityManager or no
     * active network is available; otherwise it returns true only when the active network reports
     * connected, connected-or-connecting and available all at once.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable();
        }
        return false;
    }

    /**
     * Reports a successful UPI payment to the backend with the user id, the amount and the
     * transaction id.
     */
    private void apiaddmoneyviaupi(String txnre) {
        pDialog.dismiss();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        // The amount is read from the field when the UPI result arrives, not when the payment
        // started, so an edit in between changes what is reported.
        internalObject.addProperty("amount", edtpoint.getText().toString().trim());
        internalObject.addProperty("txn_id", txnre);
        // The same id is sent as both txn_id and txn_ref.
        internalObject.addProperty("txn_ref", txnre);
        Log.e("internalObject", "internalObject " + internalObject);

        Call<JsonObject> call1 = appApi.apiaddmoneyviaupi(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsob.getString("status");
                        // Both status outcomes only hide the spinner; onActivityResult has already
                        // shown the success message before this reply.
                        if (status.equals("true")) {
                            pDialog.dismiss();

                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }


    /**
     * Loads the payee details and the active gateway that decide which branch the submit handler
     * takes.
     */
    private void apiadminbankdetails() {
        // Shares pDialog with apilastfundrequestdetail; whichever reply comes first dismisses it
        // while the other may still be loading.
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        Call<JsonObject> call1 = appApi.apiadminbankdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsob.getString("status");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsob.getJSONArray("bank_details");
                            // Each entry overwrites the payee fields, paymentoption and the
                            // displayed id, so the last entry wins.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                ac_holder_name = jobj.getString("ac_holder_name");
                                account_number = jobj.getString("account_number");
                                ifsc_code = jobj.getString("ifsc_code");
                                upi_payment_id = jobj.getString("upi_payment_id");
                                // active_getway replaces the default "upi" and is compared against
                                // "upi" and "bank" on submit; any other value takes the order-post
                                // route.
                                paymentoption = jobj.getString("active_getway");
                                upiid.setText(upi_payment_id);
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();

            }
        });
    }
    /**
     * Default route used until apiadminbankdetails replaces it.
     */
    String paymentoption ="upi";

    /**
     * Loads the amount bounds and the latest fund request, and shows that request's number,
     * amount, date and status.
     */
    private void apilastfundrequestdetail() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apilastfundrequestdetail(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsob.getString("status");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        // The bounds are parsed before the status check, so they apply even when
                        // status is false. A missing key throws JSONException, which is caught
                        // below and leaves any bound not yet parsed at 0.
                        min_amt = Integer.parseInt(jsob.getString("min_amt"));
                        max_amt = Integer.parseInt(jsob.getString("max_amt"));
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsob.getJSONArray("last_req_detail");
                            // A true status shows the details panel and the upload button even
                            // when last_req_detail is empty.
                            rldetails.setVisibility(View.VISIBLE);
                            btnupload.setVisibility(View.VISIBLE);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                fund_request_id = jobj.getString("fund_request_id");
                                request_amount = jobj.getString("request_amount");
                                request_number = jobj.getString("request_number");
                                request_status = jobj.getString("request_status");
                                insert_date = jobj.getString("insert_date");
                                tvrequestnumber.setText(request_number);
                                tvrequestamount.setText(request_amount + " Points");
                                tvrequestday.setText(insert_date);
                                // Status "0" means pending and reveals the request panel, the
                                // amount title and the submit button; "1" shows Rejected, and any
                                // other value shows Approved without changing those views.
                                if (request_status.equals("0")) {
                                    tvrequeststatus.setText("Pending");
                                    rl.setVisibility(View.VISIBLE);
                                    tvtitleamount.setVisibility(View.VISIBLE);
                                    btnsubmit.setVisibility(View.VISIBLE);
                                } else {
                                    if (request_status.equals("1")) {
                                        tvrequeststatus.setText("Rejected");
                                    } else {
                                        tvrequeststatus.setText("Approved");
                                    }
                                }
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabackpagebtn, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar1 = Snackbar.make(mlnistremtkabackpagebtn, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView1 = snackbar1.getView();
                snackBarView1.setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar1.show();
                pDialog.dismiss();

            }
        });
    }


    /**
     * ProgressRequestBody callbacks drive progressDoalog, which uploadStart sets up and shows; the
     * percentage goes straight to the bar.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressDoalog.setProgress(percentage);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {
        // Forces the bar to full before closing it.
        progressDoalog.setProgress(100);
        progressDoalog.dismiss();
    }

    /**
     * Encodes the text as an 800x800 QR matrix and copies it pixel by pixel into a bitmap, with
     * dark modules black and the rest white. Returns null when ZXing cannot encode the text, for
     * example when the text exceeds QR capacity.
     */
    public Bitmap generateQRCode(String text) {
        int QRcodeWidth = 800;
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            // The writer may return a matrix larger than requested when the content needs more
            // modules, so the width and height are read back and not assumed to be 800.
            BitMatrix bitMatrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 uses 2 bytes per pixel with no alpha, so 800x800 takes 1,280,000 bytes.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Switches progressDoalog to a horizontal bar at 0 and shows it; later updates arrive through
     * onProgressUpdate and onFinish.
     */
    @Override
    public void uploadStart() {
        progressDoalog.setMessage("Uploading....");
        progressDoalog.setProgress(0);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();
        Toast.makeText(this, "Upload started", Toast.LENGTH_SHORT).show();
    }
}
