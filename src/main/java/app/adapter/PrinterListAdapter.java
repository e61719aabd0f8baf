/*
 * Fills a ListView with one row per ConnectedPrinter. A recycled row view is reused when one is
 * passed in; otherwise layout_printer_list is inflated. The field's empty initial list is replaced
 * in the constructor by the caller's list, which is held by reference.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavel.R;

import java.util.ArrayList;

import app.model.ConnectedPrinter;

/**
 * ListView adapter for printers held as ConnectedPrinter records. answer fills the name, comment the MAC
 * address, channel the default flag and region the type.
 */
public class PrinterListAdapter extends BaseAdapter {

    public ArrayList<ConnectedPrinter> printers = new ArrayList<>();
    public final Context context;

    @Override
    public int getCount() {
        return printers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ConnectedPrinter.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the printer itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only the first use of a row inflates it. Later calls rebind the same view's four text
        // fields.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_printer_list, null);
        }

        TextView printerName = (TextView) view.findViewById(R.id.txtPrinterName);
        TextView printerType = (TextView) view.findViewById(R.id.txtPrinterTypeMain);
        TextView printerMacAddress = (TextView) view.findViewById(R.id.txtMacAddress);
        TextView defaultPrinter = (TextView) view.findViewById(R.id.txtDefaultPrinter);

        // All four fields are set on every call, so a reused row never keeps another printer's
        // values.
        printerName.setText(printers.get(position).answer);
        printerMacAddress.setText(printers.get(position).comment);
        defaultPrinter.setText(printers.get(position).channel);
        printerType.setText(printers.get(position).region);
        return view;
    }

    public PrinterListAdapter(Context context, ArrayList<ConnectedPrinter> printers) {
        this.context = context;
        this.printers = printers;
    }
}
