/*
 * Holds the brand-search screen state as read-only StateFlows backed by private mutable flows, and
 * calls BrandRepository from viewModelScope. Typed text reaches the repository only after a 300 ms
 * debounce. Picking a suggestion clears the list and loads full brand details. A scanned barcode
 * is first resolved to a product name, which then enters the same debounced search path. The
 * shared searchJob ensures that only the latest pending search can write suggestions.
 */
package com.garvoto.brandsearch.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garvoto.brandsearch.data.model.AutocompleteResult
import com.garvoto.brandsearch.data.model.Brand
import com.garvoto.brandsearch.data.repository.BrandRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BrandSearchViewModel : ViewModel() {

    private val repository = BrandRepository()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _suggestions = MutableStateFlow<List<AutocompleteResult>>(emptyList())
    val suggestions: StateFlow<List<AutocompleteResult>> = _suggestions.asStateFlow()

    private val _selectedBrand = MutableStateFlow<Brand?>(null)
    val selectedBrand: StateFlow<Brand?> = _selectedBrand.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _isScanning = MutableStateFlow(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    /**
     * The latest debounced search. Each new query, selectBrand and clearSearch cancel it.
     */
    private var searchJob: Job? = null

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query

        // Debounce search
        searchJob?.cancel()
        // If "ni" and then "nik" are typed within 300 ms, the first job is cancelled during its
        // delay, so only "nik" is searched.
        searchJob = viewModelScope.launch {
            delay(300) // 300ms debounce
            // An empty query clears suggestions without calling the repository.
            if (query.isNotEmpty()) {
                performSearch(query)
            } else {
                _suggestions.value = emptyList()
            }
        }
    }

    // Runs inside searchJob, so a newer query, a selection or a clear cancels a request in flight.
    private suspend fun performSearch(query: String) {
        coroutineScope {
            repository.searchBrands(query)
                .onSuccess { results ->
                    _suggestions.value = results
                    _errorMessage.value = null
                }
                .onFailure { throwable ->
                    _errorMessage.value = "Search failed: ${throwable.message}"
                    // Suggestions are emptied on failure so that results from an earlier query are
                    // not left showing beside the error.
                    _suggestions.value = emptyList()
                }
        }
    }

    fun selectBrand(id: Int, name: String) {
        _isLoading.value = true
        searchJob?.cancel()
        _suggestions.value = emptyList()
        // Writing the flow directly, instead of calling onSearchQueryChange, shows the chosen name
        // without starting a new search.
        _searchQuery.value = name

        viewModelScope.launch {
            repository.getBrandDetails(id)
                .onSuccess { brand ->
                    _selectedBrand.value = brand
                    _errorMessage.value = null
                }
                .onFailure { throwable ->
                    _errorMessage.value = "Failed to load brand: ${throwable.message}"
                }
            // Runs after either outcome, so the loading flag is cleared on success and on failure.
            _isLoading.value = false
        }
    }

    /**
     * Leaves isLoading and isScanning as they are.
     */
    fun clearSearch() {
        searchJob?.cancel()
        _searchQuery.value = ""
        _suggestions.value = emptyList()
        _selectedBrand.value = null
        _errorMessage.value = null
    }

    fun startScanning() {
        _isScanning.value = true
    }

    fun stopScanning() {
        _isScanning.value = false
    }

    fun onBarcodeScanned(barcode: String) {
        // Scanning stops as soon as a barcode arrives.
        _isScanning.value = false
        _isLoading.value = true

        viewModelScope.launch {
            repository.getProductByBarcode(barcode)
                .onSuccess { productName ->
                    if (productName != null) {
                        // The search runs in its own debounced searchJob, so isLoading is cleared
                        // below before suggestions arrive.
                        onSearchQueryChange(productName)
                    } else {
                        // A null name is a successful lookup with no product, reported apart from
                        // request failures.
                        _errorMessage.value = "Product not found for barcode: $barcode"
                    }
                }
                .onFailure { throwable ->
                    _errorMessage.value = "Failed to fetch product: ${throwable.message}"
                }
            _isLoading.value = false
        }
    }
}
