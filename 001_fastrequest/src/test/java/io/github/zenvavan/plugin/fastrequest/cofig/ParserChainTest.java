/*
 * Generates request data for controller methods of Spring, JAX-RS, Solon and Kotlin Spring in a
 * hosted IDE. Setup writes annotations and sources into one shop folder and opens it. generate()
 * finds the PsiMethod, hands it to the application's EndpointNameResolver service, and reads the
 * project's current ParamGroup component, which that call fills. All tests share one project and
 * its config files, so tests that add settings clear them again in finally blocks.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.ApiService;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A controller method of each framework, generated through the dispatcher that plugin.xml
 * registers, as the IDE's actions and gutters reach it.
 */
class ParserChainTest {

    /**
     * Class-wide directory holding the installation and the shop project.
     */
    @TempDir
    static Path dir;
    static Host host;
    static Project project;

    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        Path folder = Files.createDirectories(dir.resolve("shop"));
        TestIde.annotations(folder);
        // The class mapping refers to the constant BASE, built by concatenation, so the /api/users
        // prefix needs the constant evaluated. get mixes a path variable with a request parameter
        // that has a default and an ApiParam text.
        TestIde.source(folder, "demo/UserController.java", """
                package demo;

                import io.swagger.annotations.ApiParam;
                import java.util.List;
                import org.springframework.web.bind.annotation.*;

                /** Users of the shop */
                @RestController
                @RequestMapping(UserController.BASE)
                public class UserController {
                    static final String BASE = "/api" + "/users";

                    /** Finds one user by id */
                    @GetMapping("/{id}")
                    public UserDto get(@PathVariable("id") Long id,
                                       @ApiParam("the detail level") @RequestParam(value = "level", defaultValue = "2") int level) {
                        return null;
                    }

                    @PostMapping
                    public List<UserDto> create(@RequestBody UserDto user) {
                        return null;
                    }
                }
                """);
        // UserDto covers the field kinds the return document is checked for: a documented string,
        // an int, an enum, a nested class, a list, a JsonFormat date, a field that settings later
        // ignore, and a self reference.
        TestIde.source(folder, "demo/UserDto.java", """
                package demo;

                import com.fasterxml.jackson.annotation.JsonFormat;
                import java.util.Date;
                import java.util.List;

                public class UserDto {
                    /** The user's name */
                    private String name;
                    private int age;
                    private Role role;
                    private Address address;
                    private List<String> tags;
                    @JsonFormat(pattern = "yyyy-MM-dd")
                    private Date birthday;
                    private String secret;
                    private UserDto friend;

                    public enum Role { ADMIN, GUEST }

                    public static class Address {
                        private String city;
                    }
                }
                """);
        // The class and method @Path values join into /orders/{customer}, with one path parameter
        // and one query parameter.
        TestIde.source(folder, "demo/OrderResource.java", """
                package demo;

                import javax.ws.rs.*;

                @Path("/orders")
                public class OrderResource {
                    /** Lists the orders of a customer */
                    @GET
                    @Path("/{customer}")
                    public String list(@PathParam("customer") String customer, @QueryParam("page") int page) {
                        return "";
                    }
                }
                """);
        // @Post gives the method type, and the class-level and method-level @Mapping values build
        // the URL.
        TestIde.source(folder, "demo/ShopController.java", """
                package demo;

                import org.noear.solon.annotation.*;

                @Controller
                @Mapping("/shop")
                public class ShopController {
                    /** Orders an item */
                    @Post
                    @Mapping("/item/{sku}")
                    public boolean order(@Path("sku") String sku, @Param("count") int count) {
                        return true;
                    }
                }
                """);
        // Kotlin source, found through findClass like the Java classes; its data class Book is the
        // shape of the return document.
        TestIde.source(folder, "demo/BookController.kt", """
                package demo

                import org.springframework.web.bind.annotation.*

                /** Books of the library */
                @RestController
                @RequestMapping("/books")
                class BookController {
                    /** Finds a book */
                    @GetMapping("/{isbn}")
                    fun find(@PathVariable("isbn") isbn: String, @RequestParam("lang") lang: String): Book? = null
                }

                data class Book(val title: String, val pages: Int)
                """);
        host = Host.open(folder);
        project = host.getProject();
    }

    @AfterAll
    static void closeProject() throws Exception {
        host.close();
    }

    private static PsiClass findClass(String name) {
        return JavaPsiFacade.getInstance(project).findClass(name, GlobalSearchScope.allScope(project));
    }

    private static ParamGroup generate(String className, String methodName) {
        // Takes the first method of that name, leaving out inherited ones; each name used here is
        // declared once.
        PsiMethod method = findClass(className).findMethodsByName(methodName, false)[0];
        // The returned name is ignored; the call is made for its effect on the current param
        // group.
        ApplicationManager.getApplication().getService(EndpointNameResolver.class).resolveName(method);
        // The state is the group the last resolveName filled, so each call sees only the latest
        // generation.
        return FastRequestCurrentParamGroupComponent.getInstance(project).getState();
    }

    private static Object value(Map<String, Object> params, String name) {
        // Entries are ParamKeyValue objects; callers use toString where the value may not be a
        // string.
        return ((ParamKeyValue) params.get(name)).getValue();
    }

    @Test
    void springMethodsFillTheParamGroup() {
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        // The suffix is saved before generation and appended to generated URLs: /api/users/{id}
        // becomes /api/users/{id}.json.
        share.setUrlSuffix(".json");
        ProjectConfigs.saveShareConfig(project, share);
        try {
            ParamGroup get = generate("demo.UserController", "get");
            assertEquals("/api/users/{id}.json", get.getOriginUrl());
            assertEquals("GET", get.getMethodType());
            // The Long path variable gets the sample value 1, and level takes its defaultValue of
            // 2.
            assertEquals("1", value(get.getPathParamMap(), "id").toString());
            assertEquals("2", value(get.getRequestParamMap(), "level"));
            assertEquals("the detail level", ((ParamKeyValue) get.getRequestParamMap().get("level")).getComment());
            assertEquals("Finds one user by id", get.getMethodDescription());
            assertEquals("Users of the shop", get.getClasDescription());
            assertEquals("demo.UserController", get.getClassName());
            assertEquals("get", get.getMethod());
            // The module is the project folder's name, shop.
            assertEquals("shop", get.getModule());
            JSONObject user = JSON.parseObject(get.getReturnDocument());
            // Sample values: strings are the field name, an underscore and three word characters,
            // ints are 1, and enums take their first constant.
            assertTrue(user.getString("name").matches("name_\\w{3}"), user.toJSONString());
            assertEquals(1, user.getIntValue("age"));
            assertEquals("ADMIN", user.getString("role"));
            assertTrue(user.getJSONObject("address").getString("city").startsWith("city_"));
            assertTrue(user.getJSONArray("tags").getString(0).startsWith("tags_"));
            // The date is written with the JsonFormat pattern yyyy-MM-dd.
            assertTrue(user.getString("birthday").matches("\\d{4}-\\d{2}-\\d{2}"));
            // The self-referencing friend field is cut off as an empty object instead of being
            // expanded again.
            assertEquals("{}", user.getJSONObject("friend").toJSONString());
            // Response fields sit in a map under the empty key, and each carries its field's
            // Javadoc as its comment.
            assertEquals("The user's name", ((ParamKeyValue) ((Map<?, ?>) value(get.getResponseParamMap(), "")).get("name")).getComment());

            ParamGroup create = generate("demo.UserController", "create");
            // A POST with no method path keeps only the class path, plus the suffix.
            assertEquals("/api/users.json", create.getOriginUrl());
            assertEquals("POST", create.getMethodType());
            assertTrue(((Map<?, ?>) value(create.getBodyParamMap(), "user")).containsKey("address"));
            // A List return type gives a JSON array whose first element is the DTO.
            assertEquals("ADMIN", JSON.parseArray(create.getReturnDocument()).getJSONObject(0).getString("role"));
        } finally {
            // Set back so that later generations have no suffix.
            share.setUrlSuffix("");
            ProjectConfigs.saveShareConfig(project, share);
        }
    }

    @Test
    void jaxRsMethodFillsTheParamGroup() {
        ParamGroup group = generate("demo.OrderResource", "list");
        assertEquals("/orders/{customer}", group.getOriginUrl());
        assertEquals("GET", group.getMethodType());
        // A String path variable gets its name and an underscore as a prefix.
        assertTrue(value(group.getPathParamMap(), "customer").toString().startsWith("customer_"));
        assertEquals("1", value(group.getRequestParamMap(), "page").toString());
        assertEquals("Lists the orders of a customer", group.getMethodDescription());
        // No body parameters come from a GET that has only path and query parameters.
        assertTrue(group.getBodyParamMap().isEmpty());
    }

    @Test
    void solonMethodFillsTheParamGroup() {
        ParamGroup group = generate("demo.ShopController", "order");
        assertEquals("/shop/item/{sku}", group.getOriginUrl());
        assertEquals("POST", group.getMethodType());
        assertTrue(group.getPathParamMap().containsKey("sku"));
        assertEquals("1", value(group.getRequestParamMap(), "count").toString());
        // A boolean return is documented as true.
        assertEquals("true", group.getReturnDocument());
        assertEquals("Orders an item", group.getMethodDescription());
    }

    @Test
    void kotlinFunctionFillsTheParamGroup() {
        ParamGroup group = generate("demo.BookController", "find");
        assertEquals("/books/{isbn}", group.getOriginUrl());
        assertEquals("GET", group.getMethodType());
        assertTrue(group.getPathParamMap().containsKey("isbn"));
        // The Kotlin String parameter gets a sample value like the Java strings.
        assertTrue(value(group.getRequestParamMap(), "lang").toString().startsWith("lang_"));
        // The Int property pages becomes 1, as Java ints do.
        assertEquals(1, JSON.parseObject(group.getReturnDocument()).getIntValue("pages"));
        assertEquals("Finds a book", group.getMethodDescription());
        assertEquals("Books of the library", group.getClasDescription());
        assertEquals("shop", group.getModule());
    }

    @Test
    void collectorListsTheEndpointsOfAllFourKinds() {
        // The order of the classes here fixes the order of services, and of endpoints in the
        // expected list.
        List<PsiClass> classes = Stream.of("demo.UserController", "demo.OrderResource", "demo.ShopController", "demo.BookController")
                .map(ParserChainTest::findClass).collect(Collectors.toList());
        // Each class becomes an ApiService, and its methods are flattened to "METHOD url" strings.
        List<String> endpoints = ApiServiceCollector.buildApiServices(classes, project).stream()
                .flatMap(service -> service.getApiMethodList().stream())
                .map(method -> method.getMethodType() + " " + method.getUrl())
                .collect(Collectors.toList());
        assertEquals(List.of("GET /api/users/{id}", "POST /api/users", "GET /orders/{customer}", "POST /shop/item/{sku}", "GET /books/{isbn}"), endpoints);
        List<ApiService> services = ApiServiceCollector.buildApiServices(classes, project);
        // The first service, UserController's, reports module shop and package demo.
        assertEquals("shop", services.get(0).getModuleName());
        assertEquals("demo", services.get(0).getPackageName());
    }

    @Test
    void settingsShapeWhatIsGenerated() {
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        // Application-level mappings from the FastRequestComponent state, added to directly with
        // no save call.
        List<DataMapping> custom = FastRequestComponent.getInstance().getState().getCustomDataMappingList();
        // A field named secret is left out of generated documents.
        share.getIgnoreParseFieldList().add("secret");
        // A limit of 5 cuts "Finds one user by id" down to "Finds".
        share.setMaxDescriptionLength(5);
        ProjectConfigs.saveShareConfig(project, share);
        // The mapping is keyed by the nested class's dotted name and replaces its generated value
        // with the given JSON, so city becomes Paris.
        custom.add(new DataMapping("demo.UserDto.Address", "{\"city\": \"Paris\"}"));
        try {
            ParamGroup group = generate("demo.UserController", "get");
            JSONObject user = JSON.parseObject(group.getReturnDocument());
            assertFalse(user.containsKey("secret"));
            assertEquals("Paris", user.getJSONObject("address").getString("city"));
            assertEquals("Finds", group.getMethodDescription());

            // With -1 the whole Javadoc sentence comes back, so it acts as no limit.
            share.setMaxDescriptionLength(-1);
            ProjectConfigs.saveShareConfig(project, share);
            assertEquals("Finds one user by id", generate("demo.UserController", "get").getMethodDescription());

            String before = group.getOriginUrl();
            // Resolving a class instead of a method returns an empty name and leaves the current
            // group's URL as it was, which the next line checks.
            assertEquals("", ApplicationManager.getApplication().getService(EndpointNameResolver.class).resolveName(findClass("demo.OrderResource")));
            assertEquals(before, FastRequestCurrentParamGroupComponent.getInstance(project).getState().getOriginUrl());
        } finally {
            // Takes out the added mapping and ignored field; the description limit was already set
            // to -1 inside the try.
            custom.clear();
            share.getIgnoreParseFieldList().clear();
            ProjectConfigs.saveShareConfig(project, share);
        }
    }
}
