package com.example.demo

import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

/**
 * Books of the demo library.
 */
@RestController
@RequestMapping("/book")
class BookController {

    /**
     * Finds a book by its ISBN
     */
    @GetMapping("/{isbn}")
    fun find(@PathVariable("isbn") isbn: String): Book = Book(isbn, "")
}

/**
 * find returns the requested ISBN with an empty title. Both properties are non-null strings.
 */
data class Book(val isbn: String, val title: String)
