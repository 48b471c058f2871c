/*
 * Returns a scale factor that eases back and forth between two values forever, or until a count of
 * runs has elapsed, after which a remembered flag makes it return 1f.
 */
package app.animation

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * 自定义缩放动画
 *
 * @param enabled 是否启用动画
 * @param initialScale 初始缩放值
 * @param targetScale 目标缩放值
 * @param durationMillis 动画持续时间（毫秒）
 * @param repeatCount 动画运行的次数，乘以每次动画持续时间后停止动画，默认为 null（一直运行）
 * @return 返回当前缩放值
 */
@Composable
fun scaleAnimate(
    enabled: Boolean = true,
    initialScale: Float = 1f,
    targetScale: Float = 0.8f,
    durationMillis: Int = 500,
    repeatCount: Int? = null
): Float {
    // Disabled means a neutral 1f, with no state or transition set up.
    if (!enabled) return 1f

    var visible by remember { mutableStateOf(true) }

    if (repeatCount != null && repeatCount > 0) {
        // Zero or negative counts skip this, so the loop never stops; a new count restarts the
        // delay.
        LaunchedEffect(repeatCount) {
            // 3 runs at 500 ms stop after 1500 ms.
            delay((repeatCount * durationMillis).toLong())
            visible = false
        }
    }

    // Once stopped, the view rests at 1f rather than mid-swing.
    if (!visible) return 1f

    val infiniteTransition = rememberInfiniteTransition()
    // Reverse mode makes each leg last durationMillis: by default 1f eases to 0.8f in 500 ms, then
    // back.
    return infiniteTransition.animateFloat(
        initialValue = initialScale,
        targetValue = targetScale,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    ).value
}
