/*
 * Product fields read from the lookup reply; every field is nullable, so callers must handle
 * absent values.
 */
package com.garvoto.brandsearch.data.model

import com.google.gson.annotations.SerializedName

/**
 * keywords maps the underscore-prefixed "_keywords" JSON key.
 */
data class Product(
    @SerializedName("product_name")
    val productName: String?,
    @SerializedName("brands")
    val brands: String?,
    @SerializedName("_keywords")
    val keywords: List<String>?
)
