/*
 * Turns a field's sample value into the current date, formatted by a pattern read from one of the
 * field's annotations, and falls back to the given value otherwise.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiField;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatResolver {

	public static Object applyDateFormat(PsiField psiField, Object dataKind, String annotationName, String format) {
		PsiAnnotation fastRequestAnnotation = psiField.getAnnotation(annotationName);
		if (fastRequestAnnotation == null) {
			return dataKind;
		}
		PsiAnnotationMemberValue typePsiAnnotationMemberValue = fastRequestAnnotation.findAttributeValue(format);
		if (typePsiAnnotationMemberValue == null) {
			return dataKind;
		}
		// Quotes are stripped from the attribute's source text, so "yyyy-MM-dd" becomes
		// yyyy-MM-dd; an invalid pattern throws, and dataKind comes back unchanged.
		String value = typePsiAnnotationMemberValue.getText().replace("\"", "");
		try {
			dataKind = new SimpleDateFormat(value).format(new Date());
		} catch (Exception ignored) {
		}
		return dataKind;
	}

}
