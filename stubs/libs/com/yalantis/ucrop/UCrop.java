// Stand-in for uCrop (com.yalantis:ucrop; the served 2.2.0 is built on the support library, which cannot run beside
// AndroidX): the builder of the crop screen's Intent and the reader of its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/** UCrop.of(source, destination).withAspectRatio(..).withOptions(..), then start(activity) or getIntent(context). */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String PREFIX = "com.yalantis.ucrop.";
    static final String EXTRA_INPUT_URI = PREFIX + "InputUri";
    static final String EXTRA_OUTPUT_URI = PREFIX + "OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = PREFIX + "AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = PREFIX + "AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = PREFIX + "MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = PREFIX + "MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.getOptionBundle());
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    /** Opens the crop screen; its result comes back to the activity's onActivityResult under REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    /** The cropped picture's Uri from the crop screen's result, or null. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop screen's settings, kept in a Bundle under the library's keys. */
    public static class Options {
        static final String COMPRESSION_FORMAT = PREFIX + "CompressionFormat";
        static final String COMPRESSION_QUALITY = PREFIX + "CompressionQuality";
        static final String MAX_BITMAP_SIZE = PREFIX + "MaxBitmapSize";
        static final String ROOT_BACKGROUND = PREFIX + "UcropRootViewBackgroundColor";
        static final String TOOLBAR_COLOR = PREFIX + "ToolbarColor";
        static final String TOOLBAR_WIDGET_COLOR = PREFIX + "ToolbarWidgetColor";
        static final String ACTIVE_WIDGET_COLOR = PREFIX + "ActiveWidgetColor";
        static final String LOGO_COLOR = PREFIX + "LogoColor";
        static final String DIMMED_LAYER_COLOR = PREFIX + "DimmedLayerColor";
        static final String CIRCLE_DIMMED_LAYER = PREFIX + "CircleDimmedLayer";
        static final String SHOW_CROP_FRAME = PREFIX + "ShowCropFrame";
        static final String CROP_FRAME_COLOR = PREFIX + "CropFrameColor";
        static final String CROP_FRAME_STROKE_WIDTH = PREFIX + "CropFrameStrokeWidth";
        static final String SHOW_CROP_GRID = PREFIX + "ShowCropGrid";
        static final String CROP_GRID_COLOR = PREFIX + "CropGridColor";
        static final String CROP_GRID_STROKE_WIDTH = PREFIX + "CropGridStrokeWidth";
        static final String CROP_GRID_ROW_COUNT = PREFIX + "CropGridRowCount";
        static final String CROP_GRID_COLUMN_COUNT = PREFIX + "CropGridColumnCount";
        static final String FREE_STYLE_CROP = PREFIX + "FreeStyleCrop";
        static final String HIDE_BOTTOM_CONTROLS = PREFIX + "HideBottomControls";
        static final String ALLOWED_GESTURES = PREFIX + "AllowedGestures";

        private final Bundle options = new Bundle();

        public Bundle getOptionBundle() {
            return options;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            options.putString(COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            options.putInt(COMPRESSION_QUALITY, quality);
        }

        public void setMaxBitmapSize(int size) {
            options.putInt(MAX_BITMAP_SIZE, size);
        }

        public void setToolbarColor(int color) {
            options.putInt(TOOLBAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            options.putInt(TOOLBAR_WIDGET_COLOR, color);
        }

        public void setActiveWidgetColor(int color) {
            options.putInt(ACTIVE_WIDGET_COLOR, color);
        }

        public void setLogoColor(int color) {
            options.putInt(LOGO_COLOR, color);
        }

        public void setDimmedLayerColor(int color) {
            options.putInt(DIMMED_LAYER_COLOR, color);
        }

        public void setCircleDimmedLayer(boolean circle) {
            options.putBoolean(CIRCLE_DIMMED_LAYER, circle);
        }

        public void setShowCropFrame(boolean show) {
            options.putBoolean(SHOW_CROP_FRAME, show);
        }

        public void setCropFrameColor(int color) {
            options.putInt(CROP_FRAME_COLOR, color);
        }

        public void setCropFrameStrokeWidth(int width) {
            options.putInt(CROP_FRAME_STROKE_WIDTH, width);
        }

        public void setShowCropGrid(boolean show) {
            options.putBoolean(SHOW_CROP_GRID, show);
        }

        public void setCropGridColor(int color) {
            options.putInt(CROP_GRID_COLOR, color);
        }

        public void setCropGridStrokeWidth(int width) {
            options.putInt(CROP_GRID_STROKE_WIDTH, width);
        }

        public void setCropGridRowCount(int count) {
            options.putInt(CROP_GRID_ROW_COUNT, count);
        }

        public void setCropGridColumnCount(int count) {
            options.putInt(CROP_GRID_COLUMN_COUNT, count);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            options.putBoolean(FREE_STYLE_CROP, enabled);
        }

        public void setHideBottomControls(boolean hide) {
            options.putBoolean(HIDE_BOTTOM_CONTROLS, hide);
        }

        /** The gestures (scale, rotate, both) allowed on each of the bottom bar's three tabs. */
        public void setAllowedGestures(int scaleTab, int rotateTab, int aspectTab) {
            options.putIntArray(ALLOWED_GESTURES, new int[] {scaleTab, rotateTab, aspectTab});
        }
    }
}
