/*
 * Shows a popup menu for one accession row, with two actions: starting bill printing and
 * previewing the sample barcode label. Each click reads the row at the stored position from the
 * adapter's records, so the position and the list must still match when a menu item is picked.
 * Printing checks the network, the startup flag and the saved printer type before it opens the
 * receipt or device screen. The preview builds a dialog from saved label preferences (name, date
 * and test patterns, barcode size and mode) and renders a CODE_128 barcode. It stores the rendered
 * bitmap on the fragment for later use.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velvavel.BillReceipt;
import com.velvavel.ConnectedDevices;
import com.velvavel.R;

import app.common.DialogUtil;
import app.model.AccessionItem;
import app.util.AppUtils;

public class AccessionMenuClickListener implements View.OnClickListener {

    /**
     * Adapter that supplies the context, the owning fragment (preferences, formatters, database
     * helper, barcode state), the records list and the dp-to-pixel conversion.
     */
    public final AccessionFragment.AccessionAdapter holder;
    /**
     * Index into holder.records, fixed at construction and read only when a menu item is picked.
     */
    public final int position;

    @Override
    public void onClick(View v) {

        // The popup is anchored to the clicked row view and uses the fragment's activity as its
        // context.
        PopupMenu popup = new PopupMenu(holder.fragment.getActivity(), v, 5);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_pending_accession_pop_up, popup.getMenu());
        Menu pop_menu = popup.getMenu();
        // The menu resource holds more items than this list uses, so two of them are hidden before
        // the popup is shown.
        pop_menu.findItem(R.id.receive_and_print).setVisible(false);
        pop_menu.findItem(R.id.attach_file_pending).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.printbill:

                        // The offline check runs before everything else, so no printer or receipt
                        // screen opens without a connection.
                        if (!AppUtils.isNetworkConnected(holder.context))
                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
                        else if (AppUtils.startupDone) {
                            // The saved printer type defaults to 0. Only the value 2 triggers the
                            // confirmation dialog below.
                            int savedPrinter = holder.fragment.preferences.getInt("printerTypeSelection", 0);
                            if (savedPrinter == 2) {
                                // The dialog has three outcomes: "Yes" opens device selection,
                                // "Proceed anyway" opens the receipt for this row's bill, and "No"
                                // only closes the dialog.
                                DialogUtil
                                        .withTitleMessageIcon(
                                                new AlertDialog.Builder(holder.context),
                                                "Receipt printer is connected",
                                                "Do you want to choose another printer?",
                                                R.drawable.ic_warning_amber_18dp
                                        )
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent switchPrinterIntent = new Intent(holder.fragment.getContext(), ConnectedDevices.class);
                                                holder.context.startActivity(switchPrinterIntent);
                                            }
                                        }).setNeutralButton("Proceed anyway", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passes the row's labBillId under the "billId" key, the
                                        // same extra the direct path below sends.
                                        Intent billIntent = new Intent(holder.context, BillReceipt.class);
                                        billIntent.putExtra("billId", holder.records.get(position).labBillId);
                                        holder.fragment.getActivity().startActivity(billIntent);
                                    }
                                }).setNegativeButton("No", null).show();

                            } else {
                                // For any saved printer type other than 2, the receipt screen
                                // opens at once with no prompt.
                                Intent billIntent = new Intent(holder.context, BillReceipt.class);
                                billIntent.putExtra("billId", holder.records.get(position).labBillId);
                                holder.fragment.getActivity().startActivity(billIntent);
                            }
                        } else {
                            // If startup has not completed, the device selection screen opens
                            // instead of the receipt, and no bill id is passed.
                            Intent switchPrinterIntent = new Intent(holder.fragment.getContext(), ConnectedDevices.class);
                            holder.fragment.startActivity(switchPrinterIntent);
                        }


                        break;
                    case R.id.receiptPreview:
                        // Captured once so that every text line and the barcode in this dialog
                        // describe the same record.
                        final AccessionItem selectedItem = holder.records.get(position);
                        final Dialog previewDialog = new Dialog(holder.context);

                        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        previewDialog.setContentView(R.layout.select_barcode_preview_layout);
                        // With the defaults (height 1.0, width 4.0) the steps below give a barcode
                        // of 80 by 400 pixels.
                        float heightValue = holder.fragment.preferences.getFloat("barcodeHeight", 1.0f);
                        float widthValue = holder.fragment.preferences.getFloat("barcodeWidth", 4.0f);
                        // Written to the fragment so the mode chosen here also decides below
                        // whether the barcode image is shown.
                        holder.fragment.barcodeMode = holder.fragment.preferences.getInt("printerPatternBarcode", 0);

                        // Height is scaled by 100 and then reduced by 20, so 1.0 gives 80 and 1.5
                        // gives 130. Width is only scaled, so 4.0 gives 400. intValue drops any
                        // fraction.
                        Float setHeight = (heightValue * 100) - 20;
                        Float setWidth = widthValue * 100;
                        int barcodeHeight = setHeight.intValue();
                        int barcodeWidth = setWidth.intValue();

                        ImageView imgPreview = (ImageView) previewDialog.findViewById(R.id.imgPreview);
                        TextView txtAccessionIdType = (TextView) previewDialog.findViewById(R.id.txtAccessionIdType);
                        TextView txtNameAgeGender = (TextView) previewDialog.findViewById(R.id.txtNameAgeGender);
                        TextView txtDateTime = (TextView) previewDialog.findViewById(R.id.txtDateTime);
                        TextView txtTestShortName = (TextView) previewDialog.findViewById(R.id.txtTestShortName);
                        TextView btnOkay = (TextView) previewDialog.findViewById(R.id.btnOkay);

                        String accessionLabel = DialogUtil.appendAndBuild(new StringBuilder().append(selectedItem.manualSampleId).append(" ("), selectedItem.sampleType, ")");
                        String patientName = selectedItem.patientName;
                        String accessionId = selectedItem.manualSampleId;
                        String dateTime = selectedItem.accessionDate;
                        String gender = selectedItem.sex;
                        String salutation = selectedItem.designation;
                        int age = selectedItem.age;
                        // Any sex value other than exactly "Male" becomes "F".
                        String genderShort = gender.equals("Male") ? "M" : "F";

                        // Pattern 0 (the default) and any unknown value fall through to the
                        // default case below.
                        int namePattern = holder.fragment.preferences.getInt("printerPatternName", 0);
                        StringBuilder builder;
                        switch (namePattern) {
                            // An empty salutation adds no prefix. Otherwise the salutation is
                            // placed before the name with ". ".
                            case 1:
                                if (salutation.equals("")) {
                                    builder = new StringBuilder();
                                } else {
                                    builder = DialogUtil.builderOf(salutation, ". ");
                                }
                                DialogUtil.appendAll(builder, patientName, " (", genderShort, "-");
                                builder.append(age);
                                builder.append(")");
                                break;
                            case 2:
                                // Example: name "A", age 30, male gives "A 30 (M)".
                                builder = new StringBuilder();
                                builder.append(patientName);
                                builder.append(" ");
                                builder.append(age);
                                builder.append(" (");
                                builder.append(genderShort);
                                builder.append(")");
                                break;
                            case 3:
                                // Same as pattern 2 with " YEARS" added: "A 30 YEARS (M)".
                                builder = new StringBuilder();
                                builder.append(patientName);
                                builder.append(" ");
                                builder.append(age);
                                builder.append(" YEARS (");
                                builder.append(genderShort);
                                builder.append(")");
                                break;
                            case 4:
                                // Unlike the other patterns, this one uses the full sex value
                                // rather than the one-letter form and ends with two trailing
                                // spaces.
                                builder = DialogUtil.builderOf(patientName, " (");
                                builder.append(selectedItem.sex);
                                builder.append("-");
                                builder.append(age);
                                builder.append(")  ");
                                break;
                            default:
                                builder = new StringBuilder();
                                DialogUtil.appendAll(builder, patientName, " (", genderShort, "-");
                                builder.append(age);
                                builder.append(")");
                                break;
                        }
                        String nameLine = builder.toString();

                        // 0 gives date and time, 1 gives day, month and year, and any other value
                        // gives an empty string, which hides the date row.
                        int datePattern = holder.fragment.preferences.getInt("printerPatternDateTime", 0);
                        String formattedDate;
                        if (datePattern == 0) {
                            formattedDate = holder.fragment.dateFormatter.convertIsoToDateTime(dateTime);
                        } else if (datePattern == 1) {
                            formattedDate = holder.fragment.dateFormatter.convertIsoToDayMonthYear(dateTime);
                        } else {
                            formattedDate = "";
                        }

                        txtAccessionIdType.setText(accessionLabel);
                        txtNameAgeGender.setText(nameLine);
                        // The row is also hidden if the formatter itself returns an empty string.
                        if (formattedDate.equals("")) {
                            txtDateTime.setVisibility(View.GONE);
                        } else {
                            txtDateTime.setText(formattedDate);
                        }

                        DisplayMetrics metrics = new DisplayMetrics();
                        holder.fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        imgPreview.requestLayout();
                        // The preview shows the barcode at half its pixel size, converted from dp.
                        // The defaults give 40 by 200 dp.
                        imgPreview.getLayoutParams().height = holder.dpToPx(barcodeHeight / 2);
                        imgPreview.getLayoutParams().width = holder.dpToPx(barcodeWidth / 2);

                        try {
                            MultiFormatWriter writer = new MultiFormatWriter();
                            // The barcode carries the accession id text as it is.
                            String encoded = String.valueOf(accessionId);
                            BitMatrix matrix;
                            try {
                                // If encoding fails, matrix is null, no bitmap is drawn and an
                                // error toast is shown below.
                                matrix = writer.encode(encoded, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight);
                            } catch (WriterException | IllegalArgumentException e) {
                                e.printStackTrace();
                                matrix = null;
                            }
                            Bitmap bitmap = null;
                            if (matrix != null) {
                                // The bitmap has exactly the requested width and height, and each
                                // pixel is copied from the matrix.
                                bitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
                                for (int x = 0; x < barcodeWidth; x++) {
                                    for (int y = 0; y < barcodeHeight; y++) {
                                        // Set modules are drawn dark grey and clear modules white.
                                        bitmap.setPixel(x, y, matrix.get(x, y) ? Color.DKGRAY : Color.WHITE);
                                    }
                                }
                            }
                            // Mode 0 shows the barcode, which can be a null image if encoding
                            // failed. Any other mode hides the image view.
                            if (holder.fragment.barcodeMode == 0) {
                                imgPreview.setImageBitmap(bitmap);
                            } else {
                                imgPreview.setVisibility(View.GONE);
                            }
                            // On failure the fragment keeps whatever bitmap it held before and
                            // only a toast reports the error.
                            if (bitmap != null) {
                                holder.fragment.barcodeBitmap = bitmap;
                            } else {
                                Toast.makeText(holder.fragment.getContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any other failure while rendering is logged, and the dialog is still
                            // filled in and shown.
                            e.printStackTrace();
                        }

                        txtAccessionIdType.setText(accessionLabel);
                        // Test short names appear only when this preference is 1. Otherwise the
                        // row is hidden.
                        if (holder.fragment.preferences.getInt("printerPatternTest", 0) == 1) {
                            if (selectedItem.testId.contains(",")) {
                                // testId holds comma-separated ids. Each id is trimmed and must
                                // parse as an integer, and each short name found is appended with
                                // a trailing space.
                                String[] ids = selectedItem.testId.split(",");
                                for (int i = 0; i < ids.length; i++) {
                                    int testId = Integer.parseInt(ids[i].trim());
                                    String shortName = holder.fragment.databaseHelper.getBillingShortText(testId);
                                    // One empty short name hides the whole test row.
                                    if (!shortName.equals("") && !shortName.equals(null)) {
                                        txtTestShortName.append(shortName + " ");
                                    } else {
                                        txtTestShortName.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A single id is looked up directly. The text "null" is treated as
                                // empty in this branch, as well as a truly empty string.
                                String shortName = holder.fragment.databaseHelper.getBillingShortText(Integer.parseInt(selectedItem.testId));
                                if (!shortName.equals("") && !shortName.equals("null") && !shortName.equals(null)) {
                                    txtTestShortName.setText(shortName);
                                } else {
                                    txtTestShortName.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            txtTestShortName.setVisibility(View.GONE);
                        }

                        // The OK button closes this dialog through the shared dismiss listener.
                        btnOkay.setOnClickListener(new DismissListener(holder, previewDialog));
                        previewDialog.show();
                        break;
                    default:
                        break;
                }
                // Every item, including unknown ones, is reported as handled.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Binds the listener to one adapter and one row index, for example when the row is bound.
     */
    public AccessionMenuClickListener(AccessionFragment.AccessionAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
