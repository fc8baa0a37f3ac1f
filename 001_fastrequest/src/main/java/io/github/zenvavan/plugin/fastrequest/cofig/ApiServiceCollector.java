/*
 * Turns a set of PSI classes into ApiService records, and then into a Swing tree of module,
 * package, class and method nodes. buildApiServices walks each class and its superclass chain and
 * keeps only the methods that carry a mapping annotation of the detected framework. For those
 * methods it asks a framework-specific ApiDocParserBase service for the description, URL and HTTP
 * method. groupByModule nests the records by module, package and class name in first-seen order.
 * populateTree consumes that nesting: it builds one package node per dotted segment, merges chains
 * of single-child packages into one dotted node, sorts children, and attaches modules to the root
 * in name order.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.model.ApiService;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.PsiMethodNeedPrefixUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 收集项目里服务
 *
 */
public class ApiServiceCollector {


    /**
     * 收集类及其父类的方法信息
     *
     */
    private static void collectMethods(PsiClass psiClass, List<PsiMethodNeedPrefixUrl> methods, boolean prefixFlag) {
        // Own methods are added first, so the list holds the class's methods before any inherited
        // ones. prefixFlag is false only on the top call, and every superclass level is tagged
        // true.
        methods.addAll(Arrays.stream(psiClass.getMethods()).map(e -> new PsiMethodNeedPrefixUrl(prefixFlag, e)).toList());
        //收集父类方法信息
        if (psiClass.getSuperClass() != null && psiClass.getSuperClassType() != null && !"Object".equals(psiClass.getSuperClassType().getName())) {
            collectMethods(psiClass.getSuperClass(), methods, true);
        }
    }

