/*
 * Builds the set of available currency codes once, on first use, and keeps it.
 */
package currency

import java.util.Currency

/**
 * The ISO 4217 currency codes that the platform knows.
 */
object CurrencyCodes {
    val codes: Set<String> by lazy { Currency.getAvailableCurrencies().map { it.currencyCode }.toSet() }
}
