package utils

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

/** The app's settings. */
class Preferences(val sharedPreferences: SharedPreferences)

object VideoFileHelper {
    /** The shown name of [uri]: a content item's display name, else the last segment of its path. */
    fun getFileName(context: Context, uri: Uri): String? {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0)
            }
        }
        return uri.lastPathSegment
    }

    fun getPreferences(context: Context) =
        Preferences(context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE))

    /** Shows [text] in a snackbar on [view], above [anchor] when one is given. */
    fun showSnackbar(context: Context, view: View, text: String, anchor: View?) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).setAnchorView(anchor).show()
    }

    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
