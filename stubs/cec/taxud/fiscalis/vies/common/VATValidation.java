/*
 * Stand-in for the VIES VAT-number check: the syntax and check digits of the country's VAT
 * numbers, handed on to ph-masterdata.
 */
package cec.taxud.fiscalis.vies.common;

import com.helger.masterdata.vat.VATINSyntaxChecker;

public class VATValidation {
    /** code without its country prefix */
    public static boolean check(String code, String country) {
        return VATINSyntaxChecker.isValidVATIN(country + code);
    }
}
