package config

/** One art widget's saved choice: the art style and whether today's screen time is shown. */
data class WidgetConfig(val art: String, val showScreenTime: Boolean)
