/*
 * Walks one product through the steps of adding it to the cart and hands the result to the hosting
 * BaseCartActivity. The steps are choosing variation attributes with spinners, picking a weight,
 * filling custom text fields and choosing a quantity. Every step writes a new BuyDialogState into
 * viewModel.stateLiveData, and the single observer set in onViewCreated shows that step's
 * container and wires its controls. A step that does not apply to the product forwards straight to
 * the next one, in the order selection, weight, custom fields, quantity. Variable products first
 * load their variations through viewModel.variationsOutcome, and a success starts the selection
 * step with an empty choice map.
 */
package com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.syvetor.store.wooteamkalaco.AppContainer
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.activity.BaseCartActivity
import com.syvetor.store.wooteamkalaco.apiModels.VariationsResponse
import com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog.BuyDialogState.QtySelectState
import com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog.BuyDialogState.WeightSelectState
import com.syvetor.store.wooteamkalaco.model.CartLineItem
import com.syvetor.store.wooteamkalaco.model.Product
import com.syvetor.store.wooteamkalaco.model.ProductCustomField
import com.syvetor.store.wooteamkalaco.utils.ProductHelper
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome
import com.syvetor.store.wooteamkalaco.widgets.StyledTextView
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat
import java.util.Locale
import kotlinx.android.synthetic.main.dialog_select_product_qty.*
import kotlinx.android.synthetic.main.layout_product_custom_fields_text.view.*
import kotlinx.android.synthetic.main.variation_select_attribute_spinner.view.*
import org.koin.android.architecture.ext.viewModel

/**
 * Bundle key for the serialized Product; newInstance and the product property use the same text as
 * a literal.
 */
const val PRODUCT_ARG = "PRODUCT_ARG"

class BuyBtnDialog : DialogFragment() {
    val viewModel: BuyBtnDialogViewModel by viewModel()
    /**
     * Read lazily from the arguments bundle, so it throws if the dialog was not built with
     * arguments, as newInstance does.
     */
    val product: Product by lazy {
        arguments!!.getSerializable("PRODUCT_ARG") as Product
    }
    /**
     * Assigned only when the variations request succeeds; the SelectionState handler checks
     * isInitialized before reading it.
     */
    lateinit var variationsAll: List<VariationsResponse.Data.Variation>
    /**
     * Stays null for simple products and until a SelectionState resolves to one variation; maxQty
     * and later cart lookups follow it.
     */
    var variation: VariationsResponse.Data.Variation? = null
    val appContainer: AppContainer by lazy { activity!!.application as AppContainer }
    /**
     * Formats numbers in the app's default language, or "fa" when none is set, with no fraction
     * digits.
     */
    val numberFormat: NumberFormat by lazy {
        NumberFormat.getNumberInstance(Locale(appContainer.defaultLang ?: "fa")).apply {
            maximumFractionDigits = 0
        }
    }
    /**
     * Recomputed on every read, so once a variation is chosen the limit comes from that variation
     * instead of the product.
     */
    val maxQty: Int get() = calculateMaxQty(product, variation)
    /**
     * Seek bar positions are quantities divided by this value and converted back by multiplying,
     * so it must not be zero.
     */
    val stepQty: Int by lazy { product.stepCount }
    /**
     * Attribute list with options sorted by name; assigned together with variationsAll on a
     * successful load.
     */
    lateinit var attributesAll: List<VariationsResponse.Data.Attribute>

