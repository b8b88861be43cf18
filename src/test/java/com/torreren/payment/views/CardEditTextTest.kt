/*
 * Robolectric tests that drive a CardEditText through appends, edits and setText, then check the
 * reported card type, separator span positions, length error, masked number and caret placement on
 * focus. type() appends one digit at a time, so each digit is a separate edit.
 */
package com.torreren.payment.views

import android.app.Activity
import android.os.Looper
import card.CardType
import card.SeparatorSpan
import com.torreren.payment.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardEditTextTest {
    private val field = CardEditText(RuntimeEnvironment.getApplication(), null)
    private val invalid = field.context.getString(R.string.card_number_invalid)

    private fun type(digits: String) = digits.forEach { field.append(it.toString()) }
    /**
     * Each start is the 0-based index of the last digit in a group.
     */
    private fun spanStarts() = field.text!!.run { getSpans(0, length, SeparatorSpan::class.java).map { getSpanStart(it) }.sorted() }

    @Test
    fun cardTypeFollowsTheDigits() {
        val heard = mutableListOf<CardType>()
        field.setOnCardTypeChangedListener(object : CardEditText.CardTypeListener {
            override fun onCardTypeChanged(cardType: CardType) { heard += cardType }
        })
        type("999")
        field.text!!.clear()
        type("3782")
        field.setText("")
        type("41111111111111119")
        assertEquals("4111111111111111", field.text.toString())
        // A type is heard only on change. 999 gives UNKNOWN and clearing gives EMPTY. Then 3 gives
        // UNKNOWN and 37 gives AMEX, setText("") gives EMPTY, and 4 gives VISA, whose 16-digit
        // maximum drops the 17th digit.
        assertEquals(listOf(CardType.UNKNOWN, CardType.EMPTY, CardType.UNKNOWN, CardType.AMEX,
            CardType.EMPTY, CardType.VISA), heard)
        field.setText("6221260000000000")
        assertEquals(CardType.DISCOVER, field.cardType)
    }

    @Test
    fun digitsAreGroupedBySpans() {
        type("4111111111111111")
        // Visa ends groups at 4, 8 and 12, so spans sit on indices 3, 7 and 11.
        assertEquals(listOf(3, 7, 11), spanStarts())
        field.text!!.replace(0, 2, "37")
        // Replacing the prefix with 37 turns the number AMEX, moving the spans to 3 and 9.
        assertEquals(listOf(3, 9), spanStarts())
        assertEquals("3711111111111111", field.text.toString())
    }

    @Test
    fun numberIsCheckedAtMaxLength() {
        field.setText("411111111111111111")
        field.setSelection(17)
        // Each deletion at index 16 drops one digit: the invalid error is expected with 17 digits
        // and gone at 16.
        field.text!!.delete(16, 17)
        assertEquals(invalid, field.error.toString())
        field.text!!.delete(16, 17)
        assertNull(field.error)
        field.setText("")
        // Emptying the field makes errorMessage give the required message instead of the invalid
        // one.
        assertEquals(field.context.getString(R.string.card_number_required), field.errorMessage)
    }

    @Test
    fun maskedNoKeepsEnds() {
        field.setText("4111111111111111")
        // These masks keep the first 6 and last 4 of 16 digits, the first 4 and last 2 of 10, and
        // leave 7 digits unmasked.
        assertEquals("411111xxxxxx1111", field.maskedNo)
        field.setText("6011000004")
        assertEquals("6011xxxx04", field.maskedNo)
        field.setText("1234567")
        assertEquals("1234567", field.maskedNo)
    }

    @Test
    fun focusPutsCaretAtEnd() {
        field.setText("4111")
        field.setSelection(0)
        // Attaching the field to an activity and idling the main looper lets requestFocus take
        // effect; the caret set at 0 is then expected at the end, index 4.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(field)
        shadowOf(Looper.getMainLooper()).idle()
        field.requestFocus()
        assertEquals(4, field.selectionStart)
    }
}
