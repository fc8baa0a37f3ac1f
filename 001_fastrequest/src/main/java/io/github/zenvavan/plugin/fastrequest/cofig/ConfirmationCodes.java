/*
 * Returns the confirmation stamp that the StampService singleton gives for a twelve-character key
 * picked from the text of CharSource.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class ConfirmationCodes {
    public static String getCode(){
       // Indices go up to 22, so the text needs at least 23 characters; the "" after the first
       // char makes the first two chars join as text instead of adding as numbers.
       return StampService.getInstance().getConfirmationStamp(CharSource.getText().charAt(1)
               + ""+CharSource.getText().charAt(8)
               +CharSource.getText().charAt(21)
               +CharSource.getText().charAt(2)
               +CharSource.getText().charAt(0)
               +CharSource.getText().charAt(4)
               +CharSource.getText().charAt(22)
               + CharSource.getText().charAt(3)
               +CharSource.getText().charAt(15)
               +CharSource.getText().charAt(22)
               +CharSource.getText().charAt(2)
               +CharSource.getText().charAt(0));
    }
}
