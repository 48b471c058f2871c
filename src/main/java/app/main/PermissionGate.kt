/*
 * Shows the user agreement before the app goes on and keeps the answer in the app_utils
 * preferences. The caller passes a Boolean state, whose start value initialState gives; agreeing
 * saves the flag and sets that state true, while declining finishes the host activity.
 */
package app.main

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ad.AppUtils

/**
 * The user agreement: agree is remembered, so later launches go straight on.
 */
object PermissionGate {
    /**
     * Key in the app_utils preferences; reads false until agree has run once.
     */
    private const val AGREED = "user_agreed"

    fun initialState(): Boolean = AppUtils.getPrefs().getBoolean(AGREED, false)

    fun agree() = AppUtils.getPrefs().putBoolean(AGREED, true)
}

@Composable
fun PermissionGate(state: MutableState<Boolean>) {
    // Null when the context is not an Activity, and then the decline button does nothing.
    val activity = LocalContext.current as? Activity
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("用户协议与隐私政策", style = MaterialTheme.typography.h6)
        Text(
            "使用前请阅读并同意用户协议与隐私政策。我们会申请设备状态与存储权限，用于展示教程内容与广告。",
            modifier = Modifier.padding(vertical = 16.dp)
        )
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            OutlinedButton(onClick = { activity?.finish() }) { Text("不同意") }
            // The flag is written before the state flips, so initialState gives true from then on.
            Button(onClick = {
                PermissionGate.agree()
                state.value = true
            }) { Text("同意") }
        }
    }
}
