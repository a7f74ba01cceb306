/*
 * Tells whether the app may read the device's videos. It picks the permission by platform level
 * and checks whether it is granted, without asking the user.
 */
package data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import repository.StorePermissionRepo

class PermissionCheckerImpl(private val context: Context) : StorePermissionRepo {
    /** Whether the app may read the device's videos: READ_MEDIA_VIDEO from API 33, READ_EXTERNAL_STORAGE before. */
    fun isPermissionGranted(): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_VIDEO
        else Manifest.permission.READ_EXTERNAL_STORAGE
        // This only checks the permission; nothing here requests it.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
