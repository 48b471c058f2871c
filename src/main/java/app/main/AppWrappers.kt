/*
 * Supplies services from ServiceLocator, runs the network service's init at most once, and gates
 * screen content. WrappedScreen composes PermissionGate until its boolean state turns true. It
 * then runs the caller's setup lambda once and wraps the content in RequestPermissions with the
 * given permission list.
 */
package app.main

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.ad.AdUtil
import app.sdk.SdkService
import com.lanmetec.component.ServiceLocator
import com.lanmetec.ui.utils.RequestPermissions

object AppWrappers {
    private val serviceDelegate by ServiceLocator.getNetworkService()
    private val configLazy by ServiceLocator.getConfigService()
    private val appLazy by ServiceLocator.getApplication()

    fun getService(): SdkService {
        return serviceDelegate
    }

    fun getApplication(): Application = appLazy

    /**
     * lazy makes init() run once, although initSdk is reached again when the activity is recreated.
     */
    private val initLazy = lazy { serviceDelegate.init() }

    fun initSdk() {
        // Reading the value runs serviceDelegate.init() on the first call only; later calls return
        // the stored result.
        initLazy.value
    }

    /**
     * 包装屏幕内容和权限状态
     */
    @Composable
    fun WrappedScreen(
        initSDKAfterAgree: () -> Unit,
        permissions: Array<String>,
        contentAfterPermissions: @Composable () -> Unit,
    ) {
        AdUtil.logger.log { "WrappedScreen START" }
        // remember keeps the flag across recompositions, but a recreated activity starts again
        // from PermissionGate.initialState().
        val permissionState = remember {
            mutableStateOf(
                PermissionGate.initialState()
            )
        }

        if (!permissionState.value) {
            // PermissionGate receives the state holder itself, and the else branch composes only
            // after its value becomes true.
            PermissionGate(permissionState)
        } else {
            // Runs once while this branch stays in the composition, not on each recomposition.
            remember { initSDKAfterAgree() }
            RequestPermissions(60, true, permissions = permissions) {
                AdUtil.logger.log { "WrappedScreen CONTENT INIT" }
                contentAfterPermissions()
            }
        }
    }
}
