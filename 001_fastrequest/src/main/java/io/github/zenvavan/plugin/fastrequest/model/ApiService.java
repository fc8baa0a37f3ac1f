/*
 * Groups the API methods found in one class with the module, package and class names they belong
 * to, for display in the API tree. ApiService is the class-level node and ApiMethod the leaf. Each
 * ApiMethod keeps the PSI method and class it came from alongside its URL, name, method type and
 * description. Both classes are plain holders, each with a no-argument constructor for setter use
 * and an all-fields constructor; ApiMethod.toString is the only method with logic.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

import java.util.List;

/**
 * The API methods of one class, as shown in the API tree.
 */
public class ApiService {
    private String moduleName;
    private String packageName;
    private String className;
    /**
     * Held as given by both the constructor and the setter; it may be null or empty, since nothing
     * here checks it.
     */
    private List<ApiMethod> apiMethodList;
    private String classDescription;

    public ApiService() {
    }

    /**
     * The first three arguments are all Strings, so swapping moduleName, packageName or className
     * still compiles and goes unnoticed; keep the order module, package, class.
     */
    public ApiService(String moduleName, String packageName, String className, List<ApiMethod> apiMethodList, String classDescription) {
        this.moduleName = moduleName;
        this.packageName = packageName;
        this.className = className;
        this.apiMethodList = apiMethodList;
        this.classDescription = classDescription;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ApiMethod> getApiMethodList() {
        return apiMethodList;
    }

    public void setApiMethodList(List<ApiMethod> apiMethodList) {
        this.apiMethodList = apiMethodList;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    /**
     * One API method of the class.
     */
    public static class ApiMethod {
        /**
         * Path prefix taken from a base class, or "".
         */
        private String prefixUrl;
        /**
         * PSI elements of the IDE, kept exactly as the caller passes them; this class does not
         * check that psiMethod belongs to psiClass.
         */
        private PsiMethod psiMethod;
        /**
         * Stored apart from prefixUrl, and toString uses this value only, so the speed search text
         * leaves the prefix out.
         */
        private String url;
        private String description;
        private String name;
        private String methodType;
        private PsiClass psiClass;

        public ApiMethod() {
        }

        /**
         * Seven arguments in field order; url, description, name and methodType are all Strings
         * after psiMethod, so their order must be kept by hand.
         */
        public ApiMethod(String prefixUrl, PsiMethod psiMethod, String url, String description, String name, String methodType, PsiClass psiClass) {
            this.prefixUrl = prefixUrl;
            this.psiMethod = psiMethod;
            this.url = url;
            this.description = description;
            this.name = name;
            this.methodType = methodType;
            this.psiClass = psiClass;
        }

        public String getPrefixUrl() {
            return prefixUrl;
        }

        public void setPrefixUrl(String prefixUrl) {
            this.prefixUrl = prefixUrl;
        }

        public PsiMethod getPsiMethod() {
            return psiMethod;
        }

        public void setPsiMethod(PsiMethod psiMethod) {
            this.psiMethod = psiMethod;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMethodType() {
            return methodType;
        }

        public void setMethodType(String methodType) {
            this.methodType = methodType;
        }

        public PsiClass getPsiClass() {
            return psiClass;
        }

        public void setPsiClass(PsiClass psiClass) {
            this.psiClass = psiClass;
        }

        /**
         * The text the API tree's speed search matches: the URL, followed by the description when
         * there is one.
         */
        @Override
        public String toString() {
            // Null and empty both count as no description. For example, url "/user/get" with
            // description "" gives "/user/get", and with description "Get user" it gives
            // "/user/get Get user".
            if (description == null || description.isEmpty()) {
                return url;
            }
            return url + " " + description;
        }
    }
}
