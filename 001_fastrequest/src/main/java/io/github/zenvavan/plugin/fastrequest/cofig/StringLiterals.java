/*
 * Static helpers that build strings either by picking characters at fixed positions of the
 * `CharSource` tables or by converting text from `RawTextProvider`.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class StringLiterals {
    public static String buildKeyString() {
        String keyString = PrefixProvider.buildKeyString() + buildLongText() + "==";
        // The returned value comes only from `TextConverter.convert` applied to
        // `RawTextProvider.rawText()`.
        return TextConverter.convert(RawTextProvider.rawText());
    }

    public static String emptyText() {
        return "";
    }

    public static String buildShortText() {
        // The leading "" makes `+` concatenate characters instead of adding their numeric char
        // codes. `altChars()` must be at least 19 long, or `charAt` throws
        // StringIndexOutOfBoundsException.
        return "" + CharSource.altChars().charAt(17) + CharSource.altChars().charAt(18);
    }

    public static String buildLongText() {
        // The leading "" forces string concatenation here as well. The indices used require
        // `mainChars()` and `altChars()` to hold at least 26 characters and `shortChars()` at
        // least 10; otherwise `charAt` throws.
        String longText = "" + CharSource.mainChars().charAt(5) + CharSource.shortChars().charAt(9)
                + CharSource.mainChars().charAt(22) + CharSource.shortChars().charAt(9) +
                CharSource.mainChars().charAt(5) + CharSource.shortChars().charAt(9) +
                CharSource.mainChars().charAt(11) + CharSource.shortChars().charAt(3) +
                CharSource.mainChars().charAt(4) + CharSource.altChars().charAt(8) +
                CharSource.mainChars().charAt(11) + CharSource.shortChars().charAt(6) +
                CharSource.mainChars().charAt(7) + CharSource.mainChars().charAt(0) +
                CharSource.mainChars().charAt(21) + CharSource.shortChars().charAt(3) +
                CharSource.mainChars().charAt(7) + CharSource.mainChars().charAt(15) +
                CharSource.mainChars().charAt(4) + CharSource.mainChars().charAt(22) +
                CharSource.mainChars().charAt(4) + CharSource.altChars().charAt(9) +
                CharSource.mainChars().charAt(10) + CharSource.mainChars().charAt(9) +
                CharSource.mainChars().charAt(3) + CharSource.altChars().charAt(25) +
                CharSource.mainChars().charAt(5) + CharSource.shortChars().charAt(5) +
                CharSource.mainChars().charAt(3) + CharSource.mainChars().charAt(0) +
                CharSource.altChars().charAt(10) + CharSource.mainChars().charAt(25) +
                CharSource.mainChars().charAt(4) + CharSource.altChars().charAt(8) +
                CharSource.mainChars().charAt(11) + CharSource.shortChars().charAt(3) +
                CharSource.mainChars().charAt(7) + CharSource.mainChars().charAt(0) +
                CharSource.mainChars().charAt(4) + CharSource.mainChars().charAt(24) +
                CharSource.mainChars().charAt(4) + CharSource.mainChars().charAt(0) +
                CharSource.altChars().charAt(9) + CharSource.shortChars().charAt(5) +
                CharSource.mainChars().charAt(3) + CharSource.mainChars().charAt(15) +
                CharSource.mainChars().charAt(6) + CharSource.mainChars().charAt(8) +
                CharSource.mainChars().charAt(4) + CharSource.mainChars().charAt(24) +
                CharSource.mainChars().charAt(22) + CharSource.shortChars().charAt(9) +
                CharSource.mainChars().charAt(3) + CharSource.altChars().charAt(8) +
                CharSource.mainChars().charAt(22) + CharSource.altChars().charAt(13) +
                CharSource.mainChars().charAt(5) + CharSource.mainChars().charAt(3);
        return longText;
    }
}