    /**
     * Quantity of this product already in the shopping cart, matched on product id and variation
     * id (null when no variation is chosen).
     */
    private fun getCartQuantity(variationID: Int?): Int =
        appContainer.shoppingCart.getProductQuantity(product.id, variationID)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.dialog_select_product_qty, container, false)

    /**
     * Replaces the window attributes on every resume so the dialog spans the full screen width
     * while its height wraps the content.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * The title feature has to be requested before the dialog gets its content, which is why it is
     * done while the dialog is created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation variation is still null, so this is the product-level cart quantity;
        // with 6 in the cart and a step of 2 the bar starts at position 3.
        val cartQuantity = getCartQuantity(variation?.variationId)
        seekBar.max = maxQty / stepQty
        seekBar.progress = cartQuantity / stepQty
        val qtySelectView = view.findViewById<LinearLayout>(R.id.qtySelectContainer)
        initQtySelect(qtySelectView)
        view.findViewById<TextView>(R.id.prodNameTV).text = product.title
        // Shows the progress bar while loading, toasts failures, and on success builds the
        // attribute spinners.
        viewModel.variationsOutcome.observe(this, Observer {
            when (it) {
                is Outcome.Progress -> {
                    progressBar.visibility = if (it.loading) View.VISIBLE else View.GONE
                }
                is Outcome.Failure -> {
                    Toast.makeText(context, it.e, Toast.LENGTH_SHORT).show()
                }
                is Outcome.Success -> {
                    // Overwriting the success value hides the progress bar and stops the same
                    // success from rebuilding the spinners when the observer is attached again.
                    viewModel.variationsOutcome.value = Outcome.loading(false)
                    // Variations are ordered by their first attribute value.
                    variationsAll = it.data.data.variations.sortedBy { it.attributes.values.elementAt(0) }
                    // Each attribute keeps its slug and name, with its options sorted by name, so
                    // spinner entries appear in that order.
                    attributesAll = it.data.data.attributes.map {attr->
                        VariationsResponse.Data.Attribute(
                            attr.slug,
                            attr.name,
                            attr.options.sortedBy { it.name }
                        )
                    }
                    initSpinners(attributesAll)
                    // An empty lastSelectionSlug matches no attribute, so every spinner gets
                    // filled on this first pass.
                    viewModel.stateLiveData.value =
                        BuyDialogState.SelectionState(mapOf(), lastSelectionSlug = "")
                }
            }
        })
        viewModel.stateLiveData.observe(this, Observer { buyDialogState ->
            when (buyDialogState) {
                is BuyDialogState.SelectionState -> {
                    backorderTV.visibility = View.GONE
                    variationContainerView.visibility = View.VISIBLE
                    customFieldsContainer.visibility = View.GONE
                    qtySelectContainer.visibility = View.GONE
                    weightSelectContainer.visibility = View.GONE
                    // A SelectionState can arrive before the variations have loaded; the
                    // containers are still switched, and the spinner work waits for the success
                    // handler to post a new state.
                    if (!::variationsAll.isInitialized){
                        return@Observer
                    }
                    if (!::attributesAll.isInitialized){
                        return@Observer
                    }
                    // A variation is resolved only when at least one attribute is chosen and every
                    // chosen value is non-empty.
                    if (buyDialogState.selection.isNotEmpty() && buyDialogState.selection.all { it.value.isNotEmpty() } && buyDialogState.selection.isNotEmpty()) {
                        val filteredVariations = VariationsSelectionManager.filterVariations(
                            variationsAll,
                            buyDialogState.selection
                        )
                        // The first variation that matches the selection is taken.
                        val variation = filteredVariations[0]
                        this@BuyBtnDialog.variation = variation
                        // The selection is kept on the variation so getVariation can later fill in
                        // attributes the variation leaves blank.
                        variation.selection =
                            VariationsSelectionManager.fixSelections(buyDialogState.selection)
                        selectVariationBtn.isEnabled = true
                        priceTV.text = appContainer.getPrice(variation.price.toDouble())
                        priceTV.visibility = View.VISIBLE
                        // The backorder note appears only when stock is managed, the stock count
                        // is zero or less, and backorder is "notify".
                        if (variation.managingStock == true && variation.stockQuantity != null) {
                            if (variation.stockQuantity!! <= 0 && variation.backorder != null) {
                                if (variation.backorder == "notify") {
                                    backorderTV.visibility = View.VISIBLE
                                    backorderTV.text = getString(R.string.can_backorder)
                                }
                            }
                        }
                        // Moves on to the weight step, starting from this variation's quantity in
                        // the cart and carrying the current selection.
                        selectVariationBtn.setOnClickListener {
                            val quantity = getCartQuantity(variation.variationId)
                            viewModel.stateLiveData.value =
                                BuyDialogState.WeightSelectState(quantity, variation = variation, selection = buyDialogState.selection)
                        }
                    } else {
                        selectVariationBtn.isEnabled = false
                        priceTV.visibility = View.GONE
                    }
                    // The spinner the user just changed is skipped, so its list and position stay
                    // as they are while every other spinner is rebuilt.
                    attributesAll.filter { it.slug != buyDialogState.lastSelectionSlug }
                        .forEach { attr ->
                            val attrSpinnerView =
                                variationsSelectView.findViewWithTag<View>(attr.slug)
                            // Options for this attribute come from the variations that match every
                            // other current choice, so only combinations that exist are offered.
                            val newSelectedState = HashMap(buyDialogState.selection)
                            newSelectedState.remove(attr.slug)
                            val relevantVariations =
                                VariationsSelectionManager.filterVariations(
                                    variationsAll,
                                    newSelectedState
                                )
                            val relevantOptions =
                                VariationsSelectionManager.getRelevantOptions(
                                    relevantVariations,
                                    attr
                                )
                            // The listener captures this state's selection and options, and it is
                            // replaced on every SelectionState.
                            attrSpinnerView.spinner.onItemSelectedListener =
                                object : AdapterView.OnItemSelectedListener {
                                    override fun onItemSelected(
                                        parent: AdapterView<*>?,
                                        view: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                        val newSelectionMap =
                                            HashMap(buyDialogState.selection)
                                        // Position indexes relevantOptions in the same order that
                                        // displayItems is built below.
                                        val selectedOptionSlug =
                                            relevantOptions.toList()[position]
                                        newSelectionMap[attr.slug] = selectedOptionSlug
                                        viewModel.stateLiveData.value =
                                            BuyDialogState.SelectionState(
                                                newSelectionMap,
                                                attr.slug
                                            )
                                    }

                                    override fun onNothingSelected(parent: AdapterView<*>?) {
                                    }
                                }
                            val spinnerAdapter =
                                attrSpinnerView.spinner.adapter as ArrayAdapter<String>
                            // The adapter is cleared and refilled instead of replaced, so the
                            // spinner keeps the adapter set up by initSpinners.
                            spinnerAdapter.clear()
                            val displayItems = relevantOptions.toList().map {
                                // An empty option slug appears as the "choose one" placeholder;
                                // any other slug shows the matching option's name.
                                if (it.isNotEmpty()) {
                                    val option = attr.options.find { option -> option.slug == it }!!
                                    option.name
                                } else
                                    getString(R.string.choose_one)
                            }
                            spinnerAdapter.addAll(displayItems)
                            // Puts the spinner on the current choice without animation.
                            attrSpinnerView.spinner.setSelection(
                                relevantOptions.indexOf(
                                    buyDialogState.selection[attr.slug]
                                ), false
                            )
                        }
                }
                is BuyDialogState.CustomFieldsState -> {
                    // Custom fields are shown only when the shop has the custom product addon and
                    // the product has at least one field.
                    if (appContainer.shopOptions.hasCustomProductAddon() && product.customFields != null && product.customFields!!.isNotEmpty()) {
                        variationContainerView.visibility = View.GONE
                        customFieldsContainer.visibility = View.VISIBLE
                        qtySelectContainer.visibility = View.GONE
                        weightSelectContainer.visibility = View.GONE
                        initCustomFields(product.customFields!!, buyDialogState.variation)
                    } else {
                        // Otherwise goes straight to the quantity step with the larger of the two
                        // cart counts; with qtyInCart 2 and a cart quantity of 5, the picker
                        // starts at 5.
                        viewModel.stateLiveData.value = QtySelectState(
                            maxOf(
                                product.qtyInCart,
                                getCartQuantity(buyDialogState.variation?.variationId)
                            ),
                            buyDialogState.variation
                        )

                    }
                }
                is BuyDialogState.QtySelectState -> {
                    // Only the "keyboard" button type shows the quantity picker; any other type
                    // adds to the cart right away.
                    if (appContainer.shopOptions.cartButtonType == "keyboard") {
                        variationContainerView.visibility = View.GONE
                        customFieldsContainer.visibility = View.GONE
                        qtySelectContainer.visibility = View.VISIBLE
                        weightSelectContainer.visibility = View.GONE
                        quickBuyQtyText.text = buyDialogState.qty.toString()
                        // The limit is the chosen variation's, once one is chosen.
                        maxQtyTextView.text = "${maxQty}"
                        // Integer division sets the bar's range; for example, a maxQty of 10 with
                        // a step of 3 gives a maximum position of 3, which is 9 items.
                        seekBar.max = maxQty / stepQty
                        seekBar.progress = buyDialogState.qty / stepQty
                        return@Observer
                    }
                    val variation = getVariation(buyDialogState.variation)
                    // An immediate buy adds one step of the product, and never less than 1.
                    val qty = maxOf(product.stepCount, 1)
                    submitBuy(
                        qty,
                        buyDialogState.variation?.variationId,
                        variation,
                        buyDialogState.customFieldValues
                    )
                }
                is BuyDialogState.WeightSelectState -> {
                    // initWeightSelect may forward to the custom fields step at once when the
                    // product is not weight based.
                    weightSelectContainer.visibility = View.VISIBLE
                    variationContainerView.visibility = View.GONE
                    customFieldsContainer.visibility = View.GONE
                    qtySelectContainer.visibility = View.GONE
                    initWeightSelect()
                }
            }

        })
        // variation is still null at this point, so this is the product-level cart quantity.
        val quantity = getCartQuantity(variation?.variationId)
        // Picks the first step: variable products load their variations, weight-based products
        // open the weight step, products with custom fields open the fields step, and the rest
        // open the quantity step.
        if (product.type == "variable") {
            viewModel.getVariations(product.id)
        } else {
            if (ProductHelper.IsWeightBaseProduct(product, appContainer)) {
                viewModel.stateLiveData.value =
                    WeightSelectState(quantity)
            } else {
                if (product.customFields != null && product.customFields!!.size > 0) {
                    viewModel.stateLiveData.value =
                        BuyDialogState.CustomFieldsState(product.customFields)
                } else {
                    viewModel.stateLiveData.value =
                        QtySelectState(quantity)
                }

            }
        }
    }


    /**
     * Builds the attribute map for the cart line with keys run through decodeUTF8. A blank value
     * is replaced with the user's choice stored on the variation under the same decoded key, so
     * {"color": ""} plus a selection of color to red gives {"color": "red"}. A null variation
     * gives null.
     */
    private fun getVariation(variation: VariationsResponse.Data.Variation?) =
        variation?.attributes?.mapKeys { decodeUTF8(it.key) }
            ?.mapValues {
                if (it.value == "") {
                    if (variation.selection?.containsKey(it.key)!!)
                        variation.selection?.getValue(it.key)!!
                    else it.value
                } else it.value
            }

    private fun initWeightSelect() {
        // The cast holds because this is called only from the WeightSelectState branch.
        val state = viewModel.stateLiveData.value as WeightSelectState
        // A product that is not weight based passes on to the custom fields step and keeps the
        // selection and variation.
        if (!ProductHelper.IsWeightBaseProduct(product, appContainer)) {
            viewModel.stateLiveData.value =
                BuyDialogState.CustomFieldsState(
                    product.customFields,
                    state.selection,
                    state.variation
                )
            return
        } else {
            // The seek bar view for free-form weights and the spinner for limited-form weights are
            // each shown or hidden on their own flag.
            if (product.isFreeFormType) {
                createQuantityBasedView()
                view!!.findViewById<LinearLayout>(R.id.quantity_based_weight_container).visibility =
                    View.VISIBLE
            } else {
                view!!.findViewById<LinearLayout>(R.id.quantity_based_weight_container).visibility =
                    View.GONE
            }
            if (product.isLimitedFormType) {
                createUserDefinedView()
                view!!.findViewById<LinearLayout>(R.id.user_defined_weight_container).visibility =
                    View.VISIBLE
            } else {
                view!!.findViewById<LinearLayout>(R.id.user_defined_weight_container).visibility =
                    View.GONE
            }
            // The OK button parses the displayed weight as a float and stores it on the product,
            // and submitBuy later copies it into the cart line.
            view!!.findViewById<AppCompatButton>(R.id.dialog_select_weight_ok_btn)
                .setOnClickListener {
                    val weight = view!!.findViewById<LinearLayout>(R.id.weightSelectContainer)
                        .findViewById<TextView>(R.id.quickBuyQtyText).text.toString().toFloat()
                    product.weight = weight.toString()
                    viewModel.stateLiveData.value =
                        BuyDialogState.CustomFieldsState(
                            product.customFields,
                            state.selection,
                            state.variation
                        )
                }
        }

    }

    /**
     * Writes the weight for a seek bar position into the text that the OK button reads.
     */
    private fun setQuantityBasedValue(currentStep: Int) {
        val seekValue = getSeekValueByStep(
            currentStep,
            product.minValue,
            product.maxValue,
            product.stepValue
        )
        val view = view!!.findViewById<LinearLayout>(R.id.weightSelectContainer).findViewById<TextView>(R.id.quickBuyQtyText)
        view.text = "${seekValue}"
    }

    private fun getSeekValueByStep(
        currentStep: Int,
        min: Float?,
        max: Float?,
        step: Float?
    ): Float {
        // Weight is min plus step times stepValue, capped at max; with min 0.5, stepValue 0.25 and
        // max 2, position 3 gives 1.25 and position 7 gives 2.25, which is capped to 2.0. Any null
        // argument throws.
        return Math.min(currentStep * step!! + min!!, max!!);
    }

    private fun createQuantityBasedView() {
        val container = view!!.findViewById<LinearLayout>(R.id.weightSelectContainer)
        // Rounding up makes sure the last position reaches max; a range of 1.5 with a step of 0.4
        // gives 3.75, rounded up to 4 positions, and the fourth (2.1) is capped to 2.0.
        val steps = Math.ceil(((product.maxValue - product.minValue) / product.stepValue).toDouble())
            .toInt()
        view!!.findViewById<AppCompatSeekBar>(R.id.quantity_based_seekBar).max = steps
        view!!.findViewById<StyledTextView>(R.id.maxWeightTextView).text =
            product.maxValue.toString()
        view!!.findViewById<StyledTextView>(R.id.minWeightTextView).text =
            product.minValue.toString()
        // Skips the thumb animation so the bar shows its range at once.
        view!!.findViewById<AppCompatSeekBar>(R.id.quantity_based_seekBar).jumpDrawablesToCurrentState()
        // Starts the display at the minimum weight.
        setQuantityBasedValue(0)
        view!!.findViewById<AppCompatSeekBar>(R.id.quantity_based_seekBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // The listener updates the text for programmatic changes as well, because it does
                // not check fromUser, so the buttons below change the text too.
                var pval: Int = 0
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    pval = progress
                    setQuantityBasedValue(progress)
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })


        // The buttons move the bar one position, and SeekBar keeps the position between 0 and its
        // max.
        container.findViewById<AppCompatImageButton>(R.id.quickBuyDecBtn)
            .setOnClickListener {
                val current = view!!.findViewById<AppCompatSeekBar>(R.id.quantity_based_seekBar).progress
                view!!.findViewById<AppCompatSeekBar>(R.id.quantity_based_seekBar).progress = current - 1
            }
        container.findViewById<AppCompatImageButton>(R.id.quickBuyIncBtn)
            .setOnClickListener {
                val current = view!!.findViewById<AppCompatSeekBar>(R.id.quantity_based_seekBar).progress
                view!!.findViewById<AppCompatSeekBar>(R.id.quantity_based_seekBar).progress = current + 1
            }
    }

    /**
     * Fills the weight spinner with the product's allowed values; an empty list leaves the spinner
     * without an adapter.
     */
    private fun createUserDefinedView() {
        val weights = product.limitedFormNumbers
        if (weights.isEmpty()) return
        val adapter =
            ArrayAdapter(
                context!!,
                android.R.layout.simple_spinner_item,
                weights
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        view!!.findViewById<Spinner>(R.id.user_defined_weight_spinner).adapter = adapter
        view!!.findViewById<Spinner>(R.id.user_defined_weight_spinner).setSelection(0)
        view!!.findViewById<Spinner>(R.id.user_defined_weight_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The chosen value goes into the same text view that the OK button parses.
                    val selectedWeight = parent.selectedItem.toString()
                    this@BuyBtnDialog.view!!.findViewById<LinearLayout>(R.id.weightSelectContainer)
                        .findViewById<TextView>(R.id.quickBuyQtyText).text = "${selectedWeight}"
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
    }

    /**
     * Adds one input per text or textarea field, each tagged with the field name, and sets up the
     * apply button to collect them.
     */
    private fun initCustomFields(
        customFields: List<ProductCustomField>,
        variation: VariationsResponse.Data.Variation?
    ) {
        val state = viewModel.stateLiveData.value as BuyDialogState.CustomFieldsState
        // Fields of any other type get no input and are left out of the collected values.
        customFields.filter { listOf("text", "textarea").contains(it.type) }.forEach {
            val fieldView =
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_product_custom_fields_text, customFieldsView, false)
            when (it.type) {
                "text" -> fieldView.customFieldET.maxLines = 1
                "textarea" -> fieldView.customFieldET.minLines = 3
            }
            fieldView.customFieldTIL.hint =
                "${it.label} ${if (it.required) "(الزامی)" else "(اختیاری)"}"
            // The field name tag is how the apply handler finds this input again.
            fieldView.tag = it.name
            customFieldsView.addView(fieldView)
        }
        // Collects name-to-input pairs and moves to the quantity step; a required field left empty
        // throws FieldException, which is caught here and shown as an error on that field's view.
        customFieldsApplyBtn.setOnClickListener {
                try {
                    val customFieldsWithInput =
                        customFields.filter { listOf("text", "textarea").contains(it.type) }
                    val customFieldsMap = customFieldsWithInput.map {
                        val fieldView = customFieldsView.findViewWithTag<View>(it.name)
                        val fieldInput = fieldView.customFieldET.text.toString()
                        // Collection stops at the first missing required field, so only that field
                        // gets an error message.
                        if (it.required && fieldInput.isEmpty()) {
                            throw FieldException(
                                fieldView,
                                "فیلد ${it.label} الزامی است."
                            )
                        }
                        it.name to fieldInput
                    }.toMap()
                    // The quantity step starts from product.qtyInCart and carries the selection
                    // and the entered values.
                    viewModel.stateLiveData.value =
                        QtySelectState(
                            product.qtyInCart,
                            variation,
                            state.selection,
                            customFieldsMap
                        )

                } catch (e: FieldException) {
                    val field = e.view as TextInputLayout
                    field.error = e.msg
                }
        }
    }


    /**
     * Defaults to 1000. A variation uses its own maxQty, or 1000 when that is empty, for example
     * "5" gives 5. A product that manages stock uses its stock count, for example 3. Stock at zero
     * or below with managed stock and "notify" backorder gives 1000 in both cases.
     */
    private fun calculateMaxQty(
        product: Product,
        variation: VariationsResponse.Data.Variation?
    ): Int {
        var maxValue = 1000
        if (variation != null) {
            if (variation.backorder != null) {
                if (variation.backorder == "notify") {
                    if (variation.stockQuantity != null) {
                        if (variation.stockQuantity!! <= 0) {
                            if (variation.managingStock == true) {
                                return maxValue
                            }
                        }
                    }
                }
            }
            return if (variation.maxQty.isEmpty()) {
                maxValue
            } else {
                variation.maxQty.toInt()
            }
        } else {
            if (product.backorder != null) {
                if (product.backorder!! == "notify") {
                    if (product.stockQuantity <= 0) {
                        if (product.isManagingStock) {
                            return maxValue
                        }
                    }
                }
            }
            if (product.isManagingStock)
                // Managed stock replaces the default with the stock count converted to Int.
                maxValue = product.stockQuantity.toInt()
        }
        return maxValue
    }

    /**
     * Adds one spinner row per attribute, tagged with its slug and holding an empty adapter, which
     * the SelectionState handling fills.
     */
    private fun initSpinners(attributes: List<VariationsResponse.Data.Attribute>) {
        attributes.forEach {
            val attrSpinnerView = LayoutInflater.from(context)
                .inflate(
                    R.layout.variation_select_attribute_spinner,
                    variationsSelectView,
                    false
                )
            attrSpinnerView.tag = it.slug
            attrSpinnerView.title.text = it.name
            variationsSelectView.addView(attrSpinnerView)
            attrSpinnerView.spinner.adapter =
                ArrayAdapter(attrSpinnerView.context, R.layout.support_simple_spinner_dropdown_item, ArrayList<String>())
        }
    }

    /**
     * Sets up the quantity picker from the current cart quantity, and wires the seek bar, the step
     * buttons and the buy button to QtySelectState.
     */
    private fun initQtySelect(qtySelectView: View) {
        val qty = getCartQuantity(variation?.variationId)
        qtySelectView.findViewById<TextView>(R.id.quickBuyQtyText).text = qty.toString()
        view!!.findViewById<StyledTextView>(R.id.maxQtyTextView).text = "${maxQty}"
        seekBar.progress = qty / stepQty
        seekBar.max = maxQty / stepQty
        seekBar.jumpDrawablesToCurrentState()
        // Only user drags write state; the observer sets progress without fromUser, so it does not
        // feed back into a new state.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Position is turned back into a quantity by multiplying by the step; the cast
                    // assumes the quantity step is active.
                    viewModel.stateLiveData.value = (viewModel.stateLiveData.value as BuyDialogState.QtySelectState).copy(qty = progress*stepQty)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        qtySelectView.findViewById<AppCompatImageButton>(R.id.quickBuyDecBtn)
            .setOnClickListener {
                val state = viewModel.stateLiveData.value as QtySelectState
                // Decrease stops at zero, so with a quantity of 4 and a step of 3 one press gives
                // 1 and the next press is ignored.
                val newQty = state.qty - product.stepCount
                if (newQty >= 0) {
                    viewModel.stateLiveData.value = state.copy(qty = newQty)
                }
            }
        qtySelectView.findViewById<AppCompatImageButton>(R.id.quickBuyIncBtn)
            .setOnClickListener {
                val state = viewModel.stateLiveData.value as QtySelectState
                val newQty = state.qty + product.stepCount
                // Increase is refused when the result would pass maxQty, which follows the chosen
                // variation.
                if (newQty <= maxQty) {
                    viewModel.stateLiveData.value = state.copy(qty = newQty)
                }
            }
        view!!.findViewById<AppCompatButton>(R.id.buyBtn).setOnClickListener {
            val state = viewModel.stateLiveData.value as QtySelectState
            // An attribute map is sent only when a positive variation id was chosen.
            val variationMap = if (state.variation?.variationId != null && state.variation!!.variationId!! > 0)
                getVariation(state.variation)
                else null
            submitBuy(
                state.qty,
                state.variation?.variationId,
                variationMap,
                state.customFieldValues
            )
        }
    }

    /**
     * Builds the cart line from the chosen values and the product's current weight and unit,
     * passes it to the host activity, then closes the dialog; the host has to be a
     * BaseCartActivity or the cast throws.
     */
    internal fun submitBuy(
        qty: Int,
        variationID: Int?,
        variationMap: Map<String, String>?,
        customFields: Map<String, String>?
    ) {
        val cartItem = CartLineItem()
        cartItem.productId = product.id
        cartItem.quantity = qty
        cartItem.variation = variationMap
        cartItem.customFields = customFields
        // Holds whatever the weight step's OK button last stored on the product.
        cartItem.weight = product.weight
        cartItem.measurementUnit = product.measurementUnit
        cartItem.variationId = variationID
        (requireActivity() as BaseCartActivity).submitAddProductToCart(cartItem)
        dismiss()
    }

    /**
     * Carries the field view to mark and the message shown on it when a required custom field is
     * empty.
     */
    class FieldException(val view: View, val msg: String) : Throwable(msg)
    companion object {
        /**
         * Stores the product under the argument key, which the lazy product property reads back.
         */
        fun newInstance(product: Product): BuyBtnDialog {
            val dialog = BuyBtnDialog()
            val bundle = Bundle()
            bundle.putSerializable("PRODUCT_ARG", product)
            dialog.arguments = bundle
            return dialog
        }
    }

}
