/*
 * Builds the art widget configure screen: the saved WidgetConfig is read on the IO dispatcher,
 * then the layout is inflated and one radio button is added per listed style. activity.config and
 * activity.selection are the shared state: the radio group and the switch replace config with
 * edited copies, and confirm writes it under the widget's keys, redraws the widget through
 * WidgetUpdateAction.updateWidget and finishes with RESULT_OK. loadArtInto refreshes the preview
 * after setup and after each style change.
 */
package jobs

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.RadioButton
import binding.ArtWidgetBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import neth.iecal.curbox.R
import neth.iecal.curbox.ui.widgets.ArtWidgetConfigureActivity
import kotlin.coroutines.Continuation

/**
 * Configure screen load (kind 13): reads the widget's saved choice into config, shows the styles
 * and the screen-time switch with a preview, and on confirm saves the prefs, updates the widget
 * and returns RESULT_OK with the id.
 */
class ConfigureLoadAction(
    private val activity: ArtWidgetConfigureActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind != 13) return
        val id = activity.widgetId
        // withContext returns to the calling dispatcher afterwards, so the view work below runs
        // there.
        val config = withContext(Dispatchers.IO) { WidgetUpdateAction.loadConfig(activity, id) }
        activity.config = config
        activity.selection = config.art
        val binding = ArtWidgetBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        (binding.artContainer as FrameLayout).layoutParams.width =
            activity.resources.getDimensionPixelSize(R.dimen.art_preview_size)
        val styles = activity.resources.getStringArray(R.array.art_widget_styles)
        styles.forEachIndexed { index, style ->
            binding.artChoices.addView(RadioButton(activity).apply {
                // Ids start at 1 and map back as checkedId - 1; for example the third style gets
                // id 3 and the listener picks styles[2].
                this.id = index + 1
                text = style
                // If config.art matches no listed style, no button starts checked.
                isChecked = style == config.art
            })
        }
        binding.screenTimeSwitch.isChecked = config.showScreenTime
        binding.artChoices.setOnCheckedChangeListener { _, checkedId ->
            activity.selection = styles[checkedId - 1]
            // config is replaced by a copy, not changed, so the style edit and the switch edit
            // each build on the latest value.
            activity.config = activity.config!!.copy(art = activity.selection)
            activity.loadArtInto(binding)
        }
        binding.screenTimeSwitch.setOnCheckedChangeListener { _, checked ->
            activity.config = activity.config!!.copy(showScreenTime = checked)
        }
        binding.btnConfirm.setOnClickListener {
            val chosen = activity.config!!
            // The keys art_<id> and screen_time_<id> are the ones loadConfig reads; apply updates
            // the in-memory prefs at once, so the update call below already sees the new choice.
            activity.getSharedPreferences(WidgetUpdateAction.PREFS, Context.MODE_PRIVATE).edit()
                .putString("art_$id", chosen.art)
                .putBoolean("screen_time_$id", chosen.showScreenTime)
                .apply()
            WidgetUpdateAction.updateWidget(activity, AppWidgetManager.getInstance(activity), id)
            // The widget host reads the id from this result, and RESULT_OK tells it the
            // configuration was accepted.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
            activity.finish()
        }
        activity.loadArtInto(binding)
    }
}
