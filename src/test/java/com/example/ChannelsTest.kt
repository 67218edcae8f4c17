/*
 * Robolectric tests that play the Dart side of the app's plugin channels through the harness's
 * call helper, then check each reply's value, error code or completion. State is arranged with
 * Robolectric shadows before a call: packages are installed on the shadow package manager, log
 * lines are read back from ShadowLog, and the last permission request is read off the shadow
 * activity. Replies that come later are waited for with await. Permission replies arrive only once
 * the test hands a result to the activity.
 */
package com.example

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Environment
import android.util.Log
import com.flurry.android.FlurryAgent
import com.example.config.ServiceConfig
import java.io.File
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class ChannelsTest : AppHarness() {
    @Test
    fun startBindsEveryChannel() {
        // The test build must carry this placeholder as the Flurry key, and ServiceConfig must
        // give it back unchanged.
        assertEquals("FLURRY_API_KEY_PLACEHOLDER", ServiceConfig.getValue("FLURRY_KEY"))
        val obbPath = call("path_plugin", "getObbPath").value
        val packageInfo = call("package_info_plugin", "getPackageInfo", "com.example").value as Map<*, *>
        val destroyed = call("jojoy.opera_ads_plugin", "destroyAppOpenAd").value
        println("MainActivity started; path_plugin: $obbPath; package_info_plugin: $packageInfo; ads plugin: $destroyed")
        assertTrue(obbPath is String)
        assertEquals("com.example", packageInfo["packageName"])
        // destroyAppOpenAd replies true even here, where no app-open ad was ever loaded.
        assertEquals(true, destroyed)
        // A method that a channel does not know gives the notImplemented error code rather than a
        // value.
        assertEquals("notImplemented", call("flurry_plugin", "other").errorCode)
        assertEquals("notImplemented", call("permission_plugin", "other").errorCode)
    }

    @Test
    fun logEventReachesFlurry() {
        FlurryAgent.setLogLevel(Log.INFO)
        // Re-reads the whole FlurryAgent log on each call and keeps only messages that mention
        // logEvent, so each assertion sees every such message so far.
        fun flurryLogs() = ShadowLog.getLogsForTag("FlurryAgent").map { it.msg }.filter { "logEvent" in it }
        assertTrue(call("flurry_plugin", "logEvent", mapOf("name" to "level_up", "parameters" to mapOf("level" to "3"))).done)
        // A call that carries both name and parameters makes the agent log no logEvent complaint.
        assertEquals(emptyList<String>(), flurryLogs())
        call("flurry_plugin", "logEvent", mapOf("name" to "level_up"))
        call("flurry_plugin", "logEvent", mapOf("parameters" to mapOf("level" to "3")))
        // Each incomplete call gives one message, in call order. The messages show that an absent
        // key reaches the agent as null instead of the plugin refusing the call.
        assertEquals(listOf("String parameters passed to logEvent was null.", "String eventId passed to logEvent was null."), flurryLogs())
    }

    /**
     * Installs a package with version name 1.2, version code 7 and the given application flags.
     * When a signature is passed, the package gets a SigningInfo holding only that signature;
     * otherwise signingInfo stays null.
     */
    private fun install(name: String, flags: Int, signature: Signature? = null) =
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            versionName = "1.2"
            longVersionCode = 7
            signingInfo = signature?.let { SigningInfo().also { info -> shadowOf(info).setSignatures(arrayOf(it)) } }
            applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
        })

    @Test
    fun getPackageInfoMapsThePackage() {
        val signature = Signature(byteArrayOf(1, 2, 3))
        install("com.other", 0, signature)
        val map = call("package_info_plugin", "getPackageInfo", "com.other").value as Map<*, *>
        assertEquals("1.2", map["versionName"])
        // The long version code 7 comes back as the string "7".
        assertEquals("7", map["versionCode"])
        // Lowercase hex of the SHA-256 of the signature bytes: %02x gives two digits per byte, so
        // the 32 digest bytes make 64 characters.
        val digest = MessageDigest.getInstance("SHA-256").digest(byteArrayOf(1, 2, 3)).joinToString("") { "%02x".format(it) }
        assertEquals(listOf(digest), map["signatures"])
        // A package that is not installed gives the error code "Name not found".
        assertEquals("Name not found", call("package_info_plugin", "getPackageInfo", "com.missing").errorCode)
    }

    @Test
    fun getPackageArchiveInfoReadsAnApk() {
        // Needs target/resources.ap_ from the build, and the package named in its manifest must be
        // com.example.
        val map = call("package_info_plugin", "getPackageArchiveInfo", File("target/resources.ap_").absolutePath).value as Map<*, *>
        assertEquals("com.example", map["packageName"])
        // A file that is not an archive gives the error code "404".
        assertEquals("404", call("package_info_plugin", "getPackageArchiveInfo", File("pom.xml").absolutePath).errorCode)
    }

    @Test
    fun getAllPackageInfoLeavesSystemAppsOut() {
        install("com.user.app", 0)
        install("com.system.app", ApplicationInfo.FLAG_SYSTEM)
        val reply = call("package_info_plugin", "getAllPackageInfo")
        // getAllPackageInfo replies later, so the list is read only once done is set.
        await { reply.done }
        val names = (reply.value as List<*>).map { (it as Map<*, *>)["packageName"] }
        assertTrue(names.contains("com.user.app"))
        // A package installed with FLAG_SYSTEM is kept out of the list.
        assertFalse(names.contains("com.system.app"))
    }

    @Test
    fun getObbPathIsUnderExternalStorage() {
        assertEquals(Environment.getExternalStorageDirectory().absolutePath + "/Android/obb", call("path_plugin", "getObbPath").value)
    }

    @Test
    fun requestStorageRepliesTrueOnlyWhenAllAreGranted() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val denied = call("permission_plugin", "requestStorage")
        // requestStorage asks for both storage permissions in one request, and its reply waits for
        // the result.
        assertEquals(perms.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // The reply comes only once this result, under request code 1988, reaches the activity.
        // One denied permission is enough to make it false.
        activity.onRequestPermissionsResult(1988, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(false, denied.value)
        val granted = call("permission_plugin", "requestStorage")
        activity.onRequestPermissionsResult(1988, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(true, granted.value)
        controller.destroy()
        // Once the activity is destroyed, the plugin has no activity to ask from and replies
        // NO_ACTIVITY.
        assertEquals("NO_ACTIVITY", call("permission_plugin", "requestStorage").errorCode)
    }
}
