/*
 * Shows one billing-history entry as an on-screen receipt and prints the same receipt on a
 * Bluetooth printer. The entry is picked by an index into a serialized list passed with the
 * launching intent. onCreate fills the views, turns the bill id into a CODE_128 barcode bitmap and
 * wires the print button. That button either prints through the shared AppUtils.bluetoothPrinter
 * or opens the ConnectedDevices picker, depending on AppUtils.startupDone, the saved printer type
 * and printer_connected. printReceipt reads page size and barcode pattern from shared preferences,
 * can rasterize the barcode through buildRasterBytes, then sends each receipt block as an ESC !
 * format command followed by GBK text. mHandler and onActivityResult set printer_connected and the
 * printer field, which the print path then reads.
 */
package com.velvavel;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.BillingHistoryPageSize2Listener;
import app.ui.BillingHistoryPageSizeListener;
import app.ui.PageSizeHistoryListener;
import app.ui.TextPaginator;
import app.model.BillingHistoryItem;
import app.model.BillTestLine;
import app.util.AppUtils;
import app.printer.bluetooth.BluetoothHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

public class Print_Billing_History extends AppCompatActivity {

	public Toolbar toolbar;

	/**
	 * Index into list of the entry being shown and printed; every bill value is read through
	 * list.get(position).
	 */
	public int position;
	public ArrayList<BillingHistoryItem> list;
	public Bundle bundle;
	public TextView txttotalSum,txtDate,txtPatientId,txtBillId,txtPatientName,txtpaidamnt,txtpendingamnt,txtadditionalamnt,txtConcessionamnt;
	public LinearLayout inflateViewTest;
	public Button btnprint,btncls;

	//----------------------DECLARATIONS FOR BLUETOOTH PRINTING --------------------------
	public int pageSize=2;
	/**
	 * Flag, 1 or 0: onCreate sets it to 0 when printer.isAvailable() is false, and both printer
	 * menu items check it before doing anything.
	 */
	public int bluetoothAvailable=1;
	/**
	 * Read from the "printerPatternBarcode" preference with default 1; only the value 0 makes
	 * printReceipt send the barcode as a raster image.
	 */
	public int barcode_pattern;
	public String labname,address,contact,currency;
	/**
	 * Holds either a helper created here with mHandler or the shared AppUtils.bluetoothPrinter; it
	 * is switched to the shared one once a connection is reported.
	 */
	public BluetoothHelper printer=null;
	/**
	 * Set to 1 by mHandler on connection state 3 or by a RESULT_OK from the device picker; nothing
	 * in this class sets it back to 0.
	 */
	public int printer_connected=0;
	public SharedPreferences pre;
	public Bitmap barcodeBitmap=null;
	public Canvas g=null;
	public Paint paint=null;
	/**
	 * A 384 x 3840 drawing surface used only on the raster barcode path; buildRasterBytes crops
	 * its print height from the top of it.
	 */
	public Bitmap canvas=null;
	public int imageWidth;
	/**
	 * Only ever raised, to the tallest bitmap drawn on canvas; getPrintHeight adds 20 rows to it.
	 */
	public float imageHeight=0;
	/**
	 * Holds one packed row of imageWidth/8 bytes (48 for 384 dots) and is reused for every row of
	 * the raster image.
	 */
	public byte rasterBuffer[]=null;

	/**
	 * Replaced in onCreate by the selected entry's own tests list, which both the screen rows and
	 * the printed lines read.
	 */
	public ArrayList<BillTestLine> testList = new ArrayList<BillTestLine>();

//-------------------------------------------------------------------

	public Print_Billing_History() {
		// Handler that ignores all messages
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_receipt);

		// getExtras returns null when the intent carries no extras, so the getInt call would then
		// throw; callers must supply "position" and "list".
		bundle= getIntent().getExtras();
		position=bundle.getInt("position");
		list= (ArrayList<BillingHistoryItem>) bundle.getSerializable("list");

