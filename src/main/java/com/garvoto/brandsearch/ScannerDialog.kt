// Stands in for the camera barcode scanner, a device this build can't drive: a dialog that asks
// for the barcode's digits instead.
package com.garvoto.brandsearch

import android.app.Activity
import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText

/**
 * Shows the dialog at once and returns it. OK passes the typed text, which may be empty, to
 * onScanned, and any close, OK and Cancel included, calls onClosed through the dismiss listener.
 */
fun showScannerDialog(activity: Activity, onScanned: (String) -> Unit, onClosed: () -> Unit): AlertDialog {
    val digits = EditText(activity).apply { inputType = InputType.TYPE_CLASS_NUMBER; hint = "Barcode digits" }
    return AlertDialog.Builder(activity)
        .setTitle("Scan a barcode")
        .setView(digits)
        .setPositiveButton("OK") { _, _ -> onScanned(digits.text.toString()) }
        .setNegativeButton("Cancel", null)
        .setOnDismissListener { onClosed() }
        .show()
}
