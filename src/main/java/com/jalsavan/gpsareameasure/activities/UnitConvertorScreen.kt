/*
 * Converts one area value typed by the user into every supported area unit and shows the results
 * in a list. A map from unit name to factor holds how many base units one of each unit equals; the
 * base unit is the one with factor 1.0. A separate list of the same names feeds the unit popup.
 * Each text change or popup pick runs recalculate. It multiplies the input by the selected unit's
 * factor and divides the result by each unit's factor. Tapping copy on a result row puts that unit
 * and value on the clipboard.
 */
package com.jalsavan.gpsareameasure.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalsavan.gpsareameasure.R
import databinding.UnitConvertorBinding
import interfaces.CompletionListener
import listeners.ItemSelectListener
import adapters.ResultsAdapter
import adapters.UnitPopupAdapter
import utils.ActivityHelper
import utils.AdState
import app.helpers.AppUtils

class UnitConvertorScreen : BaseActivity(), CompletionListener {

    lateinit var binding: UnitConvertorBinding

    private var popupAdapter: UnitPopupAdapter? = null
    private var resultsAdapter: ResultsAdapter? = null

    private var unitNames: ArrayList<String> = ArrayList()

    // Factor of each unit relative to the first unit
    private val unitFactors: MutableMap<String, Double> = LinkedHashMap()

    override fun onComplete() {}

