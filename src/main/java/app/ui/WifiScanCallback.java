/*
 * WiFi scan listener for a CustomPollyWifiList: a failure is shown as a toast and logged, a start
 * is logged, and each result set replaces the adapter's data, followed by one change notice and a
 * log line for each network.
 */
package app.ui;

import com.example.nn20.custom.CustomPollyWifiList;
import com.example.nn20.model.PollyWifiBean;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.WifiScanner;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.Iterator;

// WiFi 扫描回调
public final class WifiScanCallback implements WifiScanner.WifiScanListenerEx {
    public final CustomPollyWifiList wifiList;

    public WifiScanCallback(CustomPollyWifiList wifiList) {
        this.wifiList = wifiList;
    }

    @Override
    public final void onScanFailed(String error) {
        Toaster.show(error);
        KLog.d("WiFi 扫描失败：" + error);
    }

    @Override
    public final void onScanStart() {
        KLog.d("开始扫描 WiFi");
    }

    @Override
    public final void onScanResults(ArrayList results) {
        CustomPollyWifiList wifiList = this.wifiList;
        // Clearing first means entries from an earlier scan never stay in the list.
        wifiList.wifiListAdapter.clearData();
        Iterator iterator = results.iterator();
        while (iterator.hasNext()) {
            wifiList.wifiListAdapter.addData((PollyWifiBean) iterator.next());
        }
        // A single notify after all the adds redraws the list once, not once for each network.
        wifiList.wifiListAdapter.notifyDataSetChanged();
        KLog.d("WiFi 扫描完成，点击列表选择 SSID，共" + results.size() + "个网络");
        for (Object item : results) {
            PollyWifiBean wifi = (PollyWifiBean) item;
            // A type of 1 is logged as 2.4G and every other value as 5G.
            KLog.d("WiFi: " + wifi.getSsid() + ", 类型：" + (wifi.getType() == 1 ? "2.4G" : "5G"));
        }
    }
}
