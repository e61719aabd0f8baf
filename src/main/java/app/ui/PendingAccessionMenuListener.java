/*
 * Shows a popup menu for one row of the pending-accession list and runs the chosen item: attaching
 * an image, printing the bill, previewing the sample label, or a combined submit-and-print. Each
 * action reads its row through holder.items.get(position) when it runs, using the holder's
 * context, prefs and owner fragment. Both printing paths check AppUtils.startupDone and open
 * ConnectedDevices until it is set. Each path also reads the stored "printerTypeSelection", and
 * one value per path first raises a warning dialog whose buttons either open ConnectedDevices or
 * go on anyway. The preview builds its text lines and a CODE_128 barcode from printer-pattern
 * preferences.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.velvavel.BillReceipt;
import com.velvavel.ConnectedDevices;
import com.velvavel.R;

import app.model.PendingAccession;
import app.picker.ImagePickerUtils;
import app.network.SampleSubmitTask;
import app.util.AppUtils;
import app.common.DialogUtil;

public class PendingAccessionMenuListener implements View.OnClickListener {

    /**
     * Supplies the context, prefs, owner fragment and items list; all are read at click time, so
     * later changes to the list are seen.
     */
    private final PendingAccessionFragment.AccessionAdapter holder;
    /**
     * Index into holder.items, fixed when the listener is made; each action looks the row up
     * afresh, so it must still be in range when the menu item or a dialog button is clicked.
     */
    private final int position;

    public PendingAccessionMenuListener(PendingAccessionFragment.AccessionAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The popup is anchored to the clicked view within the owner fragment's activity, and the
        // third argument is the gravity, passed as is.
        PopupMenu popup = new PopupMenu(holder.owner.getActivity(), view, 5);
        popup.getMenuInflater().inflate(R.menu.menu_pending_accession_pop_up, popup.getMenu());
        // Every branch, unknown ids included, returns true, so the click is always reported as
        // handled.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.attach_file_pending:
                        // Stored on the fragment before either branch, so it is set both when the
                        // picker opens at once and when permissions must be requested first.
                        holder.owner.selectedPosition = position;
                        // The picker starts only if all three permissions are granted. If any one is not,
                        // all three permissions are requested together with code 12.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(holder.owner.getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                androidx.core.content.ContextCompat.checkSelfPermission(holder.owner.getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                androidx.core.content.ContextCompat.checkSelfPermission(holder.owner.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = ImagePickerUtils.createImagePickerIntent(holder.owner.getContext());
                            // Request code 10; because the call is made on the fragment, the
                            // result comes back to the owner fragment's onActivityResult.
                            holder.owner.startActivityForResult(intent,
                                    10);
                        } else {
                            holder.owner.requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                        }
                        return true;
                    case R.id.printbill:
                        // Bill printing needs a connection: when offline, only a toast is shown
                        // and nothing else happens.
                        if (!AppUtils.isNetworkConnected(holder.context)) {
                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Until AppUtils.startupDone is true, ConnectedDevices opens instead
                            // of any printing.
                            if (AppUtils.startupDone) {
                                // Default is 0 when unset; only 2 raises the warning, while 0, 1
                                // or any other value opens BillReceipt straight away.
                                int printerType = holder.prefs.getInt("printerTypeSelection", 0);
                                if (printerType == 2) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.context);
                                    AlertDialog.Builder alertDialog = DialogUtil.buildWarningDialog(builder,
                                            "Label printer is connected", "Do you want to choose another printer?",
                                            R.drawable.ic_warning_amber_18dp);
                                    // Yes opens ConnectedDevices and does not print.
                                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent printerIntent = new Intent(holder.owner.getContext(), ConnectedDevices.class);
                                            holder.context.startActivity(printerIntent);
                                        }
                                    });
                                    // Proceed anyway starts BillReceipt exactly as the no-warning
                                    // branch below does, with the row's labBillId as "billId".
                                    alertDialog.setNeutralButton("Proceed anyway", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(holder.context, BillReceipt.class);
                                            intent.putExtra("billId", holder.items.get(position).labBillId);
                                            holder.owner.getActivity().startActivity(intent);
                                        }
                                    });
                                    // With a null listener, No just closes the dialog.
                                    alertDialog.setNegativeButton("No", null);
                                    alertDialog.show();
                                } else {
                                    Intent intent = new Intent(holder.context, BillReceipt.class);
                                    intent.putExtra("billId", holder.items.get(position).labBillId);
                                    holder.owner.getActivity().startActivity(intent);
                                }
                            } else {
                                Intent printerIntent = new Intent(holder.owner.getContext(), ConnectedDevices.class);
                                holder.owner.startActivity(printerIntent);
                            }
                        }
                        return true;
                    // The braces scope the preview's many locals so they cannot clash with names
                    // in the other cases.
                    case R.id.receiptPreview: {
                        PendingAccessionFragment owner = holder.owner;
                        PendingAccession billItem = holder.items.get(position);
                        Dialog dialog = new Dialog(owner.context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.select_barcode_preview_layout);
                        // Defaults 1.0 and 4.0 apply when the keys are unset; both scale the
                        // barcode sizes computed further down.
                        float barcodeHeight = owner.prefs.getFloat("barcodeHeight", 1.0F);
                        float barcodeWidth = owner.prefs.getFloat("barcodeWidth", 4.0F);
                        // Kept in the fragment's barcodeSetting field; later, 0 shows the barcode
                        // image and any other value hides it.
                        owner.barcodeSetting = owner.prefs.getInt("printerPatternBarcode", 0);
                        ImageView imgPreview = (ImageView) dialog.findViewById(R.id.imgPreview);
                        TextView txtAccessionIdType = (TextView) dialog.findViewById(R.id.txtAccessionIdType);
                        TextView txtNameAgeGender = (TextView) dialog.findViewById(R.id.txtNameAgeGender);
                        TextView txtDateTime = (TextView) dialog.findViewById(R.id.txtDateTime);
                        TextView txtTestShortName = (TextView) dialog.findViewById(R.id.txtTestShortName);
                        TextView btnOkay = (TextView) dialog.findViewById(R.id.btnOkay);
                        // First label line, built from manualSampleId, " (", sampleType and ")"
                        // through DialogUtil.appendAndBuild.
                        String accessionIdType = DialogUtil.appendAndBuild(
                                new StringBuilder().append(billItem.manualSampleId).append(" ("),
                                billItem.sampleType, ")");
                        String patientName = billItem.patientName;
                        String accessionId = billItem.manualSampleId;
                        String dateTime = billItem.accessionDate;
                        String gender = billItem.sex;
                        String title = billItem.designation;
                        int age = billItem.age;
                        String genderShort;
                        // Only the exact string "Male" gives "M"; anything else, an empty string
                        // included, gives "F". A null sex throws here.
                        if (gender.equals("Male")) {
                            genderShort = "M";
                        } else {
                            genderShort = "F";
                        }
                        // The name line follows the printer's configured name pattern
                        int namePattern = owner.prefs.getInt("printerPatternName", 0);
                        StringBuilder nameBuilder;
                        // Worked cases for a 34-year-old "Male" named NAME with no title: pattern
                        // 2 gives "NAME 34 (M)" and pattern 3 gives "NAME 34 YEARS (M)". Pattern 4
                        // starts from DialogUtil.newBuilder(NAME, " (") and appends "Male", "-",
                        // 34, then ")" and two spaces. Pattern 1, pattern 0 and any other value
                        // pass NAME, " (", "M", "-" to DialogUtil.appendAll, then add 34 and ")".
                        switch (namePattern) {
                            case 1:
                                // Pattern 1 adds a prefix from DialogUtil.newBuilder(title, ". ")
                                // only when designation is non-empty; a null designation throws.
                                if (title.equals("")) {
                                    nameBuilder = new StringBuilder();
                                } else {
                                    nameBuilder = DialogUtil.newBuilder(title, ". ");
                                }
                                DialogUtil.appendAll(nameBuilder, patientName, " (", genderShort, "-");
                                nameBuilder.append(age);
                                nameBuilder.append(")");
                                break;
                            case 2:
                                nameBuilder = new StringBuilder();
                                nameBuilder.append(patientName);
                                nameBuilder.append(" ");
                                nameBuilder.append(age);
                                nameBuilder.append(" (");
                                nameBuilder.append(genderShort);
                                nameBuilder.append(")");
                                break;
                            case 3:
                                nameBuilder = new StringBuilder();
                                nameBuilder.append(patientName);
                                nameBuilder.append(" ");
                                nameBuilder.append(age);
                                nameBuilder.append(" YEARS (");
                                nameBuilder.append(genderShort);
                                nameBuilder.append(")");
                                break;
                            case 4:
                                nameBuilder = DialogUtil.newBuilder(patientName, " (");
                                nameBuilder.append(gender);
                                nameBuilder.append("-");
                                nameBuilder.append(age);
                                nameBuilder.append(")  ");
                                break;
                            default:
                                // Covers pattern 0 and every unlisted value, and matches pattern 1
                                // without its title prefix.
                                nameBuilder = new StringBuilder();
                                DialogUtil.appendAll(nameBuilder, patientName, " (", genderShort, "-");
                                nameBuilder.append(age);
                                nameBuilder.append(")");
                                break;
                        }
                        String nameAgeGender = nameBuilder.toString();
                        // Date pattern 0 uses convertIsoToDateTime and 1 uses
                        // convertIsoToDayMonthYear; any other value gives an empty string, which
                        // hides the date line.
                        int dateTimePattern = owner.prefs.getInt("printerPatternDateTime", 0);
                        String dateTimeText;
                        if (dateTimePattern == 0) {
                            dateTimeText = owner.dateHelper.convertIsoToDateTime(dateTime);
                        } else if (dateTimePattern == 1) {
                            dateTimeText = owner.dateHelper.convertIsoToDayMonthYear(dateTime);
                        } else {
                            dateTimeText = "";
                        }
                        txtAccessionIdType.setText(accessionIdType);
                        txtNameAgeGender.setText(nameAgeGender);
                        // The date view is hidden whenever the text is empty, whether the pattern
                        // chose that or the converter returned an empty string.
                        if (dateTimeText.equals("")) {
                            txtDateTime.setVisibility(View.GONE);
                        } else {
                            txtDateTime.setText(dateTimeText);
                        }
                        DisplayMetrics metrics = new DisplayMetrics();
                        owner.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // The prefs are in hundreds: height 1.0 gives 1.0*100-20 = 80 and width
                        // 4.0 gives 400 for the encoded size, and intValue drops any fraction.
                        int barcodeHeightPx = new Float(barcodeHeight * 100.0F - 20.0F).intValue();
                        int barcodeWidthPx = new Float(100.0F * barcodeWidth).intValue();
                        imgPreview.requestLayout();
                        // The view gets half of each size before dpToPx converts it, so 80 and 400
                        // become 40 and 200; integer division drops odd halves, so 105 would give
                        // 52.
                        imgPreview.getLayoutParams().height = owner.dpToPx(barcodeHeightPx / 2);
                        imgPreview.getLayoutParams().width = owner.dpToPx(barcodeWidthPx / 2);
                        try {
                            com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
                            String content = String.valueOf(accessionId);
                            com.google.zxing.common.BitMatrix matrix;
                            try {
                                matrix = writer.encode(content, com.google.zxing.BarcodeFormat.CODE_128, barcodeWidthPx, barcodeHeightPx);
                            } catch (com.google.zxing.WriterException ex) {
                                ex.printStackTrace();
                                matrix = null;
                            }
                            // Each pixel is painted from the matrix, column by column: set cells
                            // get the first colour constant and clear cells get -1.
                            Bitmap bitmap = Bitmap.createBitmap(barcodeWidthPx, barcodeHeightPx, Bitmap.Config.ARGB_8888);
                            for (int x = 0; x < barcodeWidthPx; x++) {
                                for (int y = 0; y < barcodeHeightPx; y++) {
                                    bitmap.setPixel(x, y, matrix.get(x, y) ? -12303292 : -1);
                                }
                            }
                            // The bitmap is built and stored in owner.headerBitmap even when the
                            // pattern hides the preview image.
                            if (owner.barcodeSetting == 0) {
                                imgPreview.setImageBitmap(bitmap);
                            } else {
                                imgPreview.setVisibility(View.GONE);
                            }
                            if (bitmap != null) {
                                owner.headerBitmap = bitmap;
                            } else {
                                Toast.makeText(owner.getContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        txtAccessionIdType.setText(accessionIdType);
                        // Test short names are shown only when "printerPatternTest" is 1; any
                        // other value hides that line.
                        if (owner.prefs.getInt("printerPatternTest", 0) == 1) {
                            // Comma-separated ids are split and trimmed, so "12, 7" leads to
                            // lookups for 12 and 7. A non-numeric id makes parseInt throw outside
                            // the try above, which ends the click before the dialog is shown.
                            if (billItem.testId.contains(",")) {
                                String[] testIds = billItem.testId.split(",");
                                for (int i = 0; i < testIds.length; i++) {
                                    int testId = Integer.parseInt(testIds[i].trim());
                                    String shortName = owner.dbHelper.getBillingShortText(testId);
                                    if (!shortName.equals("") && !shortName.equals(null)) {
                                        // Each name found is appended followed by a space, so two
                                        // names read as "A B " on one line.
                                        txtTestShortName.append(shortName + " ");
                                    } else {
                                        txtTestShortName.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                String shortName = owner.dbHelper.getBillingShortText(Integer.parseInt(billItem.testId));
                                // With a single id, the literal text "null" is also treated as
                                // missing and hides the line.
                                if (!shortName.equals("") && !shortName.equals("null") && !shortName.equals(null)) {
                                    txtTestShortName.setText(shortName);
                                } else {
                                    txtTestShortName.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            txtTestShortName.setVisibility(View.GONE);
                        }
                        // OK gets a DialogDismissClickListener built from the owner and this
                        // dialog; the dialog is shown only after every view above is filled in.
                        btnOkay.setOnClickListener(new DialogDismissClickListener(owner, dialog));
                        dialog.show();
                        return true;
                    }
                    // Unlike printbill, this path checks startup first and tests the network only
                    // once the printer question is settled.
                    case R.id.receive_and_print:
                        if (AppUtils.startupDone) {
                            // Here only value 1 raises the warning; every other value goes
                            // straight on to submitting.
                            final int whichPrinter = holder.prefs.getInt("printerTypeSelection", 0);
                            if (whichPrinter == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(holder.context);
                                AlertDialog.Builder alertDialog = DialogUtil.buildWarningDialog(builder,
                                        "Bill printer is connected", "Do you want to choose another printer?",
                                        R.drawable.ic_warning_amber_18dp);
                                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent printerIntent = new Intent(holder.owner.getContext(), ConnectedDevices.class);
                                        holder.context.startActivity(printerIntent);
                                    }
                                });
                                // Print anyway runs the same steps as the branch below that has no
                                // warning.
                                alertDialog.setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Unless the fragment's connectionState is 1, its
                                        // printerConnection is replaced by
                                        // AppUtils.bluetoothPrinter; this runs before the network
                                        // check, so it applies even when offline.
                                        if (holder.owner.connectionState != 1) {
                                            holder.owner.printerConnection = AppUtils.bluetoothPrinter;
                                        }
                                        if (!AppUtils.isNetworkConnected(holder.context)) {
                                            Toast.makeText(holder.context, "You are offline",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Passes 1 as an extra third argument, which
                                            // BillPrintTaskListener's call does not; the result is
                                            // sent on to
                                            // PendingAccessionFragment.onSampleAccessed.
                                            SampleSubmitTask submitTask = new SampleSubmitTask(holder.owner.getContext(),
                                                    position, 1, holder.items);
                                            submitTask.listener = new SampleSubmitTask.SampleSubmitListener() {
                                                @Override
                                                public void onSubmitted(String token, int count, int position) {
                                                    PendingAccessionFragment.onSampleAccessed(holder.owner, token, count, position);
                                                }
                                            };
                                            submitTask.execute();
                                        }
                                    }
                                });
                                alertDialog.setNegativeButton("No", null);
                                alertDialog.show();
                            } else {
                                if (holder.owner.connectionState != 1) {
                                    holder.owner.printerConnection = AppUtils.bluetoothPrinter;
                                }
                                if (!AppUtils.isNetworkConnected(holder.context)) {
                                    Toast.makeText(holder.context, "You are offline",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    SampleSubmitTask submitTask = new SampleSubmitTask(
                                            holder.owner.getContext(), position,
                                            1, holder.items);
                                    submitTask.listener = new SampleSubmitTask.SampleSubmitListener() {
                                        @Override
                                        public void onSubmitted(String token, int count, int position) {
                                            PendingAccessionFragment.onSampleAccessed(holder.owner, token, count, position);
                                        }
                                    };
                                    submitTask.execute();
                                }
                            }
                        } else {
                            // Before startup is done, ConnectedDevices opens and nothing is
                            // submitted.
                            Intent printerIntent = new Intent(holder.owner.getContext(), ConnectedDevices.class);
                            holder.owner.startActivity(printerIntent);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        // Shown only after the item listener is set, so every selection reaches it.
        popup.show();
    }

}
