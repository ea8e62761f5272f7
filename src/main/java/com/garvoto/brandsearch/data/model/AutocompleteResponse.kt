/*
 * Gson target for an autocomplete reply, wrapping its JSON "results" array.
 */
package com.garvoto.brandsearch.data.model

import com.google.gson.annotations.SerializedName

data class AutocompleteResponse(
    @SerializedName("results")
    val results: List<AutocompleteResult>
)
