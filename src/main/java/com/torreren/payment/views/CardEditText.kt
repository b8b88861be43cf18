/*
 * A numeric card-number field that re-detects the card type after every edit, caps input at that
 * type's maxLength and marks separator positions with SeparatorSpan. When the caret reaches
 * maxLength, it checks the length and the digits and sets or clears the field error. cardType
 * starts as null; init sets it through updateCardType, which must run before afterTextChanged
 * reads it. The listener is told only when the detected type actually changes.
 */
package com.torreren.payment.views

import card.CardType
import card.SeparatorSpan
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.torreren.payment.R

open class CardEditText : AppCompatEditText, TextWatcher {

    interface CardTypeListener {
        fun onCardTypeChanged(cardType: CardType)
    }

    private var cardTypeListener: CardTypeListener? = null
    var cardType: CardType? = null
        private set

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int,
        previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Moves the caret to the end on focus, so typing always appends to the number.
        if (focused && text.toString().isNotEmpty()) {
            setSelection(text.toString().length)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable) {
        // Drop the old separator spans before recomputing them
        val spans = editable.getSpans(0, editable.length, SeparatorSpan::class.java)
        for (i in spans.indices)
            editable.removeSpan(spans[i])

        updateCardType()

        // Each separator position p spans the character at index p-1, and positions past the
        // current length are skipped; for example, positions 4 and 8 on a 6-digit text mark only
        // index 3.
        val positions = cardType!!.separatorPositions
        val length = editable.length
        for (position in positions) {
            if (position <= length)
                editable.setSpan(SeparatorSpan(), position - 1, position,
                                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Validation runs only when the caret sits exactly at maxLength, so a number still being
        // typed shows no error.
        if (cardType!!.maxLength == selectionStart) {
            val cardNumber = text.toString()
            val numberLength = cardNumber.length
            val valid = !(TextUtils.isEmpty(cardNumber) || !TextUtils.isDigitsOnly(cardNumber)
                    || numberLength < cardType!!.minLength || numberLength > cardType!!.maxLength)
            error = if (valid) null else errorMessage
        }
    }

    val errorMessage: String
        get() {
            if (text.isNullOrEmpty())
                return context.getString(R.string.card_number_required)
            return context.getString(R.string.card_number_invalid)
        }

    fun setOnCardTypeChangedListener(listener: CardTypeListener?) {
        cardTypeListener = listener
    }

    /**
     * With more than 12 characters it keeps the first 6 and last 4 and turns the digits between
     * into x, so a 16-digit number gets 6 x's. With 8 to 12 characters it keeps the first 4 and
     * last 2, and shorter input is returned unmasked.
     */
    val maskedNo: String
        get() {
            val num = text.toString().trim()
            val first: Int
            val last: Int
            val count = num.length
            when {
                count > 12 -> {
                    first = 6
                    last = 4
                }
                count > 7 -> {
                    first = 4
                    last = 2
                }
                else -> return num
            }
            return num.substring(0, first) + num.substring(first, count - last)
                    .replace(Regex("\\d"), "x") + num.substring(count - last)
        }

    private fun init() {
        inputType = InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(this)
        updateCardType()
    }

    private fun updateCardType() {
        val text = this.text.toString()
        var cardType = CardType.EMPTY

        // The first type in declaration order whose pattern matches the whole text wins.
        for (type in CardType.values()) {
            val pattern = type.pattern
            if (pattern != null && pattern.matcher(text).matches()) {
                cardType = type
                break
            }
        }

        // No match, or a match on EMPTY or UNKNOWN, is resolved only by whether any text exists.
        if (cardType == CardType.EMPTY || cardType == CardType.UNKNOWN)
            cardType = if (text.isNotEmpty()) CardType.UNKNOWN else CardType.EMPTY

        // The identity check keeps the filter reset, the redraw and the listener call from firing
        // unless the type really changed.
        if (this.cardType !== cardType) {
            this.cardType = cardType
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(cardType.maxLength))
            invalidate()
            cardTypeListener?.onCardTypeChanged(cardType)
        }
    }
}
