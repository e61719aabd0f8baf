/*
 * Lets the user connect, disconnect and configure a Bluetooth receipt printer, and print a sample
 * receipt. onCreate reads role flags from shared preferences to decide which option rows show, and
 * wires each row to a service start, another screen or a settings dialog. onStart builds a
 * BluetoothHelper that reports to messageHandler, and asks for Bluetooth to be turned on when it
 * is off; the answer comes back to onActivityResult with request code 2. Connection events reach
 * messageHandler on the main thread, and onDestroy stops whichever helper printer last held. The
 * sample receipt is printed through the shared AppUtils.bluetoothPrinter, not through this
 * screen's printer field.
 */
package com.velvavel;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velvavel.Services.BluetoothConnService;

import androidx.appcompat.app.AppCompatActivity;

import app.printer.bluetooth.BluetoothHelper;
import app.ui.BarcodeSettingsListener;
import app.ui.BluetoothPageSize2Listener;
import app.ui.PageSizePrintListener;
import app.ui.PrinterPageSizeListener;
import app.ui.TextPaginator;
import app.util.AppUtils;

import java.util.ArrayList;

public class BluetoothPrinterConnection extends AppCompatActivity {

    public Toolbar toolbar;
    public Context activityContext;

    /**
     * Option rows of the screen. Their listeners are set in onCreate, and layoutTestDemo is also
     * made visible later by onActivityResult and by messageHandler.
     */
    public LinearLayout layoutConnect, layoutDisconnect, layoutTestDemo, layoutSelectPrinter, layoutHeightWidth;
    /**
     * Replaced by a new helper on each onStart, then stopped and cleared in onDestroy. Between
     * those calls it holds the helper that reports to messageHandler.
     */
    public BluetoothHelper printer = null;
    public SharedPreferences preferences;
    /**
     * Role flags read once in onCreate. Together with isTablet they decide whether the barcode
     * height and width row is shown.
     */
    public int doctorMode,collectionCenter,sampleAccess;

    public static final int defaultMode = 0;

