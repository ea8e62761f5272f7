// Stand-in for the two servers the app calls, which can't be reached from here: the brands API
// (/brands/) and the product database (/api/v0/product/), serving brands.json and products.json.
import com.garvoto.brandsearch.data.model.AutocompleteResponse
import com.garvoto.brandsearch.data.model.AutocompleteResult
import com.garvoto.brandsearch.data.model.Brand
import com.garvoto.brandsearch.data.model.OpenFoodFactsResponse
import com.garvoto.brandsearch.data.model.Product
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * Serves brands.json and products.json locally: autocomplete matches brand names
 * case-insensitively against the text after query=, an unknown brand id gives a 404, and product
 * lookups always answer HTTP 200, with status 0 when the code is unknown.
 */
object StubServer {
    private val gson = Gson()
    private val brands: List<Brand> =
        gson.fromJson(File("stubs/brands.json").readText(), object : TypeToken<List<Brand>>() {}.type)
    private val products: Map<String, Product> =
        gson.fromJson(File("stubs/products.json").readText(), object : TypeToken<Map<String, Product>>() {}.type)

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/brands/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/brands/")
            if (path == "autocomplete") {
                val query = exchange.requestURI.query.orEmpty().substringAfter("query=")
                val found = brands.filter { it.productName.contains(query, ignoreCase = true) }
                    .map { AutocompleteResult(it.id, it.productName, it.productName, it.productCategory) }
                send(exchange, 200, AutocompleteResponse(found))
            } else {
                val brand = brands.find { it.id.toString() == path }
                send(exchange, if (brand != null) 200 else 404, brand ?: mapOf("error" to "Brand not found"))
            }
        }
        createContext("/api/v0/product/") { exchange ->
            val product = products[exchange.requestURI.path.substringAfterLast('/').removeSuffix(".json")]
            send(exchange, 200, if (product != null) OpenFoodFactsResponse(1, product) else mapOf("status" to 0))
        }
        start()
    }

    private fun send(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val port = StubServer.start(args.firstOrNull()?.toInt() ?: 8080).address.port
    println("Stub server on http://127.0.0.1:$port/")
}