    /**
     * Returns one ApiService per class that has a module, even when none of its methods is an API;
     * such a service then has an empty method list.
     */
    public static List<ApiService> buildApiServices(Collection<PsiClass> psiClassList, Project project) {
        // The parsers are fetched once per call from application services and reused for every
        // class.
        ApiDocParserBase SpringGenerator = (ApiDocParserBase) ApplicationManager.getApplication().getService(SpringSupportService.class);
        ApiDocParserBase DefaultGenerator = (ApiDocParserBase) ApplicationManager.getApplication().getService(DefaultSupportService.class);
        ApiDocParserBase SpringGeneratorWithReactor = (ApiDocParserBase) ApplicationManager.getApplication().getService(KotlinSupportService.class);
        ApiDocParserBase solonGenerator = (ApiDocParserBase) ApplicationManager.getApplication().getService(SolonParamGroupBuilder.class);

        FastRequestCurrentProjectShareConfiguration projectShareConfiguration = ProjectConfigs.loadShareConfig(project);
        Integer descriptionWordMaxNum = projectShareConfiguration.getMaxDescriptionLength();
        // A value of -1 in the shared config means no limit, so -1 becomes Integer.MAX_VALUE
        // before it is passed to getMethodDescription.
        if (descriptionWordMaxNum == -1) {
            descriptionWordMaxNum = Integer.MAX_VALUE;
        }
        String urlSuffix = projectShareConfiguration.getUrlSuffix();

        List<ApiService> apiServices = new ArrayList<>();//api服务列表
        for (PsiClass psiClass : psiClassList) {
            ApiDocParserBase apiDocumentProvider = null;//接口文档获取接口
            Module module = ModuleUtil.findModuleForPsiElement(psiClass);
            // Classes that belong to no module are skipped entirely and produce no ApiService.
            if (module == null) {
                continue;
            }
            // Drops ".main", so a source-set module named demo.main groups under demo.
            String moduleName = module.getName().replace(".main", "");
            String className = psiClass.getName();//类名

            List<PsiMethodNeedPrefixUrl> psiMethodNeedPrefixUrlList = new ArrayList<>();
            collectMethods(psiClass, psiMethodNeedPrefixUrlList, false);
            String baseApiPath = "";//基础路径 使用Spring注解
            PsiClass baseApiPsiClass = null;//基础所在类 使用Spring注解
            // True when any collected method was inherited; this is the only case in which a base
            // path is captured.
            boolean hasBaseApiPathPsiMethod = psiMethodNeedPrefixUrlList.stream().anyMatch(PsiMethodNeedPrefixUrl::getPrefixFlag);//是否有基础路径
            List<ApiService.ApiMethod> apiMethodList = new ArrayList<>();//接口方法列表
            for (PsiMethodNeedPrefixUrl psiMethodNeedPrefixUrl : psiMethodNeedPrefixUrlList) {
                PsiMethod psiMethod = psiMethodNeedPrefixUrl.getPsiMethod();
                Boolean prefixFlag = psiMethodNeedPrefixUrl.getPrefixFlag();
                Constant.FrameworkType frameworkType = RequestContextUtil.detectFramework(psiMethod);
                // The parser is picked from the first method's framework and kept for the whole
                // class, including the class description below. Later methods of another framework
                // still take their own branch but use this parser.
                if (apiDocumentProvider == null) {
                    if (frameworkType.equals(Constant.FrameworkType.SPRING)) {
                        apiDocumentProvider = SpringGenerator;
                    } else if (frameworkType.equals(Constant.FrameworkType.KOTLIN)) {
                        apiDocumentProvider = SpringGeneratorWithReactor;
                    } else if (frameworkType.equals(Constant.FrameworkType.SOLON)) {
                        apiDocumentProvider = solonGenerator;
                    } else {
                        apiDocumentProvider = DefaultGenerator;
                    }
                }
                // Spring and Kotlin share the Spring mapping annotations; a method without any of
                // them gets no ApiMethod.
                if (frameworkType.equals(Constant.FrameworkType.SPRING) || frameworkType.equals(Constant.FrameworkType.KOTLIN)) {
                    Constant.SpringMappingConfig[] springMappingConfigs = Constant.SpringMappingConfig.values();
                    boolean isSpringApi = false;
                    for (Constant.SpringMappingConfig e : springMappingConfigs) {
                        if (psiMethod.getAnnotation(e.getCode()) != null) {
                            isSpringApi = true;
                            break;
                        }
                    }
                    if (isSpringApi) {
                        String methodDescription = apiDocumentProvider.getMethodDescription(psiMethod, descriptionWordMaxNum);
                        String methodName = psiMethod.getName();
                        if (hasBaseApiPathPsiMethod) {
                            // The base path is captured once per class, from the first mapped
                            // method reached. Because own methods come first, that is an own
                            // method whenever one is mapped. Its containing class is remembered
                            // with it.
                            if (StringUtils.isBlank(baseApiPath)) {
                                baseApiPath = apiDocumentProvider.buildUrlPath(psiMethod);//取注解里面的值
                                baseApiPsiClass = psiMethod.getContainingClass();
                            }
                        }
                        // The URL is the method's own class prefix, method path and suffix.
                        String url = apiDocumentProvider.buildFullUrl(psiMethod, urlSuffix);
                        String methodType = apiDocumentProvider.getHttpMethod(psiMethod);

                        // Inherited methods carry the captured base path and its class; own
                        // methods carry an empty prefix and the class being scanned.
                        ApiService.ApiMethod apiMethod = new ApiService.ApiMethod((prefixFlag ? baseApiPath : ""), psiMethod, url, methodDescription, methodName, methodType, (prefixFlag ? baseApiPsiClass : psiClass));
                        apiMethodList.add(apiMethod);
                    }
                } else if (frameworkType.equals(Constant.FrameworkType.JAX_RS)) {
                    Constant.JaxRsMappingConfig[] jaxRsMappingConfigs = Constant.JaxRsMappingConfig.values();
                    boolean isSpringApi = false;
                    for (Constant.JaxRsMappingConfig e : jaxRsMappingConfigs) {
                        if (psiMethod.getAnnotation(e.getCode()) != null) {
                            isSpringApi = true;
                            break;
                        }
                    }
                    if (isSpringApi) {
                        String methodDescription = apiDocumentProvider.getMethodDescription(psiMethod, descriptionWordMaxNum);
                        String methodName = psiMethod.getName();
                        String url = apiDocumentProvider.buildFullUrl(psiMethod, urlSuffix);
                        String methodType = apiDocumentProvider.getHttpMethod(psiMethod);

                        // 暂时不支持前缀
                        ApiService.ApiMethod apiMethod = new ApiService.ApiMethod("", psiMethod, url, methodDescription, methodName, methodType, psiClass);
                        apiMethodList.add(apiMethod);
                    }
                } else if (frameworkType.equals(Constant.FrameworkType.SOLON)) {
                    Constant.SolonMappingConfig[] solonMappingConfigs = Constant.SolonMappingConfig.values();
                    boolean isSpringApi = false;
                    for (Constant.SolonMappingConfig e : solonMappingConfigs) {
                        if (psiMethod.getAnnotation(e.getCode()) != null) {
                            isSpringApi = true;
                            break;
                        }
                    }
                    if (isSpringApi) {
                        String methodDescription = apiDocumentProvider.getMethodDescription(psiMethod, descriptionWordMaxNum);
                        String methodName = psiMethod.getName();
                        String url = apiDocumentProvider.buildFullUrl(psiMethod, urlSuffix);
                        String methodType = apiDocumentProvider.getHttpMethod(psiMethod);

                        // 暂时不支持前缀
                        ApiService.ApiMethod apiMethod = new ApiService.ApiMethod("", psiMethod, url, methodDescription, methodName, methodType, psiClass);
                        apiMethodList.add(apiMethod);
                    }
                }

            }
            String packageName = getPackageName(psiClass);
            // A class in the default package gets "", which populateTree later lists directly
            // under its module.
            if (packageName == null) {
                packageName = "";//空包名
            }
            String classDescription = "";//类描述
            // Stays null only when the class had no methods to inspect, in which case the
            // description stays empty.
            if (apiDocumentProvider != null) {
                classDescription = apiDocumentProvider.getClassDescription(psiClass);
            }
            ApiService apiService = new ApiService(moduleName, packageName, className, apiMethodList, classDescription);
            apiServices.add(apiService);

        }
        return apiServices;
    }

