/*
 * Callback that receives the scanned QR code's text as a string.
 */
package yph.library.zxing;

public interface QRScanResultListener {
    void onResult(String value);
}
