/*
 * Holds one of several unrelated payloads in the single data field, and kind records which one the
 * constructor chose. The (width, height) constructor makes a byte grid, and the View constructor
 * makes a system-bar inset listener. The single-int constructor makes a ByteArrayOutputStream for
 * 1 and a four-slot long history for any other value. The grid, history and inset methods cast
 * data to the type they expect, so they work only on an instance built by the matching
 * constructor; otherwise the cast throws ClassCastException.
 */
package com.example.wifitransfer.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.example.nn20.utils.KLog;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.io.ByteArrayOutputStream;

/**
 * 按kind保存不同数据：3为字节网格，2为需适配窗口边距的View，1为字节输出流，其他为扫描历史时间戳
 */
public final class ScanGrid implements OnApplyWindowInsetsListener {

    public static volatile ScanGrid instance;

    public final int kind;

    public int width;
    public int height;
    public final Object data;
    /**
     * The grid is row-major, allocated as height rows of width cells, all starting at 0; cells are
     * addressed as grid[y][x].
     */
    public ScanGrid(int width, int height) {
        this.kind = 3;
        byte[][] grid = new byte[height][width];
        this.data = grid;
        this.width = width;
        this.height = height;
    }

    public byte cellAt(int x, int y) {
        byte[][] grid = (byte[][]) this.data;
        return grid[y][x];
    }

    /**
     * The int is narrowed to its low 8 bits, so 257 is stored as 1 and 255 as -1.
     */
    public void setCell(int x, int y, int value) {
        byte[][] grid = (byte[][]) this.data;
        grid[y][x] = (byte) value;
    }

    public void setCellFlag(int x, int y, boolean b) {
        byte[][] grid = (byte[][]) this.data;
        grid[y][x] = (byte) (b ? 1 : 0);
    }

    /**
     * Ages are whole seconds by integer division, so a stamp 5999 ms old prints as 5s. Zero or
     * negative slots print as empty.
     */
    public void logHistory() {
        long[] history = (long[]) this.data;
        StringBuilder sb = new StringBuilder("扫描历史记录：\n");
        for (int i = 0; i < 4; i++) {
            if (history[i] > 0) {
                sb.append("  #").append(i).append(": ").append(history[i])
                        .append(" (").append((System.currentTimeMillis() - history[i]) / 1000).append("s 前)\n");
            } else {
                sb.append("  #").append(i).append(": (空)\n");
            }
        }
        KLog.a(sb.toString());
    }
    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                byte[][] grid = (byte[][]) this.data;
                // Each cell becomes two characters: 0 as " 0", 1 as " 1", and anything else as two
                // spaces. For example, a 2x1 grid holding 0 and 5 gives " 0  " followed by a
                // newline.
                StringBuilder sb = new StringBuilder(this.width * 2 * this.height + 2);
                for (int y = 0; y < this.height; y++) {
                    byte[] row = grid[y];
                    for (int x = 0; x < this.width; x++) {
                        byte c = row[x];
                        if (c == 0) {
                            sb.append(" 0");
                        } else if (c == 1) {
                            sb.append(" 1");
                        } else {
                            sb.append("  ");
                        }
                    }
                    sb.append('\n');
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }
    public ScanGrid(int size) {
        this.kind = size;
        switch (size) {
            case 1:
                this.data = new ByteArrayOutputStream();
                break;
            default:
                this.data = new long[4];
                this.width = 0;
                this.height = 0;
                Handler handler = new Handler(Looper.getMainLooper());
                for (int i = 0; i < 4; i++) {
                    ((long[]) this.data)[i] = 0;
                }
                break;
        }
    }
    /**
     * The second argument is stored in width and the third in height. onApplyWindowInsets reads
     * them as the base view height and the extra top padding.
     */
    public ScanGrid(View view, int i, int width) {
        this.kind = 2;
        this.width = i;
        this.data = view;
        this.height = width;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        View view = (View) this.data;
        // Worked case: width 56, height 8 and a 24 px system-bar top give a layout height of 80
        // and top padding of 32. A negative width leaves the layout height alone. The stored view
        // is changed, not the v argument, and the insets are returned unconsumed.
        int top = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        if (width >= 0) {
            view.getLayoutParams().height = width + top;
            view.setLayoutParams(view.getLayoutParams());
        }
        view.setPadding(view.getPaddingLeft(), top + height,
                view.getPaddingRight(), view.getPaddingBottom());
        return windowInsets;
    }
}
