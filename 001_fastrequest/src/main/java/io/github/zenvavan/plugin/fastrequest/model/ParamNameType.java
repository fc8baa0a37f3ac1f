/*
 * Carries what the parsers found about one method parameter or field: its name, the canonical text
 * of its type, its PSI class and type, a parse-type code, and optionally a default value and a
 * description. The three argument constructors chain, each one adding a single optional field to
 * the shorter one. Anything a shorter constructor leaves out stays null. The no-argument
 * constructor with the setters builds the same object piece by piece.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;

/**
 * A method parameter or field found by the parsers.
 */
public class ParamNameType {
    private String name;
    /**
     * Canonical text of the type.
     */
    private String type;
    /**
     * PSI class of the parameter's type as the parser passed it. It stays null when the object is
     * built with the no-argument constructor and never set.
     */
    private PsiClass psiClass;
    /**
     * 1 and 2 are URL parameters (path or query), 3 body or form fields.
     */
    private Integer parseType;
    private PsiType psiType;
    private String defaultValue;
    private String description;

    public ParamNameType() {
    }

    /**
     * Leaves defaultValue and description null. Both longer constructors run this one first, so
     * these five fields are set the same way whichever constructor is used.
     */
    public ParamNameType(String name, String type, PsiClass psiClass, Integer parseType, PsiType psiType) {
        this.name = name;
        this.type = type;
        this.psiClass = psiClass;
        this.parseType = parseType;
        this.psiType = psiType;
    }

    public ParamNameType(String name, String type, PsiClass psiClass, Integer parseType, PsiType psiType, String defaultValue) {
        this(name, type, psiClass, parseType, psiType);
        this.defaultValue = defaultValue;
    }

    /**
     * Goes through the six-argument constructor, which goes through the five-argument one, and
     * then adds the description. Passing null for any argument simply stores null.
     */
    public ParamNameType(String name, String type, PsiClass psiClass, Integer parseType, PsiType psiType, String defaultValue, String description) {
        this(name, type, psiClass, parseType, psiType, defaultValue);
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PsiClass getPsiClass() {
        return psiClass;
    }

    public void setPsiClass(PsiClass psiClass) {
        this.psiClass = psiClass;
    }

    public Integer getParseType() {
        return parseType;
    }

    public void setParseType(Integer parseType) {
        this.parseType = parseType;
    }

    public PsiType getPsiType() {
        return psiType;
    }

    public void setPsiType(PsiType psiType) {
        this.psiType = psiType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
