package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTypesUtil;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The mock object of a class: each field's name mapped to a ParamKeyValue with a mock value and
 * the field's javadoc as comment. Fields in the project's ignore list are left out.
 */
public class MockValueCache extends LinkedHashMap<String, Object> {

    /**
     * The classes being expanded, so that a class that holds itself ends in an empty object.
     */
    private static final Set<String> EXPANDING = new HashSet<>();

    /**
     * Clears the recursion guard. If fromType throws between its add and remove, its class stays
     * in the set and expands to an empty map on every later call until this runs.
     */
    public static void reset() {
        EXPANDING.clear();
    }

    public static MockValueCache create() {
        return new MockValueCache();
    }

    public static MockValueCache fromClass(PsiClass psiClass) {
        // A null class gives an empty map rather than null.
        return psiClass == null ? new MockValueCache() : fromType(PsiTypesUtil.getClassType(psiClass));
    }

    /**
     * Type arguments are applied to the fields, so Result&lt;User&gt; gives its data field the
     * fields of User.
     */
    public static MockValueCache fromType(PsiType type) {
        MockValueCache cache = new MockValueCache();
        // Only class types are expanded. Primitives, arrays and other types give an empty map.
        PsiClassType.ClassResolveResult resolved = type instanceof PsiClassType ? ((PsiClassType) type).resolveGenerics() : null;
        PsiClass psiClass = resolved == null ? null : resolved.getElement();
        // A class without a qualified name is keyed as "null", so all such classes share one guard
        // entry. The guard is one static set for every caller and project.
        if (psiClass == null || !EXPANDING.add(String.valueOf(psiClass.getQualifiedName()))) {
            return cache;
        }
        Project project = psiClass.getProject();
        FastRequestConfiguration configuration = FastRequestComponent.getInstance().getState();
        List<String> ignoredFields = ProjectConfigs.loadShareConfig(project).getIgnoreParseFieldList();
        // getAllFields includes inherited fields. If two fields share a name, the later put
        // replaces the earlier entry.
        for (PsiField field : psiClass.getAllFields()) {
            if (field.hasModifierProperty(PsiModifier.STATIC) || ignoredFields.contains(field.getName())) {
                continue;
            }
            // When substitution yields null, the declared field type is passed on instead.
            PsiType fieldType = resolved.getSubstitutor().substitute(field.getType());
            ParamKeyValue value = ParamDataBuilderBase.mockValue(project, configuration, field.getName(), fieldType == null ? field.getType() : fieldType, field);
            value.setComment(ApiDocParserBase.docText(field.getDocComment()));
            cache.put(field.getName(), value);
        }
        // The class is removed once its fields are done. Two sibling fields of the same class both
        // expand; only a class nested inside itself is cut short.
        EXPANDING.remove(String.valueOf(psiClass.getQualifiedName()));
        return cache;
    }
}
