/*
 * Holds one brand record parsed by Gson: name, category, parent company, status, alternative and
 * proof lists, and timestamps kept as raw strings.
 */
package com.garvoto.brandsearch.data.model

import com.google.gson.annotations.SerializedName

/**
 * The has_alternatives and has_proofs flags come from their own JSON fields, so nothing here ties
 * them to whether the lists are empty.
 */
data class Brand(
    @SerializedName("id")
    val id: Int,
    @SerializedName("product_name")
    val productName: String,
    @SerializedName("product_category")
    val productCategory: String?,
    @SerializedName("mother_company")
    val motherCompany: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("alternatives")
    val alternatives: List<String>,
    @SerializedName("proofs")
    val proofs: List<String>,
    @SerializedName("has_alternatives")
    val hasAlternatives: Boolean,
    @SerializedName("has_proofs")
    val hasProofs: Boolean,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
