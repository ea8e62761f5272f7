/*
 * Retrofit interface for the brands service. searchBrands and getBrandDetails resolve against the
 * client's base URL, while getProductByBarcode takes a full URL and returns an untyped body.
 */
package com.garvoto.brandsearch.data.api

import com.garvoto.brandsearch.data.model.AutocompleteResponse
import com.garvoto.brandsearch.data.model.Brand
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface BrandApi {

    @GET("autocomplete")
    suspend fun searchBrands(@Query("query") query: String): AutocompleteResponse

    @GET("{id}")
    suspend fun getBrandDetails(@Path("id") id: Int): Brand

    @GET
    suspend fun getProductByBarcode(@Url url: String): Any
}
