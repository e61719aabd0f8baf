/*
 * Shows one bill from a billing-history list and prints it to a Bluetooth thermal printer.
 * onCreateView binds the views and loads the lab details and currency from shared preferences. It
 * then fills in the bill summary and test rows and renders the bill id as a CODE_128 barcode
 * bitmap. printReceipt sends that barcode as a raster image built by toRasterData, then text lines
 * laid out by TextPaginator for the paper size stored under "pageSize". Which printer is used and
 * whether it is connected follow AppUtils.bluetoothPrinter, ShowDevicesActivity results with
 * request code 1, and the messages reaching handler.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velvavel.R;
import com.velvavel.ShowDevicesActivity;

import app.model.BillingHistoryItem;
import app.model.BillTestLine;
import app.printer.bluetooth.BluetoothHelper;
import app.ui.TextPaginator;
import app.util.AppUtils;
import app.common.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for managing receipt printing functionality for billing and registration
 * Handles Bluetooth printer connection, receipt formatting, and paper size selection
 */
@SuppressLint("ValidFragment")
public class ReceiptPrintFragment extends Fragment {

    // Paper size constants for thermal printers
    /** 2-inch thermal paper size */
    private static final int PAGER_TYPE_2_INCH = 2;
    /** 3-inch thermal paper size */
    private static final int PAGER_TYPE_3_INCH = 3;
    /** 5-inch thermal paper size */
    private static final int PAGER_TYPE_5_INCH = 5;

    /**
     * Opened in onCreateView and reopened in printReceipt; showPrinterSizeDialog writes "pageSize"
     * through this field, so it needs onCreateView to have run first.
     */
    public SharedPreferences preferences;
    /** Bluetooth helper for printer communication */
    public BluetoothHelper printer = null;
    /** Connection state: 1 for connected, 0 for disconnected */
    public int connectState = 0;
    /** Current paper size setting */
    public int pageSize = PAGER_TYPE_2_INCH;
    /** Index of current bill being printed */
    public int billIndex;
    /** Generated barcode bitmap for bill ID */
    public Bitmap bitmap = null;
    /** Canvas for receipt bitmap manipulation */
    public Canvas canvas = null;
    /** Paint object for drawing operations */
    public Paint paint = null;
    /** Bitmap representing the complete receipt */
    public Bitmap receipt = null;
    /** Context for current activity */
    public Context context;
    /** Calculated height of receipt content */
    public float textHeigth = 0;
    /** Current printer print width in pixels */
    public int Print_Width;
    /** Buffer for raster line data */
    public byte[] rasterline_data = null;
    /** Flag indicating if fragment has data to display */
    public int haveData = 0;
    /** List of bills to print */
    public ArrayList<BillingHistoryItem> billItem3List;
    /** Root view of fragment */
    public View fragmentView;
    /** Display elements */
    public Button printButton, closeButton;
    /**
     * Each test of the bill gets its own row inflated into testListLayout; mainLayout is made
     * visible only when a bill was supplied.
     */
    public LinearLayout testListLayout, mainLayout;
    /** List of test items */
    public ArrayList<BillTestLine> testList = new ArrayList<>();

    /**
     * Filled from preferences in onCreateView; printReceipt treats an address of "-" and a contact
     * that is empty or just "," as absent.
     */
    public String labName, labAddress, labContact, currency;
    /** 1 if bluetooth is available and 0 if not available*/
    public int bluetoothStatus =1;


