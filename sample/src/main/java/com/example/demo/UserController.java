/*
 * A sample Spring REST controller under /user with a lookup by path id, a paged list by name and a
 * create from the request body, each returning fixed or echoed data instead of reading any store.
 */
package com.example.demo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Users of the demo shop.
 */
@RestController
@RequestMapping("/user")
public class UserController {

    /**
     * Finds a user by id
     */
    @GetMapping("/get/{id}")
    public User get(@PathVariable("id") Long id) {
        // An empty User whatever id is asked for.
        return new User();
    }

    /**
     * Lists users by name
     */
    @GetMapping("/list")
    public User[] list(@RequestParam("name") String name, @RequestParam(value = "page", defaultValue = "1") Integer page) {
        // page falls back to 1 when the query parameter is missing; name has no default, so Spring
        // rejects a request without it.
        return new User[0];
    }

    /**
     * Creates a user
     */
    @PostMapping("/add")
    public User add(@RequestBody User user) {
        // Echoes the bound body unchanged.
        return user;
    }

    /**
     * A plain bean whose getters and setters Spring uses to bind and write the request and
     * response bodies.
     */
    public static class User {
        /**
         * the user's id
         */
        private Long id;
        /**
         * the user's name
         */
        private String name;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
