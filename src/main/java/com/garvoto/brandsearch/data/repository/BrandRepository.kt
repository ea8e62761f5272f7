/*
 * Wraps one Retrofit client for brand search, brand details and barcode lookup. Each call runs on
 * the IO dispatcher and returns any thrown exception as a failed Result. The constructor builds
 * the single API instance that all three methods share.
 */
package com.garvoto.brandsearch.data.repository

import com.garvoto.brandsearch.data.api.BrandApi
import com.garvoto.brandsearch.data.model.AutocompleteResult
import com.garvoto.brandsearch.data.model.Brand
import com.garvoto.brandsearch.data.model.OpenFoodFactsResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BrandRepository {

    private val api: BrandApi

    init {
        val logging = HttpLoggingInterceptor().apply {
            // BODY logs full request and response bodies for every call.
            level = HttpLoggingInterceptor.Level.BODY
        }

        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()

        // The property is read once here, so changing it later does not affect this instance.
        api = Retrofit.Builder()
            .baseUrl(System.getProperty("brands.api.url", "https://garvoto.dirazi.online/api/api/brands/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BrandApi::class.java)
    }

    suspend fun searchBrands(query: String): Result<List<AutocompleteResult>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.searchBrands(query)
                Result.success(response.results)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    suspend fun getBrandDetails(id: Int): Result<Brand> {
        return withContext(Dispatchers.IO) {
            try {
                val brand = api.getBrandDetails(id)
                Result.success(brand)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    suspend fun getProductByBarcode(barcode: String): Result<String?> {
        return withContext(Dispatchers.IO) {
            try {
                // The path is appended without a slash, so the property value must end with one.
                val url = System.getProperty("products.api.url", "https://world.openfoodfacts.org/") +
                    "api/v0/product/$barcode.json"
                val response = api.getProductByBarcode(url)

                // Re-map the untyped response onto OpenFoodFactsResponse
                val gson = Gson()
                val jsonString = gson.toJson(response)
                val productResponse = gson.fromJson(jsonString, OpenFoodFactsResponse::class.java)

                // Only status 1 with a product present counts as found.
                if (productResponse.status == 1 && productResponse.product != null) {
                    // Takes the first comma-separated brand, so "Acme, Acme Foods" gives "Acme". A
                    // null brands falls back to the product name, which may also be null. An empty
                    // brands string gives "" instead.
                    val brandName = productResponse.product.brands?.split(",")?.firstOrNull()?.trim()
                        ?: productResponse.product.productName

                    Result.success(brandName)
                } else {
                    Result.failure(Exception("Product not found"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}
