/*
 * Builds and launches Android intents for links, app store pages, app settings and local files.
 * The Intent overload of startActivity asks the package manager, through resolveAppLabelAndIcon,
 * which app handles an intent: it skips the launch when nothing matches and records the handling
 * app's label in the ad config store afterwards. File sharing turns a path into a FileProvider
 * content URI, reads a MIME type with MediaMetadataRetriever when none is given, and wraps the
 * intent in a chooser.
 */
package com.lanmetec.component

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.FileProvider
import app.ad.AdConfigure
import common.AppContextHolder
import common.StoreVendors
import java.io.File

object IntentUtils {

    /**
     * Returns null only when no activity matches with MATCH_DEFAULT_ONLY, and otherwise uses the
     * first match's package. If that package's info can't be loaded, the result is ("unknown",
     * null) rather than null, so callers still go ahead.
     */
    fun resolveAppLabelAndIcon(intent: Intent): Pair<String, Drawable?>? {
        val manager: PackageManager = AppContextHolder.context().packageManager
        val results = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (results.isEmpty()) return null
        val app: ApplicationInfo? = try {
            manager.getApplicationInfo(results.first().activityInfo.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            ComponentLog.logger().log { "APP LABEL $e" }
            null
        }
        val label = if (app != null) manager.getApplicationLabel(app) else "unknown"
        val icon = app?.let { manager.getApplicationIcon(it) }
        return label.toString() to icon
    }

    fun viewFilePath(
        activity: Activity?, filePath: String, mimeType: String? = null
    ) = viewFile(activity, File(filePath), mimeType)

    fun openPinduoduoCoupon() =
        canOpenUrl("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html")


    /**
     * URI_INTENT_SCHEME parsing accepts both plain URIs and intent: URIs. The result is true when
     * at least one activity resolves the intent, and blank input returns false before any parsing.
     */
    fun canOpenUrl(url: String): Boolean {
        if (url.isBlank()) return false
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        val resolvedActivityList = AppContextHolder.context().packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return resolvedActivityList.size > 0
    }

    /**
     * An exception from parsing or launching is swallowed, so onSucceed runs only when the Intent
     * overload reaches its end.
     */
    fun startActivity(
        context: Context?, url: String, onSucceed: () -> Unit
    ) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    url
                )
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(context, intent, onSucceed)
        } catch (throwable: Exception) {
            // failures to open the link are ignored
        }
    }

    /**
     * Replaces any flags already on intent. When nothing resolves the intent, it returns without
     * launching, logging or calling onSucceed.
     */
    fun startActivity(context: Context?, intent: Intent, onSucceed: () -> Unit = {}) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val appInfo = resolveAppLabelAndIcon(intent) ?: return
        ComponentLog.logger().log { "start_activity ${intent.data} ${appInfo.first}" }
        // The store write and onSucceed follow the launch, so a null context or a launch that
        // throws records nothing.
        context?.startActivity(intent) ?: return
        // appInfo.first may be the fallback label "unknown".
        AdConfigure.getConfigStore().put("start_activity", appInfo.first)
        onSucceed()
    }

    /**
     * Uri.decode undoes percent-encoding in the whole URL, so a package given as com%2Eexample
     * ends up as com.example.
     */
    fun buildMarketUrl(packageName: String) = Uri.decode("market://details?id=$packageName")

    /**
     * A vendor from StoreVendors takes precedence. Without one, a market details URL goes through
     * openStoreUri and its default market package.
     */
    fun openAppInStore(ctx: Context, appPackageName: String = ctx.packageName) {
        ComponentLog.logger().log { "openGP appPackageName = $appPackageName" }

        val vendor = StoreVendors.getVendor()
        if (vendor != null) {
            StoreVendors.openAppInStore(ctx, appPackageName, vendor)
        } else {
            openStoreUri(ctx, buildMarketUrl(appPackageName))
        }
    }

    /**
     * Only ActivityNotFoundException is caught, and other launch errors reach the caller. With a
     * blank marketPackageName the first launch is untargeted too, so the retry repeats the same
     * launch.
     */
    fun openStoreUri(
        ctx: Context, uri: String, marketPackageName: String = "com.android.vending"
    ) {
        val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        var activityFound = false
        try {
            goToMarket.run {
                // a named market package is targeted; the retry below goes to any market
                if (marketPackageName.isNotBlank()) setPackage(marketPackageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(this)
            }
            activityFound = true
        } catch (e: ActivityNotFoundException) {
        }

        // The second attempt uses a fresh intent for the same URI, without the package. A toast
        // appears only when both launches throw ActivityNotFoundException.
        if (activityFound) {
            return
        } else try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(ctx, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the system details screen for the receiver's own package. NEW_TASK allows launching
     * from a non-activity context, and no exception is caught here.
     */
    fun Context.openAppSettings() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.fromParts("package", this@openAppSettings.packageName, null)
            this@openAppSettings.startActivity(this)
        }
    }

    fun getFileUri(context: Context?, file: File): Uri? {
        try {
            if (context != null) {
                // For a package com.example.app the authority is com.example.app.mandiprovider. If
                // no FileProvider matches it, or the file lies outside the provider's paths,
                // getUriForFile throws and null is returned.
                val authority = context.packageName + ".mandiprovider"
                return FileProvider.getUriForFile(context, authority, file)
            }
        } catch (throwable: Exception) {
        }
        return null
    }

    fun getMimeType(fileUrl: String?): String {
        val metaRet = MediaMetadataRetriever()
        try {
            if (fileUrl != null) {
                metaRet.setDataSource(fileUrl)
                val mime = metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                return mime ?: ""
            }
        } catch (e: RuntimeException) {
        } finally {
            metaRet.release()
        }
        return "*/*"
    }

    /**
     * Does nothing for a null activity. An explicit uri wins over the FileProvider URI, and when
     * both are null nothing launches. The same URI is set as EXTRA_STREAM and as data, with a read
     * grant for the chosen app.
     */
    fun shareFile(
        activity: Activity?,
        filePath: String,
        action: String,
        title: String,
        uri: Uri? = null,
        mimeType: String? = null
    ) {
        if (activity == null) return
        val file = File(filePath)
        val fileUri = getFileUri(activity, file)
        (uri ?: fileUri)?.let { u ->
            Intent(action).also {
                it.putExtra(Intent.EXTRA_STREAM, u)
                it.setDataAndType(u, mimeType ?: getMimeType(filePath))
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(Intent.createChooser(it, title))
            }
        }
    }

    /**
     * No explicit URI is passed, so the file must be reachable through the FileProvider.
     */
    fun viewFile(
        activity: Activity?, file: File, mimeType: String?
    ) = shareFile(activity, file.absolutePath, Intent.ACTION_VIEW, "view", mimeType = mimeType)

    /**
     * Unlike canOpenUrl there is no blank check. The Intent overload sets the flags and skips the
     * launch when nothing resolves the intent.
     */
    fun openIntentUrl(context: Context?, url: String) {
        val intent: Intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        startActivity(context, intent)
    }
}