		// Before startup a private helper is bound to mHandler so this activity receives its
		// connection messages; after startup the shared printer is reused as is.
		if(!AppUtils.startupDone)
			printer=new BluetoothHelper(mHandler);
		else
			printer=AppUtils.bluetoothPrinter;

		// Only the unavailable case does anything: it shows a toast and clears bluetoothAvailable.
		if(printer.isAvailable())
		{
		}
		else
		{
			Toast.makeText(this,"Bluetooth is not available", Toast.LENGTH_LONG).show();
			bluetoothAvailable=0;
		}
		// setStatusBarColor needs API 21, hence the version check.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
		}

		pre= getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);

		labname = pre.getString("labNameReg","");
		address = pre.getString("labAddressReg","");
		contact = pre.getString("labContactReg","");
		currency = pre.getString("currency","\u20b9");
		pre.getString("MacAdd","");

		txttotalSum= (TextView) findViewById(R.id.txttotalsum);
		txtDate= (TextView) findViewById(R.id.txtdate);
		txtPatientId= (TextView) findViewById(R.id.txtpatientid);
		txtBillId= (TextView) findViewById(R.id.txtbillId);
		txtPatientName= (TextView) findViewById(R.id.txtpatientname);
		txtpaidamnt= (TextView) findViewById(R.id.txtPaidamnt);
		txtpendingamnt= (TextView) findViewById(R.id.txtpendingamnt);
		txtadditionalamnt= (TextView) findViewById(R.id.txtAdditionalAmnt);
		txtConcessionamnt= (TextView) findViewById(R.id.txtConcessionAmnt);
		btnprint= (Button) findViewById(R.id.btnprint);
		btncls= (Button) findViewById(R.id.btncls);

		inflateViewTest= (LinearLayout) findViewById(R.id.infaltetestlist);

		// initialize the toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Print Bill");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		txtBillId.setText("Bill Id : "+list.get(position).billId);
		txtPatientName.setText(list.get(position).fullName);

		txtpaidamnt.setText("Paid :  "+currency+list.get(position).advance);
		txttotalSum.setText(currency+list.get(position).totalAmount);
		txtPatientId.setText("Patient Id : "+list.get(position).labUserId);

		// Both strings are parsed as floats, so a total of "500" and an advance of "200" show
		// "Pending : ₹300.0"; a non-numeric string throws NumberFormatException here.
		Float pendingAmount = Float.parseFloat(list.get(position).totalAmount) - Float.parseFloat(list.get(position).advance);
		txtpendingamnt.setText("Pending :  "+currency+pendingAmount);

		// The row is shown only for a non-null, non-empty value; GONE removes it from the layout
		// so it takes no space.
		if((list.get(position).additionalAmount!=null) && (!list.get(position).additionalAmount.equals(""))){
			txtadditionalamnt.setVisibility(View.VISIBLE);
			txtadditionalamnt.setText("Additional : "+currency+list.get(position).additionalAmount);
		}else {
			txtadditionalamnt.setVisibility(View.GONE);
		}

		if((list.get(position).concession!=null) && (!list.get(position).concession.equals(""))){
			txtConcessionamnt.setVisibility(View.VISIBLE);
			txtConcessionamnt.setText("Concession : "+currency+list.get(position).concession);
		}else {
			txtConcessionamnt.setVisibility(View.GONE);
		}


		txtDate.setText(list.get(position).date);

		int k = 0;

		testList = list.get(position).tests;

		// Inflates one row per test holding its name, amount and note, and appends it to
		// inflateViewTest in list order.
		while (k<testList.size()){
			View testview= getLayoutInflater().inflate(R.layout.load_receipt_registration,null);
			TextView txtTestname=(TextView) testview.findViewById(R.id.txtTestList);
			txtTestname.setText(testList.get(k).name);
			txtTestname.setTypeface(AppUtils.loadRegularFont(getApplicationContext()));

			TextView txtTestAmount=(TextView) testview.findViewById(R.id.txtTestAmount);
			// The amount shown is start minus end of the test line, e.g. start 500 and end 50 give
			// "₹450"; printReceipt computes the same figure.
			int testAmount=testList.get(k).start -testList.get(k).end;
			txtTestAmount.setText(currency+testAmount);
			txtTestAmount.setTypeface(AppUtils.loadRegularFont(getApplicationContext()));

			TextView txtTestQuantity =(TextView) testview.findViewById(R.id.txtTestQuantity);
			txtTestQuantity.setText(testList.get(k).note);
			txtTestQuantity.setTypeface(AppUtils.loadRegularFont(getApplicationContext()));

			inflateViewTest.addView(testview);

			k=k+1;
		}

		// If anything in the barcode block throws, the outer catch only logs it, and barcodeBitmap
		// keeps its previous value, null on a first run.
		try {
			String code = String.valueOf(list.get(position).billId);

			MultiFormatWriter writer = new MultiFormatWriter();

			code = Uri.encode(code, "utf-8");

			String contentsToEncode = code;
			BitMatrix bitMatrix = null;

				try {
					// Width 400 and height 60 here must match w and h below, because the copy loop
					// calls bitMatrix.get for every x,y in that range.
					bitMatrix = writer.encode(contentsToEncode, BarcodeFormat.CODE_128, 400, 60);
				} catch(WriterException e) {
					e.printStackTrace();
				}
				int w = 400;
				int h = 60;
				Bitmap bitmap  = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
					}
				}

			if(bitmap!=null){
				barcodeBitmap=bitmap;

			}else{
				Toast.makeText(getApplicationContext(),"Error while generating Barcode", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(AppUtils.startupDone)
				{

					// With no saved value the default 0 is not 1, so the "another printer?" dialog
					// appears.
					int printerType = pre.getInt("printerTypeSelection",0);

					if( !(printerType == 1))
					{
						new AlertDialog
								.Builder(Print_Billing_History.this)
								.setTitle("Label printer is connected")
								.setMessage("Do you want to choose another printer?")
								.setIcon(R.drawable.ic_warning_amber_18dp)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										Intent intent=new Intent(getApplicationContext(),ConnectedDevices.class);
										startActivity(intent);
									}
								})
								.setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// Switches to the shared printer only when a connection
										// has been reported; otherwise printing goes through
										// whichever helper is already held.
										if(printer_connected==1)
										{
											printer=AppUtils.bluetoothPrinter;
										}
										printReceipt();
									}
								})
								.setNegativeButton("No",null)
								.show();
						return;
					}
					else
					{

						if(printer_connected==1)
						{
							printer=AppUtils.bluetoothPrinter;
						}
						printReceipt();

					}
				}
				else {
					if(!AppUtils.startupDone)
					{
						if(printer_connected!=1)
						{
							Intent i=new Intent(Print_Billing_History.this,ConnectedDevices.class );
							// Request code 1 is handled in onActivityResult, which marks the
							// printer connected; printing needs another tap after the picker
							// returns.
							startActivityForResult(i,1);
							return;
						}
						else
						{
							printer=AppUtils.bluetoothPrinter;
						}
						printReceipt();
					}
				}
			}
		});
		btncls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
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
		switch (item.getItemId())
		{
			case R.id.change_device:
				if(bluetoothAvailable==1)
				{
					if(printer!=null)
					{
						printer.stop();
					}
					// Calls stop on the current helper before opening the picker with request code
					// 1, whose result replaces printer with the shared one.
					startActivityForResult(new Intent(Print_Billing_History.this,ConnectedDevices.class),1);
				}
				else
				{
					Toast.makeText(this,"Bluetooth is not available", Toast.LENGTH_LONG).show();
				}
				break;

			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.change_printer:
				if(bluetoothAvailable==1)
				{
					final Dialog dialog = new Dialog(Print_Billing_History.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.select_printer_size_layout);

					// Each of the three rows in the size dialog gets its own listener, built with
					// this activity and the dialog.
					LinearLayout oneInch = (LinearLayout) dialog.findViewById(R.id.twoInchlayout);
					LinearLayout twoInch = (LinearLayout) dialog.findViewById(R.id.threeInchlayout);
					LinearLayout threeInch = (LinearLayout) dialog.findViewById(R.id.fiveInchlayout);

					oneInch.setOnClickListener(new BillingHistoryPageSize2Listener(Print_Billing_History.this,dialog));
					twoInch.setOnClickListener(new PageSizeHistoryListener(Print_Billing_History.this,dialog));
					threeInch.setOnClickListener(new BillingHistoryPageSizeListener(Print_Billing_History.this,dialog));

					dialog.show();
				}
				else
				{
					Toast.makeText(this,"Bluetooth is not available", Toast.LENGTH_LONG).show();
				}
				break;

		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			// Request code 2 asks the user to turn Bluetooth on; onActivityResult only shows a
			// toast when the answer is RESULT_OK.
			if (!printer.isBluetoothEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 2);
			}
		}
		catch (Exception e){
			Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2",e.getMessage());
		}

	}

	// The Handler that gets information back from the BluetoothHelper
	@SuppressLint("HandlerLeak")
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String TAG="\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			// Message 1 carries a connection state in arg1: state 3 shows a toast and sets
			// printer_connected, and states 2, 1 and 0 are only logged. Message 6 reports a failed
			// connection.
			switch (msg.what) {
				case 1:
					switch (msg.arg1) {
						case 3:
							Toast.makeText(getApplicationContext(),"Connect successful", Toast.LENGTH_SHORT).show();
							printer_connected=1;
							break;
						case 2:
							Log.d(TAG,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
							break;
						case 1:
						case 0:
							Log.d(TAG,"\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
							break;
					}
					break;

				case 6:
					Toast.makeText(getApplicationContext(),"Unable to connect device", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Sends the receipt piece by piece. Each text block is preceded by an ESC ! format command,
	 * and orderBuilder.displayText is cleared after every send so the next block starts empty.
	 */
	public void printReceipt() {

		// Preferences are re-read on each print, so a size chosen in the menu dialog applies at
		// once. pageSize 2 gives realLength 15 and 3 gives 40; any other value leaves 0, so no
		// test name counts as short.
		pageSize = (pre = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE)).getInt("pageSize", 2);

		int realLength = 0;
		if (pageSize == 2) {
			realLength = 15;

		} else if (pageSize == 3) {
			realLength = 40;
		}

		// INITIALIZING AND SETTING FORMAT OF TEXT (ESC ! n)
		byte[] cc = new byte[]{0x1B, 0x21, 0x00};  // 0- normal size text

		byte[] bb = new byte[]{0x1B, 0x21, 0x00};  // 1- bold text
		bb[2] |= 0x08;

		byte[] cc2 = new byte[]{0x1B, 0x21, 0x00}; // 2- double height text
		cc2[2] |= 0x10;

		byte[] cc3 = new byte[]{0x1B, 0x21, 0x00};  // 3- bold, double height text
		cc3[2] |= 0x18;

		byte[] cc4 = new byte[]{0x1B, 0x21, 0x00};  // 4- double width text
		cc4[2] |= 0x20;

/////////////////////////////////////////
///////////// Receipt ////////////////
/////////////////////////////////////////

		byte[] cc1 = new byte[]{0x1B, 0x21, 0x00};
		TextPaginator orderBuilder = new TextPaginator(getApplicationContext());


		cc1[2] |= 0x10;

		// separator line
		String separatorLine = orderBuilder.buildDashLine();

		// 0 prints the barcode bitmap as a raster image
		barcode_pattern = pre.getInt("printerPatternBarcode",1);
		// With the 400 x 60 barcode, drawing at 0,0 clips it to 384 columns, imageHeight becomes
		// 60 and the raster covers 80 rows: 48 * 80 + 8 = 3848 bytes.
		if(barcode_pattern==0)
		{
			try {
			canvas= Bitmap.createBitmap(384,3840, Bitmap.Config.ARGB_4444);
			g=new Canvas(canvas);
			g.drawColor(Color.WHITE);
			imageWidth=384;
			rasterBuffer=new byte[imageWidth/8];
			paint=new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			Bitmap obj=barcodeBitmap;
			try {
				g.drawBitmap(obj, 0, 0, null);
				if(imageHeight<obj.getHeight()+0)
				{
					imageHeight=(obj.getHeight()+0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			byte[] rasterByte=buildRasterBytes();
			printer.write(rasterByte);

		} catch (Exception e) {
			e.printStackTrace();
		}
		}

		// The lab name is centered with double-width layout, and cc4 switches the printer to
		// double width before the text is sent.
		orderBuilder.addCenteredDoubleWidth(labname,false);
		printer.write(cc4);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";

		// The address is skipped when it is "-", and the contact when it is empty or only ",".
		if(address!=null && !address.equals("-"))
		{
			orderBuilder.addCentered(address,false);
			printer.write(cc);
			printer.sendMessage(orderBuilder.displayText, "GBK");
			orderBuilder.displayText="";
		}

		if(contact!=null && !contact.equals("") && !contact.equals(","))
		{
			orderBuilder.addCentered(contact,false);
			printer.write(cc);
			printer.sendMessage(orderBuilder.displayText, "GBK");
			orderBuilder.displayText="";
		}

		printer.write(cc);
		printer.sendMessage(separatorLine, "GBK");

		StringBuilder sb=new StringBuilder();
		// Builds a line such as "fullName (F/32)"; charAt(0) throws on an empty sex string.
		String genderInitial=String.valueOf(list.get(position).sex.charAt(0));
		sb.append(list.get(position).fullName);
		sb.append(" (");
		sb.append(genderInitial);
		sb.append("/");
		sb.append(list.get(position).age);
		sb.append(")");
		orderBuilder.appendIfNotEmpty(sb.toString());
		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";

		orderBuilder.appendIfNotEmpty("Referral : "+list.get(position).referral);
		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";


		orderBuilder.appendIfNotEmpty("Bill ID: "+list.get(position).billId);
		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";

		orderBuilder.appendIfNotEmpty(list.get(position).date);

		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText = "";

		printer.sendMessage(separatorLine, "GBK");

		if(pageSize==3)
			orderBuilder.addJustifiedPair("Test","Amount");
		else
			orderBuilder.addJustifiedPair("Test","Amt");

		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText = "";


		try {
			for (int i = 0; i < testList.size(); i++) {
				int AMOUNT = testList.get(i).start - testList.get(i).end;
				// With pageSize 2, a 3-character name uses addJustifiedPair, while a 21-character
				// name uses addColumnPair. The surrounding try means one failing test line stops
				// the remaining lines, but the totals still print.
				if (testList.get(i).name.length() < realLength) {
					orderBuilder.addJustifiedPair(testList.get(i).name, String.valueOf(AMOUNT));

				} else {
					if (pageSize == 2 || pageSize == 5) {
						orderBuilder.addColumnPair(testList.get(i).name, String.valueOf(AMOUNT));

					} else if (pageSize == 3) {
						orderBuilder.addWideColumnPair(testList.get(i).name, String.valueOf(AMOUNT));
					}
				}
				printer.write(cc);
				printer.sendMessage(orderBuilder.displayText, "GBK");
				orderBuilder.displayText = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		printer.sendMessage(separatorLine, "GBK");

		orderBuilder.addLeftAligned("Payable Amount : " + list.get(position).totalAmount, false);
		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";

		orderBuilder.addLeftAligned("Total Paid : "+list.get(position).advance,false);
		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";

		// Integer.parseInt needs whole numbers: "500" and "200" give 300, while "500.50" throws
		// NumberFormatException and ends printReceipt after the blocks already sent.
		int pend = Integer.parseInt(list.get(position).totalAmount) - Integer.parseInt(list.get(position).advance);

		orderBuilder.addLeftAligned("Amount Due : "+ pend,false);
		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";

		printer.sendMessage(separatorLine, "GBK");
		orderBuilder.appendIfNotEmpty("Payment mode : "+list.get(position).paymentType);
		printer.write(cc);
		printer.sendMessage(orderBuilder.displayText, "GBK");
		orderBuilder.displayText="";

		printer.sendMessage(separatorLine, "GBK");
		printer.sendMessage(orderBuilder.buildSpaceLine(), "GBK");
		orderBuilder.addCentered("Thank You.\n  Visit Again!" + orderBuilder.buildSpaceLine() + "\n\n\n\n  \n", true);
		// The closing block is written through the shared AppUtils.bluetoothPrinter, whichever
		// helper the printer field holds.
		AppUtils.bluetoothPrinter.write(cc);
		AppUtils.bluetoothPrinter.sendMessage(orderBuilder.displayText, "GBK");
		printer.sendMessage(orderBuilder.buildSpaceLine(), "GBK");
		printer.sendMessage(orderBuilder.buildSpaceLine(), "GBK");

	}

	/**
	 * Adds 20 blank rows below the tallest drawn image, e.g. 60 becomes 80.
	 */
	public int getPrintHeight(){

		return ((int)imageHeight+20);
	}

	/**
	 * Needs canvas, imageWidth and rasterBuffer set first, as printReceipt does. The result is a
	 * GS v 0 header followed by one packed row per pixel line, top to bottom.
	 */
	public byte[] buildRasterBytes() {
		Bitmap tempCanvas=Bitmap.createBitmap(canvas, 0, 0, imageWidth,getPrintHeight());
		byte[] formatted = new byte[((imageWidth/8)*(getPrintHeight()))+8];
		// GS v 0 raster bit image header
		int k=0;
		formatted[k++] = 0x1D;
		formatted[k++] = 0x76;
		formatted[k++] = 0x30;
		formatted[k++] = 0x00;
		// xL is bytes per row (48) and xH is fixed at 0, which holds while imageWidth/8 stays
		// below 256.
		formatted[k++] =(byte) ((imageWidth/8) % 256);
		formatted[k++] = 0x00;
		// Height goes low byte then high byte, so 80 rows give 80 and 0, and 300 rows give 44 and
		// 1.
		formatted[k++] = (byte) ((getPrintHeight()) % 256);
		formatted[k++] = (byte) ((getPrintHeight()) / 256);
		for(int i = 0; i < getPrintHeight(); i++)
		{
			for(int j = 0; j < imageWidth/8; j++)
			{
				// Only exact white leaves a dot off; any other pixel, including anti-aliased grey,
				// prints. The leftmost pixel of each group lands in the top bit.
				int b7 = (tempCanvas.getPixel((j*8)+0,i) == Color.WHITE)? 0:1;
				int b6 = (tempCanvas.getPixel((j*8)+1,i) == Color.WHITE)? 0:1;
				int b5 = (tempCanvas.getPixel((j*8)+2,i) == Color.WHITE)? 0:1;
				int b4 = (tempCanvas.getPixel((j*8)+3,i) == Color.WHITE)? 0:1;
				int b3 = (tempCanvas.getPixel((j*8)+4,i) == Color.WHITE)? 0:1;
				int b2 = (tempCanvas.getPixel((j*8)+5,i) == Color.WHITE)? 0:1;
				int b1 = (tempCanvas.getPixel((j*8)+6,i) == Color.WHITE)? 0:1;
				int b0 = (tempCanvas.getPixel((j*8)+7,i) == Color.WHITE)? 0:1;
				rasterBuffer[j]=(byte)(b7*128+b6*64+b5*32+b4*16+b3*8+b2*4+b1*2+b0);
			}
			for(int j = 0; j < imageWidth/8; j++)
			{
				formatted[k+j] =rasterBuffer[j];
			}
			k+=imageWidth/8;
		}

		return formatted;	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 comes from the device picker and code 2 from the Bluetooth enable request started
		// in onStart.
		switch (requestCode) {
			case 1:
				if(resultCode== Activity.RESULT_OK)
				{
					printer_connected=1;
					printer=AppUtils.bluetoothPrinter;
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
				}
				break;

		}

	}


}
