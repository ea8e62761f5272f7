/*
 * Drives the real MainActivity under Robolectric against StubServer and reads its views by child
 * index, in the order MainActivity adds them. Network calls finish on real threads, while the main
 * looper runs only when a test idles it. So the tests alternate Thread.sleep with idling the
 * looper, and idleFor also moves the looper's clock past the search debounce. Each test starts a
 * new server and activity.
 */
package com.garvoto.brandsearch

import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: HttpServer
    private lateinit var screen: ViewGroup
    private val search get() = screen.getChildAt(0) as EditText
    private val buttons get() = screen.getChildAt(1) as ViewGroup
    /**
     * Child 2, the progress bar, is skipped, and these getters read the views afresh on every
     * call.
     */
    private val error get() = (screen.getChildAt(3) as TextView).text.toString()
    private val details get() = (screen.getChildAt(4) as TextView).text.toString()
    private val list get() = screen.getChildAt(5) as ListView
    private val labels get() = (0 until list.adapter.count).map { list.adapter.getItem(it) }

    @Before
    fun start() {
        server = startStubServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The content frame's only child is the column that MainActivity passes to setContentView.
        screen = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
    }

    @After
    fun stop() = server.stop(0)

    /** Runs the main looper, past the debounce too, until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            // The message carries the error text and the list, so a timeout shows what the screen
            // held.
            check(System.currentTimeMillis() < end) { "timed out; error: $error, list: $labels" }
            Thread.sleep(20)
            // Sleeping gives the request real time, and idleFor then advances the looper's clock
            // by 100 ms so that delayed tasks and posted results run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun type(text: String, expected: List<String>) {
        search.setText(text)
        waitFor { labels == expected }
    }

    private fun tapRow(position: Int) = list.performItemClick(list, position, 0)

    private fun selectMeadowFizz() {
        type("meadow", listOf("Meadow Fizz"))
        tapRow(0)
        waitFor { details.startsWith("Meadow Fizz\n") }
    }

    private fun openScanner(): AlertDialog {
        buttons.getChildAt(1).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun scan(digits: String) {
        val dialog = openScanner()
        (shadowOf(dialog).view as EditText).setText(digits)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun typingPartOfANameListsTheMatchingBrands() {
        type("bright", listOf("Brightwell Cola", "Brightwell Crisps"))
    }

    @Test
    fun tappingARowShowsTheBrandWithNoNewSearch() {
        type("bright", listOf("Brightwell Cola", "Brightwell Crisps"))
        tapRow(0)
        waitFor { details.isNotEmpty() }
        assertEquals(
            "Brightwell Cola\nCategory: Soft drinks\nMother company: Harlow Beverages Ltd\nStatus: boycott\n" +
                "Alternatives: Meadow Fizz, Oakridge Cola\nProofs: https://example.org/brightwell",
            details
        )
        // Picking a row writes the brand name into the query field.
        assertEquals("Brightwell Cola", search.text.toString())
        // After 400 ms of looper time and half a second of real time the list must still be empty,
        // which shows that the written name started no search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), labels)
    }

    @Test
    fun clearEmptiesFieldListDetailsAndError() {
        selectMeadowFizz()
        assertTrue(!details.contains("Alternatives") && !details.contains("Proofs"))
        type("crisps", listOf("Brightwell Crisps"))
        // "123" is an unknown barcode, so the scan fails and sets the error that Clear must then
        // empty.
        scan("123")
        waitFor { error == "Failed to fetch product: Product not found" }
        buttons.getChildAt(0).performClick()
        waitFor { search.text.isEmpty() && labels.isEmpty() && details.isEmpty() && error.isEmpty() }
        // A search may be under way when Clear is pressed here, and the empty list at the end
        // shows that no result from it lands afterwards.
        search.setText("bright")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        Thread.sleep(500)
        buttons.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), labels)
    }

    @Test
    fun scanningAKnownBarcodeSearchesItsBrandAndCancelEndsScanning() {
        val cancelled = openScanner()
        // Cancel dismisses the dialog, which stops scanning, so the next click opens a fresh
        // dialog.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { !cancelled.isShowing }
        scan("5000000000017")
        waitFor { labels == listOf("Brightwell Cola") }
        // A known barcode puts its brand's name into the search field, and that query is then
        // searched.
        assertEquals("Brightwell Cola", search.text.toString())
    }

    @Test
    fun onlyTheLastOfQuickEditsIsSearchedAndAnEmptiedFieldClearsTheList() {
        search.setText("b")
        // Each edit gets only 200 ms of looper time. The empty list after the sleep shows neither
        // edit was searched yet, and the later wait must bring only the last query's match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        search.setText("brightwell cr")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), labels)
        waitFor { labels == listOf("Brightwell Crisps") }
        // Emptying the field must clear the list.
        type("", emptyList())
    }

    @Test
    fun aFailedSearchShowsItsErrorWithNoSuggestions() {
        type("bright", listOf("Brightwell Cola", "Brightwell Crisps"))
        // With the server stopped, the next request fails to connect.
        server.stop(0)
        search.setText("brightwell")
        waitFor { error.startsWith("Search failed: ") }
        // A failed search leaves no stale suggestions from the earlier search.
        assertEquals(emptyList<String>(), labels)
    }

    @Test
    fun aBrandThatFailsToLoadKeepsTheEarlierBrand() {
        selectMeadowFizz()
        type("bright", listOf("Brightwell Cola", "Brightwell Crisps"))
        server.stop(0)
        tapRow(0)
        waitFor { error.startsWith("Failed to load brand: ") }
        // The failed load shows its error but keeps the details of the brand loaded before.
        assertTrue(details.startsWith("Meadow Fizz\n"))
    }
}
