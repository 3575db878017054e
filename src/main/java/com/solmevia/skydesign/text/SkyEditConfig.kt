/*
 * copyData is a one-way merge: a non-null field of the other config overwrites this one, and a
 * null one never clears it. Merging a config with hintStr "a" into one with hintStr "b" and
 * isCipherStyle true leaves hintStr "a" and isCipherStyle still true. The two enums list the style
 * and cut choices the config refers to.
 */
package com.solmevia.skydesign.text

/**
 * The settings of a [SkyEditText]; null means "not set". [copyData] takes over the values set in
 * another config.
 */
class SkyEditConfig {
    var underlineColor: Int? = null
    /**
     * The colour is kept both as a value and as a resource id; copyData carries each on its own.
     */
    var underlineColorRes: Int? = null
    var isCipherStyle: Boolean? = null
    var showResetButton: Boolean? = null
    var hintStr: String? = null
    var autoShowKeyboard: Boolean? = null
    var leftIcon: Int? = null
    var rightIcon: Int? = null
    var showLeftIcon: Boolean? = null
    var showRightIcon: Boolean? = null
    var autoSelectAll: Boolean? = null
    var ellipsize: SkyEllipsize? = null

    /** View.VISIBLE, INVISIBLE or GONE; negative keeps the layout's. */
    var leftUnderlineTipVisibility: Int? = null
    /**
     * Same range as leftUnderlineTipVisibility.
     */
    var rightUnderlineTipVisibility: Int? = null
    var editStyle: SkyEditStyle? = null
    var content: CharSequence? = null
    var inputType: Int? = null

    fun copyData(other: SkyEditConfig) {
        other.underlineColor?.let { underlineColor = it }
        other.underlineColorRes?.let { underlineColorRes = it }
        other.isCipherStyle?.let { isCipherStyle = it }
        other.showResetButton?.let { showResetButton = it }
        other.hintStr?.let { hintStr = it }
        other.autoShowKeyboard?.let { autoShowKeyboard = it }
        other.leftIcon?.let { leftIcon = it }
        other.rightIcon?.let { rightIcon = it }
        other.showLeftIcon?.let { showLeftIcon = it }
        other.showRightIcon?.let { showRightIcon = it }
        other.autoSelectAll?.let { autoSelectAll = it }
        other.ellipsize?.let { ellipsize = it }
        other.leftUnderlineTipVisibility?.let { leftUnderlineTipVisibility = it }
        other.rightUnderlineTipVisibility?.let { rightUnderlineTipVisibility = it }
        other.editStyle?.let { editStyle = it }
        // References are copied, so both configs then share the same content object.
        other.content?.let { content = it }
        other.inputType?.let { inputType = it }
    }
}

/** The look of a [SkyEditText]: underlined field, card or capsule. */
enum class SkyEditStyle { COMMON, CARD, CAPSULE }

/** Where a [SkyEditText] cuts a long text. */
enum class SkyEllipsize { NONE, START, MIDDLE, END, MARQUEE }
