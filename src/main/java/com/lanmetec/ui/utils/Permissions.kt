/*
 * A Compose permission request: RequestPermissions finds the permissions still missing, launches
 * one system request for them, and gates content on the answer; initPermissionUtil does nothing.
 */
package com.lanmetec.ui.utils

import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * Nothing to prepare: RequestPermissions makes its launcher during composition.
 */
fun initPermissionUtil() {
}

/**
 * Asks for the permissions not granted yet, then shows content; with showWhenDenied it shows
 * content after any answer, else only when all are granted.
 */
@Composable
fun RequestPermissions(
    @Suppress("UNUSED_PARAMETER") requestCode: Int,
    showWhenDenied: Boolean,
    permissions: Array<String>,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // Keyed by a list, since arrays compare by identity; a new array with the same names keeps the
    // earlier check.
    val missing = remember(permissions.toList()) {
        permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
    }
    // With nothing missing both start true, so content shows at once and no request launches.
    var granted by remember { mutableStateOf(missing.isEmpty()) }
    var answered by remember { mutableStateOf(missing.isEmpty()) }
    val launcher = rememberLauncherForActivityResult(RequestMultiplePermissions()) { result ->
        granted = result.values.all { it }
        answered = true
    }
    LaunchedEffect(missing) {
        if (!answered) launcher.launch(missing.toTypedArray())
    }
    if (answered && (granted || showWhenDenied)) content()
}