    //按模块名->包名->类名 分组
    public static LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, List<ApiService>>>> groupByModule(List<ApiService> apiServiceList) {

        // Each level is a LinkedHashMap, so modules, packages and classes keep the order in which
        // they first appear in the list.
        return apiServiceList.stream().collect(Collectors.groupingBy(ApiService::getModuleName, LinkedHashMap::new,
                Collectors.groupingBy(ApiService::getPackageName, LinkedHashMap::new,
                        Collectors.groupingBy(ApiService::getClassName, LinkedHashMap::new, Collectors.toList()))));
    }

    /**
     * 收集子包节点列表
     *
     * @param node 当前节点
     */
    private static List<PackageTreeNode> collectClassPackages(@NotNull PackageTreeNode node) {
        // The result mixes two kinds of entry: every child package node, each sorted in place
        // first, and the node itself once per class child. The caller's size check therefore
        // counts class children too.
        List<PackageTreeNode> updatePackageNodeList = new ArrayList<>();//分裂后的包名节点
        Enumeration<TreeNode> childrenEnumeration = node.children();//收集子包名
        while (childrenEnumeration.hasMoreElements()) {
            TreeNode child = childrenEnumeration.nextElement();
            if (child instanceof PackageTreeNode) {
                sortChildren((ApiTreeNode) child);
                updatePackageNodeList.add((PackageTreeNode) child);
//                父包名中直接添加
            } else if (child instanceof ApiClassNode) {
                // Calling add on a node that is already a child moves it to the end of that node's
                // children.
                node.add((ApiClassNode) child);
                updatePackageNodeList.add(node);
            }
        }
        return updatePackageNodeList;
    }

