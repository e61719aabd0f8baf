/*
 * Shows a saved bill and prints it as a receipt on a Bluetooth printer. onCreateView reads lab
 * details and the bill from two preference files, then lists the tests and renders a CODE_128
 * barcode of the bill ID. It also wires the print and close buttons. printReceipt sends the
 * barcode as one raster image, followed by text blocks that are each preceded by a print-mode
 * write. printerReady is set by bluetoothHandler or by onActivityResult after device selection,
 * and the print button checks it. The page size picked from the options menu is stored in labPrefs
 * and reread on every print.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.TextPaginator;
import app.printer.bluetooth.BluetoothHelper;
import app.common.DialogUtil;
import app.util.AppUtils;
import app.util.DateFormatter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velvavel.New_Tablet_Support.Registation_new_flow;
import com.velvavel.R;
import com.velvavel.ShowDevicesActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment") public class PrintBillFragment extends Fragment {

    public View rootView;
    public Context context;
    //bth
    public BluetoothHelper printerConnection = null;
    public String printDate, formattedDate;
    /**
     * printerReady is 1 once a connection has reported success or a device was picked; pageSize
     * mirrors the "pageSize" preference, which defaults to 2.
     */
    public int printerReady = 0, pageSize = 2;
    //receipt bitmap drawing
    public Canvas canvas = null;
    public Paint paint = null;
    public Bitmap receiptBitmap = null;
    /**
     * Width in dots; 384 gives 48 bytes per raster row.
     */
    public int paperWidth;
    /**
     * Height of the tallest content drawn on the canvas. It only ever grows, and receiptHeight
     * adds 20 rows of padding to it.
     */
    public float bitmapHeight = 0;
    /**
     * Scratch space for one packed raster row, 48 bytes for the 384-dot width.
     */
    public byte[] rowBuffer = null;
    /**
     * Scratch values reused by the list loops in both onCreateView and printReceipt.
     */
    public String testName, testAmount = "";
    /**
     * Built in onCreateView. It stays null if encoding fails, and printReceipt then sends only
     * blank padding rows.
     */
    public Bitmap barcodeBitmap = null;
    public String patientName, patientAge, patientGender, referral;
    public TextView txtTotalSum, txtPendingAmount, txtPaidAmount, txtDate, txtPatientId, txtPatientName, txtBillId;
    public Button closeButton, printButton;
    public int billId;
    public String totalAmount, remainingAmount, amountPaid, paymentMode, jsonResponse;
    /**
     * Starts empty, so printReceipt prints no test rows if the saved response fails to parse.
     */
    public JSONArray testList = new JSONArray();
    // Preferences
    public SharedPreferences labPrefs, registrationPreferences;
    public DateFormatter dateFormatter;
    public int patientId;
    public Menu optionsMenu;
    //Bluetooth
    public int bluetoothAvailable = 1;
    public String labName, labAddress, currencySymbol, labContact;
    public LinearLayout testListLayout;
    public int testQuantity;

    /**
     * Sends the whole receipt in a fixed order: raster barcode, lab header, patient and bill
     * lines, test table, totals, payment mode and footer. Each text block is built in
     * tp.displayText and sent as GBK after a WIDTH_NORMAL write (WIDTH_BIG for the lab name). The
     * block is then cleared before the next one is built. The preferences are reread here so a
     * size picked in the dialog applies to this print.
     */
    public void printReceipt() {
        labPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        pageSize = labPrefs.getInt("pageSize", 2);
        // Names shorter than this fit on one justified line. The limit is 15 for size 2, 40 for
        // size 3 and 0 for any other size, so no name is shorter under size 5.
        int testNameCharacterLimit = 0;
        if (pageSize == 2) {
            testNameCharacterLimit = 15;
        } else if (pageSize == 3) {
            testNameCharacterLimit = 40;
        }
        final byte[] FONT_FORMAT = new byte[] {0x1B, 0x21, 0};
        final byte PRINT_BOLD = (byte) 0x08;
        final byte PRINT_UNDERLINED = (byte) 0x10;
        final byte PRINT_BOLD_UNDERLINED = (byte) 0x18;
        final byte PRINT_BIG_FONT = (byte) 0x20;
        final byte[] WIDTH_NORMAL = new byte[] {0x1B, 0x21, 0};
        final byte[] STYLE_BOLD = new byte[] {0x1B, 0x21, 0};
        final byte[] STYLE_UNDERLINED = new byte[] {0x1B, 0x21, 0};
        final byte[] STYLE_BOLD_UNDERLINED = new byte[] {0x1B, 0x21, 0};
        STYLE_BOLD[2] = (byte) (WIDTH_NORMAL[2] | PRINT_BOLD);
        STYLE_UNDERLINED[2] = (byte) (WIDTH_NORMAL[2] | PRINT_UNDERLINED);
        STYLE_BOLD_UNDERLINED[2] = (byte) (WIDTH_NORMAL[2] | PRINT_BOLD_UNDERLINED);
        final byte[] WIDTH_BIG = new byte[] {0x1B, 0x21, 0};
        // The mode byte is OR-ed with its flag: 0 | 0x20 gives 0x20 here, and the bold and
        // underline styles are formed the same way.
        WIDTH_BIG[2] = (byte) (WIDTH_NORMAL[2] | PRINT_BIG_FONT);
        TextPaginator tp = new TextPaginator(getActivity().getApplicationContext());
        FONT_FORMAT[2] |= PRINT_UNDERLINED;
        String dottedLine = tp.buildDashLine();
        //View View
        try {
            // A 384 by 3840 white canvas. Only its top receiptHeight() rows are sent, so drawn
            // content has to stay within 3840 rows.
            receiptBitmap = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(receiptBitmap);
            canvas.drawColor(Color.WHITE);
            paperWidth = 384;
            rowBuffer = new byte[48];
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            Bitmap bitmap = barcodeBitmap;
            try {
                // The 400-wide barcode is drawn at the top left, so its columns past 384 fall
                // outside the canvas. If barcodeBitmap is null this block throws, the catch
                // swallows it and bitmapHeight keeps its value.
                canvas.drawBitmap(bitmap, 0, 0, null);
                if (bitmapHeight < (0 + bitmap.getHeight())) {
                    bitmapHeight = 0 + bitmap.getHeight();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The raster is written before any text, so the barcode is first in the byte stream.
            byte[] raster = buildRasterBytes();
            printerConnection.write(raster);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tp.addCenteredDoubleWidth(labName, false);
        printerConnection.write(WIDTH_BIG);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        // "-" for the address, and "" or "," for the contact, count as no value and skip that
        // line.
        if (labAddress != null && !labAddress.equals("-")) {
            tp.addCentered(labAddress, false);
            printerConnection.write(WIDTH_NORMAL);
            printerConnection.sendMessage(tp.displayText, "GBK");
            tp.displayText = "";
        }
        if (labContact != null && !labContact.equals("") && !labContact.equals(",")) {
            tp.addCentered(labContact, false);
            printerConnection.write(WIDTH_NORMAL);
            printerConnection.sendMessage(tp.displayText, "GBK");
            tp.displayText = "";
        }
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(dottedLine, "GBK");
        // The parentheses and slash make this never empty, even when name, gender and age are all
        // blank; the labels below do the same for their lines.
        String patientInfo = patientName + " (" + patientGender + "/" + patientAge + ")";
        tp.appendIfNotEmpty(patientInfo);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        tp.appendIfNotEmpty("Referral : " + referral);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        tp.appendIfNotEmpty("Bill ID: " + billId);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        tp.appendIfNotEmpty(formattedDate + ", " + printDate);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        printerConnection.sendMessage(dottedLine, "GBK");
        // The amount column header reads "Amount" only on size 3, and "Amt" otherwise.
        tp.addJustifiedPair("Test", pageSize == 3 ? "Amount" : "Amt");
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        try {
            // An entry missing testName or testAmount throws, and the catch outside the loop ends
            // the table early. The totals still print.
            for (int i = 0; i < testList.length(); i++) {
                JSONObject object = testList.getJSONObject(i);
                testName = object.getString("testName");
                testAmount = object.getString("testAmount");
                // Names shorter than the limit go on one justified line. Longer ones use the
                // column layout for the page size; size 5 takes the 2-inch one.
                if (testName.length() < testNameCharacterLimit) {
                    tp.addJustifiedPair(testName, testAmount);
                } else {
                    // For a size other than 2, 3 or 5 nothing is added, so an empty displayText is
                    // sent for that test.
                    if (pageSize == 2 || pageSize == 5) {
                        tp.addColumnPair(testName, testAmount);
                    } else if (pageSize == 3) {
                        tp.addWideColumnPair(testName, testAmount);
                    }
                }
                printerConnection.write(WIDTH_NORMAL);
                printerConnection.sendMessage(tp.displayText, "GBK");
                tp.displayText = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        printerConnection.sendMessage(dottedLine, "GBK");
        // These come from preferences, except totalAmount, which onCreateView replaces with a
        // non-zero billTotal from the saved response.
        tp.addLeftAligned("Payable Amount : " + totalAmount, false);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        tp.addLeftAligned("Total Paid : " + amountPaid, false);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        tp.addLeftAligned("Amount Due : " + remainingAmount, false);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        printerConnection.sendMessage(dottedLine, "GBK");
        tp.appendIfNotEmpty("Payment mode : " + paymentMode);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
        tp.displayText = "";
        printerConnection.sendMessage(dottedLine, "GBK");
        // The trailing newlines add blank lines after the footer text.
        String footerText = "Thank You.\n  Visit Again!\n\n\n\n  \n";
        tp.addCentered(footerText, true);
        printerConnection.write(WIDTH_NORMAL);
        printerConnection.sendMessage(tp.displayText, "GBK");
    }

    /**
     * Receives connection events from the helper created in onCreateView before startup is done. A
     * what of 1 with arg1 3 shows a toast and sets printerReady. An arg1 of 2, 1 or 0 only logs. A
     * what of 6 reports a failed connection. Other codes are ignored.
     */
    public final Handler bluetoothHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 3:
                            Toast.makeText(context, "Printer Connected Successfully", Toast.LENGTH_SHORT).show();
                            printerReady = 1;
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(context, "Unable to connect device receipt", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_print_bill_new, container, false);
        //Enable Menu
        context = getActivity();
        setHasOptionsMenu(true);
        //Bluetooth
        printerConnection = (!AppUtils.startupDone) ? new BluetoothHelper(bluetoothHandler) : AppUtils.bluetoothPrinter;
        // A bluetoothAvailable of 0 leaves the print button unwired and makes both menu items show
        // a toast instead.
        if (!printerConnection.isAvailable()) {
            Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
            bluetoothAvailable = 0;
        }
        //Initialization
        dateFormatter = new DateFormatter();
        labPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        registrationPreferences = getActivity().getApplicationContext().getSharedPreferences(AppUtils.registrationPreferencesName, Context.MODE_PRIVATE);
        labName = labPrefs.getString("labNameReg", "");
        labAddress = labPrefs.getString("labAddressReg", "");
        labContact = labPrefs.getString("labContactReg", "");
        currencySymbol = labPrefs.getString("currency", "\u20b9 ");
        labPrefs.getString("MacAdd", "");
        ///Date
        formattedDate = dateFormatter.formatLongDate(new Date());
        printDate = dateFormatter.formatTime(new Date());
        // The bill comes entirely from registrationPreferences. Ints default to 0 and strings to
        // "", so a missing bill shows Bill Id 0 and blank amounts.
        patientId = registrationPreferences.getInt("patientId", 0);
        patientName = registrationPreferences.getString("PatientFullName", "");
        totalAmount = registrationPreferences.getString("totalAmount", "");
        billId = registrationPreferences.getInt("billId", 0);
        remainingAmount = registrationPreferences.getString("remaining", "");
        amountPaid = registrationPreferences.getString("amountPaid", "");
        patientAge = registrationPreferences.getString("PatientAge", "");
        patientGender = registrationPreferences.getString("PatientGender", "");
        paymentMode = registrationPreferences.getString("paymentMode", "");
        referral = registrationPreferences.getString("referral", "");
        jsonResponse = registrationPreferences.getString("jsonResponsePrint", "");
        //Initialization
        txtTotalSum = (TextView) rootView.findViewById(R.id.txttotalsum);
        txtDate = (TextView) rootView.findViewById(R.id.txtdate);
        txtPatientId = (TextView) rootView.findViewById(R.id.txtpatientid);
        txtBillId = (TextView) rootView.findViewById(R.id.txtbillId);
        txtPatientName = (TextView) rootView.findViewById(R.id.txtpatientname);
        txtPaidAmount = (TextView) rootView.findViewById(R.id.txtPaidamnt);
        txtPendingAmount = (TextView) rootView.findViewById(R.id.txtpendingamnt);
        printButton = (Button) rootView.findViewById(R.id.btnprint);
        closeButton = (Button) rootView.findViewById(R.id.btncls);
        testListLayout = (LinearLayout) rootView.findViewById(R.id.infaltetestlist);
        ImageView ic_connectBth = (ImageView) rootView.findViewById(R.id.imgConnectBth);
        ImageView ic_Receipt = (ImageView) rootView.findViewById(R.id.imgSelectReceipt);
        //Generating barcode
        try {
            // The barcode content is the bill ID digits, which Uri.encode leaves unchanged.
            String billid = String.valueOf(billId);
            MultiFormatWriter writer = new MultiFormatWriter();
            String data = Uri.encode(billid, "utf-8");
            BitMatrix bitMatrix = null;
            try {
                // If encoding fails, bitMatrix stays null, the pixel loop throws, and the outer
                // catch leaves barcodeBitmap null.
                bitMatrix = writer.encode(data, BarcodeFormat.CODE_128, 400, 60);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            Bitmap bmp = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
            // Copies the 400 by 60 matrix into the bitmap one pixel at a time: set bits become
            // black and the rest white.
            for (int x = 0; x < 400; x++) {
                for (int y = 0; y < 60; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            if (bmp != null) {
                barcodeBitmap = bmp;
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogUtil.appendIntAndSetText(DialogUtil.newBuilder("Bill Id  : "), billId, txtBillId);
        DialogUtil.appendIntAndSetText(DialogUtil.newBuilder("Patient Id  : "), patientId, txtPatientId);
        txtPatientName.setText(patientName);
        DialogUtil.appendStringAndSetText(DialogUtil.newBuilder("Pending : ").append(currencySymbol), remainingAmount, txtPendingAmount);
        DialogUtil.appendStringAndSetText(DialogUtil.newBuilder("Paid :  ").append(currencySymbol), amountPaid, txtPaidAmount);
        txtDate.setText(formattedDate);
        try {
            // jsonResponse defaults to "", which is not null, so an unsaved response reaches the
            // parser and throws JSONException. The list and total are then left as laid out.
            if (!(jsonResponse == null)) {

                JSONObject response = new JSONObject(jsonResponse);
                // The value is discarded, but a response without "code" throws here and skips the
                // rest of this block.
                response.getInt("code");
                testList = response.getJSONArray("testList");
                // Each entry needs testName, testAmount and testQuantity. A missing key ends the
                // loop and also skips the total below.
                for (int i = 0; i < testList.length(); i++) {
                    JSONObject object = testList.getJSONObject(i);
                    testName = object.getString("testName");
                    testAmount = object.getString("testAmount");
                    testQuantity = object.getInt("testQuantity");
                    //content
                    View layout = getActivity().getLayoutInflater().inflate(R.layout.load_receipt_registration, null);
                    TextView txtTestName = (TextView) layout.findViewById(R.id.txtTestList);
                    txtTestName.setText(testName);
                    txtTestName.setTypeface(AppUtils.loadLightFont(context));
                    TextView txtTestAmount = (TextView) layout.findViewById(R.id.txtTestAmount);
                    txtTestAmount.setText(currencySymbol + testAmount);
                    txtTestAmount.setTypeface(AppUtils.loadLightFont(context));
                    TextView txtTestQuantity = (TextView) layout.findViewById(R.id.txtTestQuantity);
                    txtTestQuantity.setText(String.valueOf(testQuantity));
                    txtTestQuantity.setTypeface(AppUtils.loadLightFont(context));
                    testListLayout.addView(layout);
                }

                // A non-zero billTotal replaces the preference value, so printReceipt prints it as
                // Payable Amount; zero keeps the preference string.
                if (response.getInt("billTotal") != 0) {
                    totalAmount = String.valueOf(response.getInt("billTotal"));
                }

                if (totalAmount == null) {
                    txtTotalSum.setText(currencySymbol + "  0.00");
                } else {
                    txtTotalSum.setText(currencySymbol + totalAmount);
                    txtTotalSum.setText(currencySymbol + totalAmount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bluetoothAvailable == 1) {
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After startup, the shared printer is adopted when printerReady is 1, and
                    // printing goes ahead either way. Before startup, an unready printer opens
                    // ShowDevicesActivity as request 1 instead of printing. onActivityResult then
                    // sets printerReady on RESULT_OK, so the next tap prints.
                    boolean startupDone = AppUtils.startupDone;
                    if (startupDone) {
                        if (printerReady == 1) {
                            printerConnection = AppUtils.bluetoothPrinter;
                        }
                    } else {
                        if (!startupDone) {
                            if (printerReady == 1) {
                                printerConnection = AppUtils.bluetoothPrinter;
                            } else {
                                Intent intent2 = new Intent(getActivity(), ShowDevicesActivity.class);
                                startActivityForResult(intent2, 1);
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    printReceipt();
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Returns to Registation_new_flow; if it is already in the task, CLEAR_TOP removes
                // the activities above it.
                Intent mainMenuIntent = new Intent(getActivity(), Registation_new_flow.class);
                mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainMenuIntent);
            }
        });

        // These views belong to the hosting activity and are hidden while the bill is shown.
        LinearLayout toolbarLayout = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView patientNameLabel = (TextView) getActivity().findViewById(R.id.txtPatientName);
        toolbarLayout.setVisibility(View.GONE);
        patientNameLabel.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_print_receipt, menu);
        optionsMenu = menu;
    }

    /**
     * Both items need Bluetooth and otherwise only show a toast. The super result is returned for
     * every item.
     */
    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.change_device:
                if (bluetoothAvailable == 1) {
                    if (printerConnection != null) {
                        // The current connection is stopped before a new device is picked; request
                        // 1 sets printerReady on RESULT_OK.
                        printerConnection.stop();
                    }
                    Intent intent = new Intent(getActivity(), ShowDevicesActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                } else {
                    Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.change_printer:
                if (bluetoothAvailable == 1) {
                    final Dialog dialog = new Dialog(getActivity());
                    // The dialog offers three sizes. The two-inch row stores 2 through
                    // PageSizeClickListener, and the three- and five-inch rows use their own
                    // listeners.
                    LinearLayout twoInchlayout = (LinearLayout) DialogUtil.setupAndFindView(dialog, 1, R.layout.select_printer_size_layout, R.id.twoInchlayout);
                    LinearLayout threeInchlayout = (LinearLayout) dialog.findViewById(R.id.threeInchlayout);
                    LinearLayout fiveInchlayout = (LinearLayout) dialog.findViewById(R.id.fiveInchlayout);
                    twoInchlayout.setOnClickListener(new PageSizeClickListener( this, dialog));

                    threeInchlayout.setOnClickListener(new PageSizeThreeListener( this, dialog));

                    fiveInchlayout.setOnClickListener(new PageSizeFiveListener( this, dialog));

                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Rows to send are the tallest drawn content plus 10 + 10 padding. With the 60-row barcode
     * this is 80; with nothing drawn it is 20.
     */
    public int receiptHeight() {
        int height = 0;
        height = (int) bitmapHeight + 10 + 10;
        return height;
    }

    /**
     * Packs the top receiptHeight() rows of receiptBitmap into one raster block: an 8-byte header,
     * then 48 bytes per row, one bit per dot. For 80 rows that is 48 * 80 + 8 = 3848 bytes. It
     * needs receiptBitmap, paperWidth and rowBuffer, which printReceipt sets first.
     */
    public byte[] buildRasterBytes() {
        Bitmap bitmap = Bitmap.createBitmap(receiptBitmap, 0, 0, paperWidth, receiptHeight());
        byte[] buff = new byte[paperWidth / 8 * receiptHeight() + 8];
        int k = 0;
        //raster bit image prefix
        buff[k++] = 0x1D;
        buff[k++] = 0x76;
        buff[k++] = 0x30;
        buff[k++] = 0x00;
        //xL xH for paper size 48 bytes * 8 bits= 384 bits
        buff[k++] = (byte) (paperWidth / 8);
        buff[k++] = 0x00;
        //yL yH for bitmap height
        buff[k++] = (byte) (receiptHeight() % 0x100);
        buff[k++] = (byte) (receiptHeight() / 0x100);

        for (int i = 0; i < receiptHeight(); i++) {
            for (int jj = 0; jj < paperWidth / 8; jj++) {
                rowBuffer[jj] = 0x00;
                for (int xx = 0; xx < 8; xx++) {
                    int pixel;
                    // Only pixels exactly equal to Color.WHITE stay blank; any other colour sets
                    // the bit.
                    pixel = (bitmap.getPixel((jj * 8) + xx, i) == Color.WHITE) ? 0 : 1;
                    // An xx of 0 adds 2^7, so the leftmost dot is the high bit. 128 becomes -128
                    // as a byte, but byte addition wraps, so dots 0 and 7 still give 0x81.
                    rowBuffer[jj] += (byte) (pixel * Math.pow(2, (7 - xx)));
                }
            }
            for (int bufferindex = 0; bufferindex < paperWidth / 8; bufferindex++) {
                buff[k + bufferindex] = (byte) rowBuffer[bufferindex];
            }
            k = k + paperWidth / 8;
        }
        return buff;
    }

    /**
     * Request 1 is device selection from the print button or the menu, and RESULT_OK marks the
     * printer ready. Request 2 is the enable-Bluetooth prompt from onStart. Other results change
     * nothing.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    printerReady = 1;
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(context, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks to turn Bluetooth on whenever the fragment starts with it off, and the answer
        // returns as request 2. Any failure is only logged.
        try {
            if (!printerConnection.isBluetoothEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }
        } catch (Exception ex) {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", ex.getMessage());
        }
    }
}
