/*
 * Card brands the card package classifies by number prefix. Each entry holds an optional prefix
 * regex, its allowed digit lengths and the positions where digit groups end; for example, AMEX
 * ends groups at 4 and 10, giving 4-6-5 for 15 digits.
 */
package card

import java.util.regex.Pattern

// Card brands by leading digits, lengths and 1-based group ends; the first matching pattern wins.
enum class CardType(regex: String?, val minLength: Int, val maxLength: Int, vararg val separatorPositions: Int) {
    VISA("4\\d*", 13, 16, 4, 8, 12),
    MASTERCARD("(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)\\d*", 16, 16, 4, 8, 12),
    AMEX("3[47]\\d*", 15, 15, 4, 10),
    DISCOVER("(6011|64[4-9]|65|622(12[6-9]|1[3-9]|[2-8]|9[01]|92[0-5]))\\d*", 16, 19, 4, 8, 12, 16),
    JCB("35(2[89]|[3-8])\\d*", 16, 19, 4, 8, 12, 16),
    DINERS_CLUB("3(0[0-5]|[689])\\d*", 14, 14, 4, 10),
    UNIONPAY("62\\d*", 16, 19, 4, 8, 12, 16),
    MAESTRO("(50|5[6-8]|6)\\d*", 12, 19, 4, 8, 12, 16),
    UNKNOWN(null, 12, 19, 4, 8, 12),
    EMPTY(null, 0, 19);

    /**
     * Compiled once per entry and null for UNKNOWN and EMPTY, which have no prefix to match.
     */
    val pattern: Pattern? = regex?.let(Pattern::compile)
}
