/*
 * Exposes Android package metadata to Flutter over the "package_info_plugin" method channel.
 * Attaching to the engine stores the application context and registers this object as the call
 * handler, and detaching clears both. Each call does one of three things: reads PackageInfo from
 * an archive path, reads it for an installed package name, or lists installed non-system packages
 * on an IO coroutine. Every result is turned into a string-keyed map by mapPackageInfo, which
 * needs the stored context. The signature flag is chosen by API level.
 */
package com.example.packageinfo

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** PackageInfo */
class PackageInfoPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, CoroutineScope {

    /**
     * While this is null, every lookup gets null: single-package calls reply "404" and the list
     * call replies with an empty list.
     */
    private var context: Context? = null

    private var channel: MethodChannel? = null

    /**
     * Coroutines launched through this scope start on the main thread unless given another
     * dispatcher.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext

        channel = MethodChannel(binding.binaryMessenger, "package_info_plugin")
        channel?.setMethodCallHandler(this)

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = null
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "getPackageArchiveInfo" -> {
                    val packageInfo = context?.packageManager?.getPackageArchiveInfo(
                        call.arguments.toString(),
                        signatureFlag
                    )
                    if (packageInfo == null) {
                        result.error("404", "PackageInfo not found", null)
                    } else {
                        result.success(mapPackageInfo(packageInfo))
                    }
                }
                "getPackageInfo" -> {
                    val packageInfo =
                        context?.packageManager?.getPackageInfo(
                            call.arguments.toString(),
                            signatureFlag
                        )
                    if (packageInfo == null) {
                        result.error("404", "PackageInfo not found", null)
                    } else {
                        result.success(mapPackageInfo(packageInfo))
                    }
                }
                "getAllPackageInfo" -> {
                    // Querying every installed package can be slow, so it runs on IO. onMethodCall
                    // returns at once and the result is answered later.
                    launch(Dispatchers.IO) {
                        val manager = context?.packageManager
                        var packageInfos: List<PackageInfo> =
                            manager?.getInstalledPackages(signatureFlag) ?: emptyList()

                        // Keep only non-system apps.
                        packageInfos = packageInfos.filterNot {
                            (it.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM > 0
                        }

                        // Switch to main thread to return result to caller.
                        withContext(Dispatchers.Main) {
                            // Mapping runs on the main thread, so loadLabel in mapPackageInfo is
                            // called there for each package.
                            val collection = packageInfos.map { mapPackageInfo(it) }
                            result.success(collection)
                        }
                    }
                }
                else -> result.notImplemented()
            }

        } catch (e: PackageManager.NameNotFoundException) {
            // Only getPackageInfo throws this, for a name that is not installed, so that case
            // replies "Name not found". An unreadable archive gives null and takes the "404"
            // branch instead.
            result.error("Name not found", e.message, null)
        }
    }

    /**
     * From API 28 this flag fills signingInfo, and before that it fills signatures. mapPackageInfo
     * reads the matching field under the same version check.
     */
    private val signatureFlag: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager.GET_SIGNING_CERTIFICATES
        } else {
            PackageManager.GET_SIGNATURES
        }

    private fun mapPackageInfo(packageInfo: PackageInfo): Map<String, Any> {
        // Without a context the caller receives an empty map rather than an error.
        val packageManager = context?.packageManager ?: return mapOf()
        val map = HashMap<String, Any>()

        try {
            map["packageName"] = packageInfo.packageName ?: ""
            map["appName"] = packageInfo.applicationInfo?.loadLabel(packageManager)?.toString() ?: ""
            map["versionName"] = packageInfo.versionName ?: ""
            // Both branches become strings so the map value has one type, for example versionCode
            // 42 gives "42".
            map["versionCode"] = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode).toString()

            map["signatures"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // signingCertificateHistory is null when signingInfo is absent, and it is passed
                // on unchanged.
                SignatureDigest.digestSignatures(SignatureDigest.instance, "SHA256", packageInfo.signingInfo?.signingCertificateHistory, 1)
            } else {
                SignatureDigest.digestSignatures(SignatureDigest.instance, "SHA256", packageInfo.signatures, 1)
            }

        } catch (e: Exception) {
            // A failure stops filling the map, but keys already set are kept, so a partial map is
            // returned instead of a channel error.
            e.printStackTrace()
        }

        return map
    }

}
