/*
 * Shows one lab bill fetched from the server and prints it as a receipt on a Bluetooth printer.
 * onCreate reads lab details from shared preferences and the bill id from the intent, picks a
 * printer connection and starts FetchBillTask. The task's result fills the bill fields, which
 * showBillDetails puts on screen along with a barcode bitmap. printReceipt needs that fetched
 * state: it draws the barcode into a 384-pixel-wide bitmap, sends it as raster bytes from
 * buildRasterImage, then sends each text block through TextPaginator. printerState becomes 1 when
 * the device chooser returns RESULT_OK or printerHandler reports connection state 3, and the print
 * button reads it to decide whether to print or to open the chooser first.
 */
package com.velvavel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import app.util.AppUtils;
import app.printer.bluetooth.BluetoothHelper;
import app.util.ApiClient;
import app.util.DateFormatter;
import app.database.DatabaseHelper;
import app.model.BillTestLine;
import app.model.Badge;
import app.ui.ReceiptSizeTwoListener;
import app.ui.ReceiptSizeThreeListener;
import app.ui.BillReceiptPageSize5Listener;
import app.ui.TextPaginator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillReceipt extends AppCompatActivity {
    public TextView totalSumView;
    public TextView dateView;
    public TextView patientIdView;
    public TextView billIdView;
    public TextView patientNameView;
    public TextView paidView;
    public TextView pendingView;
    public Button printButton;
    public Button closeButton;
    public Toolbar toolbar;
    public LinearLayout testListLayout;
    /**
     * Starts null and is set in onCreate to either the shared AppUtils.bluetoothPrinter or a new
     * helper reporting to printerHandler; onActivityResult and the print button switch it to the
     * shared printer once printerState is 1.
     */
    public BluetoothHelper printerConnection = null;
    /**
     * 0 until a device is known to be connected, then 1; set by onActivityResult and
     * printerHandler, and never set back to 0 in this class.
     */
    public int printerState = 0;
    public String currency, labName, labAddress, labContact;
    /**
     * Rebuilt empty in FetchBillTask.onPreExecute and filled in onPostExecute; showBillDetails and
     * printReceipt both read it, so printing covers whatever the last fetch stored.
     */
    public ArrayList<BillTestLine> testItems;
    public ProgressDialog progressDialog;
    public int billId;
    public String billTime, totalPaid, payableAmount, paymentType, referral, labBillId, patientId, patientName, patientAge, patientSex;
    public Badge session;
    public DatabaseHelper dbHelper;
    public DateFormatter dateFormatter;
    public Bundle extras;
    public SharedPreferences prefs;


    /**
     * Receipt size code, read again from preferences at each print; sizes 2 and 3 set a name
     * length limit, and 5 shares the narrow column layout with 2.
     */
    public int pageSize=2;
    /**
     * Set by showBillDetails; stays null if barcode generation failed, and then printReceipt's
     * draw step fails inside its own catch and no barcode is drawn.
     */
    public Bitmap barcodeBitmap=null;
    public Canvas canvas=null;
    public Paint paint=null;
    public Bitmap receiptBitmap=null;
    /**
     * Lowest drawn row of receiptBitmap; it is only ever raised, never lowered, and it keeps its
     * value across prints on the same activity.
     */
    public float receiptHeight=0;
    /**
     * One raster row packed eight pixels per byte, sized receiptWidth/8 (48 for 384 pixels) in
     * printReceipt before buildRasterImage fills it.
     */
    public byte[] linebuffer=null;
    public int receiptWidth=0;
    /**
     * Stays 1 unless onCreate found Bluetooth unavailable; both menu actions check it before
     * opening the device or size choices.
     */
    public int bluetoothAvailable=1;

    public BillReceipt() {
        // Created and discarded; it handles no messages.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_receipt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window=BillReceipt.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        totalSumView = (TextView) findViewById(R.id.txttotalsum);
        dateView = (TextView) findViewById(R.id.txtdate);
        patientIdView = (TextView) findViewById(R.id.txtpatientid);
        billIdView = (TextView) findViewById(R.id.txtbillId);
        patientNameView = (TextView) findViewById(R.id.txtpatientname);
        paidView = (TextView) findViewById(R.id.txtPaidamnt);
        pendingView = (TextView) findViewById(R.id.txtpendingamnt);
        printButton = (Button) findViewById(R.id.btnprint);
        closeButton = (Button) findViewById(R.id.btncls);
        testListLayout = (LinearLayout) findViewById(R.id.infaltetestlist);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Bill Receipt");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);
        labName = prefs.getString("labNameReg", "");
        labAddress = prefs.getString("labAddressReg", "");
        labContact = prefs.getString("labContactReg", "");
        currency = prefs.getString("currency", "\u20B9");
        String shared_MacAdd = prefs.getString("MacAdd", "");
        dbHelper = new DatabaseHelper(this);
        session = dbHelper.getDeveloper(1);
        dbHelper.getDoctor();
        dateFormatter = new DateFormatter();
        extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to 0 when the extra is missing, and that id is sent to the server as it is.
            billId = extras.getInt("billId", 0);
        }
        // With startup done the shared printer is reused; otherwise a new helper is made whose
        // connection events go to printerHandler in this activity.
        printerConnection = AppUtils.startupDone ? AppUtils.bluetoothPrinter : new BluetoothHelper(printerHandler);

        // Only warns and clears bluetoothAvailable; the fetch and the screen still run without a
        // printer.
        if (!printerConnection.isAvailable()) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            bluetoothAvailable=0;
        }

        // Runs once per onCreate; the fields used for showing and printing stay null until it
        // succeeds.
        new FetchBillTask().execute();

        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // With startup done the receipt is always printed, and the switch to the shared
                // printer happens only after a connection is confirmed.
                if(AppUtils.startupDone){
                    if(printerState==1){
                        printerConnection = AppUtils.bluetoothPrinter;

                    }

                }
                else {

                    if (AppUtils.startupDone) {
                    } else {
                        // Without startup and without a confirmed connection, the device chooser
                        // opens with request 1 and nothing prints; the user taps print again after
                        // onActivityResult marks the connection.
                        if (printerState == 1) {
                            printerConnection = AppUtils.bluetoothPrinter;

                        } else {
                            Intent serverIntent = new Intent(BillReceipt.this, ConnectedDevices.class);
                            startActivityForResult(serverIntent, 1);
                            return;
                        }
                    }
                }

                printReceipt();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }
    /**
     * Adds 20 blank rows below the drawn content, so a 60-pixel barcode gives 80 rows.
     */
    public int getReceiptHeight(){
        return (int)receiptHeight +20;
    }
    /**
     * Packs the used rows of receiptBitmap into one printer raster command: an eight-byte header,
     * then rows of receiptWidth/8 bytes each. With width 384 and height 80 that is 48 bytes per
     * row and 80*48+8 = 3848 bytes in all. It needs receiptBitmap, receiptWidth and linebuffer set
     * by printReceipt first, and getReceiptHeight() must not exceed the bitmap's 3840 rows, or
     * createBitmap throws.
     */
    public byte[] buildRasterImage() {
        Bitmap bitmap=Bitmap.createBitmap(receiptBitmap,0,0,receiptWidth,getReceiptHeight());

        byte[] image = new byte[(getReceiptHeight() * (receiptWidth/8)) + 8];

        int offset = 0;
        int offset2 = 0;
        image[offset++] = 0x1D;
        image[offset++] = 0x76;
        image[offset++] = 0x30;
        image[offset++] = 0x00;
        // Width is given in bytes, not pixels, and one byte holds it here since 384/8 = 48.
        image[offset++] = (byte) (receiptWidth/8);
        image[offset++] = 0x00;
        // Height is split into a low byte and a high byte, so 80 rows give 80 and 0, and 300 rows
        // give 44 and 1.
        image[offset++] = (byte) (getReceiptHeight() % 256);
        image[offset++] = (byte) (getReceiptHeight() / 256);

        byte tempByte = 0;

        int pixelValue;

        for (int i = 0; i <getReceiptHeight(); i++) {
            for (int j = 0; j < (receiptWidth/8); j++) {

                // k = 0 is the leftmost pixel and lands in the top bit; any pixel other than -1,
                // which is opaque white, becomes a printed dot.
                for (int k = 0; k < 8; k++) {
                    pixelValue = bitmap.getPixel((j * 8) + k, i);
                    if (pixelValue != -1) {
                        tempByte |= (1 << (7 - k));
                    }
                }
                linebuffer[j] = tempByte;
                // Cleared so the next byte starts with no bits set.
                tempByte = 0;
            }
            for(int index=0;index<(receiptWidth/8);index++)
                image[offset++] = linebuffer[index];
        }
        return image;
    }
    /**
     * doInBackground only sets response; onPreExecute and onPostExecute run on the main thread and
     * are the steps that touch views and activity fields.
     */
    public class FetchBillTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reset here so a second run does not add to the earlier list.
            testItems = new ArrayList<BillTestLine>();
            progressDialog = new ProgressDialog(BillReceipt.this);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching bill info..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> fetchParams = new HashMap<String, String>();
            // session is read from the database in onCreate, and its caption is sent as the token.
            fetchParams.put("token", session.caption);
            fetchParams.put("billId", "" + billId);
            ApiClient apiClient = new ApiClient();
            // response may come back null or empty, which onPostExecute treats as nothing to show.
            response = apiClient.post(AppUtils.fetchBillDetailsUrl, fetchParams);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // A null or empty response, or a code other than 200, leaves every bill field
                // unset; only a code other than 200 shows a toast.
                if (response != null && !response.equals("")) {
                    JSONObject jsonResponse = new JSONObject(response);
                    int code = jsonResponse.optInt("code");
                    if (code == 200) {
                        /*Fetch basic bill details*/
                        JSONArray bills = jsonResponse.optJSONArray("bills");
                        /*Fetch itemized bill details*/
                        JSONArray billsInfo = jsonResponse.optJSONArray("billsInfo");

                        // Only the first bill in the array is read. labBillId is assigned first,
                        // and printReceipt uses it as the sign that a fetch has filled the fields.
                        labBillId = bills.optJSONObject(0).optString("labBillId");
                        billTime = bills.optJSONObject(0).optString("billTime");
                        totalPaid = bills.optJSONObject(0).optString("billAdvance");
                        String discount = bills.optJSONObject(0).optString("billConcession");
                        String additionalCharges = bills.optJSONObject(0).optString("billAdditionalAmount");
                        payableAmount = bills.optJSONObject(0).optString("billTotalAmount");
                        paymentType = bills.optJSONObject(0).optString("billPaymentType");
                        referral = bills.optJSONObject(0).optString("billReferal");
                        // getJSONObject throws when userDetailsId is absent; the catch below then
                        // skips the test list and showBillDetails.
                        JSONObject patientDetails = bills.getJSONObject(0).getJSONObject("userDetailsId");
                        // Falls back to id, and then to "-", when the keys before it are absent.
                        patientId = patientDetails.optString("labUserId", patientDetails.optString("id", "-"));
                        patientName = patientDetails.optString("fullName");
                        patientAge = patientDetails.optString("age");
                        patientSex = patientDetails.optString("sex");
                        /*populate test list*/
                        if (billsInfo.length() > 0) {

                            for (int i = 0; i < billsInfo.length(); i++) {
                                JSONObject billInfo = billsInfo.getJSONObject(i);
                                BillTestLine newItem = new BillTestLine();
                                int testId = billInfo.optInt("billForId");
                                newItem.name = billInfo.optString("testname");
                                // start holds the test amount and end the concession; the printed
                                // amount is start minus end, while the screen shows start alone.
                                newItem.start = billInfo.optInt("testAmount");
                                newItem.end= billInfo.optInt("testConsc");
                                newItem.note = billInfo.optString("testQuantity");
                                testItems.add(newItem);
                            }
                        }
                        showBillDetails();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                // Any parse error ends up here and is only logged, so fields set before the
                // failing line keep their values.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds one inflated row per test to testListLayout, builds the barcode bitmap and fills the
     * summary views. Rows are appended, not replaced, so each call after a successful fetch adds
     * to what is shown.
     */
    public void showBillDetails() {
        for (int i = 0; i < testItems.size(); i++) {
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.load_receipt_registration, null);
            TextView textTestList = (TextView) view.findViewById(R.id.txtTestList);
            TextView textTestAmount = (TextView) view.findViewById(R.id.txtTestAmount);
            TextView textTestQty = (TextView) view.findViewById(R.id.txtTestQuantity);
            textTestList.setText(testItems.get(i).name);
            textTestAmount.setText(String.valueOf(testItems.get(i).start));
            textTestQty.setText(testItems.get(i).note);
            textTestList.setTypeface(AppUtils.loadThinFont(getApplicationContext()));
            testListLayout.addView(view);
        }
        try {
            BitMatrix bitMatrix = null;
            MultiFormatWriter writer = new MultiFormatWriter();
            String encodedUserId = Uri.encode(labBillId, "utf-8");
            try {
                // Builds a 400 by 60 CODE_128 matrix. On WriterException bitMatrix stays null and
                // the pixel loop throws, which the outer catch logs, leaving barcodeBitmap null.
                bitMatrix = writer.encode(encodedUserId, BarcodeFormat.CODE_128, 400, 60);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // Copies the matrix pixel by pixel, set bits to black and the rest to white, which
            // buildRasterImage later turns into dots and blanks.
            Bitmap bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 60; y++) {
                for (int x = 0; x < 400; x++)
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            if (bitmap != null) {
                barcodeBitmap=bitmap;

            } else {
                Toast.makeText(getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        billIdView.setText("Bill Id : " + labBillId);
        patientNameView.setText(patientName);
        paidView.setText("Paid :  " + currency + totalPaid);
        totalSumView.setText(currency + payableAmount);
        patientIdView.setText("Patient Id : " + patientId);
        // Example: 500 payable and 200 paid shows 300 pending.
        String pendingAmount = pendingAmount();
        pendingView.setText("Pending :  " + currency + pendingAmount);
        try {
            // The pattern quotes T and Z as literals, so the text is read in the device's default
            // time zone; a parse failure leaves dateView as it was.
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date date = outputFormat.parse(billTime);
            dateView.setText(dateFormatter.formatLongDate(date));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * What is left to pay. Decimals are kept (300.50 paid leaves 199.50), and an empty amount
     * leaves it blank.
     */
    public String pendingAmount() {
        // Both amounts must hold plain numbers, since a non-numeric value makes the BigDecimal
        // constructor throw.
        return payableAmount.isEmpty() || totalPaid.isEmpty() ? "" : new BigDecimal(payableAmount).subtract(new BigDecimal(totalPaid)).toPlainString();
    }

    /**
     * Sends the whole receipt in order: barcode raster, lab header, patient lines, test lines,
     * totals and footer. Each text block follows one pattern: append to textPaginator.displayText,
     * write a mode array, send the text as GBK, then set displayText back to empty so the next
     * block does not repeat it.
     */
    public void printReceipt() {
        // Nothing is printed while no bill has been fetched.
        if (labBillId == null) return;
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);
        // Read at each print, so a value saved after the screen opened still applies.
        pageSize=prefs.getInt("pageSize",2);
        // A name at or above maxChars in length goes to the column layouts below; size 5 and any
        // other size keep 0, so every name takes that path.
        int maxChars=0;
        if(pageSize==2)
            maxChars=15;
        else if(pageSize==3)
            maxChars=40;

        // Each array holds the same two leading bytes and differs only in the flag bits ORed into
        // its third byte.
        byte[] leftAlign = new byte[]{27, 33, 0};
        byte[] centerAlign = new byte[]{27, 33, 0};
        byte[] boldText = new byte[]{27, 33, 0};
        boldText[2] |= 0x8;
        byte[] largeFont = new byte[]{27, 33, 0};
        largeFont[2] |= 0x10;
        byte[] largeBoldFont = new byte[]{27, 33, 0};
        largeBoldFont[2] |= 0x18;
        byte[] smallFont = new byte[]{27, 33, 0};
        smallFont[2] |= 0x20;
        TextPaginator textPaginator = new TextPaginator(getApplicationContext());
        centerAlign[2] |= 0x10;
        String separatorLine = textPaginator.buildDashLine();
        try{
            // A fixed 384 by 3840 canvas, of which only the rows up to getReceiptHeight() are
            // sent.
            receiptBitmap=Bitmap.createBitmap(384,3840, Bitmap.Config.ARGB_4444);
            canvas=new Canvas(receiptBitmap);
            canvas.drawColor(Color.WHITE);
            receiptWidth=384;
            linebuffer=new byte[receiptWidth/8];
            paint=new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            Bitmap newBit=barcodeBitmap;
            try {
                canvas.drawBitmap(newBit, 0, 0,null);
                // Keeps receiptHeight at the tallest drawn content; a 60-row barcode makes it 60,
                // and the raster then covers 80 rows.
                if(receiptHeight<(0+newBit.getHeight())){
                    receiptHeight=0+newBit.getHeight();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            // Sent before any text, so the barcode prints at the top.
            byte[] rasterImage = buildRasterImage();
            printerConnection.write(rasterImage);
           }
        catch(Exception e){
            e.printStackTrace();
        }
        /*Center align lab name*/
        textPaginator.addCenteredDoubleWidth(labName, false);
        printerConnection.write(smallFont);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";

        /*Center align lab address*/
        if (labAddress != null && !labAddress.equals("-")) {
            textPaginator.addCentered(labAddress, false);
            printerConnection.write(leftAlign);
            printerConnection.sendMessage(textPaginator.displayText, "GBK");
            textPaginator.displayText="";
           }
        // A blank contact or a lone comma is skipped, just as an address of "-" is skipped above.
        if (labContact != null && !labContact.equals("") && !labContact.equals(",")) {
            textPaginator.addCentered( labContact, false);
            printerConnection.write(leftAlign);
            printerConnection.sendMessage(textPaginator.displayText, "GBK");
            textPaginator.displayText="";
        }
        printerConnection.write(leftAlign);

        printerConnection.sendMessage(separatorLine, "GBK");
        // An empty sex prints no initial.
        textPaginator.appendIfNotEmpty(patientName + " (" + (patientSex.isEmpty() ? "" : patientSex.charAt(0)) + "/" + patientAge + ")");
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";

        textPaginator.appendIfNotEmpty("Referral : " + referral);
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";

        textPaginator.appendIfNotEmpty("Bill ID: " + labBillId);
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";

        printerConnection.sendMessage(separatorLine, "GBK");
        // The header label shortens to Amt for every size except 3.
        textPaginator.addJustifiedPair("Test",pageSize==3?"Amount":"Amt");
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";
        try {
            int width = 0;
            for (int i = 0; i < testItems.size(); i++) {

                // Net amount per test: 500 with a 50 concession prints 450.
                width = testItems.get(i).start - testItems.get(i).end;
                // With size 2, a 12-character name is under 15 and goes on a justified line, while
                // an 18-character name goes through addColumnPair; with size 3 a long name goes
                // through addWideColumnPair instead.
                if(testItems.get(i).name.length()<maxChars)
                textPaginator.addJustifiedPair(testItems.get(i).name, String.valueOf(width));
                else{
                    if(pageSize==2 || pageSize==5) {
                        textPaginator.addColumnPair(testItems.get(i).name, String.valueOf(width));
                    }
                    else if(pageSize==3){
                        textPaginator.addWideColumnPair(testItems.get(i).name, String.valueOf(width));
                    }
                }
                printerConnection.write(leftAlign);
                printerConnection.sendMessage(textPaginator.displayText, "GBK");
                textPaginator.displayText="";
               }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        printerConnection.sendMessage(separatorLine, "GBK");
        textPaginator.addLeftAligned( "Payable Amount : " + payableAmount, false);
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";
        textPaginator.addLeftAligned("Total Paid : " + totalPaid, false);
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";

        // Uses the same rule as the pending amount on screen: 500 payable and 200
        // paid prints 300.
        textPaginator.addLeftAligned("Amount Due : " + pendingAmount(), false);
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";

        printerConnection.sendMessage(separatorLine, "GBK");
        textPaginator.appendIfNotEmpty( "Payment mode : "+"" + paymentType);
        printerConnection.write(leftAlign);
        printerConnection.sendMessage(textPaginator.displayText, "GBK");
        textPaginator.displayText="";
        printerConnection.sendMessage(separatorLine, "GBK");
        textPaginator.addCentered("Thank You.\n  Visit Again!"  +
                textPaginator.buildSpaceLine() +   "\n\n\n\n  \n", true);
        // This block is written to AppUtils.bluetoothPrinter directly rather than through
        // printerConnection.
        AppUtils.bluetoothPrinter.write(leftAlign);
        AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");

        // Two more space lines follow the footer through printerConnection.
        printerConnection.sendMessage(textPaginator.buildSpaceLine(), "GBK");
        printerConnection.sendMessage(textPaginator.buildSpaceLine(), "GBK");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the device chooser, and a result other than RESULT_OK leaves printerState
        // and the connection unchanged. Request 2, the Bluetooth enable prompt from onStart, has
        // no branch here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                printerState = 1;
                printerConnection = AppUtils.bluetoothPrinter;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print_receipt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.change_device:
                if (bluetoothAvailable == 1) {
                    if (null != printerConnection) {
                        // Stops the current connection before another device is chosen.
                        printerConnection.stop();
                    }

                    // Uses request 1, so a successful choice goes through onActivityResult in the
                    // same way as one started from the print button.
                    Intent serverIntent1 = new Intent(BillReceipt.this, ConnectedDevices.class);
                    startActivityForResult(serverIntent1, 1);
                } else {
                    Toast.makeText(BillReceipt.this, "Bluetooth is not available.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.change_printer:
                if (bluetoothAvailable == 1) {
                    // Each of the three size rows gets its own listener, given this activity and
                    // the dialog.
                    final Dialog dialog = new Dialog(BillReceipt.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.select_printer_size_layout);
                    LinearLayout twoInchLayout = (LinearLayout) dialog.findViewById(R.id.twoInchlayout);
                    LinearLayout threeInchLayout = (LinearLayout) dialog.findViewById(R.id.threeInchlayout);
                    LinearLayout fiveInchLayout = (LinearLayout) dialog.findViewById(R.id.fiveInchlayout);
                    twoInchLayout.setOnClickListener(new ReceiptSizeTwoListener(BillReceipt.this, dialog));
                    threeInchLayout.setOnClickListener(new ReceiptSizeThreeListener(BillReceipt.this, dialog));
                    fiveInchLayout.setOnClickListener(new BillReceiptPageSize5Listener(BillReceipt.this, dialog));
                    dialog.show();
                } else {
                    Toast.makeText(BillReceipt.this, "Bluetooth is not available.", Toast.LENGTH_SHORT).show();
                }

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Asks the system to turn Bluetooth on when isBluetoothEnabled() is false; the result
            // returns as request 2.
            if (!printerConnection.isBluetoothEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
            }
        } catch (Exception ex) {
            Log.e("\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\u03E2", ex.getMessage());
        }
    }

    /**
     * Created in a field initializer, so it exists before onCreate runs and is tied to the thread
     * that creates the activity. Only the helper built in onCreate when startup is not done is
     * handed this handler.
     */
    @SuppressLint("HandlerLeak")
    public final Handler printerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String strPrt = null;
            switch (msg.what) {
                // connection state changed; arg1 holds the new state
                case 1:
                    // States 0, 1 and 2 only log a text; state 3 is the only one that marks the
                    // printer ready for the print button.
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            strPrt = "\uFFFD\u0234\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD.....";
                            break;
                        case 2:
                            strPrt = "\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD.....";
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(), "Connect successful", Toast.LENGTH_SHORT).show();
                            // Returns before the log line below, which runs only for states 0 to
                            // 2.
                            printerState = 1;
                            return;
                        default:
                            return;
                    }
                    Log.d("\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD", strPrt);
                    break;
                // the device could not be connected
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
