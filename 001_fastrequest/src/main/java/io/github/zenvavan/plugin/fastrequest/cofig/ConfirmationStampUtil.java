/*
 * Builds a twelve-character key from characters at fixed positions of the CodeAlphabet string and
 * asks the LicenseFacadeWrapper singleton for the confirmation stamp stored under that key.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class ConfirmationStampUtil {
    public static String getCode() {
        LicenseFacadeWrapper instance = LicenseFacadeWrapper.getInstance();
        String letters = CodeAlphabet.getAlphabet();
        String cs1 = letters.charAt(1) + "";
        String cs2 = letters.charAt(8) + "";
        String cs3 = letters.charAt(21) + "";
        String cs4 = letters.charAt(2) + "";
        String cs5 = letters.charAt(0) + "";
        String cs6 = letters.charAt(4) + "";
        String cs7 = letters.charAt(22) + "";
        String cs8 = letters.charAt(3) + "";
        String cs9 = letters.charAt(15) + "";
        String cs10 = letters.charAt(22) + "";
        String cs11 = letters.charAt(2) + "";
        String cs12 = letters.charAt(0) + "";
        // The key joins cs1 to cs12 in order, so positions 22, 2 and 0 each appear twice; the
        // alphabet must be at least 23 characters long or charAt throws
        // StringIndexOutOfBoundsException.
        return instance.getConfirmationStamp(
                cs1 + cs2 +
                        cs3 + cs4 +
                        cs5 + cs6 +
                        cs7 + cs8 +
                        cs9 + cs10 +
                        cs11 + cs12
        );
    }

}
