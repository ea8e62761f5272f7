/*
 * Builds the screen in code as one vertical column and wires it to a BrandSearchViewModel in both
 * directions. Typing, Clear, Scan, row taps and the scanner dialog call the view model, and
 * coroutines in the activity's scope collect its streams and copy each value into a view. The
 * query travels from the field to the view model and back, so each side compares before it writes.
 */
package com.garvoto.brandsearch

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.garvoto.brandsearch.data.model.Brand
import com.garvoto.brandsearch.viewmodel.BrandSearchViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainActivity : Activity() {

    /**
     * A plain field, so each activity instance, including one recreated after a rotation, gets a
     * fresh view model with empty state.
     */
    private val viewModel = BrandSearchViewModel()
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val search = EditText(this).apply { hint = "Search brands" }
        val buttons = LinearLayout(this).apply {
            addView(Button(context).apply { text = "Clear"; setOnClickListener { viewModel.clearSearch() } })
            addView(Button(context).apply { text = "Scan"; setOnClickListener { viewModel.startScanning() } })
        }
        val progress = ProgressBar(this)
        val error = TextView(this)
        val details = TextView(this)
        val labels = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        val list = ListView(this).apply { adapter = labels }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // MainActivityTest finds these views by child index 0 to 5, so changing this order
            // breaks those tests.
            listOf(search, buttons, progress, error, details, list).forEach { addView(it) }
        })

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The ViewModel's own writes to the query come back here and start no search.
                if (s.toString() != viewModel.searchQuery.value) viewModel.onSearchQueryChange(s.toString())
            }
        })
        // The position indexes the view model's current suggestion list, which the collector below
        // keeps in step with the adapter's rows.
        list.setOnItemClickListener { _, _, position, _ ->
            viewModel.suggestions.value[position].let { viewModel.selectBrand(it.id, it.value) }
        }

        var scanner: AlertDialog? = null
        // Skipping equal text avoids setText, which would fire the watcher again and move the
        // cursor.
        scope.launch { viewModel.searchQuery.collect { if (search.text.toString() != it) search.setText(it) } }
        scope.launch { viewModel.suggestions.collect { labels.clear(); labels.addAll(it.map { result -> result.label }) } }
        scope.launch { viewModel.isLoading.collect { progress.visibility = if (it) View.VISIBLE else View.GONE } }
        scope.launch { viewModel.errorMessage.collect { error.text = it } }
        scope.launch { viewModel.selectedBrand.collect { details.text = it?.let(::describe) } }
        scope.launch {
            viewModel.isScanning.collect {
                // Every close of the dialog, whether by OK, Cancel or back, runs stopScanning
                // through its dismiss listener.
                if (it) scanner = showScannerDialog(this@MainActivity, viewModel::onBarcodeScanned, viewModel::stopScanning)
                else scanner?.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // The scope is cancelled before super so that no collector writes to this activity's views
        // after it is destroyed.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Null fields drop out of listOfNotNull, and alternatives and proofs show only when their
     * flags hold, joined with ", ", as in "Alternatives: Meadow Fizz, Oakridge Cola".
     */
    private fun describe(brand: Brand) = listOfNotNull(
        brand.productName,
        brand.productCategory?.let { "Category: $it" },
        brand.motherCompany?.let { "Mother company: $it" },
        brand.status?.let { "Status: $it" },
        brand.alternatives.joinToString(prefix = "Alternatives: ").takeIf { brand.hasAlternatives },
        brand.proofs.joinToString(prefix = "Proofs: ").takeIf { brand.hasProofs }
    ).joinToString("\n")
}
