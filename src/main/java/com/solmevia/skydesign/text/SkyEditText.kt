/*
 * A composite input field: a FrameLayout that inflates a root container and fills it with one of
 * three style layouts. It then wires the inner EditText, clear button, right or eye icon, left
 * icon, underline and two tip texts from a SkyEditConfig. XML attributes are read into config in
 * init, and setSkyEditConfig rebuilds the inner views from config, so the view references only
 * exist after it runs. A few setters also write config (underline colors, cipher style), while the
 * rest only touch the current views and do nothing when a layout lacks that view. The cipher flag
 * and passwordVisible together decide what updateCipherToggle shows.
 */
package com.solmevia.skydesign.text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import app.listeners.MultiClickListener

import callback.EditIconCallback
import callback.InputCallback
import callback.UnderlineTipCallback

import com.solmevia.weather.R

open class SkyEditText constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    
    companion object {
        const val DEFAULT_ID = 0
    }
    /**
     * Selects which style layout setSkyEditConfig inflates. It can be changed by the XML attribute
     * in init and by config.editStyle.
     */
    private var style = SkyEditStyle.COMMON

    /**
     * All these view references stay null until setSkyEditConfig inflates a style layout and looks
     * them up. They are replaced on every call and stay null if that layout has no view with the
     * matching id.
     */
    private var underline: View? = null
    private val defaultUnderLineColor by lazy {
        ContextCompat.getColor(context, R.color.sky_control_color_dn_alpha3)
    }

    private var leftIcon: ImageView? = null

    private var leftUnderlineTip: TextView? = null
    private var rightUnderlineTip: TextView? = null
    private var rightIcon: ImageView? = null
    private var clearButton: ImageView? = null
    private var editText: EditText? = null

    /**
     * True shows the text plainly. A cipher-style field starts masked (false), and
     * DispatchClickListener flips it on each eye-icon tap.
     */
    internal var passwordVisible = true
    /**
     * Never reset, so the keyboard is requested at most once for this view's lifetime.
     */
    private var keyboardRequested = false

    /**
     * Declared before init, so it is inflated into this view before the attributes are read. If
     * the cast fails it stays null and no style layout is ever attached.
     */
    private val rootContainer: ViewGroup? = View.inflate(
        context,
        R.layout.sky_edittext_root,
        this
    ) as? ViewGroup
    
    /**
     * Settings that setSkyEditConfig applies. Entries it reads through let are skipped when null,
     * leaving the layout's own value in place.
     */
    internal var config = SkyEditConfig()

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, com.google.gson.internal.Styleables.SKY_EDIT_TEXT)

            // A value of 1 picks CARD and 2 picks CAPSULE. Any other value keeps the current
            // style, which is also the default passed in.
            when (ta.getInt(R.styleable.SkyEditText_skyEditStyle, style.ordinal)) {
                1 -> style = SkyEditStyle.CARD
                2 -> style = SkyEditStyle.CAPSULE
            }

            // Always non-null after this read, so setSkyEditConfig uses this color rather than
            // underlineColorRes.
            config.underlineColor = ta.getColor(
                R.styleable.SkyEditText_skyEditUnderlineColor,
                defaultUnderLineColor
            )
            config.isCipherStyle = ta.getBoolean(R.styleable.SkyEditText_skyEditCipherStyle, false)
            config.showResetButton = ta.getBoolean(R.styleable.SkyEditText_skyEditShowResetButton, true)

            config.hintStr = ta.getString(R.styleable.SkyEditText_skyEditHint) ?: ""

            config.autoShowKeyboard = ta.getBoolean(R.styleable.SkyEditText_skyEditAutoShowKeyboard, false)

            config.leftIcon = ta.getResourceId(R.styleable.SkyEditText_skyEditLeftIcon, DEFAULT_ID)
            config.showLeftIcon =
                ta.getBoolean(R.styleable.SkyEditText_skyEditShowLeftIcon, false)
            config.rightIcon = ta.getResourceId(R.styleable.SkyEditText_skyEditRightIcon, DEFAULT_ID)
            config.showRightIcon =
                ta.getBoolean(R.styleable.SkyEditText_skyEditShowRightIcon, false)
            config.autoSelectAll = ta.getBoolean(R.styleable.SkyEditText_skyEditAutoSelectAll, false)

            // Values 0 to 3 map one to one. Any other value, for example 7, becomes MARQUEE.
            config.ellipsize = when (ta.getInt(
                R.styleable.SkyEditText_skyEditEllipsize,
                SkyEllipsize.NONE.ordinal
            )) {
                0 -> SkyEllipsize.NONE
                1 -> SkyEllipsize.START
                2 -> SkyEllipsize.MIDDLE
                3 -> SkyEllipsize.END
                else -> SkyEllipsize.MARQUEE
            }

            // A value of -1 marks the attribute as absent. setSkyEditConfig only applies values of
            // 0 or more, so an absent attribute leaves the layout's own visibility in place.
            config.leftUnderlineTipVisibility =
                ta.getInt(
                    R.styleable.SkyEditText_skyEditLeftTipVisibility,
                    -1
                )

            config.rightUnderlineTipVisibility =
                ta.getInt(
                    R.styleable.SkyEditText_skyEditRightTipVisibility,
                    -1
                )


            // A cipher field starts masked, and a non-cipher field shows plain text.
            passwordVisible = config.isCipherStyle == false

            ta.recycle()
        }

        // Runs even when attrs is null, so a field built with defaults still gets a style layout
        // and wired views. It passes this.config to itself.
        setSkyEditConfig(config)
    }

    fun setInputCallback(callback: InputCallback?) {
    }
    
    fun setEditIconCallback(callback: EditIconCallback?) {
    }
    
    fun setUnderlineTipCallback(callback: UnderlineTipCallback?) {

    }

    /**
     * A null resource falls back to the default underline color. The resource stays in config, so
     * a rebuild reapplies it whenever underlineColor is null.
     */
    fun setUnderlineColorRes(@ColorRes colorRes: Int?) {
        config.underlineColorRes = colorRes
        underline?.setBackgroundColor(colorRes?.let { resources.getColor(it) } ?: defaultUnderLineColor)
    }

    /** 当 leftUnderlineTip 不为 null，启用 leftUnderlineTip 对应功能 */
    fun setLeftUnderlineTipColor(@ColorRes colorRes: Int?) {
        leftUnderlineTip?.setTextColor(resources.getColor(colorRes ?: DEFAULT_ID))
    }

    /** 当 leftUnderlineTip 不为 null，启用 leftUnderlineTip 对应功能 */
    fun setLeftUnderlineTipVisibility(visible: Int) {
        leftUnderlineTip?.visibility = visible
    }

    /** 当 leftUnderlineTip 不为 null，启用 leftUnderlineTip 对应功能 */
    fun setLeftUnderlineTipVisibility(visible: Boolean) {
        leftUnderlineTip?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 当 leftUnderlineTip 不为 null，启用 leftUnderlineTip 对应功能 */
    fun setLeftUnderlineTip(tip: CharSequence?) {
        leftUnderlineTip?.text = tip
    }

    /** 当 rightUnderlineTip 不为 null，启用 rightUnderlineTip 对应功能 */
    fun setRightUnderlineTipColor(@ColorRes colorRes: Int?) {
        rightUnderlineTip?.setTextColor(resources.getColor(colorRes ?: DEFAULT_ID))
    }

    /** 当 rightUnderlineTip 不为 null，启用 rightUnderlineTip 对应功能 */
    fun setRightUnderlineTipVisibility(visible: Int) {
        rightUnderlineTip?.visibility = visible
    }

    /** 当 rightUnderlineTip 不为 null，启用 rightUnderlineTip 对应功能 */
    fun setRightUnderlineTipVisibility(visible: Boolean) {
        rightUnderlineTip?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 当 rightUnderlineTip 不为 null，启用 rightUnderlineTip 对应功能 */
    fun setRightUnderlineTip(tip: CharSequence?) {
        rightUnderlineTip?.text = tip
    }

    
    fun setText(text: CharSequence?) {
        editText?.setText(text, TextView.BufferType.EDITABLE)
    }

    /** 设置单位为 sp */
    fun setTextSize(size: Float) {
        editText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setTextColor(@ColorInt color: Int) {
        editText?.setTextColor(color)
    }

    fun setHint(@StringRes hint: Int) {
        editText?.setHint(hint)
    }

    fun setHintTextColor(color: ColorStateList) {
        editText?.setHintTextColor(color)
    }

    fun setHintTextColor(@ColorInt color: Int) {
        editText?.setHintTextColor(color)
    }

    fun setTextColor(color: ColorStateList?) {
        editText?.setTextColor(color)
    }

    /** 当 leftIcon 不为 null，启用 leftIcon 对应功能 */
    fun setLeftIconVisibility(visible: Boolean) {
        leftIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 当 rightIcon 不为 null，启用 rightIcon 对应功能 */
    fun setRightIconVisibility(visible: Boolean) {
        rightIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Turning cipher on forces the masked state, while turning it off leaves passwordVisible as it
     * is. Views are not refreshed here; updateCipherToggle or setSkyEditConfig applies the change.
     */
    fun setCipherStyle(style: Boolean) {
        config.isCipherStyle = style
        if (style) passwordVisible = false
    }
    
    fun setMinLines(lines: Int) {
        editText?.minLines = lines
    }
    
    fun setMaxLines(lines: Int) {
        editText?.maxLines = lines
    }
    
    fun setLines(lines: Int) {
        editText?.setLines(lines)
    }
    
    fun setInputType(inputType: Int) {
        editText?.inputType = inputType
    }

    /**
     * The drawable becomes the view's background rather than its image source.
     */
    fun setLeftIcon(@DrawableRes icon: Int) {
        leftIcon?.setBackgroundResource(icon)
    }

    fun setLeftIcon(icon: Drawable) {
        leftIcon?.background = icon
    }

    /** 当 cipherStyle 为 true 时，设置无效 */
    fun setRightIcon(@DrawableRes icon: Int) {
        // Keeps the eye drawable set by updateCipherToggle from being replaced.
        if (config.isCipherStyle == true) {
            return
        }
        rightIcon?.setBackgroundResource(icon)
    }

    /** 当 cipherStyle 为 true 时，设置无效 */
    fun setRightIcon(icon: Drawable) {
        if (config.isCipherStyle == true) {
            return
        }
        rightIcon?.background = icon
    }
    
    /** Called by [SkyEditTextWatcher] after each edit. */
    fun onEditTextChanged() {
        updateClearButton()
    }

    fun updateClearButton() {
        // All three must hold: text is non-empty, showResetButton is true or null, and the field
        // has focus. For example, text "ab" while unfocused gives GONE.
        val shouldShow = !editText?.text.isNullOrEmpty() &&
                config.showResetButton != false &&
                editText?.isFocused == true
        clearButton?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }
    
    /**
     * With cipher on, the right icon becomes the eye toggle. passwordVisible true shows plain text
     * with the eye-on image, and false masks it with eye-off. With cipher off the icon is hidden,
     * though setSkyEditConfig may show it again afterwards from showRightIcon. With no right icon
     * in the layout, nothing runs, including the transformation change.
     */
    fun updateCipherToggle() {
        rightIcon?.apply {
            if (config.isCipherStyle == true) {
                visibility = View.VISIBLE
                setBackgroundResource(if (passwordVisible) R.drawable.sky_base_icon_eye_on else R.drawable.sky_base_icon_eye_off)
                editText?.transformationMethod = if (passwordVisible) 
                    HideReturnsTransformationMethod.getInstance() 
                else 
                    PasswordTransformationMethod.getInstance()
            } else {
                visibility = View.GONE
            }
        }
    }

    fun getText(): Editable? {
        return editText?.text
    }

    fun getHint(): CharSequence? {
        return editText?.hint
    }

    fun getEditText(): EditText? {
        return editText
    }

    fun getLeftUnderlineTip(): TextView? {
        return leftUnderlineTip
    }

    fun getRightUnderlineTip(): TextView? {
        return rightUnderlineTip
    }
    
    fun setSelection(index: Int) {
        editText?.setSelection(index)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus && config.autoShowKeyboard == true && !keyboardRequested) {
            // Only the first window focus shows it; later ones (a dialog closing) leave focus be.
            keyboardRequested = true
            // The posted runnable runs after the current focus callback returns, not inside it.
            editText?.postDelayed({
                editText?.requestFocus()
                
                // 显示软键盘
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }, 0)
        }
    }

    /**
     * Rebuilds the inner layout in a fixed order: style is settled before inflating, views are
     * found before being configured, and cipher handling comes before the right-icon settings. A
     * second call discards the previous inner views, so anything set on them directly and not kept
     * in config is lost.
     */
    fun setSkyEditConfig(config: SkyEditConfig) {

        // Everything below reads this.config, not the argument.
        this.config.copyData(config)

        this.config.editStyle?.let {
            style = it
        }

        this.config.isCipherStyle?.let {
            // Every rebuild of a cipher field therefore starts masked again.
            setCipherStyle(it)
        }

        this.config.showResetButton?.let {
            this.config.showResetButton = it
        }

        // Removes the previous style layout so that the lookups below find views in the new one
        // only.
        rootContainer?.removeAllViews()
        when (style) {
            SkyEditStyle.CARD -> {
                rootContainer?.addView(View.inflate(context, R.layout.sky_edittext_style_card, null))
            }
            SkyEditStyle.CAPSULE -> {
                rootContainer?.addView(View.inflate(context, R.layout.sky_edittext_style_capsule, null))
            }
            SkyEditStyle.COMMON -> {
                rootContainer?.addView(View.inflate(context, R.layout.sky_edittext_style_common, null))
            }
        }
        
        // 获取视图引用
        editText = findViewById<EditText?>(R.id.etContent)
        leftUnderlineTip = findViewById<TextView?>(R.id.tvTip)
        rightUnderlineTip = findViewById<TextView?>(R.id.tvRightTip)
        rightIcon = findViewById<ImageView?>(R.id.btnEyeSwitch)
        clearButton = findViewById<ImageView?>(R.id.btnClear)
        underline = findViewById<View?>(R.id.underline)
        leftIcon = findViewById<ImageView?>(R.id.ivLeftIcon)
        
        // 设置下划线颜色
        if (this.config.underlineColor == null) {
            // An explicit color int wins. The resource is used only without one, and the default
            // color only if the resource is null too.
            setUnderlineColorRes(this.config.underlineColorRes)
        } else {
            setUnderlineColor(this.config.underlineColor)
        }

        // 设置点击监听器
        clearButton?.setOnClickListener(ActionClickListener(this, 0))
        // DispatchClickListener action 0 toggles masking only while cipher style is on; otherwise
        // the tap does nothing.
        rightIcon?.setOnClickListener(DispatchClickListener(this, 0))
        leftUnderlineTip?.setOnClickListener(
            MultiClickListener(
                this,
                2
            )
        )
        rightUnderlineTip?.setOnClickListener(
            SwitchClickListener(
                this,
                0
            )
        )
        
        // Content and hint are reapplied from config on each rebuild. The watcher and focus
        // listener are attached to the freshly inflated EditText, one of each per inflation.
        editText?.apply {
            // 设置初始内容
            setText(this@SkyEditText.config.content)
            hint = this@SkyEditText.config.hintStr
            
            // 设置输入类型
            this@SkyEditText.config.inputType?.let { inputType = it }
            
            // 设置省略号模式
            this@SkyEditText.config.ellipsize?.let { ellipsizeMode ->
                val truncateAt = when (ellipsizeMode.ordinal) {
                    // NONE leaves the layout's ellipsize untouched rather than clearing it.
                    0 -> null
                    1 -> TextUtils.TruncateAt.START
                    2 -> TextUtils.TruncateAt.MIDDLE
                    3 -> TextUtils.TruncateAt.END
                    4 -> TextUtils.TruncateAt.MARQUEE
                    else -> null
                }
                truncateAt?.let { ellipsize = it }
            }
            
            // Runs before the right-icon settings below, which are skipped for cipher fields, so
            // the eye toggle keeps its drawable.
            updateCipherToggle()
            
            // 设置文本变化监听器
            addTextChangedListener(SkyEditTextWatcher(this@SkyEditText))
            onFocusChangeListener = EditTextFocusListener(this@SkyEditText)
        }

        // 设置其他属性
        this.config.autoSelectAll?.let { editText?.setSelectAllOnFocus(it) }
        this.config.showLeftIcon?.let { setLeftIconVisibility(it) }
        this.config.leftIcon?.let { setLeftIcon(it.toInt()) }
        // For cipher fields the right icon stays the eye toggle, so showRightIcon and rightIcon
        // are ignored.
        if (this.config.isCipherStyle != true) {
            this.config.showRightIcon?.let { setRightIconVisibility(it) }
            this.config.rightIcon?.let { setRightIcon(it.toInt()) }
        }

        // 设置底部提示文本可见性
        this.config.leftUnderlineTipVisibility?.let { visibility ->
            if (visibility.toInt() >= 0) {
                // For example, a stored 8 (View.GONE) hides the tip, while the -1 read from XML
                // for an absent attribute is skipped.
                setLeftUnderlineTipVisibility(visibility.toInt())
            }
        }

        this.config.rightUnderlineTipVisibility?.let { visibility ->
            if (visibility.toInt() >= 0) {
                setRightUnderlineTipVisibility(visibility.toInt())
            }
        }
    }

    /**
     * The stored color takes precedence over underlineColorRes on a later setSkyEditConfig.
     */
    fun setUnderlineColor(@ColorInt color: Int?) {
        config.underlineColor = color
        underline?.setBackgroundColor(color ?: DEFAULT_ID)
    }
}
