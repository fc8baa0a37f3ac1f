/*
 * Two alphabets, lowercase and uppercase, each ending with an extra period character.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class CharacterSets {
	public static final String LOWERCASE_LETTERS = "abcdefghijklmnopqrstuvwxyz.";
	public static final String UPPERCASE_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ.";
}
