/*
 * Shows a lab bill passed in through intent extras and prints it as a receipt on a Bluetooth
 * printer. onCreate reads lab details from shared preferences, fills the on-screen summary and
 * test rows from the extras and a JSON test list, and renders the bill id as a CODE_128 barcode
 * bitmap. The print button either prints at once or first sends the user to ConnectedDevices,
 * whose result in onActivityResult marks the printer as connected. printReceipt streams the
 * barcode as one ESC/POS raster image, then text blocks built in a TextPaginator, each sent after
 * a print-mode command as GBK text. printerHandler and onActivityResult both write the
 * printerConnected flag that the print click handler reads.
 */
package com.velvavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velvavel.DrawerOptionActivities.Appointments;
import com.velvavel.DrawerOptionActivities.RegistrationNew;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.PrintPageSizeListener;
import app.ui.PrintReceiptPageSize3Listener;
import app.ui.PrintReceiptPageSize5Listener;
import app.ui.TextPaginator;
import app.util.AppUtils;
import app.printer.bluetooth.BluetoothHelper;
import app.util.DateFormatter;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintReceiptActivity extends AppCompatActivity {

    public String labName,labAddress,labContact, testName, testAmount,concession;
    public String amountPaid,patientName,totalAmount,jsonResponse,billTime;
    public String additionalAmount, billDate, genderInitial, gender, age,amountDue;
    public int patientId,billId,testQuantity;
    public LinearLayout testListLayout;
    public JSONArray testArray;
    public Toolbar toolbar;
    /**
     * Connection used for every write; chosen in onCreate, and swapped for
     * AppUtils.bluetoothPrinter by the print click handlers once printerConnected is 1.
     */
    public BluetoothHelper printerConnection = null;
    /**
     * Becomes 1 when printerHandler gets a connected status or ConnectedDevices returns RESULT_OK
     * for request 1; it starts at 0.
     */
    public int printerConnected = 0;
    public Bundle bundle;
    public String paymentMode;

    public Canvas canvas = null;
    public Paint paint = null;
    public Bitmap bitmap = null;
    /**
     * Tallest drawn content in pixels; it is never reset, so after the first print it keeps the
     * barcode height (60 for the bitmap built in onCreate) and drives getPrintHeight.
     */
    public float contentHeight = 0;
    /**
     * Holds one packed raster row of imageWidth / 8 bytes, reused for every row in toRasterBytes.
     */
    public byte[] rowBuffer = null;
    /**
     * Raster width in pixels, 384 once printReceipt runs; toRasterBytes divides it by 8 to get
     * bytes per row.
     */
    public int imageWidth = 0;
    public Bitmap barcodeBitmap = null;
    public int billingFlag;// 0 for registration bill else appointment bill

    public DateFormatter formatter;

    public TextView totalSumView,dateView,patientIdView,billIdView,patientNameView,paidAmountView,
            pendingAmountView,additionalAmountView,concessionAmountView;
    public String referral,currency;
    public Button btnPrint,btnClose;
    public SharedPreferences prefs;
    /**
     * Starts at 1; onCreate sets 0 when the adapter is unavailable, which leaves the print button
     * without a listener and makes both printer menu items show a toast instead.
     */
    public int bluetoothState =1;

    public PrintReceiptActivity() {
        // An empty array means the print loop runs zero times when no jsonResponse extra arrives.
        testArray = new JSONArray();
        testAmount = "";
    }

    /**
     * Receives status messages from the BluetoothHelper created in onCreate; only what 1 with arg1
     * 3 changes state, by setting printerConnected.
     */
    public final Handler printerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 3:
                            Toast.makeText(getApplicationContext(), "Printer Connected Successfully", Toast.LENGTH_SHORT).show();
                            printerConnected = 1;
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 1:
                        case 0:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;

                    }
                    break;

                // This case only shows a toast; printerConnected is left unchanged.
                case 6:  //无法连接设备
                    Toast.makeText(
                            getApplicationContext(),
                            "Unable to connect device receipt",
                            Toast.LENGTH_SHORT).show();
                    break;


            }
        }
    };
    /**
     * Receipt width code; 2 is the default when nothing is saved under pageSize.
     */
    public int pageSize = 2;
    /**
     * Sends the receipt in a fixed order: barcode raster, lab header, patient and bill lines, test
     * rows, totals, payment mode and closing text, with dash lines between sections. Every write
     * goes through the current printerConnection.
     */
    public void printReceipt() {

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName,MODE_PRIVATE);
        // Reread on each print, so any value saved under pageSize since onCreate is used for this
        // receipt.
        pageSize = prefs.getInt("pageSize",2) ;

        int giveSpaceLimit = 0 ;
        // Names shorter than this limit are printed with addJustifiedPair. For any pageSize other
        // than 2 or 3 the limit stays 0, so no test name qualifies; size 5 takes the 2-inch
        // columns.
        if(pageSize == 2){
            giveSpaceLimit = 15;
        }
        else if(pageSize==3){
            giveSpaceLimit = 40;
        }


        // Each array is the ESC/POS ESC ! print-mode command (27, 33) whose third byte is a mode
        // bit mask; 0 selects the plain font.
        byte[] alignleft = {27, 33, 0};
        byte[] boldLeft = {27, 33, 0};
        // 0x08 sets the emphasized bit.
        boldLeft[2] |=0x08;

        byte[] centerAlign = { 27, 33, 0};
        // 0x10 sets double height.
        centerAlign[2] |=0x10;

        byte[] rightAlign = { 27, 33, 0};
        // 0x18 combines emphasized and double height.
        rightAlign[2] |=0x18;

        byte[] leftAlign = { 27, 33, 0};
        // 0x20 sets double width; this mode is sent before the lab name.
        leftAlign[2] |=0x20;

        byte[] bigFont = { 27,33,0};
        // Same 0x10 double-height mode as centerAlign.
        bigFont[2] |=0x10;


        TextPaginator paginator = new TextPaginator(getApplicationContext());

        // Built once and resent between sections.
        String dashLine = paginator.buildDashLine();

        // 384 pixels wide gives 48 bytes per raster row; the 3840-pixel height is only drawing
        // space, since toRasterBytes sends just the top getPrintHeight rows.
        int imageWidth = 384;
        int imageHeight = 3840;
        try
        {
            bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
            // The white fill matters because toRasterBytes marks every pixel that is not exactly
            // Color.WHITE as a printed dot.
            canvas.drawColor(Color.WHITE);

            final int imageAlphaBytes = imageWidth / 8;
            this.imageWidth = imageWidth;
            this.rowBuffer = new byte[imageAlphaBytes];

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);

            try
            {
                // Any failure here is caught locally, so the raster is still built and sent with
                // whatever contentHeight already holds.
                canvas.drawBitmap(barcodeBitmap, 0, 0, null);
                // contentHeight only grows: with the 60-pixel barcode it becomes 60, giving a
                // print height of 80.
                if(contentHeight < 0 + barcodeBitmap.getHeight()) {
                    contentHeight = 0 + barcodeBitmap.getHeight();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // With a height of 80, this is 48 bytes per row times 80 rows plus the 8-byte header,
            // 3848 bytes.
            byte[] data = toRasterBytes();
            printerConnection.write(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        paginator.addCenteredDoubleWidth(labName,false); // laboratory name
        printerConnection.write(leftAlign);
        // displayText is sent as GBK text and then reset to empty, so the next builder call starts
        // from an empty field; the same send-and-reset pattern repeats for each block below.
        printerConnection.sendMessage(paginator.displayText,"GBK");
        paginator.displayText = "";

        // The address is skipped when null or the placeholder "-".
        if(labAddress!=null && !(labAddress.equals("-"))){
            paginator.addCentered(labAddress,false); // laboratory address
            printerConnection.write(alignleft);
            printerConnection.sendMessage(paginator.displayText, "GBK");
            paginator.displayText = "";

        }
        // The contact is skipped when null, empty or a lone comma.
        if(labContact!=null && !(labContact.equals("")) && !(labContact.equals(","))){
            paginator.addCentered(labContact,false); // laboratory contact number
            printerConnection.write(alignleft);
            printerConnection.sendMessage(paginator.displayText, "GBK");
            paginator.displayText = "";

        }

        // dashed line
        printerConnection.write(alignleft);
        // Dash lines are sent directly, without passing through displayText.
        printerConnection.sendMessage(dashLine,"GBK");
        // patient data
        paginator.appendIfNotEmpty(patientName + " (" +genderInitial+"/"+age+")");
        // The line built just above reads like "<name> (F/34)"; string concatenation turns a null
        // age or referral into the word null.
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK"); // patient name
        paginator.displayText = "";

        paginator.appendIfNotEmpty("Referral : " + referral);
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";

        paginator.appendIfNotEmpty("Bill ID: " + billId);
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK"); // bill id
        paginator.displayText = "";

        // date and time
        paginator.appendIfNotEmpty(""+billDate+", "+ billTime);
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK"); // date and time
        paginator.displayText = "";

        // dash line
        printerConnection.sendMessage(dashLine,"GBK");
        // test list
        if(pageSize ==3) {
            // 3-inch paper uses the full column heading; every other size uses the short form.
            paginator.addJustifiedPair("Test", "Amount");
        }
        else {
            paginator.addJustifiedPair("Test", "Amt");
        }
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK"); // Test Amount
        paginator.displayText = "";

        try {

            // One row per test from the array parsed in onCreate; the first JSON error jumps to
            // the outer catch, so the remaining tests are not printed.
            for(int i=0;i<testArray.length();++i){

                JSONObject testJson = testArray.getJSONObject(i);
                testName = testJson.getString("testName");
                testAmount = testJson.getString("testAmount");

                // Example with pageSize 2 (limit 15): a 3-character name uses addJustifiedPair,
                // while a 22-character name uses addColumnPair. With pageSize 5 the limit is 0, so
                // every name takes addColumnPair.
                if(testName.length()<giveSpaceLimit) {
                    paginator.addJustifiedPair(testName, testAmount);
                }
                else {
                    // For a pageSize other than 2, 3 or 5, no builder runs and the empty
                    // displayText is still sent for that test.
                    if(pageSize==2 || pageSize==5) {
                        paginator.addColumnPair(testName, testAmount);
                    }
                    else if(pageSize==3){
                        paginator.addWideColumnPair(testName, testAmount);

                    }
                }

                printerConnection.write(alignleft);
                printerConnection.sendMessage(paginator.displayText, "GBK");
                paginator.displayText = "";


            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        //dash line
        printerConnection.sendMessage(dashLine, "GBK");
        // total data
        paginator.addLeftAligned("Payable Amount : " + totalAmount, false); // total payable amount
        // The amount strings come straight from the extras and print without the currency prefix
        // used on screen.
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";

        paginator.addLeftAligned("Total Paid : " + amountPaid, false); // total paid amount
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";

        paginator.addLeftAligned("Amount Due : " +amountDue, false); // remaining amount
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";



        printerConnection.sendMessage(dashLine, "GBK");

        paginator.appendIfNotEmpty("Payment mode : " + paymentMode); // payment mode
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";

        printerConnection.sendMessage(dashLine, "GBK");
        // bye message
        paginator.addCentered("Thank You.\n  Visit Again!\n\n\n\n  \n", true);  // thank you message
        // The trailing newlines in the closing text add blank lines after the message.
        printerConnection.write(alignleft);
        printerConnection.sendMessage(paginator.displayText, "GBK");




    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_receipt);

        if(!AppUtils.startupDone) {
            // printerHandler is passed to the connection only in this branch. With the shared
            // AppUtils.bluetoothPrinter, printerConnected is set only through onActivityResult request
            // 1.
            printerConnection = new BluetoothHelper(printerHandler);
        }
        else {
            printerConnection = AppUtils.bluetoothPrinter;
        }

        // When Bluetooth is unavailable, bluetoothState 0 keeps the print button and both printer
        // menu actions from reaching the printer.
        if (!printerConnection.isAvailable()){
            Toast.makeText(PrintReceiptActivity.this, "Bluetooth is not available",Toast.LENGTH_LONG).show();
            bluetoothState=0;
        }




        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // clear FLAG_TRANSLUCENT_STATUS flag and change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));

        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName,MODE_PRIVATE);

        labName = prefs.getString("labNameReg","");
        labAddress = prefs.getString("labAddressReg","");
        labContact = prefs.getString("labContactReg","");
        // The currency defaults to the rupee sign with a trailing space when none is saved.
        currency = prefs.getString("currency","₹ ");

        prefs.getString("MacAdd","");

        // Decides where the close button returns: 0 goes to RegistrationNew, any other value to
        // Appointments.
        billingFlag = prefs.getInt("appointmentBillingFlag",0);
        formatter = new DateFormatter();

        // Date and time are taken when the screen opens, so a receipt printed later still shows
        // the opening time.
        billDate = formatter.formatDayWithMonth(new Date());
        billTime = formatter.formatTime(new Date());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Print Bill");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        Intent activityIntent = getIntent();
        bundle = activityIntent.getExtras();

        // Without extras the string fields stay null and the ids stay 0.
        if (bundle !=null)
        {

            amountPaid = bundle.getString("amountPaid");
            patientName = bundle.getString("PatientFullName");
            totalAmount = bundle.getString("totalAmount");
            additionalAmount = bundle.getString("additionalAmnt");
            jsonResponse = bundle.getString("jsonResponse");
            patientId = bundle.getInt("patientId");
            billId = bundle.getInt("billId");
            amountDue = bundle.getString("remaining");
            concession = bundle.getString("concession");
            paymentMode=bundle.getString("paymentMode");
            referral = bundle.getString("referral");
            gender = bundle.getString("gender");
            age = bundle.getString("age");
            // Takes the first character of gender for the printed header, e.g. "Female" gives "F";
            // this needs a non-empty gender extra.
            genderInitial =String.valueOf(gender.charAt(0));


        }

        totalSumView = (TextView) findViewById(R.id.txttotalsum);
        dateView = (TextView) findViewById(R.id.txtdate);
        patientIdView = (TextView) findViewById(R.id.txtpatientid);
        billIdView = (TextView) findViewById(R.id.txtbillId);
        patientNameView = (TextView) findViewById(R.id.txtpatientname);
        paidAmountView = (TextView) findViewById(R.id.txtPaidamnt);

        pendingAmountView = (TextView) findViewById(R.id.txtpendingamnt);
        additionalAmountView = (TextView) findViewById(R.id.txtAdditionalAmnt);
        concessionAmountView = (TextView) findViewById(R.id.txtConcessionAmnt);


        btnPrint = (Button)findViewById(R.id.btnprint);
        btnClose = (Button)findViewById(R.id.btncls);


        additionalAmountView.setVisibility(View.VISIBLE);
        concessionAmountView.setVisibility(View.VISIBLE);



        testListLayout = (LinearLayout) findViewById(R.id.infaltetestlist);

        try {

            // set barcode of bill id

            int height = 60;
            // A 400 x 60 CODE_128 matrix; the bill id is all digits, which Uri.encode leaves
            // unchanged.
            int width = 400;
            String billIdString = String.valueOf(billId);
            MultiFormatWriter writer = new MultiFormatWriter();

            String codeData = Uri.encode(billIdString, "utf-8");

            BitMatrix bitMatrix = null;
            try {
                // If encoding fails, bitMatrix stays null, the pixel loop below throws, the outer
                // catch logs it and barcodeBitmap stays null.
                bitMatrix = writer.encode(codeData, BarcodeFormat.CODE_128,width, height);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            Bitmap codeBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);



            // Copies the matrix pixel by pixel: set modules become black and all others white,
            // matching the white test in toRasterBytes.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    codeBitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

            if (codeBitmap != null) {
                barcodeBitmap = codeBitmap;
            } else {

                Toast.makeText(getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }


        //set values in view
        billIdView.setText("Bill Id  : " + billId);
        patientIdView.setText("Patient Id  : " + patientId);
        patientNameView.setText(patientName);

        pendingAmountView.setText("Pending : " + currency + " " + amountDue);

        paidAmountView.setText("Paid :  " + currency + " " + amountPaid);
        additionalAmountView.setText("Additional :  " + currency + " " + additionalAmount);
        concessionAmountView.setText("Concession : " + currency + " " + concession);
        totalSumView.setText(currency + totalAmount);
        dateView.setText(billDate);
        try {
            // The extra is a JSON object whose testList array holds testName, testAmount and
            // testQuantity for each test; printReceipt reuses the same array.
            if(jsonResponse!=null) {
                JSONObject object = new JSONObject(jsonResponse);

                testArray = object.getJSONArray("testList");

                for (int i = 0; i < testArray.length(); ++i) {
                    // Each test gets its own inflated row showing the name, the currency-prefixed
                    // amount and the quantity.
                    View testInflatelayout = this.getLayoutInflater().inflate(R.layout.load_receipt_registration, null);
                    JSONObject testJsonObject = testArray.getJSONObject(i);
                    testName = testJsonObject.getString("testName");
                    testAmount = testJsonObject.getString("testAmount");
                    testQuantity = testJsonObject.getInt("testQuantity");

                    TextView testNameView = (TextView) testInflatelayout.findViewById(R.id.txtTestList);
                    testNameView.setText(testName);
                    testNameView.setTypeface(AppUtils.loadLightFont(getApplicationContext()));

                    TextView testAmountView = (TextView) testInflatelayout.findViewById(R.id.txtTestAmount);
                    testAmountView.setText(currency + testAmount);
                    testAmountView.setTypeface(AppUtils.loadLightFont(getApplicationContext()));
                    TextView testQuantityView = (TextView) testInflatelayout.findViewById(R.id.txtTestQuantity);
                    testQuantityView.setText(String.valueOf(testQuantity));
                    testQuantityView.setTypeface(AppUtils.loadLightFont(getApplicationContext()));

                    testListLayout.addView(testInflatelayout);
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The print listener is attached only while Bluetooth is available.
        if(bluetoothState==1) {
            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(AppUtils.startupDone==true){
                        // A printerType other than 1 is treated as a label printer, so the user is
                        // asked before printing.
                        int printerType = prefs.getInt("printerTypeSelection",0);
                        if(printerType!=1){

                            new AlertDialog.Builder(PrintReceiptActivity.this)
                                    .setTitle("Label printer is connected")
                                    .setMessage("Do you want to choose another printer?")
                                    .setIcon(R.drawable.ic_warning_amber_18dp)

                                    .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getApplicationContext(), ConnectedDevices.class);
                                            startActivity(intent);

                                        }
                                    }).setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Switches to the shared AppUtils connection only when
                                            // a connection was reported on this screen; otherwise
                                            // the connection chosen in onCreate is used.
                                            if(printerConnected==1){
                                                printerConnection = AppUtils.bluetoothPrinter;

                                            }

                                            printReceipt();
                                        }
                                    })
                                    .setNegativeButton("No",null).show();
                            // Returning here leaves printing to the dialog buttons.
                            return;
                        }
                        else {
                            if(printerConnected==1){
                                printerConnection = AppUtils.bluetoothPrinter;
                            }
                            printReceipt();
                        }

                    }
                    else if (AppUtils.startupDone==false && printerConnected==1){
                        printerConnection = AppUtils.bluetoothPrinter;
                        printReceipt();
                    }
                    else if(AppUtils.startupDone==false && printerConnected !=1) {
                        Intent intent = new Intent(PrintReceiptActivity.this, ConnectedDevices.class);
                        startActivityForResult(intent, 1);

                    }
                }
            });

        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;

                if(billingFlag==0){
                    intent = new Intent(PrintReceiptActivity.this,RegistrationNew.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else {
                    intent = new Intent(PrintReceiptActivity.this,Appointments.class);
                    // FLAG_ACTIVITY_MULTIPLE_TASK is added only on the appointment path.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }

                startActivity(intent);
                // Ends this screen after the target activity is started.
                finish();

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print_receipt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks out to the super call at the end.
        switch (item.getItemId())  {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.change_device:

                if(bluetoothState==1){

                    if (printerConnection != null) {
                        // The current connection is stopped before a new device is picked with
                        // request 1.
                        printerConnection.stop();
                    }

                    Intent intent = new Intent(this, ConnectedDevices.class);
                    startActivityForResult(intent, 1);

                }
                else {
                    Toast.makeText(PrintReceiptActivity.this, "Bluetooth is not available",Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.change_printer:

                if(bluetoothState==1){
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.select_printer_size_layout);

                    LinearLayout twoInchLayout = (LinearLayout) dialog.findViewById(R.id.twoInchlayout);
                    LinearLayout threeInchLayout = (LinearLayout) dialog.findViewById(R.id.threeInchlayout);
                    LinearLayout fiveInchLayout = (LinearLayout) dialog.findViewById(R.id.fiveInchlayout);
                    // Each layout gets its own listener for 2, 3 or 5 inch paper, built with this
                    // activity and the dialog.
                    twoInchLayout.setOnClickListener(new PrintPageSizeListener(this,dialog));
                    threeInchLayout.setOnClickListener(new PrintReceiptPageSize3Listener(this,dialog));
                    fiveInchLayout.setOnClickListener(new PrintReceiptPageSize5Listener(this,dialog));
                    dialog.show();

                }
                else {
                    Toast.makeText(PrintReceiptActivity.this, "Bluetooth is not available",Toast.LENGTH_LONG).show();
                }
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Height in raster rows: the content plus 20 blank rows, e.g. 60 + 20 = 80.
     */
    public int getPrintHeight()
    {
        int y = 20 + (int)contentHeight ;
        return y;
    }

    /**
     * Packs the top getPrintHeight rows of bitmap into an ESC/POS GS v 0 raster command: one bit
     * per pixel, 8 pixels per byte, most significant bit leftmost.
     */
    public byte[] toRasterBytes ()
    {
        // Needs printReceipt to have created bitmap and set imageWidth first; only the top rows up
        // to the print height are copied.
        Bitmap bitmapDraw = Bitmap.createBitmap(bitmap, 0,0, imageWidth, getPrintHeight());

        // This local shadows the field and holds bytes per row, 384 / 8 = 48.
        int imageWidth = this.imageWidth / 8;

        // 8 header bytes come first, then the packed rows.
        byte[] data = new byte[(imageWidth * getPrintHeight()) + 8];

        // GS v 0 m xL xH yL yH
        data[0] = (byte)0x1D; // GS
        data[1] = (byte)0x76; // v
        data[2] = (byte)0x30; // 0
        data[3] = (byte)0x00; // m
        // xL holds the byte width directly, which fits because 48 is below 256; xH stays 0.
        data[4] = (byte) (imageWidth) ; // xL
        data[5] = (byte)0x00; // xH
        // yL and yH split the height into low and high bytes: 80 gives 80 and 0, while 300 would
        // give 44 and 1.
        data[6] = (byte) (getPrintHeight() % 256); // yL
        data[7] = (byte) (getPrintHeight() / 256); // yH

        // Starts at 7 because data[++dataIndex] increments first, so the first image byte lands at
        // index 8, right after the header.
        int dataIndex = 7;
        for(int y = 0; y < getPrintHeight(); ++y) // 0 to y-высота строки
        {
            for(int x = 0; x < imageWidth; ++x) // 0 - to 8*x-ширина в байтах
            {
                int pixelValue = 0;
                // A pixel counts as a dot unless it equals Color.WHITE exactly, so grey
                // anti-aliased edges print black.
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 0, y) == Color.WHITE) ? 0 : (1<<7);
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 1, y) == Color.WHITE) ? 0 : (1<<6);
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 2, y) == Color.WHITE) ? 0 : (1<<5);
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 3, y) == Color.WHITE) ? 0 : (1<<4);
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 4, y) == Color.WHITE) ? 0 : (1<<3);
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 5, y) == Color.WHITE) ? 0 : (1<<2);
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 6, y) == Color.WHITE) ? 0 : (1<<1);
                pixelValue |= (bitmapDraw.getPixel((x * 8) + 7, y) == Color.WHITE) ? 0 : (1);

                rowBuffer[x] = (byte)pixelValue;
            }

            for (int i = 0; i < imageWidth; i++)
            {
                // Row bytes are appended in order, 48 per row.
                data[++dataIndex] = rowBuffer[i];
            }
        }

        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    // Only request 1 changes printerConnected; any other result leaves it as it
                    // was.
                    printerConnected = 1;
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 2 is the enable-Bluetooth prompt started in onStart; success only
                    // shows a toast.
                    Toast.makeText(this, "Bluetooth open successful",Toast.LENGTH_LONG).show();

                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to RegistrationNew regardless of billingFlag, and NEW_TASK with
        // CLEAR_TASK drops the current task, this screen included.
        Intent intent = new Intent(this, RegistrationNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            // Each start asks to turn Bluetooth on when it is off; the answer comes back as
            // request 2.
            if (!printerConnection.isBluetoothEnabled()) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
            }
        }catch (Exception e){
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
        }
    }
}
