/*
 * Holds one autocomplete entry, with Gson mapping each field from its snake_case JSON key.
 */
package com.garvoto.brandsearch.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only productCategory is declared nullable, so code using this must handle a missing category.
 */
data class AutocompleteResult(
    @SerializedName("id")
    val id: Int,
    @SerializedName("label")
    val label: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("product_category")
    val productCategory: String?
)