    /**
     * Built once, so the connect row starts BluetoothConnService with the same intent on every
     * tap.
     */
    public Intent serviceIntent;
    public boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_printer_connection);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Bluetooth Printer Connection");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so the flags are changed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Kept for the dialogs, which are built on this activity rather than on the application
        // context.
        activityContext = BluetoothPrinterConnection.this;
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);

        // These defaults apply when a key was never saved: collectionCenter 3, doctorMode 1 and
        // sampleAccess 0.
        collectionCenter = preferences.getInt("isCollectionCenter", 3);
        doctorMode = preferences.getInt("isDoctor", 1);
        sampleAccess = preferences.getInt("isSampleAccess", 0);

        serviceIntent = new Intent(getApplicationContext(), BluetoothConnService.class);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Tablets are locked to landscape and phones to portrait.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A helper already held in AppUtils.bluetoothPrinter is reused; otherwise a new one reports to
        // this screen's handler. onStart, which runs after onCreate, assigns a new helper again.
        if (AppUtils.bluetoothPrinter == null) {
            printer = new BluetoothHelper(messageHandler);
        } else {
            printer = AppUtils.bluetoothPrinter;
        }

        layoutConnect = findViewById(R.id.layoutconnect);
        layoutDisconnect = findViewById(R.id.layoutDisconnect);
        layoutTestDemo = findViewById(R.id.layoutTestDemo);
        layoutSelectPrinter = findViewById(R.id.layoutSelectPrinter);
        layoutHeightWidth = findViewById(R.id.layoutHeightWidth);

        // The row shows only when doctorMode is 0, sampleAccess is 1 and collectionCenter is 0 or
        // 1. With the defaults (3, 1, 0) it is hidden; stored values 0, 0, 1 show it.
        if ((doctorMode == 0 && collectionCenter == 0 && sampleAccess == 1) || (doctorMode == 0 && collectionCenter == 1 && sampleAccess == 1)) {
            layoutHeightWidth.setVisibility(View.VISIBLE);
        } else {
            layoutHeightWidth.setVisibility(View.GONE);
        }
        // Until startup is done, the test row keeps its space but is hidden. A connection result
        // can reveal it later.
        if (!AppUtils.startupDone) {
            layoutTestDemo.setVisibility(View.INVISIBLE);
        } else {
            layoutTestDemo.setVisibility(View.VISIBLE);
        }
        // This runs after the role check, so on a tablet the row is hidden whatever the flags say.
        if (isTablet) {
            layoutHeightWidth.setVisibility(View.GONE);
        }

        layoutConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service is started before ConnectedDevices opens. Starting a service that is
                // already running delivers the intent to it again rather than creating a second
                // one.
                startService(serviceIntent);
                Intent i = new Intent(getApplicationContext(), ConnectedDevices.class);
                startActivity(i);
            }
        });

        layoutDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 ties the answer to the first case of onActivityResult, and the
                // stopService extra set to 1 is handed to dashboard.
                Bundle b = new Bundle();
                b.putInt("stopService", 1);
                Intent i = new Intent(BluetoothPrinterConnection.this, dashboard.class);
                i.putExtras(b);
                startActivityForResult(i, 1);
            }
        });
        layoutTestDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sample receipt writes through AppUtils.bluetoothPrinter. Every chunk follows the
                // same order: write the style bytes, send pendingText as GBK, then clear
                // pendingText so no text is sent twice.
                if (AppUtils.startupDone) {
                    // Each array is three bytes and only the last byte differs. configStyle1 keeps
                    // 0x00, and OR-ing it with 0x08, 0x10, 0x18 or 0x20 gives exactly those
                    // values, because the base byte is zero.
                    byte[] configStyle1 = {0x1b, 0x21, 0x00};
                    byte[] configStyle2 = {0x1b, 0x21, 0x00};
                    configStyle2[2] = (byte) (configStyle1[2] | 0x08);

                    byte[] configStyle3 = {0x1b, 0x21, 0x00};
                    configStyle3[2] = (byte) (configStyle1[2] | 0x10);

                    byte[] configStyle4 = {0x1b, 0x21, 0x00};
                    configStyle4[2] = (byte) (configStyle1[2] | 0x18);

                    byte[] configStyle5 = {0x1b, 0x21, 0x00};
                    configStyle5[2] = (byte) (configStyle1[2] | 0x20);

                    byte[] configStyle6 = {0x1b, 0x21, 0x00};
                    configStyle6[2] = (byte) (configStyle1[2] | 0x10);


                    // The paginator collects text in displayText. Each add call below fills it,
                    // and the caller then sends and clears it.
                    TextPaginator textPaginator = new TextPaginator(getApplicationContext());

                    // The dash line is built once and sent as the separator between receipt
                    // sections.
                    String beforeSeparateLine = textPaginator.buildDashLine();
                    textPaginator.addCenteredDoubleWidth("Acme Labs", false);

                    // The heading goes out with configStyle5, and configStyle1 is written again
                    // before the separator so later lines do not keep the heading's style.
                    AppUtils.bluetoothPrinter.write(configStyle5);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(beforeSeparateLine, "GBK");

                    String result = "John Doe" + " (" + "M" + "/" + "24" + ")";
                    textPaginator.appendIfNotEmpty(result);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";
                    result = "Referral : Dr. Smith";
                    textPaginator.appendIfNotEmpty(result);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    result = "Bill ID: " + 157 + " ";
                    textPaginator.appendIfNotEmpty(result);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    result = "14th February, 2016, 11:55 AM";
                    textPaginator.appendIfNotEmpty(result);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    // No style bytes precede this separator, so it prints with configStyle1, the
                    // last style written.
                    AppUtils.bluetoothPrinter.sendMessage(beforeSeparateLine, "GBK");
                    // The layout is set before the column header and the justified pairs that
                    // follow, so they are laid out with it.
                    textPaginator.configureLayout(2, 10, false, 10, 10, 10);

                    ArrayList<String> columnList = new ArrayList<>();
                    columnList.add("Test");
                    columnList.add("Amt");
                    // The header row is built from the two column names and sent as one chunk.
                    textPaginator.layoutJustified(columnList);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    textPaginator.addJustifiedPair("CT SCAN", "5500");
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    textPaginator.addJustifiedPair("COMPLETE BLOOD COUNT ", "200");
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";
                    AppUtils.bluetoothPrinter.sendMessage(beforeSeparateLine, "GBK");

                    textPaginator.addLeftAligned("Payable Amount : 5700", false);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    textPaginator.addLeftAligned("Total Paid : 5000", false);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    textPaginator.addLeftAligned("Amount Due : 700", false);
                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";
                    AppUtils.bluetoothPrinter.sendMessage(beforeSeparateLine, "GBK");

                    result = "Payment mode : " + "CASH";
                    textPaginator.appendIfNotEmpty(result);

                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    textPaginator.displayText = "";

                    // The closing chunk holds the thanks, a space line, four newlines and a line
                    // of two spaces, all centred in one call.
                    StringBuilder builder = new StringBuilder("Thank You.\n  Visit Again!");
                    builder.append(textPaginator.buildSpaceLine() + "\n\n\n\n");
                    builder.append("  \n");
                    textPaginator.addCentered(builder.toString(), true);

                    AppUtils.bluetoothPrinter.write(configStyle1);
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.displayText, "GBK");
                    // Two extra space lines follow the closing text. displayText is not cleared
                    // here, but the paginator is created anew on each tap.
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.buildSpaceLine(), "GBK");
                    AppUtils.bluetoothPrinter.sendMessage(textPaginator.buildSpaceLine(), "GBK");
                }
            }
        });

        layoutSelectPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so the tick reflects the preference saved at
                // that moment.
                Dialog dialog = new Dialog(activityContext);
                // The value 1 is Window.FEATURE_NO_TITLE, the same request the barcode dialog
                // makes by name. It must be made before setContentView.
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.select_printer_size_layout);
                LinearLayout twoInchlayout = dialog.findViewById(R.id.twoInchlayout);
                LinearLayout threeInchlayout = dialog.findViewById(R.id.threeInchlayout);
                LinearLayout fiveInchlayout = dialog.findViewById(R.id.fiveInchlayout);

                ImageView imgTick2Inch = dialog.findViewById(R.id.imgTick2Inch);
                ImageView imgTick3Inch = dialog.findViewById(R.id.imgTick3Inch);

                // With no saved value the size counts as 2. Any value other than 2 shows the
                // three-inch tick.
                int pageSize = preferences.getInt("pageSize", 2);
                if (pageSize == 2) {
                    //2 inch page size is selected
                    imgTick2Inch.setVisibility(View.VISIBLE);
                    imgTick3Inch.setVisibility(View.GONE);
                } else {
                    imgTick3Inch.setVisibility(View.VISIBLE);
                    imgTick2Inch.setVisibility(View.GONE);
                }

                // Each size row gets its own listener, which holds this activity and the dialog.
                twoInchlayout.setOnClickListener(new BluetoothPageSize2Listener(BluetoothPrinterConnection.this, dialog));
                threeInchlayout.setOnClickListener(new PageSizePrintListener(BluetoothPrinterConnection.this, dialog));
                fiveInchlayout.setOnClickListener(new PrinterPageSizeListener(BluetoothPrinterConnection.this, dialog));
                dialog.show();
            }
        });

        layoutHeightWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(activityContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.select_barcode_settings_layout);
                final EditText edtBarcodeHeight = dialog.findViewById(R.id.edtBarcodeHeight);
                EditText edtBarcodeWidth = dialog.findViewById(R.id.edtBarcodeWidth);
                TextView btnOkay = dialog.findViewById(R.id.btnOkay);
                // Saved barcode values default to a height of 1.0 and a width of 4.0 and are shown
                // as text, so an unsaved height appears as "1.0".
                Float h = preferences.getFloat("barcodeHeight", 1.0F);
                Float w = preferences.getFloat("barcodeWidth", 4.0F);
                edtBarcodeHeight.setText(String.valueOf(h));
                edtBarcodeWidth.setText(String.valueOf(w));
                // The OK listener receives both fields and the dialog, so it can read the edited
                // values and close the dialog.
                btnOkay.setOnClickListener(new BarcodeSettingsListener(BluetoothPrinterConnection.this, edtBarcodeHeight, edtBarcodeWidth, dialog));
                dialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 answers the dashboard call from the disconnect row, and 2 answers the
        // enable-Bluetooth request from onStart.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result is read as carrying extras with device_address. The
                    // toast and the test row do not depend on that address.
                    Bundle b = data.getExtras();
                    String strDevAddress = b.getString("device_address");
                    Toast.makeText(getApplicationContext(), "Printer connected successfully", Toast.LENGTH_SHORT).show();
                    layoutTestDemo.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                //When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                } else {// User did not enable Bluetooth or an error occurred
                    // Refusing to enable Bluetooth closes this screen.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only the helper held in printer is stopped; AppUtils.bluetoothPrinter is left as it is.
        // Clearing the field drops this screen's reference to the stopped helper.
        super.onDestroy();
        // Stop the Bluetooth services..
        if (printer != null)
            printer.stop();
        printer = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh helper reporting to messageHandler is made each time the screen starts,
        // replacing the one from onCreate or from an earlier onStart.
        printer = new BluetoothHelper(messageHandler);
        try {
            // Availability is checked first. Only when Bluetooth exists but is off is the user
            // asked to enable it, and that result returns as request code 2.
            if (!printer.isAvailable()) {
                Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            } else if (!printer.isBluetoothEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
            }
        } catch (Exception ex) {
            // Any failure in these checks is logged and the screen stays open.
            android.util.Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", ex.getMessage());
        }
    }

    /**
     * Built as a field during construction, before onCreate runs, so it already exists when
     * onCreate and onStart hand it to BluetoothHelper. The no-argument Handler binds to the looper
     * of the thread that constructs it, here the main thread, so its toasts and visibility changes
     * run there.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 carries a state in arg1, while 5 and 6 report a lost connection and a
            // failed connect.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // State 3 shows the test row even when startup is not done, though its
                        // click handler still checks AppUtils.startupDone before printing.
                        case 3:
                            // printer connected
                            Toast.makeText(getApplicationContext(), "Printer connected successfully handler bluetooth", Toast.LENGTH_SHORT).show();
                            layoutTestDemo.setVisibility(View.VISIBLE);
                            break;
                        // States 2, 1 and 0 only log.
                        case 2:
                            Log.d("Bluetooth PrinterConnection", "active");
                            break;
                        case 1:
                        case 0:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                    }
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "Device connection was lost",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };


}
