/*
 * Fragment helpers that open a system chooser to share or view PDF files. The File overload turns
 * the file into a content URI through FileProvider, then passes it to the Uri overload. An
 * optional BroadcastReceiver is wrapped in a PendingIntent, and the chooser broadcasts to it
 * through that PendingIntent's IntentSender.
 */
package com.fenvevo.base.common.util

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.fenvevo.base.common.R
import java.io.File

/**
 * Request code for the broadcast PendingIntent. A repeat call with the same receiver class matches
 * and reuses the existing PendingIntent.
 */
const val SHARE_PDF_FILE_REQUEST_CODE = 99

fun Fragment.openAppChooser(intent: Intent, intentSender: IntentSender? = null) {
    // When no activity can handle the intent, nothing is shown and the caller gets no signal.
    if (intent.resolveActivity(requireActivity().packageManager) != null) {
        // A non-null intentSender makes the chooser send its broadcast when the user picks a
        // target.
        val chooser = Intent.createChooser(intent, null, intentSender)
        startActivity(chooser)
    }
}

@JvmOverloads
fun Fragment.sharePdfFile(uri: Uri?, notificationReceiver: BroadcastReceiver? = null) {
    // A null URI makes sharing a silent no-op.
    uri ?: return
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        // The read grant lets the receiving app open the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        type = "application/pdf"
        putExtra(Intent.EXTRA_STREAM, uri)
    }

    val notificationCallback = notificationReceiver?.let {
        val showNotification = Intent(requireContext(), notificationReceiver::class.java)
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android targets. Creating one
        // without a mutability flag throws there.
        PendingIntent.getBroadcast(
            requireContext(),
            SHARE_PDF_FILE_REQUEST_CODE,
            showNotification,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    openAppChooser(shareIntent, notificationCallback?.intentSender)
}

@JvmOverloads
fun Fragment.sharePdfFile(file: File?, notificationReceiver: BroadcastReceiver? = null) {
    file ?: return

    // The authority must match a FileProvider declared in the manifest, and the file must lie in
    // its configured paths. Otherwise getUriForFile throws IllegalArgumentException.
    val authority = requireContext().getString(R.string.sumup_picture_provider_authority)
    val uri = FileProvider.getUriForFile(requireContext(), authority, file)
    sharePdfFile(uri, notificationReceiver)
}

fun Fragment.viewPdf(uri: Uri) {
    val viewIntent = Intent().apply {
        action = Intent.ACTION_VIEW
        setDataAndType(uri, "application/pdf")
        // Assigning flags replaces any earlier ones, so this must come before addFlags or NEW_TASK
        // would be lost.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    openAppChooser(viewIntent, null)
}