    /**
     * 判断包下面是否有类
     *
     * @param node 节点
     * @return 有无
     */
    private static boolean hasClassChildren(@NotNull PackageTreeNode node) {
        // Only direct children are checked; classes in deeper packages do not count.
        Enumeration<TreeNode> childrenEnumeration = node.children();//收集子包名
        while (childrenEnumeration.hasMoreElements()) {
            TreeNode child = childrenEnumeration.nextElement();
            if (child instanceof ApiClassNode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only methods whose HTTP method is in methodTyoe get nodes. A class whose methods are all
     * filtered out still gets a class node.
     */
    public static void populateTree(DefaultMutableTreeNode rootNode, LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, List<ApiService>>>> groupApiService, List<String> methodTyoe) {
        List<ModuleTreeNode> moduleNodeList = new ArrayList<>();//模块列表
        groupApiService.forEach((moduleName, packageGroup) -> {
            ModuleTreeNode moduleNode = new ModuleTreeNode(moduleName);//模块节点
            // Keyed by the first package segment only; deeper segments live as child nodes under
            // these roots.
            Map<String, PackageTreeNode> allPackageNodes = new LinkedHashMap<>();//所有包节点
            packageGroup.forEach((packageName, classGroup) -> {//按包名
                classGroup.forEach((className, apiServiceList) -> {//按类名
                    ApiClassNode classNode = new ApiClassNode(className);//类节点
                    // If several services share a class name, the last one's description wins and
                    // all their methods go under one node.
                    apiServiceList.forEach(e -> {//不会有多个类
                        classNode.setClassDescription(e.getClassDescription());//类的描述
                        e.getApiMethodList().stream().filter(eee -> methodTyoe.contains(eee.getMethodType())).collect(Collectors.toList()).forEach(e2 -> {//接口
                            ApiMethodNode methodNode = new ApiMethodNode(e2);//方法节点
                            classNode.add(methodNode);
                        });
                    });
                    // For example, com.acme.web yields root com, child acme and grandchild web,
                    // and the class node is added under web.
                    PackageTreeNode packageNode = findOrCreateNode(allPackageNodes, packageName);//获取模块中所有包节点
                    packageNode.add(classNode);
                });

            });
            //节点分裂
            List<PackageTreeNode> leaflessNodeList = new ArrayList<>();
            allPackageNodes.forEach((f, fNode) -> {
                // The "" root holds default-package classes and is handled after this loop.
                if ("".equals(f)) {
                    return;//排除不属于包的节点
                }
                PackageTreeNode parentPackageNode = fNode;
                List<PackageTreeNode> childPackageNodeList;
                boolean hasClass;
                // Merges while a package has exactly one child package and no classes. For
                // example, com, whose only child is acme, whose only child is web holding classes,
                // becomes a single node com.acme.web. At each step the renamed child is detached
                // and becomes the current node.
                while (true) {
                    childPackageNodeList = collectClassPackages(parentPackageNode);//收集包节点
                    hasClass = hasClassChildren(parentPackageNode);
                    if (childPackageNodeList.size() == 1 && !hasClass) {
//                如果只有一个子包名，并且下面没有类，则删除子节点，并拼接孙包名
                        PackageTreeNode remove = childPackageNodeList.get(0);
                        parentPackageNode.remove(remove);

                        // Uses the current, possibly already merged, name, so the names accumulate
                        // segment by segment.
                        String updateNodeName = (String) parentPackageNode.getName() + "." + remove.getName();
                        remove.setName(updateNodeName);
                        remove.setUserObject(updateNodeName);
                        parentPackageNode = remove;
                    } else {
//                父包名中有父子包名，父包名作为新的根节点再次过滤
                        break;
                    }
                }
//            具有子包名
                if (childPackageNodeList.size() > 0 && hasClass) {
                    sortChildren((ApiTreeNode) parentPackageNode);
                    leaflessNodeList.add(parentPackageNode);
                }
                // 父包名下没有其他子包名，但有类
                sortChildren((ApiTreeNode) parentPackageNode);
                leaflessNodeList.add(parentPackageNode);
            });
            // Package nodes enter the module before any default-package classes, in the iteration
            // order of allPackageNodes.
            leaflessNodeList.forEach(moduleNode::add);//所有包节点添加到模块节点中
            PackageTreeNode remove = allPackageNodes.get("");//取出模块下面类
            if (remove != null) {
                // The children are copied to a list first, because adding each one to moduleNode
                // removes it from this node.
                List<ApiClassNode> classList = IteratorUtils.toList(remove.children().asIterator());//模块下面的类
                classList.sort(Comparator.comparing(ApiTreeNode::toString));//排序
                classList.forEach(moduleNode::add);//模块下面的类添加到模块中
            }
            moduleNodeList.add(moduleNode);//模块列表
        });
        // Modules are sorted by display text before they are attached, so the root's order does
        // not follow the grouping order.
        moduleNodeList.sort(Comparator.comparing(ApiTreeNode::toString));
        moduleNodeList.forEach(rootNode::add);
    }

    /**
     * 根据子节点的方法顺利排序
     *
     * @param treeNode 节点
     */
    private static void sortChildren(ApiTreeNode treeNode) {
        // DefaultMutableTreeNode has no sort, so the children are copied, sorted, removed and
        // re-added.
        List<ApiTreeNode> list = IteratorUtils.toList(treeNode.children().asIterator());
        list.sort((o1, o2) -> {
            // The prefix puts every non-class node before every class node, then orders by display
            // text. For example, package zeta and class Alpha compare as 000000zeta and
            // 999999Alpha, so zeta comes first.
            String prefix1 = o1 instanceof ApiClassNode ? "999999" : "000000";
            String prefix2 = o2 instanceof ApiClassNode ? "999999" : "000000";
            String toString1 = o1.toString();
            String toString2 = o2.toString();
            return (prefix1 + toString1).compareTo(prefix2 + toString2);
        });
        // Remove all children from the parent.
        treeNode.removeAllChildren();
        // Add sorted children back to the parent.
        list.forEach(treeNode::add);
    }

    /**
     * 根据子节点的方法顺利排序
     *
     * @param allPackageNodes 所有报名节点
     */
    private static void sortPackageNodes(List<PackageTreeNode> allPackageNodes) {
        // Same ordering scheme as sortChildren, but keyed on child count: nodes with children sort
        // before empty ones, then by display text. Only the list order changes, not any tree.
        allPackageNodes.sort((o1, o2) -> {
            int childCount1 = o1.getChildCount();
            int childCount2 = o2.getChildCount();
            String prefix1 = childCount1 == 0 ? "999999" : "000000";
            String prefix2 = childCount2 == 0 ? "999999" : "000000";
            String toString1 = o1.toString();
            String toString2 = o2.toString();
            return (prefix1 + toString1).compareTo(prefix2 + toString2);
        });
    }

    private static PackageTreeNode findOrCreateNode(@NotNull Map<String, PackageTreeNode> data, @NotNull String packageName) {
        // For example, com.acme.web splits into com, acme and web; com is found or created in
        // data, then acme and web are found or created as child nodes. An empty name yields the
        // single segment "" and returns the root stored under that key.
        String[] split = packageName.split("\\.");
        PackageTreeNode packageNode = data.computeIfAbsent(split[0], PackageTreeNode::new);
        if (split.length == 1) {
            return packageNode;
        }
        PackageTreeNode node = packageNode;
        for (int i = 1; i < split.length; i++) {
            String name = split[i];
            PackageTreeNode finalPackageNode = node;
            node = findOrCreateChild(finalPackageNode, name);
        }
        return node;
    }

    // Private ------------------------------------------------------------------------------------

    @NotNull
    private static PackageTreeNode findOrCreateChild(@NotNull PackageTreeNode node, @NotNull String name) {
        // Only PackageTreeNode children with exactly this name match; a class node of the same name is
        // ignored and a new package node is appended.
        Enumeration<TreeNode> children = node.children();
        while (children.hasMoreElements()) {
            TreeNode next = children.nextElement();
            if (next instanceof PackageTreeNode) {
                PackageTreeNode child = (PackageTreeNode) next;

                if (name.equals(child.getName())) {
                    return child;
                }
            }
        }
        // New packages are appended at the end; their final position comes from sortChildren
        // during populateTree.
        PackageTreeNode child = new PackageTreeNode(name);
        node.add(child);
        return child;
    }

    /**
     * 获取class包名
     */

    private static String getPackageName(@NotNull PsiClass psiClass) {
        String packageName;
        // Returns null for classes that have no qualified name, such as anonymous or local
        // classes.
        String classQualifiedName = psiClass.getQualifiedName();
        if (classQualifiedName == null) {//禁止匿名类
            return null;
        }
        String className = psiClass.getName();
        if (className == null) {//类名
            return null;
        }
        // When the qualified name differs from the simple name, everything before the last dot is
        // the package, so com.acme.Foo gives com.acme. A class in the default package has equal
        // names and gets null.
        if (!classQualifiedName.equals(className)) {
//有包名的
            packageName = classQualifiedName.substring(0, classQualifiedName.lastIndexOf('.'));
        } else {
//无包名的
            packageName = null;
        }
        return packageName;
    }
}
