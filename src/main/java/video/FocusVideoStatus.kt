package video

/** Progress of the focus video render, 0 to 100. */
class FocusVideoStatus(@JvmField val percent: Int = 0)
