/*
 * Shows lab bills as cards in a RecyclerView and prints a chosen bill as a receipt through a
 * Bluetooth printer helper. updateBills reconciles the shown list against a new one.
 * onBindViewHolder fills each card and also loads the lab header and currency from shared
 * preferences, which printBill reads later. printBill can draw the barcode kept by generateBarcode
 * onto a bitmap and send it as an ESC/POS raster image through buildRasterImage, then sends the
 * text lines one block at a time. The printer helper, the receipt bitmap state and the preferences
 * sit in adapter fields that these methods share.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velvavel.R;

import app.ui.TextPaginator;
import app.billing.BillingHistoryFragment;
import app.model.BillingHistoryItem;
import app.model.BillTestLine;
import app.util.AppUtils;
import app.printer.bluetooth.BluetoothHelper;
import app.common.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class BillingHistoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<BillingHistoryItem> bills;
    public String currency;
    public SharedPreferences preferences;
    public String labName;
    public String labAddress;
    public String labContact;
    /**
     * Set to 1 only by the constructor that takes a listener. onCreateViewHolder auto-selects the
     * first bill only when this is 1 and the device is a tablet, so the listener is never called
     * while it is null.
     */
    public int viewType = 0;
    public boolean isTablet;
    /**
     * Receipt layout code read from preferences in printBill: 2 and 3 give name widths of 15 and
     * 40 characters, and 2, 3 and 5 decide how long test names are laid out.
     */
    public int pageSize = 2;
    public int receiptWidth, printerPatternBarcode;
    public BluetoothHelper bluetoothPrinter = null;
    /**
     * Set to 1 by printHandler when the helper reports state 3.
     */
    public int printerState = 0;
    public Canvas receiptCanvas = null;
    public Paint receiptPaint = null;
    public Bitmap receiptBitmap = null;
    /**
     * Tallest content drawn on receiptBitmap so far, in pixels. printBill only ever raises it, so
     * it carries over between prints from this adapter, and getReceiptHeight adds a 20-row margin
     * to it.
     */
    public float receiptHeight = 0;
    /**
     * Holds one packed raster row of receiptWidth / 8 bytes (48 for 384 pixels) before
     * buildRasterImage copies it into the output.
     */
    public byte[] lineBuffer = null;
    /**
     * Last CODE_128 image made by generateBarcode; printBill draws it when printing in raster
     * mode.
     */
    public Bitmap barcodeBitmap = null;
    public BillingHistoryFragment.OnBillItemSelectedListener listener;
    public ArrayList<BillTestLine> items = new ArrayList<>();

    /**
     * Used without a selection listener, so viewType stays 0 and no bill is auto-selected;
     * isTablet is read once from resources here.
     */
    public BillingHistoryAdapter(List<BillingHistoryItem> bills, Context context, String currency) {
        this.context = context;
        this.bills = bills;
        this.currency = currency;
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        context.getResources().getBoolean(R.bool.isPortrait);
    }

    public BillingHistoryAdapter(List<BillingHistoryItem> bills, Context context, String currency, BillingHistoryFragment.OnBillItemSelectedListener listener) {
        this.context = context;
        this.bills = bills;
        this.currency = currency;
        this.listener = listener;
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        context.getResources().getBoolean(R.bool.isPortrait);
        this.viewType = 1;
    }

    /**
     * Reconciles bills in place with updatedBills in three passes (removals, then insertions, then
     * moves), matching items with equals through contains and indexOf, so bills must be a mutable
     * list. Example: bills [A, B, C] and updated [C, A, D]. The removal pass drops B, giving [A,
     * C]. The insertion pass adds D at index 2, giving [A, C, D]. The move pass moves A from 0 to
     * 1, giving [C, A, D].
     */
    public void updateBills(List<BillingHistoryItem> updatedBills) {
        // Removal walks backwards so that removing index i leaves the indexes still to be visited
        // unchanged.
        for (int i = bills.size() - 1; i >= 0; i--) {
            // check what was deleted
            final BillingHistoryItem bill = bills.get(i);
            if (!updatedBills.contains(bill)) {
                bills.remove(i);
                notifyItemRemoved(i);
            }
        }
        for (int i = 0, s = updatedBills.size(); i < s; i++) {
            // check what was inserted
            final BillingHistoryItem bill = updatedBills.get(i);
            if (!bills.contains(bill)) {
                bills.add(i, bill);
                notifyItemInserted(i);
            }
        }
        // Walking from the end, each item is taken from its current slot and put at its target
        // index; after the earlier passes, bills holds every item of updatedBills.
        for (int toIndex = updatedBills.size() - 1; toIndex >= 0; toIndex--) {
            // check if something has been moved
            final BillingHistoryItem bill = updatedBills.get(toIndex);
            final int fromIndex = bills.indexOf(bill);
            if (fromIndex >= 0 && fromIndex != toIndex) {
                final BillingHistoryItem moved = bills.remove(fromIndex);
                bills.add(toIndex, moved);
                notifyItemMoved(fromIndex, toIndex);
            }
        }
        // The full refresh after the per-item notifications rebinds every visible row, so changes
        // to items kept in both lists also show.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = DialogUtil.inflateView(parent, R.layout.card_billing_history, parent, false);
        BillingViewHolder viewHolder = new BillingViewHolder(itemView);
        // In listener mode on a tablet, every new holder reports bill 0 as selected, so a detail
        // pane shows the first bill as soon as rows are created.
        if (isTablet && this.viewType == 1) {
            if (bills.size() > 0) {
                listener.onBillSelected(bills, 0);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        BillingViewHolder viewHolder = (BillingViewHolder) holder;
        viewHolder.patientNameView.setText(bills.get(position).fullName);
        viewHolder.patientNameView.setTypeface(AppUtils.loadLightFont(context));
        DialogUtil.appendToView(DialogUtil.newBuilder("Bill ID : "), bills.get(position).getBillId(), viewHolder.billIdView);
        viewHolder.referralView.setText(bills.get(position).getReferral().trim());
        DialogUtil.appendAndSetText(new StringBuilder().append(bills.get(position).sex).append("-"), bills.get(position).getAge(), viewHolder.ageGenderView);
        DialogUtil.appendAndSetText(new StringBuilder().append(currency), bills.get(position).getTotalAmount(), viewHolder.totalAmountView);
        viewHolder.totalAmountView.setTypeface(AppUtils.loadRegularFont(context));
        // Total and advance are parsed as floats, so both must be numeric text or binding throws;
        // for a total of 500 and an advance of 200, dueAmt is 300.0.
        Float totalAmt = Float.parseFloat(bills.get(position).getTotalAmount());
        Float paidAmt = Float.parseFloat(bills.get(position).advance);
        Float dueAmt = totalAmt - paidAmt;
        // Any non-zero due, including a negative one when more was paid than the total, shows
        // Pending; only exactly zero shows Complete.
        if (dueAmt != 0 && dueAmt.floatValue() != 0.0) {
            viewHolder.statusView.setText("Pending");
            viewHolder.statusView.setBackgroundResource(R.drawable.orangecolorroundedbutton);
        } else {
            viewHolder.statusView.setText("Complete");
            viewHolder.statusView.setBackgroundResource(R.drawable.greencolorroundedbutton);
        }
        // The Float string form is used, so a due of 300 shows as the currency followed by 300.0.
        viewHolder.dueAmountView.setText(currency + dueAmt);
        viewHolder.dueAmountView.setTypeface(AppUtils.loadLightFont(context));
        viewHolder.slashView.setTypeface(AppUtils.loadThinFont(context));
        viewHolder.dateTimeView.setText(bills.get(position).shortDateTime);
        viewHolder.dateTimeView.setTypeface(AppUtils.loadRegularFont(context));
        // The click listeners capture position at bind time, so they act on whatever index the row
        // had when it was last bound.
        viewHolder.cardView.setOnClickListener(new PrintHistoryClickListener(this, position));

            viewHolder.previewButton.setOnClickListener(new BillingClickListener(this, position));

        // Preferences are reread on every bind, and the lab header fields filled here are what
        // printBill prints, so printing relies on a bind having run first. currency is overwritten
        // too: the first row bound uses the constructor's currency above, and later rows use the
        // stored one, which defaults to ₹.
        preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        labName = preferences.getString("labNameReg", "");
        labAddress = preferences.getString("labAddressReg", "");
        labContact = preferences.getString("labContactReg", "");
        currency = preferences.getString("currency", "₹");
        preferences.getString("MacAdd", "");

        viewHolder.printButton.setOnClickListener(new PrintOrConnectClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return bills.size();
    }

    public class BillingViewHolder extends RecyclerView.ViewHolder {

        public TextView previewButton, printButton, ageGenderView, dateTimeView, billIdView, patientNameView,
                dueAmountView, totalAmountView, slashView, statusView, referralView;
        public MaterialCardView cardView;

        public BillingViewHolder(@NonNull View itemView) {
            super(itemView);
            previewButton = itemView.findViewById(R.id.btnPreviewAction);
            printButton = itemView.findViewById(R.id.btnPrintAction);
            ageGenderView = itemView.findViewById(R.id.txtAgeGender);
            dateTimeView = itemView.findViewById(R.id.txtDateTime);
            billIdView = itemView.findViewById(R.id.txtBillID);
            patientNameView = itemView.findViewById(R.id.txtNameBill);
            dueAmountView = itemView.findViewById(R.id.txtDueAmtBill);
            totalAmountView = itemView.findViewById(R.id.txtTotalAmtBill);
            slashView = itemView.findViewById(R.id.txtSlash);
            statusView = itemView.findViewById(R.id.txtBillStatus);
            referralView = itemView.findViewById(R.id.txtBillReferral);
            cardView = itemView.findViewById(R.id.layoutCardView);
            LinearLayout mainLayout = itemView.findViewById(R.id.mainLayout);
            // Before start-up has finished, each holder builds its own helper wired to
            // printHandler; afterwards the shared one from AppUtils is used. Either way it
            // replaces the adapter-wide bluetoothPrinter, so the last holder built decides which
            // helper printBill writes to.
            if (!AppUtils.startupDone) {
                bluetoothPrinter = new BluetoothHelper(printHandler);
            } else {
                bluetoothPrinter = AppUtils.bluetoothPrinter;
            }
            // This toast appears once for each holder created while isAvailable() returns false.
            if (!bluetoothPrinter.isAvailable()) {
                Toast.makeText(context, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the adapter. It is handed to each new BluetoothHelper above.
     */
    public final Handler printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 carries a connection state in arg1. States 0 to 2 are only logged. State
            // 3 shows a toast and sets printerState to 1 before falling through to the default
            // break. A what of 6 reports a failed connection, and other codes are ignored.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;

                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;

                        case 3:
                            Toast.makeText(context, "Connect successful", Toast.LENGTH_SHORT).show();
                            printerState = 1;

                        default:
                            break;
                    }
                    break;

                case 6:
                    Toast.makeText(context, "Unable to connect device", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Renders the bill ID at position as a 400 by 60 CODE_128 image and keeps it in barcodeBitmap
     * for printBill. The ID goes through Uri.encode first, so characters it does not pass through
     * become percent escapes in the barcode. If encoding throws WriterException, bm stays null,
     * the pixel loop throws, the outer catch prints it, and barcodeBitmap keeps its previous
     * value.
     */
    public void generateBarcode(List<BillingHistoryItem> bills, int position) {
        try {
            String barcodeString = String.valueOf(bills.get(position).getBillId());
            MultiFormatWriter writer = new MultiFormatWriter();

            Bitmap bitmap = null;

            BitMatrix bm = null;

            try {
                bm = writer.encode(Uri.encode(barcodeString, "utf-8"), BarcodeFormat.CODE_128, 400, 60);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // Each module is copied one pixel at a time over the full 400 by 60 area the matrix
            // was asked for: set bits become black and clear bits become white.
            bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < 400; i++) {

                for (int j = 0; j < 60; j++) {

                    bitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            if (bitmap != null) {
                barcodeBitmap = bitmap;

            } else {

                Toast.makeText(context, "Error while generating Barcode", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // print receipt
    public void printBill(List<BillingHistoryItem> bills, int position) {
        items = bills.get(position).tests;
        preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        pageSize = preferences.getInt("pageSize", 2);
        //for small format 15 and for medium format 40
        int nameLen = (pageSize == 2) ? 15 : (pageSize == 3) ? 40 : 0;
        byte[] cmd = new byte[3];
        cmd[0] = 0x1b;

        cmd[1] = 0x21;
        // Each of these arrays is the ESC/POS ESC ! command (0x1B 0x21) followed by a mode byte.
        // center keeps the mode byte at 0, while alignment sets bit 0x20, which in ESC/POS selects
        // double width. The code below sends center and alignment before its text blocks.
        byte[] center = { 0x1b, 0x21, 0x00 };
        byte[] emphasized = { 0x1b, 0x21, 0x00 };
        emphasized[2] |= 8;
        byte[] fontHeight = { 0x1b, 0x21, 0x00 };
        fontHeight[2] |= 0x10;
        byte[] fontWidth = { 0x1b, 0x21, 0x00 };
        fontWidth[2] |= 0x18;
        byte[] alignment = { 0x1b, 0x21, 0x00 };
        alignment[2] |= 0x20;
        TextPaginator paginator = new TextPaginator(context);
        cmd[2] |= 0x10;
        String dashLine = paginator.buildDashLine();

        printerPatternBarcode = preferences.getInt("printerPatternBarcode", 0);

        //第一种打印方式生成位图后根据像素进行打印
        if (printerPatternBarcode == 0) {
            try {
                // The canvas is 384 pixels wide and 3840 rows tall, painted white.
                // buildRasterImage later crops it to getReceiptHeight rows, which must stay within
                // these 3840.
                receiptBitmap = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
                receiptCanvas = new Canvas(receiptBitmap);
                receiptCanvas.drawColor(Color.WHITE);
                //设置打印宽度
                receiptWidth = 384;
                //定义打印缓冲区
                lineBuffer = new byte[receiptWidth / 8];
                //抗锯齿
                receiptPaint = new Paint();
                receiptPaint.setAntiAlias(true);
                //设置字体颜色
                receiptPaint.setColor(Color.BLACK);

                receiptPaint.setStyle(Paint.Style.STROKE);
                // If barcodeBitmap is null or drawing fails, the inner catch handles it and
                // receiptHeight stays as it was, and the raster image is still built from that
                // height.
                android.graphics.Bitmap logo = barcodeBitmap;

                try {
                    receiptCanvas.drawBitmap(logo, 0, 0, null);
                    // For a 60-row barcode and a receiptHeight of 0, the height becomes 60.
                    if (receiptHeight < 0 + logo.getHeight()) {
                        receiptHeight = 0 + logo.getHeight();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The raster data is written before any text, so the barcode prints at the top of
                // the receipt.
                byte[] data = buildRasterImage();
                bluetoothPrinter.write(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // From here each block follows one pattern: the paginator builds displayText, a mode
        // command is written, the text is sent encoded as GBK, and displayText is cleared so the
        // next block starts empty.
        paginator.addCenteredDoubleWidth(labName, false);
        bluetoothPrinter.write(alignment);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        // The address line is skipped when it is null or exactly a dash; the contact line below is
        // skipped when it is null, empty or a lone comma.
        if (labAddress != null && !labAddress.equals("-")) {
            paginator.addCentered(labAddress, false);
            bluetoothPrinter.write(center);
            bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
            paginator.displayText = "";
        }
        if (labContact != null && !(labContact.equals("")) && !(labContact.equals(","))) {
            paginator.addCentered(labContact, false);
            bluetoothPrinter.write(center);
            bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
            paginator.displayText = "";
        }
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(dashLine, "GBK");
        // Only the first character of sex is printed, so sex must be non-empty; a sex of Male
        // prints as (M/ followed by the age and a closing parenthesis.
        String sexLetter = String.valueOf(bills.get(position).sex.charAt(0));
        StringBuilder str = new StringBuilder();
        DialogUtil.appendParts(str, bills.get(position).fullName, " (", sexLetter, "/");
        paginator.appendIfNotEmpty(str.append(bills.get(position).getAge()).append(")").toString());
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        paginator.appendIfNotEmpty(DialogUtil.newBuilder("Referral : ").append(bills.get(position).getReferral()).toString());
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        paginator.appendIfNotEmpty(DialogUtil.newBuilder("Bill ID: ").append(bills.get(position).getBillId()).toString());
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        paginator.appendIfNotEmpty(bills.get(position).date);
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        bluetoothPrinter.sendMessage(dashLine, "GBK");
        // Header row of the tests table; the wider pageSize 3 layout spells out Amount.
        paginator.addJustifiedPair("Test", (pageSize==3)? "Amount":"Amt");
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        try {
            // Each test is sent as its own block. An exception from any line stops the remaining
            // tests and is printed, and printing continues with the totals.
            for (int i = 0; i < items.size(); i++) {
            // The line amount is start minus end; for example, 500 and 50 print as 450.
            int price = items.get(i).start - items.get(i).end;
                // With pageSize 2, a 3-letter name is under 15 and is justified against its price
                // on one line, while a 22-letter name goes to addColumnPair. pageSize 5 always
                // takes addColumnPair because its limit is 0. A pageSize outside 2, 3 and 5 adds
                // nothing, so an empty string is sent for that test.
                if (items.get(i).name.length() < nameLen) {
                    paginator.addJustifiedPair(items.get(i).name, String.valueOf(price));
                } else {
                    if (pageSize == 2 || pageSize == 5) {
                         //prints the bill with only the two column
                    paginator.addColumnPair(items.get(i).name, String.valueOf(price));
                    } else if (pageSize == 3) {
                        //prints the bill with only two column
                    paginator.addWideColumnPair(items.get(i).name, String.valueOf(price));
                    }
                }
                bluetoothPrinter.write(center);
                bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
                paginator.displayText = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        bluetoothPrinter.sendMessage(dashLine, "GBK");
        paginator.addLeftAligned("Payable Amount : " + bills.get(position).getTotalAmount(), false);
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        paginator.addLeftAligned(DialogUtil.newBuilder("Total Paid : ").append(bills.get(position).advance).toString(), false);
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        // The due amount here is computed with Integer.parseInt, so both values must be whole
        // numbers: a total of 500 with 200 paid prints Amount Due : 300, and a decimal value
        // throws out of printBill.
        paginator.addLeftAligned("Amount Due : " + (Integer.parseInt(bills.get(position).getTotalAmount()) - Integer.parseInt(bills.get(position).advance)), false);
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        bluetoothPrinter.sendMessage(dashLine, "GBK");

        String payMode = "Payment mode : " + bills.get(position).paymentType;
        paginator.appendIfNotEmpty(payMode);
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";
        bluetoothPrinter.sendMessage(dashLine, "GBK");

        // The blank lines inside the closing text, plus the two space lines after it, feed paper
        // past the last printed line.
        paginator.addCentered("Thank You, Visit Again!\n\n\n\n  \n\n\n", true);
        bluetoothPrinter.write(center);
        bluetoothPrinter.sendMessage(paginator.displayText, "GBK");
        bluetoothPrinter.sendMessage(paginator.buildSpaceLine(), "GBK");
        bluetoothPrinter.sendMessage(paginator.buildSpaceLine(), "GBK");
    }

    public int getReceiptHeight() {
        // Adds a fixed 20-row margin below the drawn content, so a 60-row barcode gives 80.
        return (int) receiptHeight + 20;
    }

    public byte[] buildRasterImage() {

        // ESC/POS raster bit image (GS v 0): 8-byte header followed by one bit per pixel
        Bitmap b = Bitmap.createBitmap(receiptBitmap, 0, 0, receiptWidth, getReceiptHeight());

        // For a width of 384 and a height of 80, the buffer is 48 × 80 + 8 = 3848 bytes: the
        // 8-byte header, then 48 bytes per row.
        byte[] data = new byte[((receiptWidth / 8) * getReceiptHeight()) + 8];
        int k = 0;
        data[k++] = 0x1D;
        data[k++] = 0x76;
        data[k++] = 0x30;
        // An m of 0 selects the normal-size raster mode.
        data[k++] = 0x00;

        // xL and xH give the row width in bytes (48), and yL and yH give the row count as low and
        // high bytes, so a height of 300 becomes 44 and 1. The width fits in xL only while
        // receiptWidth / 8 is below 256.
        data[k++] = (byte) (receiptWidth / 8);
        data[k++] = 0x00;
        data[k++] = (byte) (getReceiptHeight() % 256);
        data[k++] = (byte) (getReceiptHeight() / 256);
        for (int i = 0; i < getReceiptHeight(); i++) {
            for (int j = 0; j < (receiptWidth / 8); j++) {
                // A pixel counts as ink unless it is exactly opaque white (-1, that is
                // 0xFFFFFFFF), so gray or anti-aliased pixels also print.
                int v0 = (b.getPixel((j * 8) + 0, i) == -1) ? 0 : 1;
                int v1 = (b.getPixel((j * 8) + 1, i) == -1) ? 0 : 1;
                int v2 = (b.getPixel((j * 8) + 2, i) == -1) ? 0 : 1;
                int v3 = (b.getPixel((j * 8) + 3, i) == -1) ? 0 : 1;
                int v4 = (b.getPixel((j * 8) + 4, i) == -1) ? 0 : 1;
                int v5 = (b.getPixel((j * 8) + 5, i) == -1) ? 0 : 1;
                int v6 = (b.getPixel((j * 8) + 6, i) == -1) ? 0 : 1;
                int v7 = (b.getPixel((j * 8) + 7, i) == -1) ? 0 : 1;

                // The leftmost pixel becomes the most significant bit: ink, six white pixels, then
                // ink gives 128 + 1 = 129, stored as the byte -127.
                int sum = v0 * 128 + v1 * 64 + v2 * 32 + v3 * 16 + v4 * 8 + v5 * 4 + v6 * 2 + v7;
                byte dst8 = (byte) (sum);
                lineBuffer[j] = dst8;

            }
            for (int j = 0; j < (receiptWidth / 8); j++) {
                data[k++] = lineBuffer[j];
            }
        }
        return data;
    }
}
