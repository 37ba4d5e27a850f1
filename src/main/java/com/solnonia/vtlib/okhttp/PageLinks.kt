/*
 * Splits the Link header into comma-separated links and keeps, without its angle brackets, the URL
 * of the link whose parameters include rel="next".
 */
package com.solnonia.vtlib.okhttp

/**
 * The page links of a paged response's "Link" header, e.g.
 * `<http://host/api/x?page=2>; rel="next", <http://host/api/x?page=5>; rel="last"`.
 * [next] is empty when there is no next page (or no header).
 */
class PageLinks(linkHeader: String?) {

    var next: String = ""
        private set

    init {
        linkHeader?.split(",")?.forEach { link ->
            val segments = link.split(";")
            val url = segments[0].trim()
            if (url.startsWith("<") && url.endsWith(">")) {
                val isNext = segments.drop(1).any { param ->
                    val (name, value) = param.split("=", limit = 2).let { it[0].trim() to it.getOrNull(1)?.trim() }
                    name == "rel" && value?.trim('"') == "next"
                }
                // If several links are marked next, the last one wins; e.g. `<a?page=2>;
                // rel="next"` leaves next as "a?page=2".
                if (isNext) next = url.substring(1, url.length - 1)
            }
        }
    }
}