    /**
     * Inflates the layout through view binding and sets it as the content view directly, returning
     * null instead of a layout id.
     */
    override fun inflateLayout(): Int? {
        binding = UnitConvertorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    override fun getContentView(): View {
        return binding.root
    }

    /**
     * Calls the superclass first, then the screen-exit hook, then ActivityHelper's screen-closed
     * call.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        onScreenExit()
        ActivityHelper.onScreenClosed(this)
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        init()
    }

    override fun getCompletionListener(): CompletionListener {
        return this@UnitConvertorScreen
    }


    /**
     * The order matters. Factors must be filled and the results adapter created before the first
     * recalculate, or the list starts empty. The popup reads unitNames only later, when it is
     * tapped.
     */
    private fun init() {
        initAds()
        populateUnitFactors()
        initUnitNames()
        setupInputWatcher()
        setOnClickListener()
        setupResultsList()
        recalculate()
        setupScrollListener()
        setupEditorAction()
    }

    private fun initAds() {
        ActivityHelper.setupScreen(this@UnitConvertorScreen)
        ActivityHelper.showBannerAd(binding.includeAd.adContainer, this@UnitConvertorScreen, null)
    }

    /**
     * Any change of scroll state, including the start of a drag, hides the keyboard.
     */
    private fun setupScrollListener() {
        binding.rvConversions.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                AppUtils.hideKeyboard(this@UnitConvertorScreen, binding.etInput)
            }
        })
    }

    /**
     * The adapter starts with an empty list; recalculate supplies the items.
     */
    private fun setupResultsList() {
        resultsAdapter = ResultsAdapter(
            activityContext = this@UnitConvertorScreen,
            items = mutableListOf(),
            onCopy = { unitName, value -> copyToClipboard(this, unitName, value) }
        )
        binding.rvConversions.adapter = resultsAdapter
    }

    /**
     * The clip text uses Kotlin's Double formatting, so 25000000.0 is copied as "… = 2.5E7" and
     * 0.5 as "… = 0.5".
     */
    private fun copyToClipboard(context: Context, unitName: String, value: Double) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.str_copy_label), "$unitName = $value")
        clipboard.setPrimaryClip(clip)
        showToast(getString(R.string.str_copy_msg), true)
    }

    /**
     * Only afterTextChanged does work, so every edit, including a programmatic setText, triggers a
     * full recalculation.
     */
    private fun setupInputWatcher() {
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                recalculate()
            }
        })
    }

    /**
     * Handles every editor action the same way and returns true to consume it. It drops focus and
     * hides the soft keyboard.
     */
    private fun setupEditorAction() {
        binding.etInput.setOnEditorActionListener { _, _, _ ->
            binding.etInput.clearFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.etInput.windowToken, 0)
            true
        }
    }
    /**
     * The unit text and the dropdown icon open the same popup anchored on the unit text.
     */
    private fun setOnClickListener() {
        binding.tvSelectedUnit.setOnClickListener {
            showUnitPopup(
                anchor = binding.tvSelectedUnit,
                items = unitNames,
                icon = binding.ivDropDownIcon
            )
        }

        binding.ivDropDownIcon.setOnClickListener {
            showUnitPopup(
                anchor = binding.tvSelectedUnit,
                items = unitNames,
                icon = binding.ivDropDownIcon
            )
        }
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.ivClear.setOnClickListener {
            clearInput()
        }
    }

    /**
     * An alpha of 0.6 is the state recalculate sets when the text does not parse as a number. In
     * that case there is nothing to clear. Otherwise setText("") fires the watcher, which
     * recalculates to zeros and sets the alpha back to 0.6.
     */
    private fun clearInput() {
        if (binding.ivClear.alpha == 0.6f)
            return
        binding.ivClear.alpha = 0.6f
        binding.etInput.setText("")
    }

    private fun showUnitPopup(
        anchor: AppCompatTextView,
        items: List<String>,
        icon: AppCompatImageView
    ): PopupWindow {

        // Rotates the icon to its open angle; the dismiss listener below restores it.
        icon.rotation = AdState.dropDownOpenRotation

        val popup = PopupWindow(this)
        popup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_intro_card))
        popup.elevation = AdState.popupElevation
        // The popup size comes from the selector row's width. A 1000 px row gives a popup 400 px
        // wide and 1000 px tall.
        popup.width = (binding.unitSelectorLayout.width * 2) / 5
        popup.height = binding.unitSelectorLayout.width

        val listView = ListView(this).apply {
            dividerHeight = 0
            isVerticalScrollBarEnabled = false
        }

        // A new adapter is built on every open. The selection indexes unitNames rather than items,
        // so any list passed in must have the same order.
        popupAdapter = UnitPopupAdapter(this, items, object : ItemSelectListener {
            override fun onItemSelected(position: Int) {
                binding.tvSelectedUnit.text = unitNames[position]
                recalculate()
                popup.dismiss()
            }
        })

        listView.adapter = popupAdapter

        popup.apply {
            isFocusable = true
            contentView = listView
            showAsDropDown(anchor, 0, 5, Gravity.CENTER)
            setOnDismissListener {
                icon.rotation = AdState.dropDownClosedRotation
            }
        }
        return popup
    }

    // Converts the input into the base unit, then into every listed unit
    private fun recalculate() {

        // The clear icon is dimmed whenever the text is empty or not a number, and shown fully
        // otherwise. clearInput relies on this alpha value.
        if (binding.etInput.text.toString().toDoubleOrNull() == null) binding.ivClear.alpha = 0.6F
        else binding.ivClear.alpha = 1F

        // Empty or unparsable input counts as 0.0, so every result shows zero.
        val input = binding.etInput.text.toString().toDoubleOrNull() ?: 0.0
        val selectedUnit = binding.tvSelectedUnit.text
        // If the selected text matches no key, the factor falls back to 1.0 and the input is
        // treated as base units.
        val factor = unitFactors[selectedUnit] ?: 1.0

        // Example: 2 acres gives 2 × 4046.8564224 = 8093.7128448 base units. The hectare row then
        // shows 8093.7128448 / 10000 = 0.80937128448.
        val baseValue = input * factor

        // The LinkedHashMap keeps insertion order, so the rows follow the order of
        // populateUnitFactors, one row per map entry.
        val convertedList = unitFactors.map { (unit, unitFactor) ->
            ConversionItem(
                unit = unit,
                value = baseValue / unitFactor
            )
        }

        resultsAdapter?.updateItems(convertedList)
    }

    /**
     * Keys are the resolved display strings. If two resources resolved to the same text, the later
     * put would replace the earlier one and the list would lose a row. Rod, pole and perch share
     * one factor but are stored under separate keys.
     */
    private fun populateUnitFactors() {

        unitFactors[getString(R.string.str_unit_sq_m)] = 1.0
        unitFactors[getString(R.string.str_unit_hectare)] = 10000.0
        unitFactors[getString(R.string.str_unit_sq_km)] = 1_000_000.0
        unitFactors[getString(R.string.str_unit_cent)] = 40.468564224
        unitFactors[getString(R.string.str_unit_sq_miles)] = 2589988.110336
        unitFactors[getString(R.string.str_unit_sq_feet)] = 0.092903
        unitFactors[getString(R.string.str_unit_sq_in)] = 0.00064516
        unitFactors[getString(R.string.str_unit_acre)] = 4046.8564224
        unitFactors[getString(R.string.str_unit_sq_yard)] = 0.836127
        unitFactors[getString(R.string.str_unit_sq_chain)] = 404.68564224
        unitFactors[getString(R.string.str_unit_sq_rod)] = 25.29285264
        unitFactors[getString(R.string.str_unit_sq_pole)] = 25.29285264
        unitFactors[getString(R.string.str_unit_sq_perch)] = 25.29285264
    }

    /**
     * Kept in the same order as populateUnitFactors. The popup's selected position is an index
     * into this list.
     */
    private fun initUnitNames() {
        unitNames = ArrayList<String>()

        unitNames.add(getString(R.string.str_unit_sq_m))
        unitNames.add(getString(R.string.str_unit_hectare))
        unitNames.add(getString(R.string.str_unit_sq_km))
        unitNames.add(getString(R.string.str_unit_cent))
        unitNames.add(getString(R.string.str_unit_sq_miles))
        unitNames.add(getString(R.string.str_unit_sq_feet))
        unitNames.add(getString(R.string.str_unit_sq_in))
        unitNames.add(getString(R.string.str_unit_acre))
        unitNames.add(getString(R.string.str_unit_sq_yard))
        unitNames.add(getString(R.string.str_unit_sq_chain))
        unitNames.add(getString(R.string.str_unit_sq_rod))
        unitNames.add(getString(R.string.str_unit_sq_pole))
        unitNames.add(getString(R.string.str_unit_sq_perch))
    }

    /**
     * One result row: the unit's display name and the input expressed in that unit.
     */
    data class ConversionItem(
        val unit: String,
        val value: Double
    )
}
