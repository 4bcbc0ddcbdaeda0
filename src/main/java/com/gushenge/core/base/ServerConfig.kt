/*
 * Mutable API base address; fetch builds every request URL from it.
 */
package com.gushenge.core.base

object ServerConfig {
    var baseUrl = "http://127.0.0.1:8080"
}
