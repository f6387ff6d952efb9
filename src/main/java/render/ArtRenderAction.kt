package render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import config.WidgetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import neth.iecal.curbox.R
import kotlin.coroutines.Continuation

/**
 * Draws the configured art (kind 1) into the preview container. The art itself is a plain
 * placeholder: one solid shape in the colour listed for the chosen style.
 */
class ArtRenderAction(
    private val container: FrameLayout,
    private val context: Context,
    private val config: WidgetConfig,
    private val width: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind != 1) return
        val size = if (width > 0) width else context.resources.getDimensionPixelSize(R.dimen.art_preview_size)
        val bitmap = withContext(Dispatchers.Default) { drawArt(context, config, size) }
        container.removeAllViews()
        container.addView(ImageView(context).apply {
            setImageBitmap(bitmap)
            contentDescription = config.art
        })
    }

    companion object {
        /** A square bitmap holding the style's shape; an unknown style takes the first colour. */
        @JvmStatic
        fun drawArt(context: Context, config: WidgetConfig, size: Int): Bitmap {
            val styles = context.resources.getStringArray(R.array.art_widget_styles)
            val colors = context.resources.getIntArray(R.array.art_widget_colors)
            val color = colors[styles.indexOf(config.art).coerceAtLeast(0)]
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
            Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
            return bitmap
        }
    }
}
