/*
 * A Comparator whose order is chosen once, by kind: 7 and 8 sort strings descending, and every
 * other kind ranks scan results by signal level, then by name.
 */
package comparators;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * The orders the lists of the app are sorted in; the int given to the constructor picks one:
 * <ul>
 * <li>7: the day keys ("yyyy-MM-dd") of the moments page, newest day first;</li>
 * <li>8: the day keys ("yyyy-MM-dd") of another user's posts page, newest day first;</li>
 * <li>9: the Wi-Fi networks found by the device Wi-Fi screen, strongest signal first;</li>
 * <li>10: the Wi-Fi scan results of the Wi-Fi scan screen, strongest signal first;</li>
 * <li>11: the de-duplicated scan results of the scan receiver, strongest signal first.</li>
 * </ul>
 * Networks with the same strength keep an order by name, so the list does not jump between scans.
 */
public final class ScanResultComparator implements Comparator<Object> {
    public final int kind;

    public ScanResultComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 7:
            case 8:
                return newestDayFirst(first, second);
            case 9:
            case 10:
            case 11:
            // Unknown kinds fall through to the signal order, so no kind value is rejected here.
            default:
                return strongestFirst(first, second);
        }
    }

    private static int newestDayFirst(Object first, Object second) {
        // Null sorts as the empty string. Fixed-width, zero-padded day keys compare like numbers,
        // so swapping the arguments puts later days first.
        String a = first == null ? "" : first.toString();
        String b = second == null ? "" : second.toString();
        return b.compareTo(a);
    }

    private static int strongestFirst(Object first, Object second) {
        if (first instanceof ScanResult && second instanceof ScanResult) {
            ScanResult a = (ScanResult) first;
            ScanResult b = (ScanResult) second;
            // The arguments are swapped for descending level: for -40 and -70 this is compare(-70,
            // -40) = -1, so -40 comes first.
            int byLevel = Integer.compare(b.level, a.level);
            if (byLevel != 0) {
                return byLevel;
            }
            String nameA = a.SSID == null ? "" : a.SSID;
            String nameB = b.SSID == null ? "" : b.SSID;
            // Ties sort by SSID ascending, with a null SSID counted as empty and so placed first.
            return nameA.compareTo(nameB);
        }
        // Anything that is not a pair of ScanResults sorts by toString() ascending, unlike the day
        // order.
        String a = first == null ? "" : first.toString();
        String b = second == null ? "" : second.toString();
        return a.compareTo(b);
    }
}
