/*
 * Reads the dialog's cancelable flag on every query and never stores it.
 */
package com.solmevia.skydesign.bottompanel

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Offers accessibility services a dismiss action on the panel while the dialog is cancelable.
 */
class DialogAccessibilityDelegate(private val dialog: SkyBottomPanelDialog) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Checked each time the node is built, so turning cancelable off drops the dismiss action
        // at the next refresh.
        if (dialog.cancelable) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
            info.isDismissable = true
        } else {
            info.isDismissable = false
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        // Checks the flag again, since a service may send dismiss from a node built before the
        // flag changed.
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && dialog.cancelable) {
            dialog.cancel()
            return true
        }
        // Any other action, and dismiss while not cancelable, gets the default handling.
        return super.performAccessibilityAction(host, action, args)
    }
}
