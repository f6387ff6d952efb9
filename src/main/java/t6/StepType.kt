package t6

/** Kinds of guide step, in the order of PermissionGuideView.drawStep's ordinal switch. */
enum class StepType {
    /** A settings list that scrolls to the row, expanded rows open first. */
    LIST,
    /** A row with a switch that turns on. */
    TOGGLE,
    /** A dialog with a confirm button. */
    CONFIRM,
    /** A dialog with choices. */
    CHOICE,
    /** A page with a button. */
    PAGE,
    /** A page with an overflow menu. */
    MENU,
    /** An item of the opened popup menu. */
    MENU_ITEM
}