    // Empty constructor for fragment
    @SuppressLint("ValidFragment")
    public ReceiptPrintFragment() {
        // Handler that ignores all messages
        Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        };
        // With haveData 0, onCreateView fills in no bill fields and printReceipt returns at once.
        haveData = 0;
    }

    // Constructor with bill data
    @SuppressLint("ValidFragment")
    public ReceiptPrintFragment(List<BillingHistoryItem> billIteml, int billIndex) {
        // Handler that ignores all messages
        Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // The list must really be an ArrayList, since this cast fails for any other List, and
        // billIndex must be a valid index into it; onCreateView and printReceipt both index it
        // without checks.
        this.billItem3List = (ArrayList<BillingHistoryItem>) billIteml;
        this.billIndex = billIndex;
        haveData = 1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_print_billing_history, container, false);
        context = getActivity();

        // Before startup completes, a new helper is built that reports to this fragment's handler;
        // afterwards the shared AppUtils.bluetoothPrinter is used.
        if(!AppUtils.startupDone){
            printer = new BluetoothHelper(handler);
        }else{
            printer = AppUtils.bluetoothPrinter;
        }

        // Once bluetoothStatus is 0, the print, receipt-size and Bluetooth buttons only show a
        // toast.
        if (!printer.isAvailable()) {
            Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
            bluetoothStatus=0;
        }

        preferences = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName,
                Context.MODE_PRIVATE);
        labName = preferences.getString("labNameReg", "");
        labAddress = preferences.getString("labAddressReg", "");
        labContact=preferences.getString("labContactReg", "");
        // The currency string prefixes every amount shown on screen; when no value is stored, the
        // rupee sign is used.
        currency = preferences.getString("currency", "\u20b9");
        preferences.getString("MacAdd", "");


        // Find all views
        totalSumText = (TextView) fragmentView.findViewById(R.id.txttotalsum);
        dateText = (TextView) fragmentView.findViewById(R.id.txtdate);
        patientIdText = (TextView) fragmentView.findViewById(R.id.txtpatientid);
        billIdText = (TextView) fragmentView.findViewById(R.id.txtbillId);
        patientNameText = (TextView) fragmentView.findViewById(R.id.txtpatientname);
        paidAmountText = (TextView) fragmentView.findViewById(R.id.txtPaidamnt);
        pendingAmountText = (TextView) fragmentView.findViewById(R.id.txtpendingamnt);
        totalDueText = (TextView) fragmentView.findViewById(R.id.txtTotalDue);
        printButton = (Button) fragmentView.findViewById(R.id.btnprint);
        closeButton = (Button) fragmentView.findViewById(R.id.btncls);
        testListLayout = (LinearLayout) fragmentView.findViewById(R.id.infaltetestlist);
        mainLayout = (LinearLayout) fragmentView.findViewById(R.id.layoutMain);

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bluetoothStatus==1){

                    // After startup, printing goes ahead whatever connectState holds; a connected
                    // state only swaps in the shared printer.
                    if (AppUtils.startupDone == true) {
                        if (connectState == 1) {
                            printer = AppUtils.bluetoothPrinter;
                        }
                    } else if (AppUtils.startupDone == false) {
                        // Before startup and with no connection, the device picker opens with
                        // request code 1 and this click ends without printing; onActivityResult
                        // records the connection, and the user must press Print again.
                        if (connectState != 1) {
                            Intent serverIntent = new Intent(getActivity(), ShowDevicesActivity.class);
                            startActivityForResult(serverIntent,
                                    1);
                            return;
                        } else {
                            printer = AppUtils.bluetoothPrinter;
                        }
                    }
                    printReceipt();
                }else{
                    Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close finishes the hosting activity, not only this fragment.
                getActivity().finish();
            }
        });

        if (haveData == 1) {
            mainLayout.setVisibility(View.VISIBLE);
            billIdText.setText("Bill Id : " + billItem3List.get(billIndex).billId);
            patientNameText.setText(billItem3List.get(billIndex).fullName);
            paidAmountText.setText("Paid :  " + currency + billItem3List.get(billIndex).advance);
            totalSumText.setText(currency + billItem3List.get(billIndex).totalAmount+".00");
            patientIdText.setText("Patient Id : " + billItem3List.get(billIndex).labUserId);
            // Both amounts must be plain integer strings, because parseInt throws on anything else
            // such as "100.50". With total "500" and advance "200", pending is 300 and the due
            // field reads the currency followed by "300.00".
            int totalSum1 = Integer.parseInt(billItem3List.get(billIndex).totalAmount);
            int paidAmnt = Integer.parseInt(billItem3List.get(billIndex).advance);
            int remainAmnt = totalSum1 - paidAmnt;
            pendingAmountText.setText("Pending :  " + currency + remainAmnt);
            totalDueText.setText(currency+remainAmnt+".00");
            String date = billItem3List.get(billIndex).date;
            dateText.setText(date);



            // The field is replaced by the bill's own test list, which printReceipt later reads
            // for its rows.
            testList = billItem3List.get(billIndex).tests;
            for (int i = 0; i < testList.size(); i++) {
                LayoutInflater inflaterList = getActivity().getLayoutInflater();
                View posList = inflaterList.inflate(R.layout.load_receipt_registration,
                        null);
                TextView itemNameD = (TextView) posList.findViewById(R.id.txtTestList);
                itemNameD.setText(testList.get(i).name);
                itemNameD.setTypeface(AppUtils.loadThinFont(getActivity().getApplicationContext()));

                TextView itemCostD = (TextView) posList.findViewById(R.id.txtTestAmount);
                // The amount shown is start minus end: start 500 and end 50 give 450. printReceipt
                // prints the same difference.
                int itemcost= testList.get(i).start - testList.get(i).end;
                itemCostD.setText(currency + itemcost);
                itemCostD.setTypeface(AppUtils.loadThinFont(getActivity().getApplicationContext()));

                TextView note = (TextView) posList.findViewById(R.id.txtTestQuantity);
                note.setText(testList.get(i).note);
                note.setTypeface(AppUtils.loadThinFont(getActivity().getApplicationContext()));

                testListLayout.addView(posList);

            }


            try {

                String finalString = String.valueOf(billItem3List.get(billIndex).billId);

                MultiFormatWriter writer = new MultiFormatWriter();
                BitMatrix bitMatrix= null;
                String str = null;
                try {
                    // The bill id is passed through Uri.encode and drawn as CODE_128 into a 400 by
                    // 60 matrix.
                    str = Uri.encode(finalString, "utf-8");
                    bitMatrix = writer.encode(str, BarcodeFormat.CODE_128, 400, 60);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // Each matrix cell becomes exactly one black or white pixel, so the bitmap is 400
                // by 60.
                Bitmap bitmap1 = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < 400; i++){//width
                    for (int j = 0; j < 60; j++){//height
                        bitmap1.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK: Color.WHITE);
                    }
                }

                if (bitmap1 != null) {
                    // Kept in the bitmap field; printReceipt draws it at the top of the receipt,
                    // and its 60-pixel height sets the raster height.
                    bitmap=bitmap1;
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

//Bill receipt size button
        getActivity().findViewById(R.id.btnReceiptSize).setOnClickListener(new View.OnClickListener() {
            // btnReceiptSize and btnBluetooth are looked up in the hosting activity rather than in
            // fragmentView, so they must already exist in the activity's layout when this view is
            // created.
            public void onClick(View v) {
               if(bluetoothStatus==1){
                    showPrinterSizeDialog();
                }else {
                    Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

//Bill Bluetooth button
        getActivity().findViewById(R.id.btnBluetooth).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bluetoothStatus==1){
                    // The current printer is stopped before the picker opens with request code 1;
                    // on success, onActivityResult points printer at the shared helper.
                    if (printer != null) {
                        printer.stop();
                    }
                    Intent serverIntent = new Intent(getActivity(), ShowDevicesActivity.class);
                    startActivityForResult(serverIntent,
                            1);
                }else {
                    Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return fragmentView;
    }


    /**
     * Prints the barcode image followed by the bill text
     * Column layout of the test list depends on the paper size setting
     */
    public void printReceipt(){
        // Without a bill, the method returns silently, so a fragment built with the no-argument
        // constructor never prints.
        if (haveData != 1 || billItem3List == null) {
            return;
        }
        preferences = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Read again on each call, so a size chosen in showPrinterSizeDialog takes effect on the
        // next print without reopening the fragment.
        pageSize = preferences.getInt("pageSize", PAGER_TYPE_2_INCH);
        int charcount=0;
        // Names shorter than charcount go on one justified line. For 5-inch, charcount stays 0 and
        // every row uses the 2-inch column layout, as TextPaginator gives it the 2-inch width.
        if (pageSize == PAGER_TYPE_2_INCH) {
            charcount=15;
        } else if(pageSize == PAGER_TYPE_3_INCH) {
            charcount=40;
        }
        // Each array is a three-byte ESC ! print-mode command; only the third byte differs, with
        // flag bits ORed onto the normal mode 0.
        byte[] byte_procfeed = new byte[]{0x1b, 0x21, 0};
        byte[] byte_normal = new byte[]{0x1b, 0x21, 0};
        byte[] byte_bold_font = new byte[]{0x1b, 0x21, (byte) (byte_normal[2] | 0x08)};
        byte[] byte_double_height_font = new byte[]{0x1b, 0x21, (byte) (byte_normal[2] | 0x10)};
        byte[] byte_double_width_font = new byte[]{0x1b, 0x21, (byte) (byte_normal[2] | 0x18)};
        byte[] byte_underline_font = new byte[]{0x1b, 0x21, (byte) (byte_normal[2] | 0x20)};


        // A fresh paginator is made on each call, so any text left in displayText after the
        // closing line does not carry into the next receipt.
        TextPaginator textPaginator = new TextPaginator(getActivity().getApplicationContext());
        byte_procfeed[2] |= 0x10;
        String dividerLine = textPaginator.buildDashLine();



        try {
            // The canvas is 384 pixels wide to match Print_Width and 3840 rows tall; only the top
            // getPrintHeight() rows are later cut out and sent.
            receipt = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(receipt);
            canvas.drawColor(Color.WHITE);

            // Print_Width must be a multiple of 8, and rasterline_data must hold Print_Width / 8
            // bytes, here 384 / 8 = 48.
            Print_Width = 384;
            rasterline_data = new byte[48];
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);

                // If drawing or measuring the barcode fails, the error is only logged; a raster is
                // still built and sent from the canvas as it stands.
                Bitmap b = bitmap;
                try {
                    canvas.drawBitmap(b, 0, 0, null);
                    // textHeigth only grows and keeps its value between prints; with the 60-pixel
                    // barcode it becomes 60, giving a raster height of 80.
                    if (textHeigth < 0 + b.getHeight()) {
                        textHeigth = 0 + b.getHeight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // The barcode image is written before any text, so it comes out at the top of the
            // receipt.
            byte[] data = toRasterData();
            printer.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        }


        //print company name
            textPaginator.addCenteredDoubleWidth(labName,false);
            // Each block is built in the paginator's displayText, sent after its print-mode
            // command as GBK text, and then displayText is reset to empty before the next block is
            // added.
            printer.write(byte_underline_font);
            printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        //print Address
        if(labAddress!=null && !labAddress.equals("-")) {
            textPaginator.addCentered(labAddress,false);
            printer.write(byte_normal);
            printer.sendMessage(textPaginator.displayText,"GBK");
            textPaginator.displayText = "";
        }

        // The contact line is skipped when it is null, empty or just a comma.
        if(labContact!=null && !labContact.equals("")&& !labContact.equals(","))
        {
            textPaginator.addCentered(labContact,false);
            printer.write(byte_normal);
            printer.sendMessage(textPaginator.displayText,"GBK");
            textPaginator.displayText = "";
        }

        printer.write(byte_normal);
        printer.sendMessage(dividerLine,"GBK");
        // charAt(0) needs a non-empty sex. For example, full name "A B", sex "Female" and age 30
        // print as "A B (F/30)".
        String gender_char = String.valueOf(billItem3List.get(billIndex).sex.charAt(0));

        String patientName = billItem3List.get(billIndex).fullName + " (" + gender_char + "/"+billItem3List.get(billIndex).age+")";
        textPaginator.appendIfNotEmpty(patientName);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        textPaginator.appendIfNotEmpty("Referral : " + billItem3List.get(billIndex).referral);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        textPaginator.appendIfNotEmpty("Bill ID: " + billItem3List.get(billIndex).billId);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        textPaginator.appendIfNotEmpty(billItem3List.get(billIndex).date);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        printer.sendMessage(dividerLine,"GBK");

        // The header's right column reads "Amount" only on 3-inch paper, and "Amt" on 2-inch and
        // 5-inch paper.
        textPaginator.addJustifiedPair("Test", pageSize == PAGER_TYPE_3_INCH ? "Amount" : "Amt");
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
            textPaginator.displayText = "";

        int testAmount = 0;

        // The try surrounds the whole loop, so an exception in any row is logged and ends the test
        // rows; the totals below still print.
        try {
            for (int i = 0; i < testList.size(); i++) {
                testAmount = testList.get(i).start - testList.get(i).end;


                // On 2-inch paper, a 3-letter name such as "CBC" (3 < 15) goes through
                // addJustifiedPair, while a 20-letter name goes to addColumnPair. On 3-inch paper
                // the cut-off is 40, and longer names use addWideColumnPair.
                if (testList.get(i).name.length() <charcount) {
                    textPaginator.addJustifiedPair(testList.get(i).name,String.valueOf(testAmount));
                } else if (pageSize == PAGER_TYPE_2_INCH || pageSize == PAGER_TYPE_5_INCH)
                    textPaginator.addColumnPair(testList.get(i).name,String.valueOf(testAmount));
                else if (pageSize == PAGER_TYPE_3_INCH)
                    textPaginator.addWideColumnPair(testList.get(i).name,String.valueOf(testAmount));


                printer.write(byte_normal);
                printer.sendMessage(textPaginator.displayText,"GBK");
                textPaginator.displayText = "";
            }
        }catch (Exception e) {e.printStackTrace();}

        printer.sendMessage(dividerLine,"GBK");

        textPaginator.addLeftAligned("Payable Amount : " + billItem3List.get(billIndex).totalAmount,false);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        textPaginator.addLeftAligned("Total Paid : " + billItem3List.get(billIndex).advance,false);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        // These parseInt calls sit outside any catch, so a non-integer amount throws out of
        // printReceipt and the rest of the receipt is not sent. Payable 500 and paid 200 print
        // "Amount Due : 300".
        int payableAmount = Integer.parseInt(billItem3List.get(billIndex).totalAmount);
        int paidAmount = Integer.parseInt(billItem3List.get(billIndex).advance);
        int dueAmount = payableAmount - paidAmount;
        textPaginator.addLeftAligned("Amount Due : " + dueAmount,false);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        printer.sendMessage(dividerLine,"GBK");
        textPaginator.appendIfNotEmpty("Payment mode : " + billItem3List.get(billIndex).paymentType);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");
        textPaginator.displayText = "";

        printer.sendMessage(dividerLine,"GBK");
        // The trailing newlines add blank lines after the footer; this last block's displayText is
        // not cleared, but the next call starts with a new paginator.
        textPaginator.addCentered("Thank You.\n  Visit Again!\n\n\n\n  \n",true);
        printer.write(byte_normal);
        printer.sendMessage(textPaginator.displayText,"GBK");

    }



    /**
     * Adds 20 rows below the tallest drawn content: a textHeigth of 60 gives 80.
     */
    public int getPrintHeight() {
        return (int) textHeigth + 20;
    }

    /**
     * Converts the receipt bitmap into a raster bit image command (GS v 0)
     * with one bit per pixel, 8 pixels per byte
     */
    public byte[] toRasterData() {

        // Crops the top Print_Width by getPrintHeight() region of the receipt, which requires that
        // height to stay within the bitmap's 3840 rows.
        Bitmap procBitmap = Bitmap.createBitmap(receipt, 0, 0,
                Print_Width,getPrintHeight());
        // The buffer is eight header bytes plus one bit per dot: for 384 by 80 that is 48 * 80 + 8
        // = 3848 bytes.
        byte data[] = new byte[(Print_Width / 8) * getPrintHeight()
                + 8];
        // Command header
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        // Width in bytes
        data[4] = (byte) (Print_Width / 8);
        data[5] = 0x00;
        // Height in dots
        data[6] = (byte) (getPrintHeight() % 256);
        data[7] = (byte) (getPrintHeight() / 256);

        int i = 0;
        int j = 0;
        int k = 0;
        // Each row is first packed into rasterline_data and then copied into data;
        // getPrintHeight() is re-evaluated on each test, so textHeigth must not change during the
        // conversion.
        for (i = 0; i < getPrintHeight(); i++) {
            for (j = 0; j < Print_Width / 8; j++) {
                // Only pixels exactly equal to Color.WHITE stay blank; any other colour, including
                // anti-aliased grey, becomes a printed dot.
                int k0 = procBitmap.getPixel(j * 8 + 0, i) == Color.WHITE ? 0
                        : 1;
                int k1 = procBitmap.getPixel(j * 8 + 1, i) == Color.WHITE ? 0
                        : 1;
                int k2 = procBitmap.getPixel(j * 8 + 2, i) == Color.WHITE ? 0
                        : 1;
                int k3 = procBitmap.getPixel(j * 8 + 3, i) == Color.WHITE ? 0
                        : 1;
                int k4 = procBitmap.getPixel(j * 8 + 4, i) == Color.WHITE ? 0
                        : 1;
                int k5 = procBitmap.getPixel(j * 8 + 5, i) == Color.WHITE ? 0
                        : 1;
                int k6 = procBitmap.getPixel(j * 8 + 6, i) == Color.WHITE ? 0
                        : 1;
                int k7 = procBitmap.getPixel(j * 8 + 7, i) == Color.WHITE ? 0
                        : 1;
                // The leftmost pixel of each group of eight is the high bit: black followed by
                // seven white pixels gives 128, and all eight black give 255.
                int value = k0 * 128 + k1 * 64 + k2 * 32 + k3 * 16 + k4 * 8
                        + k5 * 4 + k6 * 2 + k7;
                rasterline_data[j] = (byte) value;

            }

            for ( j = 0; j < Print_Width / 8; j++) {
                // For the 384 width, row i byte j lands after the 8-byte header at i * 48 + j + 8;
                // row 2 byte 5 goes to index 109.
                k = i * Print_Width / 8 + j+8;
                data[k] = rasterline_data[j];
            }

        }

        return data;
    }

    public TextView totalSumText;
    public TextView dateText;
    public TextView patientIdText;
    public TextView billIdText;
    public TextView patientNameText;
    public TextView paidAmountText;
    public TextView pendingAmountText;
    public TextView totalDueText;


    /**
     * Displays dialog for selecting printer paper size
     * Provides options for 2", 3", and 5" thermal paper
     * Saves selection to preferences
     */
    public void showPrinterSizeDialog(){
        // The dialog only stores the choice; printReceipt reads it on its next call, and the
        // pageSize field is not updated here.
        final Dialog printDialog= new Dialog(getActivity());
        LinearLayout layout = (LinearLayout) DialogUtil.setContentAndFind(printDialog, 1,R.layout.select_printer_size_layout, R.id.twoInchlayout);
        LinearLayout layout3Inch=(LinearLayout)printDialog.findViewById(R.id.threeInchlayout);
        LinearLayout layout5Inch=(LinearLayout)printDialog.findViewById(R.id.fiveInchlayout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.putIntPreference(preferences, "pageSize", PAGER_TYPE_2_INCH);
                printDialog.dismiss();
            }
        });
        layout3Inch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.putIntPreference(preferences, "pageSize", PAGER_TYPE_3_INCH);
                printDialog.dismiss();
            }
        });
        layout5Inch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.putIntPreference(preferences, "pageSize", PAGER_TYPE_5_INCH);
                printDialog.dismiss();
            }
        });
        printDialog.show();
    }

    /**
     * Handles activity result for Bluetooth device connection
     * @param requestCode Request code from startActivityForResult
     * @param resultCode Result code from child activity
     * @param data Intent containing result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from every picker launch in this class: the print button, the
        // Bluetooth button and the change_device item. A successful pick marks the printer
        // connected and switches to the shared helper.
        switch (requestCode) {

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    connectState = 1;
                    printer = AppUtils.bluetoothPrinter;

                }
                break;
            // Code 2 only shows a toast; no call in this class starts an activity with code 2.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), "Bluetooth open successful", Toast.LENGTH_LONG).show();

                }
                break;
        }

    }


    // Receives printer connection state messages: what 1 carries the state in arg1, what 6 reports a failed connection
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // States 0 to 2 are only logged; state 3 is the only one that marks the
                    // printer connected.
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 3:
                            Toast.makeText(getActivity().getApplicationContext(), "Connect successful", Toast.LENGTH_SHORT).show();
                            connectState = 1;
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(getActivity().getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Handles menu item selection
     * Manages change_device and change_printer options
     * @param item Selected menu item
     * @return result of the superclass handler
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass, whose result is returned
        // whether or not the item was handled here.
        switch (item.getItemId()) {
            case R.id.change_printer:
                showPrinterSizeDialog();
                break;
            case R.id.change_device:

                // As with the Bluetooth button, the current printer is stopped before the picker
                // opens with request code 1.
                if (printer != null) {
                    printer.stop();
                }
                Intent serverIntent = new Intent(getActivity(), ShowDevicesActivity.class);
                startActivityForResult(serverIntent,
                        1);

                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
