/*
 * Gson target for a product lookup reply: a numeric status plus an optional product.
 */
package com.garvoto.brandsearch.data.model

import com.google.gson.annotations.SerializedName

data class OpenFoodFactsResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("product")
    val product: Product?
)
