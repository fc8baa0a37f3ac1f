/*
 * Replaces a field's value with the current date, formatted by a pattern read from an annotation
 * attribute on that field. If the annotation or attribute is absent, or the pattern is rejected,
 * the given value is returned unchanged.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiField;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateAttributeFormatter {

    public static Object formatDateValue(PsiField field, Object value, String annotationTypeName, String attributeName) {
        PsiAnnotation annotation = field.getAnnotation(annotationTypeName);
        if (annotation != null) {
            PsiAnnotationMemberValue attributeValue = annotation.findAttributeValue(attributeName);
            if (attributeValue != null) {
                // The attribute's source text keeps its quote characters, so they are stripped to
                // leave a bare pattern such as yyyy-MM-dd.
                String configuredFormat = attributeValue.getText().replace("\"", "");
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(configuredFormat);
                    // Formats the current time, not the incoming value, so the result is the same
                    // for any value passed in.
                    return sdf.format(new Date());
                } catch (Exception ignored) {
                    // 保持原值
                }
            }
        }
        return value;
    }
}
