/*
 * Fills the platform's two-line list row for each scan result: the base adapter inflates or reuses
 * the row, and then both lines are rewritten from the result at that position.
 */
package ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.nn20.activity.WifiScanActivity;

import java.util.List;

/** The Wi-Fi scan list: each network's SSID, with its signal (dBm) and security below. */
public final class ScanResultAdapter extends ArrayAdapter<ScanResult> {
    public final WifiScanActivity activity;

    public ScanResultAdapter(Context context, WifiScanActivity activity, List<ScanResult> results) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, results);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call also puts the item's toString into text1, which the next lines replace
        // with the SSID.
        View view = super.getView(position, convertView, parent);
        // Example: a level of -67 shows "-67 dBm  " followed by the security text on the second
        // line.
        ScanResult result = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(result.SSID);
        ((TextView) view.findViewById(android.R.id.text2))
                .setText(result.level + " dBm  " + WifiScanActivity.securityType(result));
        return view;
    }
}
