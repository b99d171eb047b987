/*
 * Implements the image-transfer popup's action listener without adding members of its own.
 */
package app.collect;

import com.example.nn20.xpopup.ImageTransferFunctionPopup;

public final class ImageTransferPopupListener implements ImageTransferFunctionPopup.OnActionListener {
}
