/*
 * Runs BrandRepository against a local StubServer on a free port, which the repository reaches
 * through the URL system properties that startStubServer sets. Each test gets its own server and
 * repository, and every call returns a Result that the test unwraps or checks for failure.
 */
package com.garvoto.brandsearch

import StubServer
import com.garvoto.brandsearch.data.repository.BrandRepository
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class BrandRepositoryTest {
    private lateinit var server: HttpServer
    private lateinit var repository: BrandRepository

    @Before
    fun startStub() {
        server = startStubServer()
        // The repository is built after startStubServer, so the properties already name this run's
        // port.
        repository = BrandRepository()
    }

    @After
    fun stopStub() = server.stop(0)

    @Test
    fun searchFindsBrandsByPartOfTheName() = runBlocking {
        // The mixed case checks that matching ignores case.
        val results = repository.searchBrands("brightWELL").getOrThrow()
        assertEquals(listOf("Brightwell Cola", "Brightwell Crisps"), results.map { it.label })
    }

    @Test
    fun detailsComeByIdAndUnknownIdFails() = runBlocking {
        assertEquals("Harlow Beverages Ltd", repository.getBrandDetails(1).getOrThrow().motherCompany)
        // The server answers an unknown id with 404, which becomes a failed Result.
        assertTrue(repository.getBrandDetails(99).isFailure)
    }

    @Test
    fun barcodeGivesFirstBrandOrProductNameOrFails() = runBlocking {
        assertEquals("Brightwell Cola", repository.getProductByBarcode("5000000000017").getOrThrow())
        assertEquals("Meadow Fizz", repository.getProductByBarcode("5000000000024").getOrThrow())
        assertEquals("Product not found", repository.getProductByBarcode("123").exceptionOrNull()?.message)
    }
}

/** Starts the stub server on a free port and points the app's two settings at it. */
fun startStubServer(): HttpServer = StubServer.start(0).also {
    System.setProperty("brands.api.url", "http://127.0.0.1:${it.address.port}/brands/")
    // Products use the server root because the server serves them under /api/v0/product/, not
    // under /brands/.
    System.setProperty("products.api.url", "http://127.0.0.1:${it.address.port}/")
}
