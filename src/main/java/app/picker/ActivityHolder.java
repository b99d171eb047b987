/*
 * Handles entry of a custom colour for one colour row. performAction builds a text field,
 * prefilled with the row's current colour, inside a dialog. OK passes the trimmed text to
 * applyColor, which parses it and merges it into the row's palette through withColor. applyColor
 * then selects the colour and asks the screen to save, rebuild its rows and refresh its preview,
 * in that order.
 */
package app.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;

import com.example.nn20.activity.DanmakuUploadActivity;
import com.hjq.toast.Toaster;

import dialog.AlertDialogBuilder;

/**
 * One colour row of the danmaku screen: the screen and whether the row picks the background
 * colour (true) or the text colour (false). The row's colour circles select a colour of the
 * palette; performAction() (the "+" button and the multi-colour circle) asks for any colour as
 * "#RRGGBB", adds it to the row's palette and selects it.
 */
public final class ActivityHolder {
    public final Activity activity;
    public final boolean selectingBackground;

    public ActivityHolder(Activity activity, boolean selectingBackground) {
        this.activity = activity;
        this.selectingBackground = selectingBackground;
    }

    /** Asks for a custom colour and, when valid, adds it to this row and selects it. */
    public void performAction() {
        // Does nothing unless the activity is the danmaku screen and is not finishing, because
        // both the dialog and the colour fields need that screen.
        if (!(activity instanceof DanmakuUploadActivity) || activity.isFinishing()) {
            return;
        }
        final DanmakuUploadActivity screen = (DanmakuUploadActivity) activity;
        final EditText input = new EditText(screen);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("#RRGGBB");
        int current = selectingBackground ? screen.selectedBackgroundColor : screen.selectedTextColor;
        // Prefills the field with the current colour minus its alpha, so 0xFFFF8800 shows as
        // #FF8800.
        input.setText(String.format("#%06X", current & 0xFFFFFF));
        new AlertDialogBuilder(screen)
                .setTitle(selectingBackground ? "背景颜色" : "文字颜色")
                .setView(input)
                .setPositiveButton(screen.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyColor(screen, input.getText().toString().trim());
                    }
                })
                .setNegativeButton(screen.getString(android.R.string.cancel), null)
                .show();
    }

    /** Adds the colour (text like "#FF8800") to this row's palette, selects it and saves. */
    public void applyColor(DanmakuUploadActivity screen, String text) {
        int color;
        try {
            // A missing '#' is added, so 'FF8800' and '#FF8800' both parse to 0xFFFF8800. Text
            // that parseColor rejects only shows a format toast and changes nothing.
            color = Color.parseColor(text.startsWith("#") ? text : "#" + text);
        } catch (IllegalArgumentException e) {
            Toaster.show("颜色格式应为 #RRGGBB");
            return;
        }
        if (selectingBackground) {
            screen.backgroundColors = withColor(screen.backgroundColors, color);
            screen.selectedBackgroundColor = color;
        } else {
            screen.textColors = withColor(screen.textColors, color);
            screen.selectedTextColor = color;
        }
        // Saves first, then rebuilds the rows from the new palettes and redraws the preview with
        // the new selection.
        screen.saveColorPrefs();
        screen.refreshColorRows();
        screen.updatePreviewAndLabels();
    }

    private static int[] withColor(int[] palette, int color) {
        // A colour already in the palette returns the same array, so the palette never holds
        // duplicates.
        for (int c : palette) {
            if (c == color) {
                return palette;
            }
        }
        // A row holds at most 8 colours (initData loads no more): a full row's last one gives way.
        int[] grown = java.util.Arrays.copyOf(palette, Math.min(palette.length + 1, 8));
        // A palette of 3 becomes 4 with the new colour at index 3. A palette of 8 stays at 8, and
        // its eighth colour is replaced.
        grown[grown.length - 1] = color;
        return grown;
    }
}
