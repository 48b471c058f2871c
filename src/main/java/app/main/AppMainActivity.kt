/*
 * Provides an abstract Compose activity that subclasses extend by setting content and, if they
 * need to, overriding getPermissions and systemBarsColor. onCreate builds a themed screen through
 * AppWrappers.WrappedScreen, which runs the SDK setup lambda and then shows content once its
 * permission flow allows. The component is obtained inside that setup lambda, so until it runs
 * component stays null and each lifecycle override skips its forward. After that, each lifecycle
 * callback calls the superclass first and then passes this activity to the component.
 */
package app.main

import android.Manifest.permission.ACCESS_WIFI_STATE
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ad.AdConfigure
import app.ad.AdKeyLoader
import app.ad.AdUtil
import app.theme.AppTheme
import app.theme.AppThemeStyle
import app.theme.colors
import app.widget.ShowIf
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.lanmetec.component.AppComponent
import com.lanmetec.component.DefAdMgr
import com.lanmetec.ui.utils.initPermissionUtil

@ExperimentalMaterialApi
abstract class AppMainActivity : ComponentActivity() {
    /**
     * Null until the setup lambda in onCreate assigns it, and every lifecycle forward uses a
     * null-checked call on it.
     */
    var component: AppComponent? = null
    /**
     * A plain property rather than Compose state, so changing it does not by itself trigger
     * recomposition; it is only read when the Box body composes.
     */
    var isReady = true
    /**
     * Subclasses assign the screen here; the default draws nothing.
     */
    var content: @Composable () -> Unit = {}

    open fun getPermissions(): Array<String> {
        initPermissionUtil()
        // Starts with four runtime permissions; either check below can replace them with an empty
        // array, and that empty array is then what WrappedScreen receives.
        var result = listOf(
            READ_PHONE_STATE, // 获取phone状态
            ACCESS_WIFI_STATE,
            WRITE_EXTERNAL_STORAGE, // 外部存储写入
            READ_EXTERNAL_STORAGE,
        ).toTypedArray()
        // If AdUtil.checkInterval runs this block for the "permission" key (interval argument 10 ×
        // 60 = 600), no permissions are requested this time.
        AdUtil.checkInterval("permission", 10L * 60) {
            result = emptyArray()
        }
        // With the default ad manager no permissions are requested, whatever the interval check
        // decided.
        if (AdConfigure.adMgr is DefAdMgr) {
            AppSingletons.getLogger().log { "no need permission AdConfigure.mAd is DefAdMgr" }
            result = emptyArray()
        }
        AppSingletons.getLogger().log { "isChannel = result=${result.size}" }
        return result
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hardware acceleration is forced only on API 24 (N) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        setContent {
            AppTheme {
                rememberSystemUiController().setSystemBarsColor(
                    color = systemBarsColor()
                )
                AppWrappers.WrappedScreen(
                    initSDKAfterAgree = {
                        AppWrappers.initSdk()
                        component = AppSingletons.getDelegate()
                        AdConfigure.resetFreeze()
                        component?.run {
                            // The ad key ids from the bundled config/ad_keys.json are passed in
                            // before the component receives onActivityCreate and initialize.
                            mAdKeyInfo.fetchIds(AdKeyLoader().load("config/ad_keys.json").parse(null))
                            onActivityCreate(this@AppMainActivity)
                            initialize(AppWrappers.getApplication())
                        }
                    },
                    permissions = getPermissions()
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // content is composed only while isReady is true.
                        isReady.ShowIf {
                            content()
                        }
                    }
                }
            }
        }
    }

    @Composable
    open fun systemBarsColor(): Color {
        return AppThemeStyle.colors.primary
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed, so the component is told only after the default back
        // handling.
        component?.onActivityBackpress(this)
    }

    override fun onStart() {
        super.onStart()
        component?.onActivityStart(this)
    }

    override fun onResume() {
        super.onResume()
        component?.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        component?.onActivityPause(this)
    }

    override fun onStop() {
        super.onStop()
        component?.onActivityStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        component?.onActivityDestroy(this)
    }

    override fun onRestart() {
        super.onRestart()
        component?.onActivityRestart(this)
    }
}
